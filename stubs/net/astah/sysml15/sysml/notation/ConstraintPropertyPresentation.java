// Stand-in for the host modeling tool: a constraint property's box on a parametric diagram.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.PartPresentation;

import org.eclipse.emf.ecore.EObject;

public class ConstraintPropertyPresentation extends PartPresentation {

    public ConstraintPropertyPresentation(EObject element) {
        super(element);
    }

    /** One line height per line of the text: the "lineHeight" set, else the measured one. */
    @Override
    public double getTextHeight(String text) {
        return get("lineHeight") == null ? super.getTextHeight(text) : number("lineHeight", 0) * getLineCount(text);
    }
}
