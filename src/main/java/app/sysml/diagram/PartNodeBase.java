package app.sysml.diagram;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.PartPresentation;

/**
 * A part on an internal block diagram: a box and its "name : Type" label, whose top comes from
 * calcAnchorY.
 */
public class PartNodeBase extends ConstraintNodeBase {
    protected PartPresentation presentation;

    public PartNodeBase(PartPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    @Override
    public void update() {
        layoutNamedBox(presentation, presentation.getLabel(), calcAnchorY(presentation.getLocation(), presentation.getHeight()));
    }

    /** The top of the name label: 4 below the reference location. */
    protected double calcAnchorY(Point referenceLocation, double referenceHeight) {
        return referenceLocation.y + 4;
    }
}
