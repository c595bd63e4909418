/*
 * Subclasses customize the view through its protected hooks: the two model factories,
 * createShapes, getDropDownLabel and the style and layout steps, while update keeps calling them
 * in one fixed order. Figures are created only when their field is still null, so repeated updates
 * reuse them and only refresh bounds, text, style and depth. The box sits one below the view's
 * depth, the label and polygons two below, and buttons four below.
 */
package app.sysml.diagram;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.DiagramModel;
import net.astah.jmodel.NameModel;
import net.astah.jmodel.StyleUtil;
import net.astah.jomt.jutil.ButtonLocator;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.jomt.jview.IconLoader;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * A classifier drawn as a box with its name. update() builds the figures (body before the name
 * label, then the shapes), shapes the box, lays out the labels, styles them and sets depths, then
 * places the relation drop-down when getDropDownLabel names one.
 */
public class ElementView extends ConstraintNodeBase {
    protected ClassifierPresentation presentation;
    protected PolygonView[] polygons;
    protected ItemNode frameLabel;
    protected NameModel nameModel;
    protected DiagramModel diagramModel;
    private CompositionButton dropDownButton;

    /**
     * The model factories are called here after super returns, and an override runs before the
     * subclass's own field initializers, so it should rely only on its argument.
     */
    public ElementView(ClassifierPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        this.nameModel = createNameModel(presentation);
        this.diagramModel = createDiagramModel(presentation);
    }

    protected NameModel createNameModel(ClassifierPresentation classifierPresentation) {
        return new NameModel();
    }

    protected DiagramModel createDiagramModel(ClassifierPresentation classifierPresentation) {
        return new DiagramModel();
    }

    @Override
    public void update() {
        // Depth is taken first because updateDepths and the drop-down button derive their depths
        // from it.
        setDepth(presentation.getDepth());
        createFigures();
        setModel(getModel()); // listen to the element the model holds now (TestCaseNodeView repoints it)
        updateShape(true);
        layoutLabels();
        updateNodeStyle(presentation);
        applyStyle();
        updateDepths();
        updateDropDownButton();
    }

    protected void createFigures() {
        createBody();
        createNameLabel();
        createShapes();
    }

    protected void createBody() {
        if (box == null) {
            box = addModelChild(new BoxView());
        }
    }

    protected void createNameLabel() {
        if (frameLabel == null) {
            // The label is attached to the box only if the body exists, so an override of
            // createBody that makes no box leaves the label unattached.
            frameLabel = addModelChild(new ItemNode());
            if (box != null) {
                box.attachLabel(frameLabel);
            }
        }
    }

    protected void createShapes() {
    }

    protected void addShape(PolygonView shape, boolean visible) {
        shape.setVisible(visible);
        addChild(shape);
    }

    /** The box takes the presentation's bounds and follows its visibility. */
    protected void updateShape(boolean includeDefaultStart) {
        Point location = presentation.getLocation();
        box.setBounds(location.x, location.y, presentation.getWidth(), presentation.getHeight());
        box.setVisible(presentation.isShown());
    }

    /** The name from the name model, inset 10, 4 below the top; the diagram model's header above. */
    protected void layoutLabels() {
        Point location = presentation.getLocation();
        EObject element = presentation.getElement();
        // A named element's text comes from the name model; any other element, or none, falls back
        // to the presentation's own label.
        String name = element instanceof NamedElement ? nameModel.getNameText(presentation, (NamedElement) element) : presentation.getLabel();
        frameLabel.setText(name);
        frameLabel.setSubText(diagramModel.getHeader(presentation.getDiagram()));
        frameLabel.setFont(presentation.getFont());
        // The label spans the box less a 10 inset on each side: at x 50 with width 120 it runs
        // from 60 to 160 and is 100 wide. Its height is the name's text height in the
        // presentation's font.
        frameLabel.setBounds(location.x + 10, location.y + 4, presentation.getWidth() - 20,
                TextMetrics.stringHeight(presentation.getFont(), name));
        frameLabel.setVisible(presentation.isShown());
    }

    protected void updateNodeStyle(ClassifierPresentation presentation) {
        box.setLineStyle(StyleUtil.getLineStyle(presentation));
    }

    @Override
    public void applyStyle() {
        box.setFillMode(StyleUtil.getFillMode(presentation));
    }

    @Override
    public void updateDepths() {
        box.setDepth(getDepth() - 1);
        frameLabel.setDepth(getDepth() - 2);
        if (polygons != null) {
            for (PolygonView polygon : polygons) {
                polygon.setDepth(getDepth() - 2);
            }
        }
    }

    /** No drop-down unless the view names its key. */
    protected String getDropDownLabel() {
        return null;
    }

    private void updateDropDownButton() {
        String key = getDropDownLabel();
        // With no key or a hidden presentation, the button is removed and forgotten, so a later
        // update with a key builds a fresh one.
        if (key == null || !presentation.isShown()) {
            removeButton(dropDownButton);
            dropDownButton = null;
            return;
        }
        if (dropDownButton == null) {
            IconWrapper icon = new IconWrapper((ImageIcon) IconLoader.getRelationIcon());
            dropDownButton = new CompositionButton(icon, "SetMode%CreateDependencyMode", MouseEvent.BUTTON1, key);
            addButton(dropDownButton);
        }
        // The key and location are refreshed on every update, because the key may change and the
        // location follows the presentation.
        dropDownButton.setLabelKey(key);
        dropDownButton.setLocation(ButtonLocator.locate(presentation, dropDownButton));
        setButtonDepth(getDepth() - 4);
    }
}
