// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.portsandflows;

import org.eclipse.emf.ecore.EObject;

public interface FlowProperty extends EObject {

    FlowDirection getDirection();

    void setDirection(FlowDirection value);
}
