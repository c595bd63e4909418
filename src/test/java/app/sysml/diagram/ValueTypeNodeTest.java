/*
 * Checks the value type node. It has a stereotype header with supertype labels, a properties
 * caption, one row per owned attribute with an optional hyperlink icon, and add and association
 * buttons. The node's parts are private, so tests read them by field name through reflection. A
 * part counts as shown only when it is visible and attached to a parent. Row lists fetched once
 * change as attributes are added or destroyed, without an update call. The hyperlink icon setting
 * in AppSettings.current is restored in finally.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.List;

import net.astah.jomt.sysml.model.ValueTypeLayout;
import net.astah.model.extension.Hyperlinks;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;

import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

class ValueTypeNodeTest {
    private final Fixture f = new Fixture();
    private final DataType speed = f.valueType("Speed");

    /** Node at (100, 0), 120 wide; a 15pt font makes rows and titles 18 high, so the caption sits at y 40. */
    private ValueTypePresentation presentation() {
        ValueTypePresentation p = new ValueTypePresentation(speed);
        p.setBounds(100, 0, 120, 200).set("font", new Font(Font.DIALOG, Font.PLAIN, 15)).set("headerHeight", 4);
        return p;
    }

    /**
     * Walks up from the runtime class to the first class that declares the named field, then reads
     * it. The name must exist somewhere in the hierarchy. The unchecked cast means a wrong T
     * surfaces only where the value is used.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object view, String name) throws Exception {
        Class<?> type = view.getClass();
        while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(x -> x.getName().equals(name))) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(view);
    }

    /**
     * Requires both the visible flag and a parent, so a removed part fails even if its visible
     * flag stays on.
     */
    static boolean shown(ContainerView part) {
        return part.isVisible() && part.getParent() != null;
    }

    /**
     * Compares x, y, width and height together as one list, so a failure reports all four values.
     */
    static void assertBounds(double x, double y, double w, double h, ContainerView part) {
        assertEquals(List.of(x, y, w, h), List.of(part.x, part.y, part.width, part.height));
    }

    /**
     * Finds a button by its tooltip, or returns null when no button has that tooltip.
     */
    private static CreateButton button(ConstraintNodeBase view, String tooltip) {
        return (CreateButton) view.getButtons().stream().filter(b -> tooltip.equals(((CreateButton) b).getTooltip()))
                .findFirst().orElse(null);
    }

    @Test
    void propertyRowsStackFromTheCaptionWithTheirButtons() throws Exception {
        Property value = speed.createOwnedAttribute("value", f.real);
        speed.createOwnedAttribute("tolerance", f.real);
        // Only value gets a hyperlink, so only its row shows an icon.
        Hyperlinks.addHyperlink(value, "http://x");
        ValueTypePresentation p = presentation();
        ValueTypeNode view = f.figure(f.bdd, p);

        LabelNode stereotype = field(view, "stereotypeLabel");
        assertEquals("«valueType»", stereotype.getText());
        assertTrue(shown(stereotype));
        // Speed has no generalization yet, so the left type label is hidden.
        assertFalse(((ItemNode) field(view, "leftTypeLabel")).isVisible());
        LabelNode caption = field(view, "propertiesLabel");
        assertEquals("properties", caption.getText());
        assertEquals(List.of(ValueTypeLayout.getPropertiesLabelPosition(p).x, 40.0), List.of(caption.x, caption.y));
        List<ItemNode> rows = field(view, "propertyNodes");
        assertEquals(2, rows.size());
        // Rows are inset 10 from the node (x 110, width 120 − 20 = 100) and stack 18 apart,
        // starting at the caption's y 40.
        assertBounds(110, 40, 100, 18, rows.get(0));
        assertBounds(110, 58, 100, 18, rows.get(1));
        assertEquals(List.of("value", "Real", "tolerance", "Real"),
                List.of(rows.get(0).getName(), rows.get(0).getTypeText(), rows.get(1).getName(), rows.get(1).getTypeText()));
        List<IconNode> icons = field(view, "propertyHyperlinkIcons");
        assertTrue(shown(icons.get(0)));
        // The icon is 16 by 16 at y 42, inside the first 18-high row.
        assertBounds(200, 42, 16, 16, icons.get(0));
        assertFalse(icons.get(1).isVisible());

        // The properties line is at 22: the button sits at its first point, right-aligned and centred.
        CreateButton add = button(view, MessageBundle.getInstance().getString("diagram.editor.action.create_value_type_attribute"));
        assertTrue(shown(add));
        // The button's y 14 is 8 above the properties line at 22.
        assertEquals(List.of(204.0, 14.0), List.of(add.x, add.y));
        CompositionButton association = view.associationButton;
        assertTrue(view.getButtons().contains(association));
        assertEquals("diagramview.button.valuetype.drop_down_relation", association.getLabelKey());
    }

    @Test
    void modelChangesAddAndRemoveRowsAndDestroyingTheElementReleasesTheView() throws Exception {
        Property value = speed.createOwnedAttribute("value", f.real);
        ValueTypeNode view = f.figure(f.bdd, presentation());
        Property unit = speed.createOwnedAttribute("unit", f.real);
        // The list is fetched after the second attribute already shows as a row, and later asserts
        // see this same list shrink.
        List<ItemNode> rows = field(view, "propertyNodes");
        assertEquals(2, rows.size());
        assertEquals("unit", rows.get(1).getName());
        assertTrue(shown(rows.get(1)));
        // Destroying an attribute drops its row, leaving only the row bound to unit.
        value.destroy();
        assertEquals(1, rows.size());
        assertEquals(unit, ((ElementRef) rows.get(0).getModel()).getElement());
        assertEquals("unit", rows.get(0).getName());

        // Destroying the value type empties both the view's children and its row list.
        speed.destroy();
        assertTrue(view.getChildren().isEmpty());
        assertTrue(rows.isEmpty());
    }

    @Test
    void typeLabelsShowOnlyForTheSupertypesFoundAndTheTypeSectionCanBeHidden() throws Exception {
        // With one supertype only the left label is used; a second supertype fills the right
        // label.
        speed.createGeneralization(f.real);
        ValueTypePresentation p = presentation();
        ValueTypeNode view = f.figure(f.bdd, p);
        ItemNode left = field(view, "leftTypeLabel"), right = field(view, "rightTypeLabel");
        assertTrue(shown(left));
        assertEquals("Real", left.getName());
        assertFalse(right.isVisible());

        // Adding a generalization updates the labels without an update call.
        speed.createGeneralization(f.valueType("Quantity"));
        assertTrue(shown(right));
        assertEquals("Quantity", right.getName());

        // typeVisible false hides the whole header, stereotype included.
        p.set("typeVisible", false);
        view.update();
        for (String part : new String[] { "stereotypeBounds", "stereotypeLabel", "leftTypeLabel", "rightTypeLabel" }) {
            assertFalse(((ContainerView) field(view, part)).isVisible(), part);
        }
    }

    @Test
    void hiddenPropertiesClearTheirRowsAndDropTheAddButton() throws Exception {
        Hyperlinks.addHyperlink(speed.createOwnedAttribute("value", f.real), "http://x");
        ValueTypePresentation p = presentation();
        ValueTypeNode view = f.figure(f.bdd, p);
        String add = MessageBundle.getInstance().getString("diagram.editor.action.create_value_type_attribute");
        String[] lists = { "propertyNodes", "propertyHyperlinkIcons", "propertyHyperlinkBoxes" };
        // The parts are copied out before hiding, because the view empties the lists themselves.
        List<ContainerView> parts = new java.util.ArrayList<>();
        for (String list : lists) {
            parts.addAll(field(view, list));
        }
        p.set("propertiesVisible", false);
        view.update();
        for (String list : lists) {
            assertTrue(((List<?>) field(view, list)).isEmpty(), list);
        }
        // Every removed row, icon and hyperlink box is detached from its parent.
        assertTrue(parts.stream().allMatch(part -> part.getParent() == null));
        assertFalse(((LabelNode) field(view, "propertiesLabel")).isVisible());
        assertEquals(null, button(view, add));

        // readOnly brings the row back but still leaves out the add button.
        p.set("propertiesVisible", true).set("readOnly", true);
        view.update();
        assertEquals(1, ((List<?>) field(view, "propertyNodes")).size());
        assertEquals(null, button(view, add));
    }

    @Test
    void collapsedKind2HidesBothSections() throws Exception {
        speed.createOwnedAttribute("value", f.real);
        ValueTypePresentation p = presentation();
        ValueTypeNode view = f.figure(f.bdd, p);
        // viewMode 2 together with compact hides the header and the caption, and the row is kept
        // but made invisible.
        p.set("viewMode", 2);
        view.setCompact(true);
        view.update();
        for (String part : new String[] { "stereotypeBounds", "stereotypeLabel", "propertiesBounds", "propertiesLabel" }) {
            assertFalse(((ContainerView) field(view, part)).isVisible(), part);
        }
        assertFalse(((List<ItemNode>) field(view, "propertyNodes")).get(0).isVisible());
    }

    @Test
    void rowsFollowThePresentationsFeatureOrder() throws Exception {
        Property value = speed.createOwnedAttribute("value", f.real);
        Property unit = speed.createOwnedAttribute("unit", f.real);
        // featureOrder on the presentation overrides creation order, putting unit first.
        ValueTypeNode view = f.figure(f.bdd, presentation().set("featureOrder", List.of(unit, value)));
        List<ItemNode> rows = field(view, "propertyNodes");
        assertEquals(unit, ((ElementRef) rows.get(0).getModel()).getElement());
        assertEquals(List.of("unit", "value"), List.of(rows.get(0).getName(), rows.get(1).getName()));
    }

    @Test
    void hyperlinkIconIsNotPlacedWithTheSettingOff() throws Exception {
        Hyperlinks.addHyperlink(speed.createOwnedAttribute("value", f.real), "http://x");
        // With the setting off, the icon still exists in the list but stays hidden and unplaced at
        // x 0.
        Object old = AppSettings.current.getValue("hyperlink.diagram_icon_visibility");
        AppSettings.current.setValue("hyperlink.diagram_icon_visibility", false);
        try {
            ValueTypeNode view = f.figure(f.bdd, presentation());
            IconNode icon = ((List<IconNode>) field(view, "propertyHyperlinkIcons")).get(0);
            assertFalse(icon.isVisible());
            assertEquals(0, icon.x);
        } finally {
            AppSettings.current.setValue("hyperlink.diagram_icon_visibility", old);
        }
    }
}
