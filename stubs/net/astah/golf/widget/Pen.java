// Stand-in for the host modeling tool's widget toolkit: a stroke colour and width.
package net.astah.golf.widget;

import java.awt.Color;

public class Pen {
    private final Color color;
    private final float width;

    public Pen(Color color, float width) {
        this.color = color;
        this.width = width;
    }

    public Color getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
