package app.sysml.diagram;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.widget.LabelStyle;

/**
 * A fixed caption such as a compartment title.
 */
public class LabelNode extends ContainerView {

    public void setCaption(String caption) {
        setText(caption);
    }

    /** Moves the caption to the given position. */
    public void setCaption(Point2D position) {
        setLocation(position);
    }

    public void applyStyle(LabelStyle labelStyle) {
        setFont(labelStyle.getFont());
        setColor(labelStyle.getColor());
    }
}
