// Stand-in for the host modeling tool: colours and insets of a presentation, from its properties of those names.
package net.astah.jmodel;

import java.awt.Color;

import net.astah.golf.widget.Insets;
import net.astah.golf.widget.WidgetColor;

import org.eclipse.uml2.uml.Element;

public final class PresentationStyles {
    private PresentationStyles() {
    }

    public static Insets getInsets(Presentation presentation) {
        return (Insets) presentation.get("insets");
    }

    public static Insets getElementInsets(Presentation presentation, Element element) {
        return getInsets(presentation);
    }

    public static int getStyle(Presentation presentation) {
        Object style = presentation.get("style");
        return style == null ? 0 : (Integer) style;
    }

    public static WidgetColor getFillColor(Presentation presentation) {
        return color(presentation, "fillColor", Color.WHITE);
    }

    public static WidgetColor getNameColor(Presentation presentation) {
        return color(presentation, "nameColor", Color.BLACK);
    }

    public static WidgetColor getElementColor(Presentation presentation, Element element) {
        return color(presentation, "textColor", Color.BLACK);
    }

    private static WidgetColor color(Presentation presentation, String name, Color otherwise) {
        Object color = presentation.get(name);
        return new WidgetColor(color == null ? otherwise : (Color) color);
    }
}
