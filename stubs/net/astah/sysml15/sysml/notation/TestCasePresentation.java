// Stand-in for the host modeling tool: a test case's box.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.ClassifierPresentation;

import org.eclipse.emf.ecore.EObject;

public class TestCasePresentation extends ClassifierPresentation {

    public TestCasePresentation(EObject element) {
        super(element);
    }
}
