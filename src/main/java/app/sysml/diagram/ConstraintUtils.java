package app.sysml.diagram;

import java.util.Collections;
import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * The constraints a constraint block defines.
 */
public final class ConstraintUtils {
    private ConstraintUtils() {
    }

    /** The type's owned rules, in model order; none for a missing type. */
    public static List<Constraint> getConstraintsOf(Type type) {
        if (type instanceof Namespace) {
            return ((Namespace) type).getOwnedRules();
        }
        return Collections.emptyList();
    }

    /** A constraint counts when it has a specification with a body to show. */
    public static boolean isRelevant(Constraint constraint) {
        ValueSpecification specification = constraint.getSpecification();
        if (specification == null) {
            return false;
        }
        String body = specification.stringValue();
        return body != null && !body.trim().isEmpty();
    }
}
