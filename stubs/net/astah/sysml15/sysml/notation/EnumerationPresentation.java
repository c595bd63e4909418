// Stand-in for the host modeling tool: an enumeration's box, with its literal compartment.
package net.astah.sysml15.sysml.notation;

import org.eclipse.emf.ecore.EObject;

public class EnumerationPresentation extends ValueTypePresentation {

    public EnumerationPresentation(EObject element) {
        super(element);
    }

    public boolean isLiteralCompartmentVisible() {
        return flag("literalCompartmentVisible", true);
    }
}
