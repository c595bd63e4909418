// Stand-in for the host modeling tool: SysML names: a stereotyped classifier's name follows its keyword.
package net.astah.jomt.sysml.model;

import net.astah.jmodel.NameModel;
import net.astah.jmodel.Presentation;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Stereotype;

public class SysMLNameModel extends NameModel {

    /** "«block» Engine" for a block; other elements as NameModel shows them. */
    @Override
    public String getNameText(Presentation presentation, NamedElement element) {
        String name = super.getNameText(presentation, element);
        if (element instanceof Classifier && !element.getAppliedStereotypes().isEmpty()) {
            String keyword = element.getAppliedStereotypes().get(0).getName();
            return "«" + Character.toLowerCase(keyword.charAt(0)) + keyword.substring(1) + "» " + name;
        }
        return name;
    }
}
