/*
 * Checks the figure for a constraint property typed by a constraint block: a "name : type" label
 * and, under it, one row for each constraint of the block that constrains the block itself and has
 * a non-blank body. Tests make constraints with law, place the shared presentation through figure,
 * and check that the rows follow renames, deletion, reordering and selection. They also check how
 * compact, collapsed, compartment-hidden and hidden modes strip parts of the figure.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.astah.jmodel.ViewModel;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

class ConstraintPropertyNodeTest {
    private final Fixture f = new Fixture();
    private final Class newton = f.constraintBlock("Newton");
    /**
     * The constraint property dyn is an attribute of block Car typed by the constraint block
     * newton, declared after newton because initialisers run in order.
     */
    private final Property dyn = f.block("Car").createOwnedAttribute("dyn", newton);
    private final ConstraintPropertyPresentation p = new ConstraintPropertyPresentation(dyn);

    private Constraint law(String name, String body) {
        // Adding the block itself as a constrained element is what makes the constraint show as a
        // row; f.constraint alone, as used for elsewhere, does not.
        Constraint law = f.constraint(newton, name, body);
        law.getConstrainedElements().add(newton);
        return law;
    }

    private static List<ItemNode> rows(ConstraintPropertyNode view) {
        // Keeps only the visible rows other than the label and sorts them by y, so tests read rows
        // top to bottom whatever the child order.
        return view.getChildren().stream().filter(c -> c instanceof ItemNode && c != view.labelNode && c.isVisible())
                .map(ItemNode.class::cast).sorted(Comparator.comparingDouble(c -> c.y)).collect(Collectors.toList());
    }

    private static List<Double> bounds(ContainerView c) {
        return List.of(c.x, c.y, c.width, c.height);
    }

    private ConstraintPropertyNode figure() {
        // lineHeight 15 sets the height of the label and of each row.
        p.setBounds(50, 100, 200, 120).set("lineHeight", 15);
        return f.figure(f.ibd, p);
    }

    @Test
    void constraintPropertyShowsItsLabelAndOneRowPerRelevantConstraint() {
        Constraint first = law("first", "f = m * a");
        law("second", "x = y");
        // A blank body, here a single space, yields no row.
        law("empty", " ");
        f.constraint(newton, "elsewhere", "u = v");
        law("third", "p = q");
        p.getChildPresentations().add(new ConstraintParameterPresentation(newton.createOwnedAttribute("f", f.real)));
        ConstraintPropertyNode view = figure();

        // The first two children both take the node's full bounds.
        for (ContainerView shape : view.getChildren().subList(0, 2)) {
            assertEquals(List.of(50.0, 100.0, 200.0, 120.0), bounds(shape));
        }
        assertEquals("dyn : Newton", view.labelNode.getText());
        assertEquals("dyn", view.labelNode.getName());
        // The label is inset 24 on each side, x 50 + 24 = 74 and width 200 − 48 = 152, and sits 30
        // below the top.
        assertEquals(List.of(74.0, 130.0, 152.0, 15.0), bounds(view.labelNode));
        List<ItemNode> rows = rows(view);
        assertEquals(List.of("f = m * a", "x = y", "p = q"), rows.stream().map(ItemNode::getText).collect(Collectors.toList()));
        assertEquals("third", rows.get(2).getName());
        // Rows stack right under the label 15 apart, at 145, 160 and 175, so the third row is at
        // 175.
        assertEquals(List.of(74.0, 175.0, 152.0, 15.0), bounds(rows.get(2)));

        dyn.setName("law");
        assertEquals("law : Newton", view.labelNode.getText());
        // The new constraint is appended as the last row, and the destroyed one disappears after
        // update.
        law("fourth", "g = h");
        first.destroy();
        view.update();
        assertEquals(List.of("x = y", "p = q", "g = h"), rows(view).stream().map(ItemNode::getText).collect(Collectors.toList()));
        view.setSelected(true);
        // Selecting the node selects its second child.
        assertTrue(view.getChildren().get(1).isSelected());
    }

    @Test
    void labelTopAndMultiLineLabelsPlaceTheLabel() {
        // The two-line label becomes 30 high, 15 per line, and is inset 10 on each side (x 60,
        // width 180) at y 140.
        p.set("labelTop", 30).set("label", "dyn\n: Newton").set("wrapDisabled", true);
        ConstraintPropertyNode view = figure();
        assertEquals(List.of(60.0, 140.0, 180.0, 30.0), bounds(view.labelNode));
        assertEquals(false, view.labelNode.getStyle("wordWrap"));
    }

    @Test
    void theSelectedRowFollowsItsConstraint() {
        Constraint first = law("first", "f = m * a");
        law("second", "x = y");
        ConstraintPropertyNode view = figure();
        rows(view).get(0).setSelected(true);
        // This swaps the two owned rules so that first moves to index 1, and the selected row
        // moves with it.
        newton.getOwnedRules().move(1, 0);
        view.update();
        ItemNode selected = rows(view).get(1);
        assertTrue(selected.isSelected());
        assertEquals(first, ((ViewModel) selected.getModel()).getElement());
        assertEquals("f = m * a", selected.getText());
    }

    @Test
    void compactCollapsedAndHiddenNodes() {
        law("first", "f = m * a");
        ConstraintPropertyNode view = figure();
        p.set("viewMode", 2);
        // In view mode 2 and expanded, the label fills the whole node and no compartment or box
        // child is left.
        view.setExpanded(true);
        view.update();
        assertEquals(List.of(50.0, 100.0, 200.0, 120.0), bounds(view.labelNode));
        assertEquals("dyn", view.labelNode.getName());
        assertFalse(view.getChildren().stream().anyMatch(c -> c instanceof CompartmentNode || c instanceof BoxView));
        view.setSelected(true);
        p.set("viewMode", 0);
        view.update();
        // Back in mode 0 the box is rebuilt, and selecting the node reaches it.
        view.setSelected(true);
        assertTrue(view.getChildren().stream().anyMatch(c -> c instanceof BoxView && c.isSelected()));

        // A presentation collapsed before the figure is built also has no compartment or box, and
        // selecting it must still work.
        view = f.figure(f.ibd, new ConstraintPropertyPresentation(dyn).set("collapsed", true));
        assertFalse(view.getChildren().stream().anyMatch(c -> c instanceof CompartmentNode || c instanceof BoxView));
        view.setSelected(true);

        view = figure();
        // With compartmentVisible false, no rows are visible. Setting visible to false then hides
        // the first three children as well.
        p.set("viewMode", 0).set("compartmentVisible", false);
        view.update();
        assertEquals(List.of(), rows(view));
        p.set("visible", false);
        view.update();
        assertFalse(view.getChildren().subList(0, 3).stream().anyMatch(ContainerView::isVisible));
    }
}
