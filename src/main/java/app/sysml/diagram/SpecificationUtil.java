package app.sysml.diagram;

import net.astah.sysml15.sysml.blocks.ValueType;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.StructuredClassifier;

/**
 * What an instance specification is an instance of, from its classifiers.
 */
public final class SpecificationUtil {
    private SpecificationUtil() {
    }

    /** An instance of a value type. */
    public static boolean isValueInstance(InstanceSpecification spec) {
        for (Classifier classifier : spec.getClassifiers()) {
            if (ClassifierUtil.isKindOf(classifier, ValueType.class)) {
                return true;
            }
        }
        return false;
    }

    /** An instance of a structured classifier, such as a block. */
    public static boolean isStructuredInstance(InstanceSpecification spec) {
        for (Classifier classifier : spec.getClassifiers()) {
            if (classifier instanceof StructuredClassifier) {
                return true;
            }
        }
        return false;
    }
}
