/*
 * Draws an item flow on a connector as up to two closed triangular arrowheads and two text labels.
 * initialize creates the labels, and createArrowheads creates the arrowheads under the source
 * container when one exists, otherwise under the target container. On each update, refreshLabels
 * copies text, font, lock state and bounds from the presentation's first two label presentations.
 * updateArrowheads decides which directions to show from the information flows the connector
 * realizes, then places and rotates each triangle along the line or curve. Whether a source
 * container exists also selects curve or segment angles and the depths used.
 */
package app.sysml.diagram;

import com.google.common.base.Objects;

import java.awt.geom.AffineTransform;
import java.util.Set;

import net.astah.golf.geom2D.Point2d;
import net.astah.golf.geom2D.Rect2d;
import net.astah.golf.widget.Pen;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.StyleUtil;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.jomt.jutil.WidgetFactory;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.UMLPackage;

public class ItemFlowView extends LinkView {

	/**
	 * arrow head
	 */
	protected ArrowheadView startArrowhead;

	/**
	 * Arrowhead for the opposite direction; it is built and styled the same way as startArrowhead.
	 */
	protected ArrowheadView endArrowhead;
	
	/**
	 * conveyed information
	 */
	protected ItemNode startLabel;

	/**
	 * Label fed by the second label presentation; the start label uses the first.
	 */
	protected ItemNode endLabel;


	public ItemFlowView(ItemFlowPresentation presentation) {
		super(presentation);
	}
	
	@Override
	public void initialize() {
	    super.initialize();
	    // The labels must exist before update, because refreshLabels uses them without null
	    // checks.
	    createLabels();
	}
	
	private void createLabels() {
		if(startLabel == null) {
			int nodeStyle = 4 | 0x40;
			startLabel = WidgetFactory.getInstance().createLabelNode();
			startLabel.setStyleFlags(nodeStyle);
			startLabel.setDepth(2 - 4);
			startLabel.setPadding(0.0f);
			startLabel.setAutoSize(true);
			startLabel.setWordWrap(false);
			startLabel.setTransparent(true);
			// Labels start out fixed; refreshLabels later sets movability from each label's lock
			// state.
			startLabel.setMovable(false);
			addChild(startLabel);
		}
		if(endLabel == null) {
            int nodeStyle = 4 | 0x40;
            endLabel = WidgetFactory.getInstance().createLabelNode();
            endLabel.setStyleFlags(nodeStyle);
            endLabel.setDepth(2 - 4);
            endLabel.setPadding(0.0f);
            endLabel.setAutoSize(true);
            endLabel.setWordWrap(false);
            endLabel.setTransparent(true);
            endLabel.setMovable(false);
            addChild(endLabel);
        }
	}
	
	@Override
	protected void createArrowheads() {
		super.createArrowheads();

		if (startArrowhead == null) {
			Point2d[] points = new Point2d[] { new Point2d(), new Point2d(), new Point2d() };
			startArrowhead = new ArrowheadView();
			startArrowhead.setPoints(points);

			startArrowhead.setFillMode(2);
            startArrowhead.setClosed(true);

            // The arrowhead joins the source container if there is one, otherwise the target
            // container, and takes that container's model.
            if (hasSourceContainer()) {
                sourceContainer.addChild(startArrowhead);
                startArrowhead.setModel(sourceContainer.getModel());
            } else {
                targetContainer.addChild(startArrowhead);
                startArrowhead.setModel(targetContainer.getModel());
            }
		}
		if (endArrowhead == null) {
            Point2d[] points = new Point2d[] { new Point2d(), new Point2d(), new Point2d() };
            endArrowhead = new ArrowheadView();
            endArrowhead.setPoints(points);

            endArrowhead.setFillMode(2);
            endArrowhead.setClosed(true);

            if (hasSourceContainer()) {
                sourceContainer.addChild(endArrowhead);
                endArrowhead.setModel(sourceContainer.getModel());
            } else {
                targetContainer.addChild(endArrowhead);
                endArrowhead.setModel(targetContainer.getModel());
            }
        }
		// Both arrowheads are shown here; updateArrowheads later hides whichever direction has no
		// flow.
		startArrowhead.setVisible(true);
		endArrowhead.setVisible(true);
	}

	@Override
    public void update() {
	    super.update();
	    refreshLabels();
	}
	
