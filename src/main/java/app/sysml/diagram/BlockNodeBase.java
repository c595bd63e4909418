package app.sysml.diagram;

import java.util.ArrayList;
import java.util.List;

import net.astah.dd.di.Diagram;
import net.astah.emf.common.ecore.ModelAccess;
import net.astah.golf.geom2D.Point;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.Presentation;

/**
 * The base of the compartment nodes (blocks, value types, enumerations, requirements,
 * constraint properties). BlockNodeView.update() drives it through the header, footer and
 * decoration steps, and these reach the hooks the value type and enumeration views fill in:
 * prepareHeader creates their sections (initialize, createChildren), prepareFooter refreshes
 * their rows (refreshNodes), layoutHeader and layoutFooter lay them out (updateBounds,
 * layoutChildren), updateDecorations places their buttons (updateLayout, updateTools).
 */
public class BlockNodeBase extends ConstraintNodeBase {
    protected ClassifierPresentation presentation;
    protected ClassifierPresentation nodePresentation;
    protected ClassifierPresentation classifierPresentation;
    protected Diagram diagramView;

    protected CompositionButton associationButton;
    /** Four separator lines a subclass may draw; hidden until it places one. */
    protected PolygonView[] separators;
    /** Text rows registered with addLabel or addTextChildren. */
    protected List<ItemNode> childItems = new ArrayList<>();
    /** Figures the editor puts on the node for a while; showing the contents removes them. */
    protected ContainerView pendingChild;
    protected ContainerView activeChild;

    private boolean compact;

    public BlockNodeBase(ClassifierPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        this.nodePresentation = presentation;
        this.classifierPresentation = presentation;
        this.diagramView = presentation.getDiagram();
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        putStyle("needsUpdate", needsUpdate);
    }

    /** Whether the node may show in its compact (collapsed) form. */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    protected boolean isCompactAllowed() {
        return compact;
    }

    /** New rows start selected for editing only on an editable node. */
    protected boolean isLabelEditable() {
        return isEditable();
    }

    protected boolean isEditable(Presentation p) {
        return isEditable() && !p.isReadOnly() && !ModelAccess.isReadOnly(p.getElement());
    }

    protected boolean canAddAttribute(ClassifierPresentation p) {
        return isEditable(p);
    }

    protected boolean canEditDefaults() {
        return isEditable(presentation);
    }

    protected void configureItem(ItemNode item) {
        item.setFont(presentation.getFont());
        item.setEditable(item.isEditable() && isEditable(presentation));
    }

    // The steps BlockNodeView.update() runs, and the hooks they reach.

    protected void prepareHeader() {
        initialize();
        createChildren();
    }

    protected void prepareFooter() {
        refreshNodes();
    }

    protected void prepareDecorations() {
        applyStyle();
    }

    protected void layoutHeader() {
        updateBounds();
    }

    protected void layoutFooter() {
        layoutChildren();
    }

    protected void updateDecorations() {
        updateLayout();
        updateTools();
    }

    /** Buttons added by updateDecorations get the depth the others have. */
    protected void refreshCompositionButton() {
        setButtonDepth(getDepth() - 3);
    }

    @Override
    protected void createChildren() {
        createRegions();
    }

    protected void refreshNodes() {
        updateState();
    }

    protected void updateBounds() {
    }

    protected void updateLayout() {
        createAssociationButton();
    }

    protected void createAssociationButton() {
    }

    @Override
    protected void releaseResources() {
        clearItems();
        super.releaseResources();
    }

    protected void clearItems() {
        disposeAll(childItems);
    }

    protected void dispose(ContainerView item) {
        if (item != null) {
            removeChild(item);
        }
    }

    protected void disposeAll(List<? extends ContainerView> items) {
        if (items != null) {
            for (ContainerView item : items) {
                removeChild(item);
            }
            items.clear();
        }
    }

    protected void clearHeader() {
        if (separators != null) {
            disposeAll(new ArrayList<>(List.of(separators)));
            separators = null;
        }
    }

    protected void clearFooter() {
        for (IconNode button : new ArrayList<>(getButtons())) {
            removeButton(button);
        }
    }

    // Separators.

    protected void createRegions() {
        if (separators == null) {
            separators = new PolygonView[4];
            for (int i = 0; i < separators.length; i++) {
                separators[i] = new PolygonView();
                separators[i].setPoints(new Point[] { new Point(), new Point() });
                separators[i].setVisible(false);
                addChild(separators[i]);
            }
        }
    }

