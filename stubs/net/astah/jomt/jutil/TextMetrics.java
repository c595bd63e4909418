// Stand-in for the host modeling tool: text measured with java.awt font metrics; several lines stack.
package net.astah.jomt.jutil;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public final class TextMetrics {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private TextMetrics() {
    }

    /** The width of the widest line. */
    public static double stringWidth(Font font, String text) {
        double width = 0;
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            width = Math.max(width, font.getStringBounds(line, CONTEXT).getWidth());
        }
        return width;
    }

    /** One line height per line. */
    public static double stringHeight(Font font, String text) {
        LineMetrics metrics = font.getLineMetrics("Xy", CONTEXT);
        int lines = text == null ? 1 : text.split("\n", -1).length;
        return Math.ceil(metrics.getHeight()) * lines;
    }
}
