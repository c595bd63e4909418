package app.sysml.diagram;

import net.astah.jmodel.ElementModel;
import net.astah.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;

/**
 * What a view or one of its figures stands for: a model element and the presentation showing it
 * (none for an icon).
 */
public class ElementRef extends ElementModel {

    public ElementRef(EObject element, Presentation presentation) {
        super(element, presentation);
    }
}
