package app.sysml.diagram;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.InstanceSpecificationPresentation;
import net.astah.jomt.jutil.TextMetrics;

import org.eclipse.uml2.uml.NamedElement;

/**
 * An instance specification: a box with the instance's name label, whose text, editability and
 * visibility the subclasses decide.
 */
public class InstanceElementView extends ConstraintNodeBase {
    protected InstanceSpecificationPresentation presentation;
    protected BoxView box;
    protected ItemNode nameLabel;

    public InstanceElementView(InstanceSpecificationPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    @Override
    public void update() {
        setDepth(presentation.getDepth());
        if (box == null) {
            box = new BoxView();
            box.setModel(getModel());
            addChild(box);
            nameLabel = new ItemNode();
            nameLabel.setModel(getModel());
            addChild(nameLabel);
        }
        Point location = presentation.getLocation();
        box.setBounds(location.x, location.y, presentation.getWidth(), presentation.getHeight());
        box.setVisible(presentation.isShown());
        box.setDepth(getDepth() - 1);

        String name = getInstanceName();
        nameLabel.setText(name);
        nameLabel.setFont(presentation.getFont());
        nameLabel.setUnderlined(true);
        nameLabel.setEditable(isEditable() && isInstanceNameEditable());
        nameLabel.setVisible(presentation.isShown() && isNameShown());
        nameLabel.setBounds(location.x + 10, location.y + 4, presentation.getWidth() - 20,
                TextMetrics.stringHeight(presentation.getFont(), name));
        nameLabel.setDepth(getDepth() - 2);
    }

    protected String getInstanceName() {
        return presentation.getElement() instanceof NamedElement ? presentation.getLabel() : "";
    }

    protected boolean isInstanceNameEditable() {
        return true;
    }

    protected boolean isNameShown() {
        return true;
    }
}
