// Stand-in for the host modeling tool: a value type's box: its type section and its properties;
// the compartments of a block's box are hidden on it until shown.
package net.astah.sysml15.sysml.notation;

import java.util.ArrayList;
import java.util.List;

import net.astah.jmodel.NameModel;
import net.astah.jomt.sysml.model.SysMLNameModel;
import net.astah.jomt.sysml.model.TextStyles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Property;

public class ValueTypePresentation extends BlockPresentation {
    private final List<Property> properties = new ArrayList<>();

    public ValueTypePresentation(EObject element) {
        super(element);
        for (String compartment : List.of("constraint", "operation", "flowProperty", "part", "reference", "value", "port", "proxyPort", "fullPort")) {
            set(compartment + "CompartmentVisible", false);
        }
    }

    public boolean isTypeVisible() {
        return flag("typeVisible", true);
    }

    public boolean isPropertiesVisible() {
        return flag("propertiesVisible", true);
    }

    /** Reads the value type's properties again, in this presentation's feature order. */
    public void prepare() {
        properties.clear();
        properties.addAll(TextStyles.toPropertyList(this, ((DataType) getModelElement()).getOwnedAttributes()));
    }

    public List<Property> getProperties() {
        return properties;
    }

    public NameModel getNameModel() {
        return new SysMLNameModel();
    }
}
