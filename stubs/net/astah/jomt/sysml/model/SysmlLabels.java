// Stand-in for the host modeling tool: texts and heights of SysML labels.
package net.astah.jomt.sysml.model;

import java.awt.Font;

import net.astah.jmodel.RectPresentation;
import net.astah.jomt.jutil.TextMetrics;

import org.eclipse.uml2.uml.Constraint;

public final class SysmlLabels {
    private SysmlLabels() {
    }

    /** Measured in the given font, or the presentation's when none is given. */
    public static double getLabelHeight(RectPresentation presentation, String text, Font font) {
        return TextMetrics.stringHeight(font == null ? presentation.getFont() : font, text);
    }

    public static String getConstraintName(Constraint constraint) {
        return constraint.getName() == null ? "" : constraint.getName();
    }

    public static String getConstraintBody(Constraint constraint) {
        String body = constraint.getSpecification() == null ? null : constraint.getSpecification().stringValue();
        return body == null ? "" : body;
    }
}
