// Stand-in for the host modeling tool: a diagram, holding its presentations.
package net.astah.dd.di;

import java.util.ArrayList;
import java.util.List;

import net.astah.jmodel.Presentation;

public class Diagram {
    private final List<Presentation> presentations = new ArrayList<>();
    private String name;
    private String headerPrefix;
    private int depth;

    public Diagram(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The kind shown before the name in a frame header, such as "ibd"; null for none. */
    public String getHeaderPrefix() {
        return headerPrefix;
    }

    public void setHeaderPrefix(String headerPrefix) {
        this.headerPrefix = headerPrefix;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public List<Presentation> getPresentations() {
        return presentations;
    }

    public <T extends Presentation> T add(T presentation) {
        presentations.add(presentation);
        presentation.setDiagram(this);
        return presentation;
    }
}
