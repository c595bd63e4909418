// Stand-in for the host modeling tool: the fonts a presentation's texts take.
package net.astah.jomt.jutil;

import java.awt.Font;

import net.astah.jmodel.Presentation;

public final class FontUtil {
    private FontUtil() {
    }

    public static double stringWidth(Font font, String text) {
        return TextMetrics.stringWidth(font, text);
    }

    /** The presentation's font, italic when asked. */
    public static Font getFont(Presentation presentation, boolean italic) {
        return italic ? presentation.getFont().deriveFont(Font.ITALIC) : presentation.getFont();
    }

    /** The font of a feature row; a static feature is underlined elsewhere, not here. */
    public static Font getFeatureFont(Presentation presentation, boolean isStatic) {
        return getFont(presentation, false);
    }
}
