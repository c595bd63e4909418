// Stand-in for the host modeling tool: a view model that may name the feature of the element it edits.
package net.astah.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class ElementModel extends ViewModel {
    private final EStructuralFeature feature;

    public ElementModel(EObject element, Presentation presentation) {
        this(element, presentation, null);
    }

    public ElementModel(EObject element, Presentation presentation, EStructuralFeature feature) {
        super(element, presentation);
        this.feature = feature;
    }

    public EStructuralFeature getFeature() {
        return feature;
    }
}
