/*
 * Part view that carries one relation button beside the shape. Each update runs the base update
 * and then the layout pass. That pass makes sure the button exists and is registered, places it at
 * an anchor computed from the part's presentation or drops it when there is none, and then sets
 * button depth four below the node.
 */
package app.sysml.diagram;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import net.astah.golf.geom2D.Point;
import net.astah.jomt.jutil.AnchorUtil;
import net.astah.jomt.jview.IconLoader;
import net.astah.sysml15.sysml.notation.PartPresentation;

public class PartNode extends PartNodeBase {

	protected CreateButton relationButton;

	public PartNode(PartPresentation partPresentation) {
		super(partPresentation);
	}

	@Override
	public void update() {
		super.update();
		updateLayout();
	}
	
	/**
	 * The reference height is ignored and the anchor sits 10 below the reference top, so a
	 * location y of 50 gives 60.
	 */
	protected double calcAnchorY(Point referenceLocation, double referenceHeight) {
		return referenceLocation.y + 10;
	}

	protected void updateLayout() {
		updateButtons();
		
		updateRelationButton();

		// Runs last, once the button set for this update is settled.
		setButtonDepth(getDepth() - 4);
	}

	protected void updateButtons() {
		ensureRelationButton();
	}

	/**
	 * Created once and reused, but addButton runs on every call. Parts that can bind get a
	 * binding-connector button, others a relation drop-down.
	 */
	protected void ensureRelationButton() {
		if (relationButton == null) {
			IconWrapper icon = new IconWrapper((ImageIcon)IconLoader.getRelationIcon());
			if (ConnectionChecks.canBind(getElementRef().getElement())) {
				String tooltip = MessageBundle.getInstance().getString("diagramview.modetoolbar.bindingconnector.action");
				relationButton = new CreateButton(icon, tooltip, MouseEvent.BUTTON1);
				relationButton.setDefault(true);
			} else {
				String tooltip = getRelationButtonLabel();

				relationButton = new CompositionButton(icon, tooltip, MouseEvent.BUTTON1,
						"diagramview.button.part.drop_down_relation");
			}
			relationButton.setDefault(true);
			relationButton.setPosition(0);
		}
		addButton(relationButton);
	}

	protected String getRelationButtonLabel() {
		return MessageBundle.getInstance().getString("diagramview.modetoolbar.sysml.connector.action");
	}

	private void updateRelationButton() {
		if (relationButton != null) {
			Point anchor = findRelationAnchor();
			// Setting the field to null makes the next layout pass build a new button, choosing
			// its kind again from the current element.
			if (anchor == null) {
				removeButton(relationButton);
				relationButton = null;
			} else {
				showButton(relationButton);
				relationButton.setAnchor(anchor);
			}
		}
	}

	private Point findRelationAnchor() {
		PartPresentation shape = ((PartPresentation) ((ElementRef) getModel()).getPresentation());
		// Only a shape that is present but hidden short-circuits; a null presentation is still
		// handed to AnchorUtil.
		if (shape != null && !shape.isShown()) {
			return null;
		}
		return AnchorUtil.findAnchor(shape, relationButton);
	}

	protected Object[] getToolData() {
		return toolData;
	}

	/**
	 * Static, so setToolData on any part node replaces the array that every PartNode returns.
	 */
	static private Object[] toolData;

	public void setToolData(Object[] data) {
		PartNode.toolData = data;
	}

}
