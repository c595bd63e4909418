// Stand-in for the host modeling tool: the height of the constraints a constraint property shows.
package net.astah.jomt.sysml.model;

import app.sysml.diagram.ConstraintUtils;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public final class ConstraintPropertyMetrics {
    private ConstraintPropertyMetrics() {
    }

    /** The bodies of the type's relevant constraints on it, one text height each. */
    public static double getConstraintsHeight(ConstraintPropertyPresentation presentation) {
        Type type = ((Property) presentation.getModelElement()).getType();
        double height = 0;
        for (Constraint constraint : ConstraintUtils.getConstraintsOf(type)) {
            if (constraint.getConstrainedElements().contains(type) && ConstraintUtils.isRelevant(constraint)) {
                height += presentation.getTextHeight(SysmlLabels.getConstraintBody(constraint));
            }
        }
        return height;
    }
}
