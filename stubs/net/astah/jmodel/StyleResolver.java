// Stand-in for the host modeling tool: the text styles of a node's box, name and rows.
package net.astah.jmodel;

import java.awt.Color;
import java.awt.Font;

import net.astah.golf.widget.LabelStyle;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;

public final class StyleResolver {
    private StyleResolver() {
    }

    public static LabelStyle getBoxStyle(RectPresentation presentation) {
        return new LabelStyle(presentation.getFont(), Color.BLACK);
    }

    public static LabelStyle getNameStyle(RectPresentation presentation) {
        return new LabelStyle(presentation.getNameFont(), Color.BLACK);
    }

    /** Static features get an italic font; other elements keep the presentation's font. */
    public static LabelStyle getFeatureStyle(RectPresentation presentation, Element element) {
        Font font = presentation.getFont();
        return new LabelStyle(element instanceof Feature && ((Feature) element).isStatic() ? font.deriveFont(Font.ITALIC) : font, Color.BLACK);
    }
}
