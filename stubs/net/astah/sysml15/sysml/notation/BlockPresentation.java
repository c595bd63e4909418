// Stand-in for the host modeling tool: a block's box and which compartments it shows.
package net.astah.sysml15.sysml.notation;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.OperationLabelProvider;
import net.astah.jmodel.PropertyLabelProvider;

import org.eclipse.emf.ecore.EObject;

public class BlockPresentation extends ClassifierPresentation {

    public BlockPresentation(EObject element) {
        super(element);
    }

    public boolean isOperationCompartmentVisible() {
        return flag("operationCompartmentVisible", true);
    }

    public boolean isFlowPropertyCompartmentVisible() {
        return flag("flowPropertyCompartmentVisible", true);
    }

    public boolean isPartCompartmentVisible() {
        return flag("partCompartmentVisible", true);
    }

    public boolean isReferenceCompartmentVisible() {
        return flag("referenceCompartmentVisible", true);
    }

    public boolean isValueCompartmentVisible() {
        return flag("valueCompartmentVisible", true);
    }

    public boolean isPortCompartmentVisible() {
        return flag("portCompartmentVisible", true);
    }

    public boolean isProxyPortCompartmentVisible() {
        return flag("proxyPortCompartmentVisible", true);
    }

    public boolean isFullPortCompartmentVisible() {
        return flag("fullPortCompartmentVisible", true);
    }

    public OperationLabelProvider getOperationLabelProvider() {
        return new OperationLabelProvider();
    }

    public PropertyLabelProvider getPropertyLabelProvider() {
        return new PropertyLabelProvider();
    }
}
