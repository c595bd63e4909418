// Stand-in for the host modeling tool: the operations a classifier's box lists.
package net.astah.jmodel;

import java.util.List;

import net.astah.jomt.sysml.model.BlockModelUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;

public final class OperationLists {
    private OperationLists() {
    }

    public static List<Operation> getDisplayedOperations(ClassifierPresentation presentation) {
        return BlockModelUtil.orderFeatures(presentation, ((Classifier) presentation.getModelElement()).getOperations());
    }
}
