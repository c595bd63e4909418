// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.requirements;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;

public interface TestCase extends EObject {

    Behavior getBase_Behavior();
}
