/*
 * Checks how an item-flow view places arrowheads and labels along a connector between two ports of
 * one block on an internal block diagram. Which arrowheads show depends on the information flows
 * the connector realizes. A flow from the role of end zero turns on the start arrow, and one from
 * end one turns on the end arrow. Tests add flows to the model, set the presentation's points and
 * build the view. They call update after later changes and then check arrow positions, tip angles,
 * parents, depths and label placement.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.geom.AffineTransform;

import net.astah.golf.geom2D.Point2d;
import net.astah.jmodel.LabelPresentation;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

class ItemFlowViewTest {
    /**
     * Half the horizontal extent of the expected arrow triangle: before rotation, its tip sits K
     * left of the anchor and its 13-wide base K to the right.
     */
    private static final double K = 13 * 0.8660254037844386 / 4 * 3;
    private final Fixture f = new Fixture();
    private final Class block = f.block("Car");
    private final Port a = block.createOwnedPort("a", null);
    private final Port b = block.createOwnedPort("b", null);
    private final Connector connector = block.createOwnedConnector("shaft");
    /**
     * Shared by every test; its label presentation 0 drives the start label and label presentation
     * 1 the end label.
     */
    private final ItemFlowPresentation presentation = new ItemFlowPresentation(connector);

    /**
     * Port a becomes the role of end zero and b the role of end one, which decides which flow
     * shows which arrow.
     */
    ItemFlowViewTest() {
        connector.createEnd().setRole(a);
        connector.createEnd().setRole(b);
    }

    /**
     * Each call adds another flow from the given port realized by the same connector, so flows
     * accumulate in the model until a test removes them.
     */
    private void flow(Port source) {
        InformationFlow flow = (InformationFlow) f.model.createPackagedElement(null, UMLPackage.Literals.INFORMATION_FLOW);
        flow.getInformationSources().add(source);
        flow.getRealizingConnectors().add(connector);
    }

    /**
     * The points are set before the view is built, so the view is created from the final geometry.
     */
    private ItemFlowView line(double... xy) {
        points(xy);
        return f.figure(f.ibd, presentation);
    }

    /**
     * Takes flat x, y pairs, so the array must have an even length.
     */
    private void points(double... xy) {
        presentation.getPoints().clear();
        for (int i = 0; i < xy.length; i += 2) {
            presentation.getPoints().add(new Point2d(xy[i], xy[i + 1]));
        }
    }

    /** The arrowhead is the unrotated triangle at (x, y) turned so that its tip points along the given angle. */
    private static void assertArrow(ArrowheadView arrow, double x, double y, double tipAngle) {
        assertTrue(arrow.isVisible());
        double[] expected = { x - K, y, x + K, y + 6.5, x + K, y - 6.5 };
        // Rotating by tipAngle plus π about the anchor moves the tip from the left side onto the
        // tipAngle direction; with angle 0 the tip lands at x + K.
        AffineTransform.getRotateInstance(tipAngle + Math.PI, x, y).transform(expected, 0, expected, 0, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[2 * i], arrow.getPoints()[i].x, 1e-9);
            assertEquals(expected[2 * i + 1], arrow.getPoints()[i].y, 1e-9);
        }
    }

    @Test
    void aFlowFromEndZeroShowsTheStartArrowAndLabelsAndASecondFlowTheOtherWayShowsTheEndArrow() {
        Font font = new Font(Font.SERIF, Font.BOLD, 14);
        presentation.getLabelPresentations().get(0).setBounds(200, 80, 30, 15).set("offsetX", 5).set("offsetY", -12)
                .set("label", "Real").set("font", font).set("locked", true);
        presentation.set("depth", 10);
        presentation.getLabelPresentations().get(1).set("visible", false);
        flow(a);
        ItemFlowView view = line(0, 100, 200, 100);

        // With a single flow, the start arrow sits at the midpoint of the 200-long line, at x 100,
        // pointing along +x.
        assertArrow(view.startArrowhead, 100, 100, 0);
        assertFalse(view.endArrowhead.isVisible());
        assertSame(view.targetContainer, view.startArrowhead.getParent());
        assertEquals("Real", view.startLabel.getText());
        assertSame(font, view.startLabel.getFont());
        // The label's x 205 is the bounds x 200 plus offsetX 5, and its y 68 is 80 plus offsetY
        // -12.
        assertEquals(205, view.startLabel.x);
        assertEquals(68, view.startLabel.y);
        // "locked" makes the start label immovable, while the end label keeps its default and
        // stays movable.
        assertFalse(view.startLabel.isMovable());
        assertFalse(view.endLabel.isVisible());
        assertTrue(view.endLabel.isMovable());
        // Depth 10 on the presentation puts the label at 7 and the arrowhead at 9.
        assertEquals(7, view.startLabel.getDepth());
        assertEquals(9, view.startArrowhead.getDepth());
        assertEquals(1, view.endLabel.getStyle("layer"));

        flow(b);
        view.update();
        // With flows in both directions, the arrows split to a quarter and three quarters of the
        // line (x 50 and 150), and the end arrow points back toward the start.
        assertArrow(view.startArrowhead, 50, 100, 0);
        assertArrow(view.endArrowhead, 150, 100, Math.PI);
    }

    @Test
    void aFlowFromTheOtherEndShowsOnlyTheEndArrowAndNoFlowShowsNone() {
        flow(b);
        ItemFlowView view = line(0, 100, 200, 100);
        assertFalse(view.startArrowhead.isVisible());
        assertArrow(view.endArrowhead, 100, 100, Math.PI);

        // Removing every flow and updating hides both arrows, so arrow visibility is recomputed on
        // each update.
        f.model.getPackagedElements().removeIf(e -> e instanceof InformationFlow);
        view.update();
        assertFalse(view.startArrowhead.isVisible());
        assertFalse(view.endArrowhead.isVisible());
    }

    @Test
    void onACurveTheArrowsFollowTheTangentAtTheirPlace() {
        presentation.set("curved", true);
        flow(a);
        // An S-curve passes its midpoint (50,50) straight down: B'(0.5) = (0,150).
        ItemFlowView view = line(0, 0, 100, 0, 0, 100, 100, 100);
        assertSame(view.sourceContainer, view.startArrowhead.getParent());
        // On the curve, the single start arrow sits at parameter 0.5, at (50,50), pointing
        // straight down along the tangent.
        assertArrow(view.startArrowhead, 50, 50, Math.PI / 2);

        // B'(t) of (0,0) (100,0) (100,100) (300,100): (206.25,112.5) at 0.25, (356.25,112.5) at 0.75.
        points(0, 0, 100, 0, 100, 100, 300, 100);
        flow(b);
        view.update();
        // B(0.25) has weights 0.421875, 0.421875, 0.140625 and 0.015625, giving x = 42.1875 +
        // 14.0625 + 4.6875 = 60.9375 and y = 14.0625 + 1.5625 = 15.625.
        assertArrow(view.startArrowhead, 60.9375, 15.625, Math.atan2(112.5, 206.25));
        // The end arrow sits at B(0.75) = (182.8125, 84.375), with its tip along the reversed
        // tangent.
        assertArrow(view.endArrowhead, 182.8125, 84.375, Math.atan2(-112.5, -356.25));

        presentation.set("curved", false);
        view.update();
        // Once the line is straight again, the end arrow is parented to the target container.
        assertSame(view.targetContainer, view.endArrowhead.getParent());
        // Now a polyline 400 long: the end arrow sits 300 along it, on the last segment.
        assertArrow(view.endArrowhead, 200, 100, Math.PI);
    }

    @Test
    void theLabelPositionIsCenteredOnTheMidpoint27Above() {
        flow(a);
        ItemFlowView view = line(0, 100, 200, 100);
        Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
        // The font is scaled horizontally so "Real" measures exactly 40 wide, which makes the
        // centred x 100 − 20 = 80 independent of the platform's font metrics.
        presentation.set("font", font.deriveFont(AffineTransform.getScaleInstance(40 / TextMetrics.stringWidth(font, "Real"), 1)));
        Point2d position = view.getLabelPosition(presentation, "Real");
        assertEquals(80, position.x, 1e-3);
        // The label's y 73 is the line's y 100 minus 27.
        assertEquals(73, position.y);
    }
}