	private void refreshLabels() {
	    ItemFlowPresentation presentation = getItemFlowPresentation();

	    // At least two label presentations are required: index 0 feeds the start label and index 1
	    // the end label.
	    LabelPresentation labelPresentation = presentation.getLabelPresentations().get(0);
	    startLabel.setVisible(labelPresentation.isShown());
	    startLabel.setModel(new ElementRef(labelPresentation.getElement(), labelPresentation));
	    startLabel.setText(labelPresentation.getLabel());
	    startLabel.setFont(labelPresentation.getFont());
	    if (labelPresentation.isLocked()) {
	        startLabel.setMovable(false);
	    } else {
	        startLabel.setMovable(true);
	    }
	    // Bounds are the location plus the offset, sized by the label presentation's width and
	    // height.
	    Rect2d itemBound = new Rect2d(
                labelPresentation.getLocation().x + labelPresentation.getOffset().x, 
                labelPresentation.getLocation().y + labelPresentation.getOffset().y,
                labelPresentation.getWidth(), 
                labelPresentation.getHeight());
	    startLabel.setBounds(itemBound);
	    
	    labelPresentation = presentation.getLabelPresentations().get(1);
        endLabel.setVisible(labelPresentation.isShown());
        endLabel.setModel(new ElementRef(labelPresentation.getElement(), labelPresentation));
        endLabel.setText(labelPresentation.getLabel());
        endLabel.setFont(labelPresentation.getFont());
        if (labelPresentation.isLocked()) {
            endLabel.setMovable(false);
        } else {
            endLabel.setMovable(true);
        }
        itemBound = new Rect2d(
                labelPresentation.getLocation().x + labelPresentation.getOffset().x, 
                labelPresentation.getLocation().y + labelPresentation.getOffset().y,
                labelPresentation.getWidth(), 
                labelPresentation.getHeight());
        endLabel.setBounds(itemBound);
	}
	
	@Override
	protected void updateArrowheads() {
		super.updateArrowheads();

		boolean hasStart = false;
		boolean hasEnd = false;

		Connector connector = (Connector) ((ElementRef) getModel()).getElement();
		ConnectorEnd connectorEnd0 = connector.getEnds().get(0);
		ConnectableElement role = connectorEnd0.getRole();
		
		// Each information flow realized by this connector is classified. One whose first source
		// is the role at connector end 0 counts as the start direction, and any other counts as
		// the end, so flows in both directions set both flags.
		Set<EObject> informationFlows = Mediator.of(UMLPackage.Literals.INFORMATION_FLOW__REALIZING_CONNECTOR).getReferrers(connector);
		for (EObject eObject : informationFlows) {
			if(eObject instanceof InformationFlow) {
				InformationFlow informationFlow = (InformationFlow) eObject;
				if(Objects.equal(role, informationFlow.getInformationSources().get(0))) {
					hasStart = true;
				} else {
					hasEnd = true;
				}
			}
		}
		Point2d[] startArrowPoints = null;
		Point2d[] endArrowPoints = null;

		ItemFlowPresentation presentation = getItemFlowPresentation();

		// With flows in both directions the arrows sit at the two label ratios, and both angles
		// use one ratio: the second for curved links, the first otherwise.
		if (hasStart && hasEnd) {

			Point2d start = presentation.getPointAt(presentation.getLabelRatio(0));
			Point2d end = presentation.getPointAt(presentation.getLabelRatio(1));

			double position = hasSourceContainer() ? presentation.getLabelRatio(1) : presentation.getLabelRatio(0);
			double startAngle = getArrowAngle(false, position);
			startArrowPoints = rotatePoints(start, startAngle, createArrowhead(start));

			double endAngle = getArrowAngle(true, position);
			endArrowPoints = rotatePoints(end, endAngle, createArrowhead(end));
			
		} else if (hasStart && !hasEnd) {

			// A single direction puts its arrow at the line's midpoint, with the angle taken at
			// ratio 0.5.
			Point2d start = presentation.getMidPoint();

			double startAngle = getArrowAngle(false, 0.5d);

			startArrowPoints = rotatePoints(start, startAngle, createArrowhead(start));

		} else if (!hasStart && hasEnd) {

			Point2d end = presentation.getMidPoint();
			double endAngle = getArrowAngle(true, 0.5d);

			endArrowPoints = rotatePoints(end, endAngle, createArrowhead(end));
		}
		// Both arrowheads are re-added to the current container on every update and take its
		// model.
		ContainerView containerView = hasSourceContainer() ? sourceContainer : targetContainer;

		containerView.addChild(startArrowhead);
		containerView.addChild(endArrowhead);
		startArrowhead.setModel(containerView.getModel());
		endArrowhead.setModel(containerView.getModel());

		// A direction with no flow keeps its previous points and is hidden just below.
		if (startArrowPoints != null) {
			startArrowhead.setPoints(startArrowPoints);
		}
		startArrowhead.setSelectable(true);
		startArrowhead.setLineWeight((byte) 2);
		startArrowhead.setColorMode((byte) 2);
		startArrowhead.setVisible(hasStart);
		
		if (endArrowPoints != null) {
			endArrowhead.setPoints(endArrowPoints);
		}
		endArrowhead.setSelectable(true);
		endArrowhead.setLineWeight((byte) 2);
		endArrowhead.setColorMode((byte) 2);
		endArrowhead.setVisible(hasEnd);

	}

