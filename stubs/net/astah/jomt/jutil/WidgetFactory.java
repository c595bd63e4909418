// Stand-in for the host modeling tool: makes the labels of nodes.
package net.astah.jomt.jutil;

import java.awt.Color;
import java.awt.Font;

import app.sysml.diagram.ItemNode;
import net.astah.golf.widget.LabelStyle;

public class WidgetFactory {
    private static final WidgetFactory INSTANCE = new WidgetFactory();

    public static WidgetFactory getInstance() {
        return INSTANCE;
    }

    public ItemNode createNameNode() {
        return new ItemNode();
    }

    public ItemNode createEditableLabel() {
        ItemNode label = new ItemNode();
        label.setEditable(true);
        return label;
    }

    public ItemNode createLabel() {
        ItemNode label = new ItemNode();
        label.setEditable(false);
        return label;
    }

    public ItemNode createLabelNode() {
        return createLabel();
    }

    public LabelStyle getDefaultLabelStyle() {
        return new LabelStyle(new Font(Font.DIALOG, Font.ITALIC, 11), Color.BLACK);
    }
}
