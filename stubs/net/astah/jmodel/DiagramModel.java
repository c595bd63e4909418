// Stand-in for the host modeling tool: the header a diagram's frame shows.
package net.astah.jmodel;

import net.astah.dd.di.Diagram;

public class DiagramModel {

    /** The prefix, if any, then the name. */
    public String getHeader(Diagram diagram) {
        if (diagram == null) {
            return "";
        }
        String name = diagram.getName() == null ? "" : diagram.getName();
        return diagram.getHeaderPrefix() == null ? name : diagram.getHeaderPrefix() + " " + name;
    }
}