	/**
	 * change depth
	 */
	@Override
	public void updateDepths() {
		super.updateDepths();
		if (startArrowhead != null) {
			// Arrowheads share the depth of the container they are drawn in.
			startArrowhead.setDepth(hasSourceContainer() ? sourceContainer.getDepth() : targetContainer.getDepth());
		}
		if (endArrowhead != null) {
			endArrowhead.setDepth(hasSourceContainer() ? sourceContainer.getDepth() : targetContainer.getDepth());
		}
		// Labels go 4 levels below this view when there is a source container and 3 otherwise.
		int depthOfName = hasSourceContainer() ? 4 : 3;
		if (startLabel != null) {
			startLabel.setDepth(getDepth() - depthOfName);
		}
		if (endLabel != null) {
			endLabel.setDepth(getDepth() - depthOfName);
		}
	}
	
	@Override
	public void applyStyle() {
	    super.applyStyle();
	    // The line pen is used for both outline and fill, so each arrowhead is drawn entirely in
	    // the line's pen.
	    Pen defaultStroke = getLinePen();
		if (startArrowhead != null) {
			startArrowhead.setSelectable(true);
			startArrowhead.setLinePen(defaultStroke);
			startArrowhead.setFillPen(defaultStroke);
		}

		if (endArrowhead != null) {
			endArrowhead.setSelectable(true);
			endArrowhead.setLinePen(defaultStroke);
			endArrowhead.setFillPen(defaultStroke);
		}
		// Both labels take the label pen derived from the element.
		Pen labelStroke = StyleUtil.getLabelPen(this.element);
		if (startLabel != null) {
			startLabel.setHorizontalAlignment((byte) 2);
			startLabel.setTextPen(labelStroke);
			startLabel.setFontWeight((byte) 2);
		}
		if (endLabel != null) {
            endLabel.setHorizontalAlignment((byte) 2);
            endLabel.setTextPen(labelStroke);
            endLabel.setFontWeight((byte) 2);
        }
	}
    
	/**
     * Change the depth
     */
    @Override
    public void updateLabelDepth() {
        super.updateLabelDepth();
        if (startLabel != null) {
            // Both labels move to layer 1 after the superclass has set the label depth.
            startLabel.setLayer((byte) 1);
        }
        if (endLabel != null) {
            endLabel.setLayer((byte) 1);
        }
    }
    
	private Point2d[] rotatePoints(Point2d localPoint, double angle, Point2d[] arrowheadPoints) {
		// Rotates every arrowhead point in place about the anchor and returns the same array.
		AffineTransform rotate = AffineTransform.getRotateInstance(angle, localPoint.x, localPoint.y);
		rotate.transform(arrowheadPoints, 0, arrowheadPoints, 0, arrowheadPoints.length);
		return arrowheadPoints;
	}
	
	private Point2d[] createArrowhead(Point2d localPoint) {
	    // The tip lies at x − 13·(√3/2)·¾ ≈ x − 8.44 and the base corners at x + 8.44 with y ±
	    // 6.5, so at angle zero the triangle points toward negative x until rotatePoints turns it.
	    double arrowSize = 13.0;
		double halfSqrt3 = 0.8660254037844386;
		return new Point2d[] {
		        new Point2d(localPoint.x - arrowSize * halfSqrt3 / 4 * 3, localPoint.y),
		        new Point2d(localPoint.x + arrowSize * halfSqrt3 / 4 * 3, localPoint.y + arrowSize / 2.0d),
				new Point2d(localPoint.x + arrowSize * halfSqrt3 / 4 * 3, localPoint.y - arrowSize / 2.0d)
		};
	}
	
