// Stand-in for the host modeling tool: how an element shows on a diagram. Display properties are kept by name;
// set() changes one, as the host's property sheet would.
package net.astah.jmodel;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import net.astah.dd.di.Diagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.TypedElement;

public class Presentation {
    private final Map<String, Object> properties = new HashMap<>();
    private EObject element;
    private Diagram diagram;

    public Presentation(EObject element) {
        this.element = element;
    }

    public EObject getElement() {
        return element;
    }

    public EObject getModelElement() {
        return element;
    }

    public void setElement(EObject element) {
        this.element = element;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public Presentation set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object get(String name) {
        return properties.get(name);
    }

    protected boolean flag(String name, boolean otherwise) {
        Object value = properties.get(name);
        return value == null ? otherwise : (Boolean) value;
    }

    protected double number(String name, double otherwise) {
        Object value = properties.get(name);
        return value == null ? otherwise : ((Number) value).doubleValue();
    }

    /** Valid while it is not marked otherwise and its element is still in a model. */
    public boolean isValid() {
        return flag("valid", true) && (element == null || element.eResource() != null);
    }

    public boolean isVisible() {
        return flag("visible", true);
    }

    public boolean isShown() {
        return isVisible();
    }

    public boolean isLocked() {
        return flag("locked", false);
    }

    public boolean isReadOnly() {
        return flag("readOnly", false);
    }

    public int getDepth() {
        return (int) number("depth", 0);
    }

    public Font getFont() {
        Object font = properties.get("font");
        return font == null ? new Font(Font.DIALOG, Font.PLAIN, 12) : (Font) font;
    }

    public String getName() {
        return element instanceof NamedElement && ((NamedElement) element).getName() != null ? ((NamedElement) element).getName() : "";
    }

    /** The text shown: the one set, else the name, with the type for a typed element. */
    public String getLabel() {
        Object label = properties.get("label");
        if (label != null) {
            return (String) label;
        }
        if (element instanceof TypedElement && ((TypedElement) element).getType() != null) {
            return getName() + " : " + ((TypedElement) element).getType().getName();
        }
        return getName();
    }
}
