/*
 * Checks the requirement node's layout. The node has an outer box, the name label, a separator,
 * and Id and Text rows whose values come from the Requirement stereotype applied to the class,
 * plus a relation button to the right. The fixed bounds (50, 100, 200, 120) and row heights make
 * every position exact. Rows are found by the model feature they edit, and the name row has none.
 * Tests then toggle presentation flags, call update and check layout, visibility and editability.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.astah.jmodel.ElementModel;
import net.astah.sysml15.sysml.SysMLProfile;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.requirements.Requirement;
import net.astah.sysml15.sysml.requirements.RequirementsPackage;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Class;
import org.junit.jupiter.api.Test;

class RequirementNodeViewTest {
    private final Fixture f = new Fixture();
    /**
     * The Requirement stereotype features edited by the Id and Text rows; row() matches against
     * them by identity.
     */
    private static final EStructuralFeature ID = RequirementsPackage.Literals.REQUIREMENT__ID, TEXT = RequirementsPackage.Literals.REQUIREMENT__TEXT;
    private final Class stop = f.model.createOwnedClass("Stop", false);

    private RequirementPresentation presentation() {
        RequirementPresentation p = new RequirementPresentation(stop);
        // The row heights come from the presentation, so the expected positions do not depend on
        // font metrics.
        p.setBounds(50, 100, 200, 120).set("stereotypeHeight", 15).set("nameHeight", 18).set("idHeight", 14).set("textHeight", 14);
        return p;
    }

    private static <T extends ContainerView> T part(ContainerView view, java.lang.Class<T> kind) {
        // Returns the first child of the kind, or null when there is none, which lets tests assert
        // that the button was removed.
        return view.getChildren().stream().filter(kind::isInstance).map(kind::cast).findFirst().orElse(null);
    }

    /** The name label (no feature), the Id row or the Text row. */
    private static ItemNode row(ContainerView view, EStructuralFeature feature) {
        return (ItemNode) view.getChildren().stream().filter(c -> c instanceof ItemNode && ((ElementModel) c.getModel()).getFeature() == feature)
                .findFirst().orElse(null);
    }

    @Test
    void requirementShowsNameIdAndTextRowsAndFollowsTheModel() {
        Requirement requirement = SysMLProfile.apply(stop, Requirement.class);
        requirement.setId("REQ-1");
        requirement.setText("The car shall stop");
        RequirementNodeView view = f.figure(f.bdd, presentation().set("depth", 10));

        BoxView box = part(view, BoxView.class);
        // Depth 10 on the presentation gives the box depth 9, the rows 6 and the separator 8.
        assertEquals(List.of(50.0, 100.0, 200.0, 120.0, 9.0), List.of(box.x, box.y, box.width, box.height, (double) box.getDepth()));
        ItemNode name = row(view, null);
        // The name is inset 10 on each side (x 60, width 200 − 20 = 180), and its height is
        // nameHeight 18.
        assertEquals(List.of(60.0, 119.0, 180.0, 18.0, 6.0), List.of(name.x, name.y, name.width, name.height, (double) name.getDepth()));
        assertTrue(name.isEditable());
        PolygonView separator = part(view, PolygonView.class);
        // After the separator at 141, the Id row starts at 145 and the Text row one idHeight (14)
        // lower, at 159.
        assertEquals(List.of(50.0, 141.0, 200.0, 8.0), List.of(separator.x, separator.y, separator.width, (double) separator.getDepth()));
        ItemNode id = row(view, ID);
        assertEquals("Id = REQ-1", id.getText());
        // The displayed text carries the "Id = " prefix, while the edit text is the bare value.
        assertEquals("REQ-1", id.getEditText());
        assertEquals(List.of(60.0, 145.0, 180.0, 6.0), List.of(id.x, id.y, id.width, (double) id.getDepth()));
        ItemNode text = row(view, TEXT);
        assertEquals("Text = The car shall stop", text.getText());
        assertEquals("The car shall stop", text.getEditText());
        assertEquals(List.of(60.0, 159.0, 180.0), List.of(text.x, text.y, text.width));
        CompositionButton button = part(view, CompositionButton.class);
        assertEquals(List.of(254.0, 100.0), List.of(button.x, button.y));
        assertEquals("diagramview.button.requirement_direction.drop_down_relation", button.getLabelKey());

        // Setting the stereotype's text changes the row with no update call, so the view follows
        // the model directly.
        requirement.setText("The car shall brake");
        assertEquals("Text = The car shall brake", row(view, TEXT).getText());
    }

    @Test
    void anElementWithoutTheStereotypeShowsEmptyValues() {
        RequirementNodeView view = f.figure(f.bdd, presentation());
        // Without the stereotype, both rows still exist and show only their prefixes.
        assertEquals("Id = ", row(view, ID).getText());
        assertEquals("Text = ", row(view, TEXT).getText());
    }

    @Test
    void hiddenRowsLockedNamesAndHiddenCompartments() {
        RequirementPresentation p = presentation();
        p.set("idVisible", false).set("nameLocked", true);
        RequirementNodeView view = f.figure(f.bdd, p);
        ItemNode id = row(view, ID);
        ItemNode text = row(view, TEXT);
        // With the Id row hidden, the Text row moves up into its place at 145.
        assertEquals(145.0, text.y);
        // A hidden row is also neither pickable nor selectable.
        assertFalse(id.isVisible() || id.isPickable() || id.isSelectable());
        assertFalse(row(view, null).isEditable());

        // readOnly keeps the name uneditable after nameLocked is cleared, and compartmentVisible
        // false hides both rows and the separator even with idVisible back on.
        p.set("idVisible", true).set("nameLocked", false).set("readOnly", true).set("compartmentVisible", false);
        view.update();
        assertFalse(row(view, null).isEditable());
        for (ItemNode row : new ItemNode[] { id, text }) {
            assertFalse(row.isVisible() || row.isPickable() || row.isSelectable());
        }
        assertFalse(part(view, PolygonView.class).isVisible());
    }

    @Test
    void theButtonFollowsThePreferenceAndIsDroppedWithoutAPosition() {
        RequirementPresentation p = presentation();
        RequirementNodeView view = f.figure(f.bdd, p);
        // AppPreferences.current is shared by all tests, so the old value is restored in finally.
        Object old = AppPreferences.current.getValue("basic.change_direction_of_relation");
        AppPreferences.current.setValue("basic.change_direction_of_relation", true);
        try {
            view.update();
            // With the preference on, the label key drops "_direction".
            assertEquals("diagramview.button.requirement.drop_down_relation", part(view, CompositionButton.class).getLabelKey());
        } finally {
            AppPreferences.current.setValue("basic.change_direction_of_relation", old);
        }
        // Hiding the presentation removes the button instead of hiding it; showing it again places
        // a new one at x 254, 4 to the right of the box edge at 250.
        p.set("visible", false);
        view.update();
        assertNull(part(view, CompositionButton.class));
        p.set("visible", true);
        view.update();
        assertEquals(254.0, part(view, CompositionButton.class).x);
    }

    @Test
    void notationModeTwoWithCompactDisplayTakesTheCompactLayout() {
        RequirementPresentation p = presentation();
        RequirementNodeView view = f.figure(f.bdd, p);
        // Compact alone keeps the standard layout; only with viewMode 2 does the name fill the
        // whole bounds while the box and Id row hide.
        view.setCompact(true);
        view.update();
        assertTrue(part(view, BoxView.class).isVisible());
        assertEquals(119.0, row(view, null).y);
        p.set("viewMode", 2);
        view.update();
        ItemNode name = row(view, null);
        assertEquals(List.of(50.0, 100.0, 200.0, 120.0), List.of(name.x, name.y, name.width, name.height));
        assertTrue(name.isVisible());
        assertFalse(part(view, BoxView.class).isVisible() || row(view, ID).isVisible());
    }
}
