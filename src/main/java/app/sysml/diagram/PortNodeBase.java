package app.sysml.diagram;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.PortPresentation;
import net.astah.jomt.jutil.AnchorUtil;
import net.astah.jomt.jview.IconLoader;

/**
 * A port: a small box on its owner's border and a connector button. update() initializes the
 * view once, then places the box and the button and applies state and depths.
 */
public class PortNodeBase extends ConstraintNodeBase {
    protected PortPresentation presentation;
    protected CreateButton connectorButton;

    public PortNodeBase(PortPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    @Override
    public void initialize() {
        if (box == null) {
            box = addModelChild(new BoxView());
        }
    }

    @Override
    public void update() {
        initialize();
        setDepth(presentation.getDepth());
        Point location = presentation.getLocation();
        box.setBounds(location.x, location.y, presentation.getWidth(), presentation.getHeight());
        box.setVisible(presentation.isShown());
        updateConnectorButton();
        updateState();
        setDepths();
    }

    /** The button is built once; a view that gives none has no button. */
    private void updateConnectorButton() {
        if (connectorButton == null) {
            connectorButton = createConnectorButton(new IconWrapper((ImageIcon) IconLoader.getRelationIcon()), getConnectorLabel());
        }
        if (connectorButton != null) {
            Point anchor = presentation.isShown() ? AnchorUtil.findAnchor(presentation, connectorButton) : null;
            if (anchor == null) {
                removeButton(connectorButton);
                connectorButton = null;
            } else {
                addButton(connectorButton);
                showButton(connectorButton);
                connectorButton.setAnchor(anchor);
            }
        }
    }

    protected String getConnectorLabel() {
        return MessageBundle.getInstance().getString("diagramview.modetoolbar.sysml.connector.action");
    }

    protected CreateButton createConnectorButton(IconWrapper icon, String connectorLabel) {
        return new CreateButton(icon, connectorLabel, MouseEvent.BUTTON1);
    }

    /** A hidden port cannot be picked. */
    @Override
    public void updateState() {
        box.setPickable(presentation.isShown());
    }

    @Override
    public void setDepths() {
        box.setDepth(getDepth() - 1);
        setButtonDepth(getDepth() - 4);
    }
}
