package app.sysml.diagram;

import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.FlowProperty;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * The flow direction of a port's type.
 */
public final class FlowDirections {
    private FlowDirections() {
    }

    /**
     * IN when every flow property of the classifier flows in, OUT when every one flows out,
     * INOUT otherwise; null when it has no flow property.
     */
    public static FlowDirection fromClassifier(Classifier classifier) {
        FlowDirection result = null;
        for (Property property : classifier.getAllAttributes()) {
            FlowProperty flow = UMLUtil.getStereotypeApplication(property, FlowProperty.class);
            if (flow != null) {
                FlowDirection direction = flow.getDirection();
                result = result == null || result == direction ? direction : FlowDirection.INOUT;
            }
        }
        return result;
    }
}
