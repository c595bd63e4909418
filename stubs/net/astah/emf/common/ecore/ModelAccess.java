// Stand-in for the host modeling tool: which model elements may not be changed: those of a resource marked
// read-only, and of the libraries the UML resources bring (pathmap URIs).
package net.astah.emf.common.ecore;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public final class ModelAccess {
    private static final Set<Resource> READ_ONLY = new HashSet<>();

    private ModelAccess() {
    }

    public static void setReadOnly(Resource resource, boolean readOnly) {
        if (readOnly) {
            READ_ONLY.add(resource);
        } else {
            READ_ONLY.remove(resource);
        }
    }

    public static boolean isReadOnly(EObject element) {
        Resource resource = element == null ? null : element.eResource();
        return resource != null && (READ_ONLY.contains(resource) || "pathmap".equals(resource.getURI().scheme()));
    }
}
