// Stand-in for the host modeling tool: a SysML part's box on an internal block or parametric diagram.
package net.astah.sysml15.sysml.notation;

import org.eclipse.emf.ecore.EObject;

public class PartPresentation extends net.astah.jmodel.PartPresentation {

    public PartPresentation(EObject element) {
        super(element);
    }
}
