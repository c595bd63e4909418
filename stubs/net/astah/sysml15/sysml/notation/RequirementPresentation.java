// Stand-in for the host modeling tool: a requirement's box: name, then the "Id =" and "Text =" rows.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.sysml15.sysml.requirements.Requirement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

public class RequirementPresentation extends ClassifierPresentation {

    public RequirementPresentation(EObject element) {
        super(element);
    }

    public double getStereotypeHeight() {
        return number("stereotypeHeight", TextMetrics.stringHeight(getFont(), "«requirement»"));
    }

    public boolean isIdVisible() {
        return flag("idVisible", true);
    }

    public boolean isTextVisible() {
        return flag("textVisible", true);
    }

    public boolean isNameEditable() {
        return !flag("nameLocked", false);
    }

    public double getIdWidth() {
        return getWidth() - 20;
    }

    public double getIdHeight() {
        return number("idHeight", TextMetrics.stringHeight(getFont(), "Id"));
    }

    /** The height of the text row, one line per line of the requirement's text. */
    public double getTextHeight() {
        Requirement requirement = getElement() instanceof Element ? UMLUtil.getStereotypeApplication((Element) getElement(), Requirement.class) : null;
        return number("textHeight", TextMetrics.stringHeight(getFont(), requirement == null ? "" : requirement.getText()));
    }
}
