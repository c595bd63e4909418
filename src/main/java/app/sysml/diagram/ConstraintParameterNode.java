/*
 * Draws a constraint parameter as a movable box with an editable label and a binding-connector
 * creation button. The constructor wraps the presentation in a ViewModel, takes its depth, builds
 * the children and then calls update. update re-reads the presentation on every call and runs
 * depths, children, shape, label, tools and layout in that order. Children are created lazily and
 * guarded by null checks, so the repeated createChildren calls from update reuse the existing
 * shape and label. update runs again on each model change and on each selection change.
 */
package app.sysml.diagram;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.widget.Insets;
import net.astah.jmodel.PresentationStyles;
import net.astah.jmodel.RectPresentation;
import net.astah.jmodel.ViewModel;
import net.astah.jomt.jutil.NodeFactory;
import net.astah.jomt.jutil.ToolLocator;
import net.astah.jomt.jview.ViewIcons;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;

import org.eclipse.emf.common.notify.Notifier;

public class ConstraintParameterNode extends ConstraintNodeBase {

    // Shape.
    protected BoxView shape;

    // Const.
    protected static int shapeLayer = 2;
    protected static final byte STROKE_STYLE = 2;
    protected static final byte FILL_STYLE = 2;
    protected static final byte SHADOW_STYLE = 7;

    /**
     * Null until refreshTools builds it; updateBindingConnector sets it back to null when no
     * position exists, so the next update builds a new button.
     */
    private CreateButton bindingTool;

    public ConstraintParameterNode(ConstraintParameterPresentation val) {
        setModel(new ViewModel(val.getModelElement(), val));
        setDepth(val.getDepth());
        // The children must exist before update, because update calls updateDepths, which
        // dereferences shape and labelNode before it calls createChildren again.
        createChildren();
        update();
    }

    /**
     * Shape and label are created before applyStyle and applyDefaults because both of those
     * dereference shape and labelNode without checks.
     */
    public void createChildren() {
        createShape();
        createLabel();
        applyStyle();
        applyDefaults();
    }

    protected void createShape() {
        if (shape == null) {
            shape = new BoxView();
            shape.setMovable(true);
            shape.setLayer(shapeLayer);

            int flags = 0;
            flags = flags | 1;
            flags = flags | 4;
            shape.setFlags(flags);

            shape.setModel(getModel());
            shape.setAnchor((byte) 0);

            // The shape lists both itself and this node as targets.
            shape.addTarget(shape);
            shape.addTarget(this);

            addChild(shape);
        }
    }

