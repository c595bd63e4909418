// Stand-in for the host modeling tool: default rows and colours.
package net.astah.jomt.jutil;

import java.awt.Color;

import app.sysml.diagram.ItemNode;

public class Defaults {
    private static final Defaults INSTANCE = new Defaults();

    public static Defaults getInstance() {
        return INSTANCE;
    }

    public ItemNode createItemNode() {
        return new ItemNode();
    }

    public Color getDefaultColor() {
        return Color.BLACK;
    }
}
