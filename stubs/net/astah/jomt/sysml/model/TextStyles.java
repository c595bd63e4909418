// Stand-in for the host modeling tool: fonts and heights of a value type's texts.
package net.astah.jomt.sysml.model;

import java.awt.Font;
import java.util.List;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.sysml15.sysml.notation.BlockPresentation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Property;

public final class TextStyles {
    private TextStyles() {
    }

    /** Captions take the compartment title font. */
    public static Font getFont(BlockPresentation presentation) {
        return BlockModelUtil.getTitleFont(presentation);
    }

    /** The properties in the presentation's feature order. */
    public static EList<Property> toPropertyList(ClassifierPresentation presentation, List<Property> properties) {
        return BlockModelUtil.orderFeatures(presentation, properties);
    }

    public static double measureHeight(BlockPresentation presentation, String text, String compartment) {
        return TextMetrics.stringHeight(presentation.getFont(), text);
    }
}
