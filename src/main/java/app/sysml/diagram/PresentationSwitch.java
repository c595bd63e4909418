/*
 * Subclasses override only the cases they need. Every case here answers null, so an unmatched
 * presentation, or a null one, falls through all eight checks to null. The chain is not exclusive:
 * each later check runs whenever no earlier case has answered, so a presentation that is both a
 * block and a requirement reaches caseRequirement only if caseBlock returns null.
 */
package app.sysml.diagram;

import net.astah.jmodel.Presentation;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.notation.TestCasePresentation;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;

/**
 * Calls the case for a SysML presentation's kind, the most specific kind first: an enumeration
 * tries caseEnumeration, then caseValueType, then caseBlock. A case answering null passes the
 * presentation on to the next more general one; doSwitch answers null when no case does.
 */
public class PresentationSwitch<T> {

    public T doSwitch(Presentation p) {
        T result = null;
        if (p instanceof EnumerationPresentation) {
            result = caseEnumeration((EnumerationPresentation) p);
        }
        // Each test also needs result to be still null, so the first non-null answer stops the
        // chain; a value type that is not an enumeration starts here.
        if (result == null && p instanceof ValueTypePresentation) {
            result = caseValueType((ValueTypePresentation) p);
        }
        if (result == null && p instanceof BlockPresentation) {
            result = caseBlock((BlockPresentation) p);
        }
        if (result == null && p instanceof RequirementPresentation) {
            result = caseRequirement((RequirementPresentation) p);
        }
        if (result == null && p instanceof TestCasePresentation) {
            result = caseTestCase((TestCasePresentation) p);
        }
        // Item flows and the two constraint kinds are checked after the five kinds above, so their
        // cases run only if none of those answered.
        if (result == null && p instanceof ItemFlowPresentation) {
            result = caseItemFlow((ItemFlowPresentation) p);
        }
        if (result == null && p instanceof ConstraintPropertyPresentation) {
            result = caseConstraintProperty((ConstraintPropertyPresentation) p);
        }
        if (result == null && p instanceof ConstraintParameterPresentation) {
            result = caseConstraintParameter((ConstraintParameterPresentation) p);
        }
        return result;
    }

    public T caseRequirement(RequirementPresentation object) {
        return null;
    }

    public T caseTestCase(TestCasePresentation object) {
        return null;
    }

    public T caseBlock(BlockPresentation object) {
        return null;
    }

    public T caseValueType(ValueTypePresentation object) {
        return null;
    }

    public T caseEnumeration(EnumerationPresentation object) {
        return null;
    }

    public T caseItemFlow(ItemFlowPresentation object) {
        return null;
    }

    public T caseConstraintProperty(ConstraintPropertyPresentation object) {
        return null;
    }

    public T caseConstraintParameter(ConstraintParameterPresentation object) {
        return null;
    }
}
