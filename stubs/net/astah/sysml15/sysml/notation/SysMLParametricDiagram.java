// Stand-in for the host modeling tool: a parametric diagram.
package net.astah.sysml15.sysml.notation;

public class SysMLParametricDiagram extends SysMLDiagram {

    public SysMLParametricDiagram(String name) {
        super(name);
    }
}