    /** A separator nobody placed stays hidden. */
    protected void updateRegions() {
        createRegions();
    }

    protected void createBorder() {
        createRegions();
    }

    protected void updateBorders() {
        updateRegions();
    }

    // Compact form.

    /** Everything is hidden but the title, which takes the whole node. */
    protected void layoutCollapsed() {
        hideAll();
        updateTitle();
    }

    protected void hideAll() {
        hideContents();
    }

    protected void hideContents() {
        setChildrenVisible(false);
    }

    protected void updateTitle() {
        ItemNode title = labelNode != null ? labelNode : nameLabel;
        if (title != null) {
            Point location = presentation.getLocation();
            title.setText(presentation.getLabel());
            title.setBounds(location.x, location.y, presentation.getWidth(), presentation.getHeight());
            title.setVisible(presentation.isVisible());
        }
    }

    /** A compact node whose presentation is collapsed derives its shape from the title alone. */
    protected void updateDerivedShape() {
        if (compact && presentation.isCollapsed()) {
            layoutCollapsed();
        }
    }

    // Figures of the requirement and constraint property views.

    protected void addFigure(ContainerView figure) {
        addChild(figure);
    }

    protected void createBaseFigures() {
        initialize();
    }

    /** Figures a view adds after its separator; the base adds none. */
    protected void createExtraFigures() {
    }

    protected void layoutFigures() {
        addChildFigures();
        layoutChildren();
    }

    protected void addChildFigures() {
        addTextChildren();
    }

    protected void addBoxChildren() {
        for (ContainerView child : getChildren()) {
            if (child instanceof BoxView) {
                attach(child);
            }
        }
    }

    protected void addTextChildren() {
        for (ContainerView child : getChildren()) {
            if (child instanceof ItemNode) {
                addLabel((ItemNode) child);
            }
        }
    }

    protected List<ItemNode> getItems() {
        return childItems;
    }

    protected void addLabel(ItemNode label) {
        if (label != null && !childItems.contains(label)) {
            childItems.add(label);
        }
    }

    /** Asks for every line and box to be drawn again. */
    protected void refreshShapes() {
        for (ContainerView child : getChildren()) {
            if (child instanceof PolygonView || child instanceof BoxView) {
                child.setDirty(true);
            }
        }
    }

    protected void updateIcons() {
        setDecorationsVisible(presentation.isVisible());
    }

    protected void refreshLayout() {
        layoutChildren();
    }

    protected void setChildrenVisible(boolean visible) {
        for (ContainerView child : getChildren()) {
            child.setVisible(visible);
        }
    }

    protected void setDecorationsVisible(boolean visible) {
        for (IconNode button : getButtons()) {
            button.setVisible(visible);
            button.setPickable(visible);
        }
    }

    // Modes, layers and depths applied to groups of figures.

    protected void setChildModes(int lineMode, int textMode) {
        for (ContainerView child : getChildren()) {
            child.setLineMode(lineMode);
            child.setTextMode(textMode);
        }
    }

    protected void setChildrenRenderQuality(int quality) {
        for (ContainerView child : getChildren()) {
            child.setRenderQuality(quality);
        }
    }

    protected void setFigureLayer(int layer) {
        for (ContainerView item : childItems) {
            item.setLayer(layer);
        }
    }

    protected void setLabelDepth(int depth) {
        for (ContainerView item : childItems) {
            item.setDepth(depth);
        }
    }

    protected void setHeaderOrder(int depth) {
        setLineDepths(depth + 2);
        setDepths();
    }

    protected void setFooterOrder(int depth) {
        updateDepths();
    }

    protected void setLineDepths(int depth) {
        if (separators != null) {
            for (PolygonView separator : separators) {
                separator.setDepth(depth - 2);
            }
        }
    }

    protected void setNodeDepths(int depth) {
        setButtonDepth(depth - 4);
    }

    protected void setTitleDepth(int depth) {
        if (nameLabel != null) {
            nameLabel.setDepth(depth);
        }
    }

    protected void setOverlayOrder(int depth) {
        setTransientDepth(pendingChild, depth);
    }

    protected void setHighlightOrder(int depth) {
        setTransientDepth(activeChild, depth);
    }

    private void setTransientDepth(ContainerView figure, int depth) {
        if (figure != null) {
            figure.setDepth(depth);
        }
    }
}