	private double getArrowAngle(boolean isEnd, double positionOfName) {
		double angle = 0d;
		
		// Curved links take the tangent of the container's cubic control points; for the end arrow
		// the points are reversed so the tangent is measured from the other end.
		if (hasSourceContainer()) { // curved
			Point2d[] curvePoints = ArrayUtils.clone(sourceContainer.getControlPoints());
			if (isEnd) {
				ArrayUtils.reverse(curvePoints);
			}
			angle = getCurveAngle(curvePoints, positionOfName);
		} else {
			Point2d[] orientedPoints = getOrientedPoints(isEnd, positionOfName);
			// Straight links use the segment at the ratio; a segment with squared length under
			// 1e-9 (about 3e-5 long) keeps angle 0 instead of an undefined direction.
			if (orientedPoints[1].distanceSq(orientedPoints[0]) >= 1.0e-9) {
				angle = orientedPoints[1].angleTo(orientedPoints[0]);
			}
		}
		return angle;
	}
	
	private Point2d[] getRawPoints() {

		ItemFlowPresentation lp = (ItemFlowPresentation) ((ElementRef) getModel()).getPresentation();

		// Route points are preferred, the plain point list is the fallback, and null means neither
		// list has points.
		Point2d[] points = lp.getRoutePoints().toArray(new Point2d[0]);
		if (points == null || points.length == 0) {
			points = lp.getPoints().toArray(new Point2d[0]);
		}
		if (points == null || points.length == 0) {
			return null;
		}
		return points;
	}

	private Point2d[] getOrientedPoints(boolean isEnd, double t) {
		Point2d[] points = getRawPoints();
		if (points == null || points.length == 0) {
			return null;
		}
		if (isEnd) {
			// Reversing the points makes the ratio count from the other end for the end arrow.
			ArrayUtils.reverse(points);
		}
		return getItemFlowPresentation().getSegmentAt(points, t);
	}
	
	private double getCurveAngle(Point2d[] points, double t) {

		Point2d p3 = points[3];
		Point2d p2 = points[2];
		Point2d p1 = points[1];
		Point2d p0 = points[0];

		// These are the derivative weights of a cubic Bézier running from points[3] to points[0],
		// so at least four points are needed. At t = 0.5 they are −0.75, −0.75, 0.75, 0.75, giving
		// the tangent 0.75·(p0 + p1 − p2 − p3).
		double aValue = -3 * (1 - t) * (1 - t);
		double bValue = 3 * (1 - t) * (1 - 3 * t);
		double cValue = 3 * (2 - 3 * t) * t;
		double dValue = 3 * t * t;

		double xx = aValue * p3.getX() + bValue * p2.getX() + cValue * p1.getX() + dValue * p0.getX();
		double yy = aValue * p3.getY() + bValue * p2.getY() + cValue * p1.getY() + dValue * p0.getY();
		double angle = 0d;
		// If the tangent is zero, the straight chord angle is used instead.
		if (xx != 0 || yy != 0) {
			angle = Math.atan2(yy, xx);
		} else {
			angle = points[3].angleTo(points[0]);
		}
		return angle;
	}

	private ItemFlowPresentation getItemFlowPresentation() {
		ItemFlowPresentation itemFlowPresentation = null;
		// Returns null when the model is not an ElementRef.
		if (getModel() instanceof ElementRef) {
			itemFlowPresentation = (ItemFlowPresentation) ((ElementRef) this.getModel()).getPresentation();
		}
		return itemFlowPresentation;
	}

	protected void resetState() {
		
	}
	
	public Point2d getLabelPosition(ItemFlowPresentation presentation, String label) {
		Point2d localPoint = presentation.getMidPoint();
		if(localPoint == null) {
			return null;
		}
		// Centres the label horizontally on the midpoint and lifts it 27 above; a label 40 wide
		// gives (mid.x − 20, mid.y − 27). A null midpoint yields null.
		localPoint.x -= (TextMetrics.stringWidth(presentation.getLabelStyle().getFont(),label) / 2);
		localPoint.y -= 27.0;
		return localPoint;
	}
	
}
