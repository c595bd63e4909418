/*
 * Checks the literal compartment of an enumeration node on a block definition diagram: the fourth
 * separator, one row per literal, hyperlink icons and the create-literal tool. It also checks how
 * hiding the compartment, read-only mode and compact view change them. The helpers field, shown
 * and assertBounds come from ValueTypeNodeTest, and the tool is found by its tooltip from
 * MessageBundle.
 */
package app.sysml.diagram;

import static app.sysml.diagram.ValueTypeNodeTest.assertBounds;
import static app.sysml.diagram.ValueTypeNodeTest.field;
import static app.sysml.diagram.ValueTypeNodeTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.List;

import net.astah.model.extension.Hyperlinks;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;

import org.eclipse.uml2.uml.Enumeration;
import org.junit.jupiter.api.Test;

class EnumerationNodeTest {
    private final Fixture f = new Fixture();
    private final Enumeration gear = f.model.createOwnedEnumeration("Gear");
    /**
     * The tooltip is looked up rather than written as a literal, so the checks follow the bundle's
     * wording.
     */
    private final String literalTool = MessageBundle.getInstance().getString("diagram.editor.action.create_enumeration_literal");

    /**
     * Node at (100, 0), 200 wide, 15pt font (rows and titles 18 high): the properties line at 22,
     * its empty section (title 18 and gap 4) puts the literal compartment top at 44.
     */
    private EnumerationPresentation presentation() {
        EnumerationPresentation p = new EnumerationPresentation(gear);
        p.setBounds(100, 0, 200, 300).set("font", new Font(Font.DIALOG, Font.PLAIN, 15)).set("headerHeight", 4);
        return p;
    }

    private boolean hasTool(EnumerationNode view) {
        // Tools are told apart only by tooltip, and each button is cast to CreateButton.
        return view.getButtons().stream().anyMatch(b -> literalTool.equals(((CreateButton) b).getTooltip()));
    }

    @Test
    void literalRowsStackUnderSeparator3WithTheirIconsAndTool() throws Exception {
        for (String name : new String[] { "P", "R", "N" }) {
            gear.createOwnedLiteral(name);
        }
        // Only R gets a link, so only the second row's icon and box show.
        Hyperlinks.addHyperlink(gear.getOwnedLiteral("R"), "http://x");
        EnumerationNode view = f.figure(f.bdd, presentation());

        PolygonView separator = view.separators[3];
        assertTrue(shown(separator));
        assertEquals(List.of(100.0, 44.0, 300.0, 44.0), List.of(separator.getPoints()[0].x, separator.getPoints()[0].y,
                separator.getPoints()[1].x, separator.getPoints()[1].y));
        List<ItemNode> rows = field(view, "literalNodes");
        for (int i = 0; i < 3; i++) {
            assertEquals(gear.getOwnedLiterals().get(i).getName(), rows.get(i).getText());
            assertTrue(shown(rows.get(i)));
            // Rows start 4 below the separator at 44 and are 18 apart: 48, 66, 84. The values x
            // 110 and width 180 inset each row 10 from both sides.
            assertBounds(110, 48 + 18 * i, 180, 18, rows.get(i));
        }
        List<IconNode> icons = field(view, "literalIcons");
        List<BoxView> boxes = field(view, "literalIconShapes");
        // The icon for R, whose row top is 66, is 15 square at y 69, 3 below the row top, and at x
        // 281, 19 left of the right edge at 300. Its box matches.
        assertBounds(281, 69, 15, 15, icons.get(1));
        assertBounds(281, 69, 15, 15, boxes.get(1));
        assertTrue(shown(icons.get(1)) && shown(boxes.get(1)));
        assertFalse(icons.get(0).isVisible());

        CreateButton tool = (CreateButton) view.getButtons().stream()
                .filter(b -> literalTool.equals(((CreateButton) b).getTooltip())).findFirst().get();
        assertTrue(shown(tool));
        // The tool sits at x 284 = 300 − 16 and y 36, 8 above the separator at 44.
        assertEquals(List.of(284.0, 36.0), List.of(tool.x, tool.y));
    }

    @Test
    void hiddenCompartmentReadOnlyOrCollapsedNodeHidesLiteralsOrDropsTheTool() throws Exception {
        Hyperlinks.addHyperlink(gear.createOwnedLiteral("P"), "http://x");
        EnumerationPresentation p = presentation();
        // The compartment is hidden before the figure is first built.
        EnumerationNode view = f.figure(f.bdd, p.set("literalCompartmentVisible", false));
        assertFalse(view.separators[3].isVisible());
        for (String list : new String[] { "literalNodes", "literalIcons", "literalIconShapes" }) {
            assertFalse(((List<ContainerView>) field(view, list)).get(0).isVisible(), list);
        }
        assertFalse(hasTool(view));

        // Read-only mode keeps the literal rows visible but drops the tool.
        p.set("literalCompartmentVisible", true).set("readOnly", true);
        view.update();
        assertTrue(((List<ItemNode>) field(view, "literalNodes")).get(0).isVisible());
        assertFalse(hasTool(view));

        // Compact display together with viewMode 2 hides the rows, icons and boxes.
        p.set("readOnly", false).set("viewMode", 2);
        view.setCompact(true);
        view.update();
        for (String list : new String[] { "literalNodes", "literalIcons", "literalIconShapes" }) {
            assertFalse(((List<ContainerView>) field(view, list)).get(0).isVisible(), list);
        }
    }
}
