// Stand-in for the host modeling tool: an instance specification's box.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class InstanceSpecificationPresentation extends RectPresentation {

    public InstanceSpecificationPresentation(EObject element) {
        super(element);
    }
}
