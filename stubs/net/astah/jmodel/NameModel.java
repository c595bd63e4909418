// Stand-in for the host modeling tool: the texts a named element shows.
package net.astah.jmodel;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.TypedElement;

public class NameModel {

    public String getNameText(Presentation presentation, NamedElement element) {
        return element.getName() == null ? "" : element.getName();
    }

    public String getTypeText(TypedElement element) {
        return element.getType() == null || element.getType().getName() == null ? "" : element.getType().getName();
    }
}
