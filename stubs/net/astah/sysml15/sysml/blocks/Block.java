// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.blocks;

import org.eclipse.emf.ecore.EObject;

/** The «block» stereotype applied to a class. */
public interface Block extends EObject {
}
