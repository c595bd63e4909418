// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.portsandflows;

import org.eclipse.emf.ecore.EObject;

/** The «fullPort» stereotype applied to a port. */
public interface FullPort extends EObject {
}
