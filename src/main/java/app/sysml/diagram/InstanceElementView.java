/*
 * Each update lays out the box again, with the label top 4 below the presentation's location, and
 * underlines the name.
 */
package app.sysml.diagram;

import net.astah.jmodel.InstanceSpecificationPresentation;

import org.eclipse.uml2.uml.NamedElement;

/**
 * An instance specification: a box with the instance's name label, whose text, editability and
 * visibility the subclasses decide.
 */
public class InstanceElementView extends ConstraintNodeBase {
    protected InstanceSpecificationPresentation presentation;

    public InstanceElementView(InstanceSpecificationPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    @Override
    public void update() {
        layoutNamedBox(presentation, getInstanceName(), presentation.getLocation().y + 4);
        nameLabel.setUnderlined(true);
        // The name is editable only when the view is editable and the subclass allows it, and
        // visible only when the presentation is shown and the subclass shows names.
        nameLabel.setEditable(isEditable() && isInstanceNameEditable());
        nameLabel.setVisible(presentation.isShown() && isNameShown());
    }

    protected String getInstanceName() {
        // An element that is not a NamedElement, or no element, gives an empty name.
        return presentation.getElement() instanceof NamedElement ? presentation.getLabel() : "";
    }

    protected boolean isInstanceNameEditable() {
        return true;
    }

    protected boolean isNameShown() {
        return true;
    }
}
