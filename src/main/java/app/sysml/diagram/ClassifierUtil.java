package app.sysml.diagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * SysML kinds of model elements.
 */
public final class ClassifierUtil {
    private ClassifierUtil() {
    }

    /**
     * Whether the element carries a stereotype application of the given type; a ConstraintBlock
     * application is also a Block one.
     */
    public static boolean isKindOf(EObject element, Class<? extends EObject> stereotype) {
        return element instanceof Element && UMLUtil.getStereotypeApplication((Element) element, stereotype) != null;
    }
}
