// Stand-in for the host modeling tool: makes labels.
package net.astah.jomt.jutil;

import app.sysml.diagram.ItemNode;

public class LabelFactory {
    private static final LabelFactory INSTANCE = new LabelFactory();

    public static LabelFactory getInstance() {
        return INSTANCE;
    }

    public ItemNode createLabel() {
        return new ItemNode();
    }
}
