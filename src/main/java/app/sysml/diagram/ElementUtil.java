package app.sysml.diagram;

import net.astah.jmodel.Presentation;

/**
 * Kinds of the elements behind presentations.
 */
public final class ElementUtil {
    private ElementUtil() {
    }

    /** Whether the presentation shows an element of the given model type. */
    public static boolean isOfType(Presentation presentation, Class<?> type) {
        return presentation != null && type.isInstance(presentation.getElement());
    }
}
