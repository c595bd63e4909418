// Stand-in for the host modeling tool: hyperlinks attached to model elements, kept in a "hyperlinks" annotation.
package net.astah.model.extension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;

public final class Hyperlinks {
    private static final String SOURCE = "hyperlinks";

    private Hyperlinks() {
    }

    public static void addHyperlink(EModelElement element, String target) {
        EAnnotation annotation = element.getEAnnotation(SOURCE);
        if (annotation == null) {
            annotation = EcoreFactory.eINSTANCE.createEAnnotation();
            annotation.setSource(SOURCE);
            element.getEAnnotations().add(annotation);
        }
        annotation.getDetails().put(target, "");
    }

    public static List<String> getHyperlinks(EObject element) {
        EAnnotation annotation = element instanceof EModelElement ? ((EModelElement) element).getEAnnotation(SOURCE) : null;
        return annotation == null ? new ArrayList<>() : new ArrayList<>(annotation.getDetails().keySet());
    }
}
