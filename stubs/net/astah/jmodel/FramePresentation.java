// Stand-in for the host modeling tool: the diagram frame, whose label names the diagram.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class FramePresentation extends LabelPresentation {

    public FramePresentation(EObject element) {
        super(element);
    }
}
