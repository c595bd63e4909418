// Stand-in for the host modeling tool: places a node's drop-down button at its top right corner, outside.
package net.astah.jomt.jutil;

import app.sysml.diagram.CreateButton;
import net.astah.golf.geom2D.Point;
import net.astah.jmodel.LabelPresentation;

public final class ButtonLocator {
    private ButtonLocator() {
    }

    /** 4 right of the node at its top; null for a hidden node. */
    public static Point locate(LabelPresentation presentation, CreateButton button) {
        if (!presentation.isShown()) {
            return null;
        }
        return new Point(presentation.getLocation().x + presentation.getWidth() + 4, presentation.getLocation().y);
    }
}
