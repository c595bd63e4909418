// Stand-in for the host modeling tool's widget toolkit: a colour.
package net.astah.golf.widget;

import java.awt.Color;

public class WidgetColor {
    private final Color color;

    public WidgetColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
