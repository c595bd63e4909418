// Stand-in for the host modeling tool: a constraint parameter's small box, with its own label presentation.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;

public class ConstraintParameterPresentation extends RectPresentation {
    private final LabelPresentation labelPresentation;

    public ConstraintParameterPresentation(EObject element) {
        super(element);
        labelPresentation = new LabelPresentation(element);
    }

    public LabelPresentation getLabelPresentation() {
        return labelPresentation;
    }
}
