// Stand-in for the host modeling tool's widget toolkit: makes widget colours.
package net.astah.golf.widget;

import java.awt.Color;

public class ColorFactory {
    private static final ColorFactory INSTANCE = new ColorFactory();

    public static ColorFactory getInstance() {
        return INSTANCE;
    }

    public WidgetColor create(Color color) {
        return new WidgetColor(color);
    }
}
