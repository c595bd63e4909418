// Stand-in for the host modeling tool: SysML frame headers: a diagram without its own prefix gets its kind's,
// "ibd", "par" or "bdd".
package net.astah.jomt.sysml.model;

import net.astah.dd.di.Diagram;
import net.astah.jmodel.DiagramModel;
import net.astah.sysml15.sysml.notation.SysMLInternalBlockDiagram;
import net.astah.sysml15.sysml.notation.SysMLParametricDiagram;

public class SysMLDiagramModel extends DiagramModel {

    @Override
    public String getHeader(Diagram diagram) {
        if (diagram == null || diagram.getHeaderPrefix() != null) {
            return super.getHeader(diagram);
        }
        String kind = diagram instanceof SysMLInternalBlockDiagram ? "ibd" : diagram instanceof SysMLParametricDiagram ? "par" : "bdd";
        return kind + " " + (diagram.getName() == null ? "" : diagram.getName());
    }
}
