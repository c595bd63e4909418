/*
 * Checks frame-style block views and plain classifier and test case nodes: header text, font
 * style, frame label and sub-text, box size, corner outline, child depths, and the drop-down key
 * of the test case create button. Views come from Fixture.figure, either through blockView or
 * directly. Tests then change the presentation or the element and call update.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.List;
import java.util.stream.Collectors;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.FramePresentation;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.SysMLDiagram;
import net.astah.sysml15.sysml.notation.SysMLParametricDiagram;
import net.astah.sysml15.sysml.notation.TestCasePresentation;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

class ElementViewsTest {
    private final Fixture f = new Fixture();

    /**
     * Returns the children of one kind in child order, so get(1) below picks the second ItemNode.
     */
    private static <T> List<T> kids(ContainerView view, java.lang.Class<T> kind) {
        return view.getChildren().stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toList());
    }

    private BlockView blockView(SysMLDiagram diagram, BlockPresentation p, double width) {
        p.setBounds(100, 50, width, 200);
        // All blocks are placed at (100, 50), 200 high. A depth of 10 gives the children depths 9
        // and 8, as checked further down.
        return f.figure(diagram, p.set("headerHeight", 20.0).set("depth", 10));
    }

    @Test
    void blockViewDrawsHeaderNameFrameLabelAndCornerOutline() {
        f.ibd.setHeaderPrefix("ibd");
        // The frame's label becomes the frame label text, and the diagram's header prefix shows as
        // the name, followed by a space.
        f.ibd.add(new FramePresentation(null)).set("label", "[Block] Engine");
        BlockView view = blockView(f.ibd, new BlockPresentation(f.block("Engine")), 50);

        ItemNode name = kids(view, ItemNode.class).get(1);
        assertEquals("ibd ", name.getText());
        assertEquals(Font.BOLD, name.getFont().getStyle());
        // The name sits 10 right of and 5 below the corner at (100, 50).
        assertEquals(110, name.x);
        assertEquals(55, name.y);
        assertEquals("[Block] Engine", view.frameLabel.getText());
        assertEquals("ibd", view.frameLabel.getSubText());
        assertEquals(name.x + name.width, view.frameLabel.x, 1e-9);
        // The box width follows the frame label width plus 60, not the 50 passed to blockView.
        assertEquals(view.frameLabel.width + 60, view.box.width, 1e-9);
        assertEquals(200, view.box.height);

        // w adds 30 to the name and frame label widths. The outline runs down from (100 + w, 51)
        // to 70, slants 10 left down to 80, then runs left to x 100.
        double w = 30 + name.width + view.frameLabel.width;
        Point[] corner = kids(view, PolygonView.class).get(0).getPoints();
        assertEquals(List.of(new Point(100 + w, 51), new Point(100 + w, 70), new Point(90 + w, 80), new Point(100, 80)), List.of(corner));
        assertEquals(List.of(9, 8, 8, 8), view.getChildren().stream().map(ContainerView::getDepth).collect(Collectors.toList()));

        // A hidden presentation hides every child.
        view.getPresentation().set("visible", false);
        view.update();
        assertTrue(view.getChildren().stream().noneMatch(ContainerView::isVisible));
    }

    @Test
    void blockViewWithoutPrefixFrameOrDiagramNameUsesItsOwnLabel() {
        // A parametric diagram with no prefix and no frame gives a single-space name, the block's
        // own name as the frame label, an empty sub-text, and keeps the given width of 200.
        SysMLParametricDiagram par = new SysMLParametricDiagram(null);
        BlockPresentation p = new BlockPresentation(f.block("Engine"));
        p.set("font", new Font(Font.DIALOG, Font.ITALIC, 12));
        BlockView view = blockView(par, p, 200);

        ItemNode name = kids(view, ItemNode.class).get(1);
        assertEquals(" ", name.getText());
        // Bold is added on top of the presentation's italic style.
        assertEquals(Font.BOLD | Font.ITALIC, name.getFont().getStyle());
        assertEquals("Engine", view.frameLabel.getText());
        assertEquals("", view.frameLabel.getSubText());
        assertEquals(200, view.box.width);
    }

    @Test
    void blockNodeShowsSysmlNameAndHeaderAndPlainClassifiers() {
        Class engine = f.block("Engine");
        ElementView view = f.figure(f.bdd, new ClassifierPresentation(engine).setBounds(0, 0, 100, 40));
        // The factory picks BlockNode for a ClassifierPresentation whose element has Block
        // applied, and its label shows the stereotype in guillemets.
        assertEquals(BlockNode.class, view.getClass());
        assertEquals("«block» Engine", view.frameLabel.getText());
        assertEquals("bdd bdd", view.frameLabel.getSubText());

        // A class without a stereotype shows only its name.
        view = f.figure(f.bdd, new ClassifierPresentation(f.model.createOwnedClass("Driver", false)));
        assertEquals("Driver", view.frameLabel.getText());
    }

    @Test
    void testCaseDropDownKeyFollowsTheElementKindAndTheReplacedElement() {
        TestCasePresentation p = new TestCasePresentation(f.model.createPackagedElement("T", UMLPackage.Literals.OPAQUE_BEHAVIOR));
        TestCaseNodeView view = f.figure(f.bdd, p.setBounds(0, 0, 100, 40));
        CreateButton button = kids(view, CreateButton.class).get(0);
        assertEquals("diagramview.button.testcase.drop_down_relation", button.getLabelKey());
        // The button sits 4 right of the node's right edge at 100, level with its top.
        assertEquals(new Point(104, 0), new Point(button.x, button.y));

        Class other = f.model.createOwnedClass("U", false);
        // Replacing the element rebinds the view. A later rename shows without update, and the key
        // switches to the no-nest variant.
        p.setElement(other);
        view.update();
        assertEquals(other, view.getElementRef().getElement());
        other.setName("V");
        assertEquals("V", view.frameLabel.getText());
        assertEquals("diagramview.button.testcase.drop_down_relation_no_nest", kids(view, CreateButton.class).get(0).getLabelKey());

        // A hidden test case has no create buttons at all.
        p.set("visible", false);
        view.update();
        assertTrue(kids(view, CreateButton.class).isEmpty());
    }
}
