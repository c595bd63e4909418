/*
 * Port view that overlays flow-direction arrows on a SysML port. Two polygon children are created
 * in initialize and reused. Every update reads the flow direction of the port's type, flipped for
 * conjugated ports, works out which side of its owner rectangle the port sits on, and fills the
 * polygons with arrow points computed from the port's own bounds. IN arrows point into the owner,
 * OUT arrows point away from it, and INOUT shows two opposed chevrons; a hidden port or a null
 * direction hides both polygons. The state, depth and tool data passes follow those of the base
 * class.
 */
package app.sysml.diagram;

import java.awt.event.MouseEvent;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.PortPresentation;
import net.astah.jmodel.RectPresentation;
import net.astah.sysml15.sysml.notation.SysMLInternalBlockDiagram;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Port;

public class PortNode extends PortNodeBase {

	private enum PortSide {
		TOP, LEFT, RIGHT, BOTTOM
	};

	private enum ArrowDirection {
		UP, LEFT, RIGHT, DOWN
	};

	/**
	 * Holds two entries once initialize has run: index 0 carries the single IN or OUT arrow, and
	 * index 1 is used only for the second INOUT chevron.
	 */
	private PolygonView[] portArrows;

	public PortNode(PortPresentation portPresentation) {
		super(portPresentation);
	}

	@Override
	public void initialize() {
		super.initialize();
		ensureArrows();
	}

	protected void ensureArrows() {
		// Guarded so that a repeated initialize does not add a second pair of children.
		if (this.portArrows == null) {
			this.portArrows = new PolygonView[2];
			for (int i = 0; i < this.portArrows.length; i++) {
				this.portArrows[i] = new PolygonView();
				addChild(this.portArrows[i]);
			}
		}
	}

	@Override
	public void update() {
		super.update();
		updateArrows();
	}

	protected void updateArrows() {
		// A hidden port or a null direction hides both arrows instead of laying them out.
		if (getPortPresentation().isShown() && hasFlowDirection()) {
			FlowDirection dir = getFlowDirection();
			if (dir == FlowDirection.IN) {
				layoutInArrows();
			} else if (dir == FlowDirection.OUT) {
				layoutOutArrows();
			} else if (dir == FlowDirection.INOUT) {
				layoutInOutArrows();
			}
		} else {
			for (PolygonView arrow : this.portArrows) {
				arrow.setVisible(false);
			}
		}
	}

	protected void layoutInArrows() {
		PortSide side = getPortSide(getPortPresentation());
		// A port with no owner rectangle gets no side, so both arrows are hidden.
		if (side == null) {
			portArrows[0].setVisible(false);
			portArrows[1].setVisible(false);
			return;
		}
		Point[] arrowPoints = null;

		// Each side maps to the direction that points into the owner: a port on the TOP edge gets
		// a DOWN arrow, and one on the LEFT edge gets a RIGHT arrow.
		switch (side) {
		case TOP:
			arrowPoints = getArrowPoints(ArrowDirection.DOWN);
			break;
		case LEFT:
			arrowPoints = getArrowPoints(ArrowDirection.RIGHT);
			break;
		case RIGHT:
			arrowPoints = getArrowPoints(ArrowDirection.LEFT);
			break;
		case BOTTOM:
			arrowPoints = getArrowPoints(ArrowDirection.UP);
			break;
		}

		portArrows[0].setPoints(arrowPoints);
		portArrows[0].setVisible(true);
		portArrows[1].setVisible(false);
	}

	protected void layoutOutArrows() {
		PortSide side = getPortSide(getPortPresentation());
		if (side == null) {
			portArrows[0].setVisible(false);
			portArrows[1].setVisible(false);
			return;
		}
		Point[] arrowPoints = null;
		// The reverse of layoutInArrows: the arrow points outward from its edge, so TOP gives UP
		// and LEFT gives LEFT.
		switch (side) {
		case TOP:
			arrowPoints = getArrowPoints(ArrowDirection.UP);
			break;
		case LEFT:
			arrowPoints = getArrowPoints(ArrowDirection.LEFT);
			break;
		case RIGHT:
			arrowPoints = getArrowPoints(ArrowDirection.RIGHT);
			break;
		case BOTTOM:
			arrowPoints = getArrowPoints(ArrowDirection.DOWN);
			break;
		}
		portArrows[0].setPoints(arrowPoints);
		portArrows[0].setVisible(true);
		portArrows[1].setVisible(false);
	}

