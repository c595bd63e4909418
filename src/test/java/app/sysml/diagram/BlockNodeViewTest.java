/*
 * Checks how a block figure on a block definition diagram lays out its name, compartment
 * separators, compartment titles, rows and create buttons from a Block model and its presentation
 * settings. Each test builds elements through the shared Fixture and places a BlockPresentation
 * with at. It gets the figure from Fixture.figure, which adds the presentation to the diagram and
 * updates it once. It then changes the presentation, the model or a global AppSettings value, and
 * either calls update or relies on the figure following the model. Tests that change AppSettings
 * put the old value back in a finally block, so the shared setting does not leak into other tests.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.astah.emf.common.ecore.ModelAccess;
import net.astah.jomt.sysml.model.BlockModelUtil;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.model.extension.Hyperlinks;
import net.astah.sysml15.sysml.SysMLProfile;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.FullPort;
import net.astah.sysml15.sysml.portsandflows.ProxyPort;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

class BlockNodeViewTest {
    /**
     * A new Fixture for each test instance, so under JUnit's default per-method lifecycle every
     * test gets its own model and diagrams.
     */
    private final Fixture f = new Fixture();

    /** One element of each compartment's kind, two values. */
    private Class vehicle() {
        // The garage attribute is typed by a block but is not composite, so it shows under
        // references, while engine, made through part, shows under parts. The diag port has
        // neither type nor stereotype, so it shows under plain ports.
        Class engine = f.block("Engine");
        Class vehicle = f.block("Vehicle");
        f.constraint(vehicle, "limit", "speed <= 200");
        vehicle.createOwnedOperation("start", null, null);
        f.flowProperty(vehicle, "fuel", f.real, FlowDirection.IN);
        f.part(vehicle, "engine", engine);
        vehicle.createOwnedAttribute("garage", f.block("Garage"));
        vehicle.createOwnedAttribute("speed", f.real);
        vehicle.createOwnedAttribute("mass", f.real);
        vehicle.createOwnedPort("diag", null);
        SysMLProfile.apply(vehicle.createOwnedPort("ctrl", engine), ProxyPort.class);
        SysMLProfile.apply(vehicle.createOwnedPort("power", engine), FullPort.class);
        return vehicle;
    }

    /**
     * The height is always 300 and only position and width vary, so the bottom edge is at y + 300,
     * which the composition button check depends on.
     */
    private BlockPresentation at(Class element, double x, double y, double width) {
        BlockPresentation p = new BlockPresentation(element);
        p.setBounds(x, y, width, 300);
        return p;
    }

    /**
     * A hidden figure maps to null, so one list comparison checks both visibility and text.
     */
    private static List<String> texts(List<? extends ContainerView> figures) {
        List<String> texts = new ArrayList<>();
        for (ContainerView figure : figures) {
            texts.add(figure.isVisible() ? figure.getText() : null);
        }
        return texts;
    }

    /**
     * Values come in the order x, y, width, height; tests compare a sublist where only some of
     * them are fixed.
     */
    private static List<Double> bounds(ContainerView c) {
        return List.of(c.x, c.y, c.width, c.height);
    }

    @Test
    void blockOnBddShowsItsCompartmentsFromTheModel() {
        BlockPresentation p = at(vehicle(), 50, 30, 120);
        // With the top at 30 and headerHeight 10, the first separator lies at 40. Adding
        // constraintsHeight 30 gives 70, and adding operationsHeight 50 gives 120, which the loop
        // below checks.
        p.set("topMargin", 2).set("titleOffset", 6).set("headerHeight", 10).set("constraintsHeight", 30).set("operationsHeight", 50);
        BlockNodeView v = f.figure(f.bdd, p);

        assertEquals(List.of(50.0, 30.0, 120.0, 300.0), bounds(v.blockBox));
        // The name label is inset 10 on each side: x 50 + 10 = 60 and width 120 − 20 = 100.
        assertEquals(List.of(60.0, 42.0, 100.0), bounds(v.nameLabel).subList(0, 3));
        assertEquals("Vehicle", v.nameLabel.getText());
        assertTrue(v.nameLabel.isVisible());
        for (int i = 0; i < 3; i++) {
            assertEquals(new double[] { 40, 70, 120 }[i], v.compartmentLines[i].getPoints()[0].y);
        }
        assertEquals(List.of("constraints", "operations", "flow properties", "parts", "references", "values", "ports", "proxy ports",
                "full ports"), texts(List.of(v.constraintsLabel, v.operationsLabel, v.flowsLabel, v.partsLabel, v.referencesLabel,
                        v.valuesLabel, v.portsLabel, v.proxyPortsLabel, v.fullPortsLabel)));
        assertEquals(List.of("{speed <= 200}", "start()", "fuel : Real", "engine : Engine", "garage : Garage", "speed : Real",
                "mass : Real", "diag", "ctrl : Engine", "power : Engine"), texts(List.of(v.constraintItems.get(0), v.operationItems.get(0),
                        v.flowItems.get(0), v.partItems.get(0), v.referenceItems.get(0), v.valueItems.get(0), v.valueItems.get(1),
                        v.portItems.get(0), v.proxyPortItems.get(0), v.fullPortItems.get(0))));
        // Two values appear in attribute order, so speed sits above mass.
        assertTrue(v.valueItems.get(0).y < v.valueItems.get(1).y);
        // A Block that is no ConstraintBlock: 7 left of the right edge, centred on its line.
        assertEquals(List.of(147.0, 32.0), bounds(v.createConstraintsButton).subList(0, 2));
        // The operations button top, 62, is 8 above its separator at 70, just as the constraints
        // button top, 32, is 8 above 40.
        assertEquals(List.of(147.0, 62.0), bounds(v.createOperationsButton).subList(0, 2));
        assertTrue(v.getChildren().contains(v.createValuesButton));
        // The composition button sits at x 154 = right edge 170 − 16, and at y 334 = bottom edge
        // 330 + 4, just below the node.
        assertEquals(List.of(154.0, 334.0), bounds(v.compositionButton).subList(0, 2));
    }

    @Test
    void hiddenNameAndHiddenCompartment() {
        // The current value is saved so that the finally block can restore exactly what was there.
        Object old = AppSettings.current.getValue("view.diagram.show_name");
        try {
            AppSettings.current.setValue("view.diagram.show_name", false);
            BlockPresentation p = at(vehicle(), 50, 30, 120);
            BlockNodeView v = f.figure(f.bdd, p);
            assertFalse(v.nameLabel.isVisible());
            // A hidden name label also gets zero bounds, so it takes up no space.
            assertEquals(List.of(0.0, 0.0, 0.0, 0.0), bounds(v.nameLabel));

            // The row is selected before its compartment is hidden, so the test can show that
            // hiding clears the selection.
            v.partItems.get(0).setSelected(true);
            p.set("partCompartmentVisible", false);
            v.update();
            assertFalse(v.compartmentLines[3].isVisible());
            assertFalse(v.partsLabel.isVisible());
            assertFalse(v.partItems.get(0).isVisible());
            assertFalse(v.partItems.get(0).isSelected());
            // Only the hidden compartment's create button is removed; the references button stays
            // a child.
            assertNull(v.createPartsButton);
            assertTrue(v.getChildren().contains(v.createReferencesButton));
        } finally {
            AppSettings.current.setValue("view.diagram.show_name", old);
        }
    }

    @Test
    void constraintBlockButtonsSitAtTheRightEdgeAndSuggestionsCanBeSuppressed() {
        Class newton = f.constraintBlock("Newton");
        newton.createOwnedAttribute("f", f.real);
        BlockPresentation cp = at(newton, 100, 100, 200);
        cp.set("headerHeight", 50);
        BlockNodeView c = f.figure(f.bdd, cp);
        // For a ConstraintBlock the button sits at the right edge, 100 + 200 − 16 = 284, and 8
        // above the first separator at 100 + 50 = 150.
        assertEquals(List.of(284.0, 142.0), bounds(c.createConstraintsButton).subList(0, 2));
        // The values compartment of a constraint block is titled parameters, and its create
        // tooltip reads Add Parameter.
        assertEquals("parameters", c.valuesLabel.getText());
        assertEquals("Add Parameter", c.createValuesButton.getTooltip());

        BlockPresentation bp = at(f.block("Engine"), 100, 100, 200);
        // With suggestions suppressed, the composition button is never created at all, rather than
        // being created and hidden.
        bp.set("suggestionsSuppressed", true);
        BlockNodeView b = f.figure(f.bdd, bp);
        assertNull(b.compositionButton);
        assertFalse(b.getChildren().stream().anyMatch(CompositionButton.class::isInstance));
    }

    @Test
    void hyperlinkIconOnlyForALinkedRowWhileTheSettingIsOn() {
        Class block = f.block("Engine");
        Constraint linked = f.constraint(block, "linked", "a > 0");
        f.constraint(block, "plain", "b > 0");
        Hyperlinks.addHyperlink(linked, "https://example.org");
        BlockPresentation p = at(block, 100, 100, 200);
        // The first row ends at 180.
        p.set("headerHeight", 80 - BlockModelUtil.getTitleHeight(p) - TextMetrics.stringHeight(p.getFont(), "Xy"));
        BlockNodeView v = f.figure(f.bdd, p);
        assertEquals(180.0, v.constraintItems.get(0).y + v.constraintItems.get(0).height);
        // The icon is 16 square, 20 left of the right edge at 300, and bottom-aligned with the
        // row: 180 − 16 = 164. Its box has the same bounds.
        assertEquals(List.of(280.0, 164.0, 16.0, 16.0), bounds(v.constraintIcons.get(0)));
        assertEquals(List.of(280.0, 164.0, 16.0, 16.0), bounds(v.constraintBoxes.get(0)));
        assertTrue(v.constraintIcons.get(0).isVisible() && v.constraintBoxes.get(0).isVisible());
        // The unlinked second constraint still has an icon and a box, but both are hidden.
        assertFalse(v.constraintIcons.get(1).isVisible() || v.constraintBoxes.get(1).isVisible());

        Object old = AppSettings.current.getValue("hyperlink.diagram_icon_visibility");
        try {
            AppSettings.current.setValue("hyperlink.diagram_icon_visibility", false);
            // A fresh figure is built after the setting changes; with the setting off, even the
            // linked row's icon is hidden.
            BlockNodeView off = f.figure(f.bdd, at(block, 100, 100, 200));
            assertFalse(off.constraintIcons.get(0).isVisible());
        } finally {
            AppSettings.current.setValue("hyperlink.diagram_icon_visibility", old);
        }
    }

    @Test
    void viewMode2CollapsesOnlyWhereCompactDisplayIsAllowed() {
        Class vehicle = vehicle();
        // Linking speed gives the first value row an icon, so the check at the end can show that
        // icons and boxes hide too.
        Hyperlinks.addHyperlink(vehicle.getOwnedAttribute("speed", null), "https://example.org");
        BlockPresentation p = at(vehicle, 50, 30, 120);
        BlockNodeView v = f.figure(f.bdd, p);
        v.valueItems.get(0).setSelected(true);
        // viewMode 2 on its own leaves the rows visible. Only after setCompact(true) is also
        // applied does the figure collapse.
        p.set("viewMode", 2);
        v.update();
        assertTrue(v.valueItems.get(0).isVisible());

        v.setCompact(true);
        v.update();
        for (List<ItemNode> rows : List.of(v.constraintItems, v.operationItems, v.flowItems, v.partItems, v.referenceItems,
                v.valueItems, v.portItems, v.proxyPortItems, v.fullPortItems)) {
            for (ItemNode row : rows) {
                // Collapsing hides every row in every compartment and clears its selection.
                assertFalse(row.isVisible() || row.isSelected());
            }
        }
        assertFalse(v.blockBox.isVisible() || v.valueIcons.get(0).isVisible() || v.valueBoxes.get(0).isVisible());
        // In the collapsed form the create buttons are dropped, not just hidden.
        assertNull(v.createConstraintsButton);
    }

    @Test
    void aModelChangeUpdatesTheFigureAndTheSelectionStaysOnItsElement() {
        Class vehicle = vehicle();
        BlockPresentation p = at(vehicle, 50, 30, 120);
        BlockNodeView v = f.figure(f.bdd, p);
        Property mass = vehicle.getOwnedAttribute("mass", null);
        v.valueItems.get(1).setSelected(true);

        // No update call is made here: the figure follows the model change by itself, adding the
        // new part row while the value rows stay bound to their elements.
        Property wheel = f.part(vehicle, "wheel", f.block("Wheel"));
        assertEquals("wheel : Wheel", v.partItems.get(1).getText());
        assertSame(mass, ((ElementRef) v.valueItems.get(1).getModel()).getElement());
        assertTrue(v.valueItems.get(1).isSelected());

        // Moving mass to the front of the owned attributes makes it the first value row. The
        // selection moves with the element instead of staying at index 1.
        vehicle.getOwnedAttributes().move(0, mass);
        assertEquals("mass : Real", v.valueItems.get(0).getText());
        assertTrue(v.valueItems.get(0).isSelected());
        assertFalse(v.valueItems.get(1).isSelected());

        // Rows bound in the presentation's feature order show the element they are bound to.
        p.set("featureOrder", List.of(wheel));
        // With featureOrder listing only wheel, wheel becomes the first part row even though
        // engine comes before it in the model.
        v.update();
        assertEquals("wheel : Wheel", v.partItems.get(0).getText());
        assertSame(wheel, ((ElementRef) v.partItems.get(0).getModel()).getElement());
    }

    @Test
    void isActionBoundAnswersFromTheDropDownMenu() {
        BlockNodeView v = f.figure(f.bdd, at(f.block("Engine"), 0, 0, 100));
        // Composition and dependency modes are offered by the drop-down menu, so they count as
        // bound; the verify-dependency mode is not offered.
        assertTrue(v.isActionBound("CreateNavigableCompositionMode"));
        assertTrue(v.isActionBound("CreateDependencyMode"));
        assertFalse(v.isActionBound("CreateVerifyDependencyMode"));
    }

    @Test
    void aReadOnlyClassifiersNewRowsAreNotEditable() {
        Class vehicle = vehicle();
        try {
            // The whole resource holding the model is made read-only; the finally block clears the
            // flag so it does not outlast the test.
            ModelAccess.setReadOnly(f.model.eResource(), true);
            BlockNodeView v = f.figure(f.bdd, at(vehicle, 0, 0, 100));
            assertFalse(v.valueItems.get(0).isEditable());
        } finally {
            ModelAccess.setReadOnly(f.model.eResource(), false);
        }
    }
}
