// Stand-in for the host modeling tool: the text of an operation row, "name(p : T, ...) : R".
package net.astah.jmodel;

import java.util.StringJoiner;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;

public class OperationLabelProvider {

    public String getLabel(Presentation presentation, Operation operation) {
        StringJoiner parameters = new StringJoiner(", ", getName(operation) + "(", ")");
        for (Parameter parameter : operation.getOwnedParameters()) {
            if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
                parameters.add(parameter.getName() + (parameter.getType() == null ? "" : " : " + parameter.getType().getName()));
            }
        }
        return parameters + (operation.getType() == null ? "" : " : " + operation.getType().getName());
    }

    public String getName(Operation operation) {
        return operation.getName() == null ? "" : operation.getName();
    }
}
