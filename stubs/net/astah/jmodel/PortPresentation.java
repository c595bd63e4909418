// Stand-in for the host modeling tool: a port's small box on its owner's border.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class PortPresentation extends RectPresentation {
    private RectPresentation ownerRect;

    public PortPresentation(EObject element, RectPresentation ownerRect) {
        super(element);
        this.ownerRect = ownerRect;
    }

    /** The box the port sits on; null for a port on none. */
    public RectPresentation getOwnerRect() {
        return ownerRect;
    }
}