	protected void layoutInOutArrows() {
		PortSide side = getPortSide(getPortPresentation());
		if (side == null) {
			portArrows[0].setVisible(false);
			portArrows[1].setVisible(false);
			return;
		}

		Point[] arrowPoints1 = null;
		Point[] arrowPoints2 = null;

		// Both chevrons lie on the same axis and point apart. On a 10x10 port at (0,0), the UP
		// chevron runs (3,4),(5,3),(7,4) and the DOWN one runs (3,6),(5,7),(7,6).
		switch (side) {
		case TOP:
		case BOTTOM:
			arrowPoints1 = getArrowPoints(ArrowDirection.UP, true);
			portArrows[0].setPoints(arrowPoints1);

			arrowPoints2 = getArrowPoints(ArrowDirection.DOWN, true);
			portArrows[1].setPoints(arrowPoints2);
			break;
		case LEFT:
		case RIGHT:
			arrowPoints1 = getArrowPoints(ArrowDirection.LEFT, true);
			portArrows[0].setPoints(arrowPoints1);

			arrowPoints2 = getArrowPoints(ArrowDirection.RIGHT, true);
			portArrows[1].setPoints(arrowPoints2);
			break;
		}

		portArrows[0].setVisible(true);
		portArrows[1].setVisible(true);
	}

	@Override
	public void updateState() {
		super.updateState();
		setArrowsState();
	}

	protected void setArrowsState() {
		// The null check lets updateState run before initialize has created the arrows.
		if (this.portArrows != null) {
			for (int i = 0; i < this.portArrows.length; i++) {
				this.portArrows[i].setMode((byte) 2);
			}
		}
	}

	@Override
	public void setDepths() {
		super.setDepths();
		updateArrowsDepth();
	}

	protected void updateArrowsDepth() {
		// Arrows sit at the port node's depth minus two.
		int currDepth = getDepth();
		for (PolygonView arrow : this.portArrows) {
			arrow.setDepth(currDepth - 2);
		}
	}

	protected boolean hasFlowDirection() {
		return getFlowDirection() != null;
	}

	protected Point[] getArrowPoints(ArrowDirection direction) {
		return getArrowPoints(direction, false);
	}

	/**
	 * With chevron false, the five points run along both barbs to the tip and back down the
	 * shaft. With chevron true, only the three-point chevron is returned. Example, UP on a 10x10
	 * port at (0,0): tip (5,3), barbs (3,4) and (7,4), shaft end (5,7).
	 */
	protected Point[] getArrowPoints(ArrowDirection direction, boolean chevron) {
		double offset = 3;
		double offsetFromCenter = 1;
		PortPresentation portPresentation = getPortPresentation();
		Point pos = portPresentation.getLocation();
		double nodeWidth = portPresentation.getWidth();
		double nodeHeight = portPresentation.getHeight();

		Point arrowCenterPoint = null;
		Point arrowLeft = new Point();
		Point arrowRight = new Point();
		Point arrowBottom = new Point();

		// Every enum value has a case, so the tip point is set whenever direction is non-null.
		switch (direction) {
		case UP:
			arrowCenterPoint = new Point();
			arrowCenterPoint.x = pos.x + (nodeWidth / 2);
			arrowCenterPoint.y = pos.y + offset;

			arrowBottom.x = pos.x + (nodeWidth / 2);
			arrowBottom.y = pos.y + nodeHeight - offset;

			arrowLeft.x = pos.x + offset;
			arrowLeft.y = pos.y + (nodeHeight / 2) - offsetFromCenter;

			arrowRight.x = pos.x + nodeWidth - offset;
			arrowRight.y = pos.y + (nodeHeight / 2) - offsetFromCenter;

			break;
		// Example for LEFT on a 10x10 port at (0,0): tip (3,5), tail (7,5), barbs (4,3) and (4,7).
		// RIGHT mirrors it, with the tip at (7,5) and the barbs at x 6.
		case LEFT:
			arrowCenterPoint = new Point();
			arrowCenterPoint.y = pos.y + (nodeHeight / 2);
			arrowCenterPoint.x = pos.x + offset;

			arrowBottom.y = pos.y + (nodeHeight / 2);
			arrowBottom.x = pos.x + nodeWidth - offset;

			arrowLeft.y = pos.y + offset;
			arrowLeft.x = pos.x + (nodeWidth / 2) - offsetFromCenter;

			arrowRight.y = pos.y + nodeHeight - offset;
			arrowRight.x = pos.x + (nodeWidth / 2) - offsetFromCenter;

			break;
		case RIGHT:
			arrowCenterPoint = new Point();
			arrowCenterPoint.y = pos.y + (nodeHeight / 2);
			arrowCenterPoint.x = pos.x + nodeWidth - offset;

			arrowBottom.y = pos.y + (nodeHeight / 2);
			arrowBottom.x = pos.x + offset;

			arrowLeft.y = pos.y + offset;
			arrowLeft.x = pos.x + (nodeWidth / 2) + offsetFromCenter;

			arrowRight.y = pos.y + nodeHeight - offset;
			arrowRight.x = pos.x + (nodeWidth / 2) + offsetFromCenter;
			break;
		case DOWN:
			arrowCenterPoint = new Point();
			arrowCenterPoint.x = pos.x + (nodeWidth / 2);
			arrowCenterPoint.y = pos.y + nodeHeight - offset;

			arrowBottom.x = pos.x + (nodeWidth / 2);
			arrowBottom.y = pos.y + offset;

			arrowLeft.x = pos.x + offset;
			arrowLeft.y = pos.y + (nodeHeight / 2) + offsetFromCenter;

			arrowRight.x = pos.x + nodeWidth - offset;
			arrowRight.y = pos.y + (nodeHeight / 2) + offsetFromCenter;
			break;
		}

		Point[] result = null;
		if (!chevron) {
			result = new Point[5];
			result[0] = arrowLeft;
			result[1] = arrowCenterPoint;
			result[2] = arrowRight;
			result[3] = arrowCenterPoint;
			result[4] = arrowBottom;
		} else {
			result = new Point[3];
			result[0] = arrowLeft;
			result[1] = arrowCenterPoint;
			result[2] = arrowRight;
		}
		return result;
	}

