// Stand-in for the host modeling tool: places a tool right of a node, centred on its height.
package net.astah.jomt.jutil;

import app.sysml.diagram.CreateButton;
import net.astah.golf.geom2D.Point2D;
import net.astah.jmodel.LabelPresentation;

public final class ToolLocator {
    private ToolLocator() {
    }

    /** 2 right of the node, centred on it; null without a presentation. */
    public static Point2D computeToolLocation(LabelPresentation presentation, CreateButton tool) {
        if (presentation == null) {
            return null;
        }
        return new Point2D(presentation.getLocation().x + presentation.getWidth() + 2,
                presentation.getLocation().y + (presentation.getHeight() - tool.getHeight()) / 2);
    }
}
