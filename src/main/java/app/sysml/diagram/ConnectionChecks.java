package app.sysml.diagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Property;

/**
 * Which connectors an element can take.
 */
public final class ConnectionChecks {
    private ConnectionChecks() {
    }

    /** Binding connectors join values: a property typed by a data type (a value type) can bind. */
    public static boolean canBind(EObject element) {
        return element instanceof Property && ((Property) element).getType() instanceof DataType;
    }
}
