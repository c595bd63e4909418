// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.requirements;

import org.eclipse.emf.ecore.EObject;

/** The «testCase» stereotype applied to a behavior or an operation. */
public interface TestCase extends EObject {
}
