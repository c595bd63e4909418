// Stand-in for the host modeling tool: a classifier's box.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class ClassifierPresentation extends RectPresentation {

    public ClassifierPresentation(EObject element) {
        super(element);
    }

    public boolean isConstraintCompartmentVisible() {
        return flag("constraintCompartmentVisible", true);
    }
}
