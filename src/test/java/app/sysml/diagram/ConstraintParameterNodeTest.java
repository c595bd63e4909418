/*
 * Checks the figure for a constraint parameter on an internal block diagram: its small box, its
 * "name : type" label and its binding connector tool, and how they react to renames, selection and
 * presentation flags. Each test places the same presentation through figure, then edits the
 * presentation and calls update.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;

import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

class ConstraintParameterNodeTest {
    private final Fixture f = new Fixture();
    /**
     * This field is declared after f because field initialisers run in textual order and this one
     * uses the fixture's model.
     */
    private final Property force = f.constraintBlock("Newton").createOwnedAttribute("f", f.real);
    private final ConstraintParameterPresentation p = new ConstraintParameterPresentation(force);

    private ConstraintParameterNode figure() {
        // A presentation depth of 10 gives the shape depth 9, the label depth 8 and the tool depth
        // 6, as the first test checks.
        p.setBounds(55, 250, 10, 10).set("depth", 10);
        p.getLabelPresentation().setBounds(50, 235, 30, 15);
        return f.figure(f.ibd, p);
    }

    private static CreateButton tool(ConstraintParameterNode view) {
        return (CreateButton) view.getChildren().stream().filter(CreateButton.class::isInstance).findFirst().orElse(null);
    }

    @Test
    void constraintParameterShowsItsBoxLabelAndBindingTool() {
        ConstraintParameterNode view = figure();
        assertEquals(List.of(55.0, 250.0, 10.0, 10.0, 9.0), List.of(view.shape.x, view.shape.y, view.shape.width, view.shape.height, (double) view.shape.getDepth()));
        ItemNode label = view.labelNode;
        assertEquals("f : Real", label.getText());
        assertTrue(label.isVisible() && label.isEnabled() && (Boolean) label.getStyle("wordWrap"));
        assertEquals(List.of(50.0, 235.0, 30.0, 15.0, 8.0), List.of(label.x, label.y, label.width, label.height, (double) label.getDepth()));
        CreateButton tool = tool(view);
        assertEquals("Binding Connector", tool.getTooltip());
        // The tool at (67, 247) sits 2 right of the box's right edge at 65 and 3 above its top at
        // 250.
        assertEquals(List.of(67.0, 247.0, 6.0), List.of(tool.x, tool.y, (double) tool.getDepth()));

        // A rename updates the label without any update call.
        force.setName("g");
        assertEquals("g : Real", label.getText());
        view.setSelected(true);
        assertTrue(view.shape.isSelected());
    }

    @Test
    void hiddenParametersLoseTheirLabelAndTool() {
        ConstraintParameterNode view = figure();
        // A hidden parameter loses its tool entirely, so tool returns null.
        p.set("visible", false);
        view.update();
        assertFalse(view.shape.isVisible() || view.labelNode.isVisible() || view.labelNode.isEnabled());
        assertNull(tool(view));
        // An empty label hides and disables the label node, while the tool comes back at the same
        // x of 67.
        p.set("visible", true).set("label", "");
        p.getLabelPresentation().set("wrapDisabled", true);
        view.update();
        assertEquals(67.0, tool(view).x);
        assertFalse(view.labelNode.isVisible() || view.labelNode.isEnabled());
        assertEquals(false, view.labelNode.getStyle("wordWrap"));

        // With label set to null and valid set to false, the text stays empty even after a rename.
        p.set("label", null).set("valid", false);
        force.setName("g");
        assertEquals("", view.labelNode.getText());
    }
}
