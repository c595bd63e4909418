// Stand-in for the host modeling tool's widget toolkit: the text style of a label.
package net.astah.golf.widget;

import java.awt.Color;
import java.awt.Font;

public class LabelStyle {
    private final Font font;
    private final Color color;

    public LabelStyle(Font font, Color color) {
        this.font = font;
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }
}
