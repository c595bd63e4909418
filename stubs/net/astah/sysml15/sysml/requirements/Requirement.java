// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.requirements;

import org.eclipse.emf.ecore.EObject;

public interface Requirement extends EObject {

    String getId();

    void setId(String value);

    String getText();

    void setText(String value);
}
