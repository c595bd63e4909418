// Stand-in for the host modeling tool: an element's hyperlinks, as Hyperlinks keeps them.
package net.astah.model.extension;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public final class HyperlinkLookup {
    private HyperlinkLookup() {
    }

    public static List<String> getHyperlinks(EObject element) {
        return Hyperlinks.getHyperlinks(element);
    }
}