    private void createLabel() {
        if (labelNode == null) {
            ConstraintParameterPresentation p = (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();

            int flags = 0;
            flags = flags | 0x40;
            flags = flags | 4;
            flags = flags | 0x80;

            labelNode = NodeFactory.getInstance().createEditableNode();

            // The label's model pairs the parameter's element with the label presentation rather
            // than the node's presentation.
            ViewModel labelModel = new ViewModel(p.getModelElement(), p.getLabelPresentation());
            labelNode.setModel(labelModel);

            labelNode.setFlags(flags);
            labelNode.setAngle(0.0f);
            labelNode.setWordWrap(false);

            addChild(labelNode);
        }
    }

    protected void updateTools() {
        refreshTools();
        updateBindingConnector();
        // Buttons sit four below the node depth. With depth 10, the shape is at 9, the label at 8
        // and the buttons at 6.
        setButtonDepth(getDepth() - 4);
    }

    protected void refreshTools() {
        createBindingTool();
    }

    private void createBindingTool() {
        if (bindingTool == null) {
            IconWrapper icon = new IconWrapper((ImageIcon) ViewIcons.getBindingConnectorIcon());
            String desc = MessageBundle.getInstance().
                    getString("diagramview.modetoolbar.bindingconnector.action");
            bindingTool = new CreateButton(icon, desc, MouseEvent.BUTTON1);
            bindingTool.setClickable(true);
            bindingTool.setGroup(0);
        }
        // addButton runs on every refresh, whether the button was just built or already existed.
        addButton(bindingTool);
    }

    /**
     * When no position can be computed, the button is removed and discarded rather than hidden.
     * Otherwise it is shown and moved.
     */
    private void updateBindingConnector() {
        if (bindingTool != null) {
            Point2D pos = computeConnectorPosition();
            if (pos == null) {
                removeButton(bindingTool);
                bindingTool = null;
                return;
            }
            showButton(bindingTool);
            bindingTool.setLocation(pos);
        }
    }

    private Point2D computeConnectorPosition() {
        ConstraintParameterPresentation pres =
                (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();
        // Returns null only for a presentation that exists and is hidden. A null presentation
        // still goes to ToolLocator.
        if (pres != null && !pres.isVisible()) {
            return null;
        }
        return ToolLocator.computeToolLocation(pres, bindingTool);
    }

    public void onModelChanged(Notifier n, Object o) {
        ConstraintParameterPresentation p = (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();
        // Invalid presentations are ignored, so no children are touched for them.
        if (!p.isValid()) {
            return;
        }
        update();
    }

    @Override
    public void setSelected(boolean val) {
        if (shape != null) {
            shape.setSelected(val);
        }
        // A selection change triggers a full update, not just a repaint of the shape.
        update();
    }

    public void update() {
        ConstraintParameterPresentation pres =
                (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();
        // The ViewModel is rebuilt from the current presentation, and updateShape and updateLabel
        // hand the new models to the children.
        setModel(new ViewModel(pres.getModelElement(), pres));
        setDepth(pres.getDepth());
        updateDepths();

        createChildren();
        updateShape();
        updateLabel();
        updateTools();
        layoutChildren();
    }

    protected void updateLabel() {
        ConstraintParameterPresentation p = (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();

        ViewModel labelModel = new ViewModel(p.getModelElement(), p.getLabelPresentation());
        labelNode.setModel(labelModel);

        String label = p.getLabel();
        // The label is shown and enabled only when its text is non-empty and the presentation is
        // visible. For example, an empty label stays hidden even on a visible parameter.
        labelNode.setVisible(!label.equals("") && p.isVisible());
        labelNode.setEnabled(!label.equals("") && p.isVisible());

        labelNode.setText(label);
        labelNode.setName(p.getName());
        labelNode.setFont(p.getFont());

        if (labelNode != null) {
            // This replaces the word-wrap value of false that was set when the label was created,
            // using the label presentation's wrap flag.
            if (p.getLabelPresentation().isWrapDisabled()) {
                labelNode.setWordWrap(false);
            } else {
                labelNode.setWordWrap(true);
            }
        }

        labelNode.setStyle(p.getLabelPresentation().getTextStyle());
    }

    protected void updateShape() {
        ConstraintParameterPresentation pres =
                (ConstraintParameterPresentation) ((ViewModel) getModel()).getPresentation();

        shape.setModel(getModel());

        Point2D loc = pres.getLocation();
        double width = pres.getWidth();
        double height = pres.getHeight();

        // The box bounds are copied directly from the presentation's location and size, and both
        // visibility and enablement follow isVisible.
        shape.setPosition(loc.x, loc.y);
        shape.setWidth(width);
        shape.setHeight(height);

        shape.setVisible(pres.isVisible());
        shape.setEnabled(pres.isVisible());
    }

    public void updateDepths() {
        int depth = getDepth();
        shape.setDepth(depth - 1);
        labelNode.setDepth(depth - 2);
    }

    public void applyStyle() {
        // The presentation is cast to RectPresentation here. Insets are applied only when the
        // style provides them.
        RectPresentation pres = (RectPresentation) ((ViewModel) getModel()).getPresentation();

        Insets ins = PresentationStyles.getInsets(pres);
        if (ins != null) {
            labelNode.setInsets(ins);
        }
        labelNode.setFillStyle((byte) 2);
        shape.setStrokeStyle(STROKE_STYLE);
        shape.setFillStyle(FILL_STYLE);
        shape.setStyle(PresentationStyles.getStyle(pres));

        shape.setShadowStyle(SHADOW_STYLE);
    }

    public void applyDefaults() {
        shape.setPriority((byte) 1);
        labelNode.setPriority((byte) 1);
    }

    protected void layoutChildren() {
        // The top part is laid out before the bottom part.
        layoutTop();
        layoutBottom();
    }
}