	protected PortSide getPortSide(PortPresentation portPresentation) {
		if (portPresentation.getOwnerRect() == null) {
			return null;
		}
		PortSide result = null;
		RectPresentation rect = portPresentation.getOwnerRect();
		Point pos = portPresentation.getLocation();
		double width = portPresentation.getWidth();
		double height = portPresentation.getHeight();

		Point rectPos = rect.getLocation();
		double rectHeight = rect.getHeight();

		// Sides are checked in the order LEFT, TOP, RIGHT, BOTTOM, each against half the port
		// size. Example with the owner at (100,100), height 80 and a 10x10 port: (95,130) is LEFT,
		// (150,95) is TOP, (195,130) is RIGHT because 130 < 175, and (150,175) is BOTTOM.
		if (pos.x <= rectPos.x - (width / 2)) {
			result = PortSide.LEFT;
		} else {
			if (pos.y <= rectPos.y - (height / 2)) {
				result = PortSide.TOP;
			} else if (pos.y < rectPos.y + rectHeight - (width / 2)) {
				result = PortSide.RIGHT;
			} else {
				result = PortSide.BOTTOM;
			}
		}

		return result;
	}

	/**
	 * An unconjugated port returns the classifier's direction as is, which may be null. For a
	 * conjugated port, IN becomes OUT, OUT becomes IN and INOUT is kept. A null direction and a
	 * type that is not a Classifier give null.
	 */
	private FlowDirection getFlowDirection() {
		Port port = (Port) getPortPresentation().getElement();
		if (port.getType() instanceof Classifier) {
			Classifier cls = (Classifier) port.getType();
			FlowDirection flowDir = FlowDirections.fromClassifier(cls);
			if (!port.isConjugated()) {
				return flowDir;
			} else if (flowDir != null && port.isConjugated()) {
				// a conjugated port swaps in and out
				if (flowDir == FlowDirection.INOUT) {
					return flowDir;
				} else if (flowDir == FlowDirection.IN) {
					return FlowDirection.OUT;
				} else if (flowDir == FlowDirection.OUT) {
					return FlowDirection.IN;
				}
			}
		}
		// no flow direction
		return null;
	}

	private PortPresentation getPortPresentation() {
		return (PortPresentation) ((ElementRef) getModel()).getPresentation();
	}

	protected String getConnectorLabel() {
		return MessageBundle.getInstance().getString("diagramview.modetoolbar.sysml.connector.action");
	}

	protected CreateButton createConnectorButton(IconWrapper icon, String connectorLabel) {
		CompositionButton connectorButton = null;

		// Outside an internal block diagram no button is built, and null is returned.
		if (getPortPresentation().getDiagram() instanceof SysMLInternalBlockDiagram) {
			connectorButton = new CompositionButton(icon, connectorLabel, MouseEvent.BUTTON1,
					"diagramview.button.part.drop_down_relation");
		}

		return connectorButton;
	}

	protected Object[] getToolData() {
		return PortNode.toolData;
	}

	/**
	 * Static and separate from PartNode's array, so every PortNode shares this one array.
	 */
	static private Object[] toolData;

	public void setToolData(Object[] data) {
		PortNode.toolData = data;
	}

}
