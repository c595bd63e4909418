// Stand-in for the host modeling tool: the text of a property row, "name : Type[multiplicity]".
package net.astah.jmodel;

import org.eclipse.uml2.uml.Property;

public class PropertyLabelProvider {

    public String getLabel(Presentation presentation, Property property) {
        StringBuilder label = new StringBuilder(getName(property));
        if (property.getType() != null) {
            label.append(" : ").append(property.getType().getName());
        }
        if (property.getLower() != 1 || property.getUpper() != 1) {
            label.append('[').append(property.getLower()).append("..")
                    .append(property.getUpper() < 0 ? "*" : String.valueOf(property.getUpper())).append(']');
        }
        return label.toString();
    }

    public String getName(Property property) {
        return property.getName() == null ? "" : property.getName();
    }
}
