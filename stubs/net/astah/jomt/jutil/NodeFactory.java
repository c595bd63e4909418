// Stand-in for the host modeling tool: makes the rows of nodes.
package net.astah.jomt.jutil;

import app.sysml.diagram.ItemNode;

public class NodeFactory {
    private static final NodeFactory INSTANCE = new NodeFactory();

    public static NodeFactory getInstance() {
        return INSTANCE;
    }

    public ItemNode createEditableNode() {
        return WidgetFactory.getInstance().createEditableLabel();
    }

    public ItemNode createNode() {
        return WidgetFactory.getInstance().createLabel();
    }
}
