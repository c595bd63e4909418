// Stand-in for the host modeling tool: finds where an element shows on the same diagram.
package net.astah.jmodel;

import net.astah.golf.widget.Bounds;

import org.eclipse.uml2.uml.Element;

public final class ElementLocator {
    private ElementLocator() {
    }

    /** The bounds of the first other box on the diagram showing the element, else null. */
    public static Bounds findLocation(RectPresentation presentation, Element element) {
        if (presentation.getDiagram() == null || element == null) {
            return null;
        }
        for (Presentation other : presentation.getDiagram().getPresentations()) {
            if (other != presentation && other.getElement() == element && other instanceof LabelPresentation) {
                LabelPresentation box = (LabelPresentation) other;
                return new Bounds(box.getLocation().x, box.getLocation().y, box.getWidth(), box.getHeight());
            }
        }
        return null;
    }
}
