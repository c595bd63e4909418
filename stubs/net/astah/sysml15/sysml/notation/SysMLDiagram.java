// Stand-in for the host modeling tool: a SysML diagram (a block definition diagram when of this class only).
package net.astah.sysml15.sysml.notation;

import net.astah.dd.di.Diagram;

public class SysMLDiagram extends Diagram {

    public SysMLDiagram(String name) {
        super(name);
    }
}
