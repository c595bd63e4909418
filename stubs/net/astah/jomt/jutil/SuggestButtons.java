// Stand-in for the host modeling tool: the suggestion buttons under a node, which a presentation may suppress.
package net.astah.jomt.jutil;

import app.sysml.diagram.CreateButton;
import net.astah.golf.geom2D.Point;
import net.astah.jmodel.LabelPresentation;

public final class SuggestButtons {
    private SuggestButtons() {
    }

    public static boolean isSuppressed(LabelPresentation presentation) {
        return Boolean.TRUE.equals(presentation.get("suggestionsSuppressed"));
    }

    /** Under the node's bottom right corner, or over it when above is asked; null when hidden. */
    public static Point getPosition(LabelPresentation presentation, CreateButton button, boolean above) {
        if (!presentation.isShown()) {
            return null;
        }
        double x = presentation.getLocation().x + presentation.getWidth() - button.getWidth();
        double y = above ? presentation.getLocation().y - button.getHeight() - 4
                : presentation.getLocation().y + presentation.getHeight() + 4;
        return new Point(x, y);
    }
}
