// Stand-in for the host modeling tool: an internal block diagram.
package net.astah.sysml15.sysml.notation;

public class SysMLInternalBlockDiagram extends SysMLDiagram {

    public SysMLInternalBlockDiagram(String name) {
        super(name);
    }
}
