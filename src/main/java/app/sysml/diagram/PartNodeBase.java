package app.sysml.diagram;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.PartPresentation;
import net.astah.jomt.jutil.TextMetrics;

/**
 * A part on an internal block diagram: a box and its "name : Type" label, whose top comes from
 * calcAnchorY.
 */
public class PartNodeBase extends ConstraintNodeBase {
    protected PartPresentation presentation;
    protected BoxView box;
    protected ItemNode nameLabel;

    public PartNodeBase(PartPresentation presentation) {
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
        String label = presentation.getLabel();
        nameLabel.setText(label);
        nameLabel.setFont(presentation.getFont());
        nameLabel.setVisible(presentation.isShown());
        nameLabel.setBounds(location.x + 10, calcAnchorY(location, presentation.getHeight()), presentation.getWidth() - 20,
                TextMetrics.stringHeight(presentation.getFont(), label));
        nameLabel.setDepth(getDepth() - 2);
    }

    /** The top of the name label: 4 below the reference location. */
    protected double calcAnchorY(Point referenceLocation, double referenceHeight) {
        return referenceLocation.y + 4;
    }
}
