/*
 * Checks part and port nodes on internal block diagrams. For parts, it checks the single relation
 * button a part keeps while shown. For ports, it checks the flow arrows drawn from the type's flow
 * properties, the port's conjugation and the side of the owner it sits on. Ports are built on an
 * owner rectangle at (100, 50), 200 by 80, whose edges are x 100 and 300 and y 50 and 130. Tests
 * read a node's children by type and compare arrows as point lists relative to fixed 10 by 10 port
 * boxes.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.PortPresentation;
import net.astah.jmodel.RectPresentation;
import net.astah.sysml15.sysml.notation.PartPresentation;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Port;
import org.junit.jupiter.api.Test;

class PartPortTest {
    private final Fixture f = new Fixture();
    private final Class owner = f.block("Car");
    private final RectPresentation ownerRect = (RectPresentation) new RectPresentation(owner).setBounds(100, 50, 200, 80);

    /**
     * Returns the children of the given kind in child order, which matters because arrows are
     * compared by index 0 and 1.
     */
    private static <T> List<T> kids(ContainerView view, java.lang.Class<T> kind) {
        return view.getChildren().stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toList());
    }

    /**
     * An invisible arrow counts as having no points, so a hidden arrow compares equal to an empty
     * list.
     */
    private static List<Point> points(PolygonView arrow) {
        return arrow.isVisible() ? List.of(arrow.getPoints()) : List.of();
    }

    @Test
    void partNodeKeepsOneRelationButtonWhileShown() {
        PartPresentation p = new PartPresentation(f.part(owner, "engine", f.block("Engine")));
        PartNode node = f.figure(f.ibd, p.setBounds(60, 40, 120, 80).set("depth", 10));
        // The name label's y 50 is 10 below the node's top at 40.
        assertEquals(50, node.nameLabel.y);
        CompositionButton button = (CompositionButton) kids(node, CreateButton.class).get(0);
        assertEquals("Connector", button.getTooltip());
        assertEquals("diagramview.button.part.drop_down_relation", button.getLabelKey());
        // The button sits 2 to the right of the node's right edge (60 + 120 = 180), level with its
        // top.
        assertEquals(new Point(182, 40), new Point(button.x, button.y));
        // Depth 10 on the presentation gives the button depth 6.
        assertEquals(6, button.getDepth());

        // Updating again keeps the same button object; hiding the part removes it, and showing it
        // again creates a new one, still exactly one.
        node.update();
        assertEquals(List.of(button), kids(node, CreateButton.class));
        p.set("visible", false);
        node.update();
        assertTrue(kids(node, CreateButton.class).isEmpty());
        p.set("visible", true);
        node.update();
        assertNotSame(button, kids(node, CreateButton.class).get(0));
        assertEquals(1, kids(node, CreateButton.class).size());
    }

    @Test
    void partTypedByValueTypeGetsBindingConnectorButton() {
        // A part typed by f.real gets a plain CreateButton labelled Binding Connector instead of
        // the composition button.
        PartNode node = f.figure(f.ibd, new PartPresentation(owner.createOwnedAttribute("speed", f.real)));
        CreateButton button = kids(node, CreateButton.class).get(0);
        assertEquals(CreateButton.class, button.getClass());
        assertEquals("Binding Connector", button.getTooltip());
    }

    /**
     * Builds a fresh interface block with two flow properties of the same direction, or none when
     * direction is null, then places a port of that type on the owner with a 10 by 10 box and
     * depth 10.
     */
    private PortNode port(FlowDirection direction, boolean conjugated, double x, double y) {
        Class type = f.block("IF");
        if (direction != null) {
            f.flowProperty(type, "a", f.real, direction);
            f.flowProperty(type, "b", f.real, direction);
        }
        Port port = owner.createOwnedPort("p", type);
        port.setIsConjugated(conjugated);
        return f.figure(f.ibd, new PortPresentation(port, ownerRect).setBounds(x, y, 10, 10).set("depth", 10));
    }

    /** The arrow tip of a single visible arrow, relative to the port's location. */
    private static Point tip(PortNode node) {
        // Requires the first arrow to be shown and the second hidden; point 1 is the tip, as the
        // up-arrow's point list below shows, and it is shifted into box coordinates.
        List<PolygonView> arrows = kids(node, PolygonView.class);
        assertTrue(arrows.get(0).isVisible() && !arrows.get(1).isVisible());
        Point p = arrows.get(0).getPoints()[1];
        return new Point(p.x - node.box.x, p.y - node.box.y);
    }

    @Test
    void portNodeDrawsAnInArrowIntoItsOwnerWithTheConnectorButton() {
        PortNode node = port(FlowDirection.IN, false, 95, 80);
        // The box spans x 95 to 105, across the left edge at 100, so an IN arrow points right into
        // the owner, with its tip at (7,5).
        assertEquals(new Point(7, 5), tip(node));
        assertTrue(kids(node, PolygonView.class).stream().allMatch(a -> a.getDepth() == 8));
        CompositionButton button = (CompositionButton) kids(node, CreateButton.class).get(0);
        assertEquals("Connector", button.getTooltip());
        assertEquals(6, button.getDepth());
    }

    @Test
    void portSideAndDirectionChooseTheArrow() {
        // The box at (120,45) straddles the top edge at 50, so IN points down; at (120,125) it
        // straddles the bottom edge at 130, so IN points up.
        assertEquals(new Point(5, 7), tip(port(FlowDirection.IN, false, 120, 45)));
        assertEquals(new Point(3, 5), tip(port(FlowDirection.IN, false, 120, 100)));
        assertEquals(new Point(5, 3), tip(port(FlowDirection.IN, false, 120, 125)));
        // OUT on the left edge reverses the arrow, which now points away from the owner with its
        // tip at (3,5).
        assertEquals(new Point(3, 5), tip(port(FlowDirection.OUT, false, 95, 80)));
        PortNode conjugated = port(FlowDirection.IN, false, 95, 80);
        ((Port) conjugated.getElementRef().getElement()).setIsConjugated(true);
        assertEquals(new Point(3, 5), tip(conjugated));
        // Conjugation inverts the direction, so a conjugated OUT port points inward like IN.
        assertEquals(new Point(7, 5), tip(port(FlowDirection.OUT, true, 95, 80)));

        // UP on a 10x10 port at (0, 0): a port on the bottom side of an owner ending at y 0
        ownerRect.setBounds(-50, -80, 100, 80);
        PortNode up = port(FlowDirection.IN, false, 0, 0);
        // Points 0 to 2 form the chevron with its tip at (5,3), then the shaft runs from the tip
        // down to (5,7).
        assertEquals(List.of(new Point(3, 4), new Point(5, 3), new Point(7, 4), new Point(5, 3), new Point(5, 7)),
                points(kids(up, PolygonView.class).get(0)));
    }

    @Test
    void inOutPortsGetTwoChevronsAndPortsWithoutDirectionNone() {
        Class mixed = f.block("Mixed");
        f.flowProperty(mixed, "a", f.real, FlowDirection.IN);
        f.flowProperty(mixed, "b", f.real, FlowDirection.OUT);
        f.flowProperty(mixed, "c", f.real, FlowDirection.IN);
        PortNode node = f.figure(f.ibd, new PortPresentation(owner.createOwnedPort("m", mixed), ownerRect).setBounds(120, 45, 10, 10));
        List<PolygonView> arrows = kids(node, PolygonView.class);
        // The box at (120,45) is centred on (125,50); with mixed directions, one chevron points up
        // to y 48 and the other down to y 52.
        assertEquals(List.of(new Point(123, 49), new Point(125, 48), new Point(127, 49)), points(arrows.get(0)));
        assertEquals(List.of(new Point(123, 51), new Point(125, 52), new Point(127, 51)), points(arrows.get(1)));

        // Hiding the presentation hides both arrows and drops the button.
        node.getPresentation().set("visible", false);
        node.update();
        assertTrue(arrows.stream().noneMatch(ContainerView::isVisible));
        assertTrue(kids(node, CreateButton.class).isEmpty());
        // A port whose type has no flow properties shows no arrows.
        assertTrue(kids(port(null, false, 95, 80), PolygonView.class).stream().noneMatch(ContainerView::isVisible));
    }

    @Test
    void portsOffInternalBlockDiagramsGetNoConnectorButton() {
        PortPresentation p = new PortPresentation(owner.createOwnedPort("q", owner), ownerRect);
        // The same port on a block definition diagram gets no button.
        PortNode node = f.figure(f.bdd, p.setBounds(95, 80, 10, 10));
        assertTrue(kids(node, CreateButton.class).isEmpty());
    }
}
