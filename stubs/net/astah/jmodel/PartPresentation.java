// Stand-in for the host modeling tool: a part's box on a composite structure.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class PartPresentation extends ClassifierPresentation {

    public PartPresentation(EObject element) {
        super(element);
    }

    public String getPartName() {
        return getName();
    }
}
