// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.portsandflows;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Port;

public interface ProxyPort extends EObject {

    Port getBase_Port();
}
