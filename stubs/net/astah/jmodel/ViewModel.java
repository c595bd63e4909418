// Stand-in for the host modeling tool: what a figure shows, a model element and its presentation.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;

public class ViewModel {
    private EObject element;
    private final Presentation presentation;

    public ViewModel(EObject element, Presentation presentation) {
        this.element = element;
        this.presentation = presentation;
    }

    public EObject getElement() {
        return element;
    }

    public void setElement(EObject element) {
        this.element = element;
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
