// Stand-in for the host modeling tool: the line and fill styles of a presentation, from its "fillMode", "lineStyle"
// and "lineColor" properties.
package net.astah.jmodel;

import java.awt.Color;

import net.astah.golf.widget.Pen;

import org.eclipse.emf.ecore.EObject;

public final class StyleUtil {
    private StyleUtil() {
    }

    public static int getFillMode(Presentation presentation) {
        Object mode = presentation.get("fillMode");
        return mode == null ? 1 : (Integer) mode;
    }

    public static int getLineStyle(Presentation presentation) {
        Object style = presentation.get("lineStyle");
        return style == null ? 0 : (Integer) style;
    }

    public static Pen getStroke(Presentation presentation) {
        Object color = presentation.get("lineColor");
        return new Pen(color == null ? Color.BLACK : (Color) color, 1f);
    }

    public static Pen getLabelPen(EObject element) {
        return new Pen(Color.BLACK, 1f);
    }
}
