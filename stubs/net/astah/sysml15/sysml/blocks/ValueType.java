// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.blocks;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.DataType;

public interface ValueType extends EObject {

    DataType getBase_DataType();
}
