// Stand-in for the host modeling tool: anchors a button beside a part or port, at its top right corner.
package net.astah.jomt.jutil;

import app.sysml.diagram.CreateButton;
import net.astah.golf.geom2D.Point;
import net.astah.jmodel.LabelPresentation;

public final class AnchorUtil {
    private AnchorUtil() {
    }

    /** 2 right of the shape at its top; null without a shape. */
    public static Point findAnchor(LabelPresentation shape, CreateButton button) {
        if (shape == null) {
            return null;
        }
        return new Point(shape.getLocation().x + shape.getWidth() + 2, shape.getLocation().y);
    }
}
