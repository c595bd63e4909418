/*
 * Draws a constraint property as a block made of four parts. These are a compartment frame, a
 * connector box on the same bounds, an editable title label, and one editable row under the title
 * for each relevant constraint of the property's type. update sets the depth, creates missing
 * children, syncs the constraint rows with the constraint list, and applies priorities and depths.
 * It then either lays out the compact form or positions the frame, connector box, label and rows,
 * and finishes with visibility, icons and layout. Row i of constraintNodes shows constraint i of
 * findConstraints, and rebindModels pairs them by index. setCompartmentsVisible(false) removes
 * both the frame and the connector box and sets them to null, so the next createChildren builds
 * them again.
 */
package app.sysml.diagram;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.widget.Insets;
import net.astah.jmodel.PartPresentation;
import net.astah.jmodel.PresentationStyles;
import net.astah.jmodel.ViewModel;
import net.astah.jomt.jutil.NodeFactory;
import net.astah.jomt.sysml.model.ConstraintPropertyMetrics;
import net.astah.jomt.sysml.model.SysmlLabels;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class ConstraintPropertyNode extends BlockNodeBase {

    // Children.
    private CompartmentNode compartment;
    /**
     * Unlike the compartment, this box is not movable. It covers the same bounds as the
     * compartment.
     */
    private BoxView connectorShape;
    /**
     * Holds one row per constraint from findConstraints, in the same order.
     */
    private List<ItemNode> constraintNodes;

    public ConstraintPropertyNode(ConstraintPropertyPresentation val) {
        super(val);
    }

    @Override
    public void setSelected(boolean val) {
        if (connectorShape != null) {
            connectorShape.setSelected(val);
        }
        // Selection is forwarded to the connector box and then triggers a full update.
        update();
    }

    protected void createChildren() {
        // The compartment must come first: createConnectorShape adds it as a target only if it
        // exists, and createLabel calls compartment.addTarget without a null check. applyStyle
        // runs last because it dereferences every child.
        createCompartment();
        createConnectorShape();
        createBorder();
        createLabel();
        updateConstraintNodes();
        createRegions();
        applyStyle();
    }

    private void createCompartment() {
        if (compartment == null) {

            int flags = 0;
            flags = flags | 4;
            flags = flags | 1;

            compartment = new CompartmentNode();
            compartment.setFlags(flags);
            compartment.setMovable(true);
            compartment.setModel(getModel());
            compartment.setLayer(2);
            compartment.setVisible(true);
            compartment.setActive(true);
            compartment.setEnabled(true);

            addChild(compartment);
        }
    }

    private void createConnectorShape() {
        if (connectorShape == null) {

            int flags = 0;
            flags = flags | 4;
            flags = flags | 1;

            connectorShape = new BoxView();
            connectorShape.setFlags(flags);
            connectorShape.setMovable(false);
            connectorShape.setModel(getModel());

            connectorShape.setVisible(true);
            connectorShape.setActive(true);
            connectorShape.setEnabled(true);

            connectorShape.setAngle(0.0f);
            connectorShape.addTarget(connectorShape);
            connectorShape.addTarget(this);
            if (compartment != null) {
                connectorShape.addTarget(compartment);
            }
            addChild(connectorShape);
        }
    }

    private void createLabel() {
        if (labelNode == null) {

            ConstraintPropertyPresentation pres = (ConstraintPropertyPresentation) presentation;

            labelNode = NodeFactory.getInstance().createEditableNode();
            labelNode.setText(pres.getLabel());
            labelNode.setName(pres.getPartName());
            labelNode.setWrapMode((byte) 1);
            labelNode.setModel(getModel());
            labelNode.setVisible(true);
            labelNode.setEnabled(true);
            labelNode.setAngle(0.0f);

            int flags = 0;
            flags = flags | 0x40;
            flags = flags | 0x80;
            labelNode.setFlags(flags);

            // The compartment also lists the label as a target.
            compartment.addTarget(labelNode);

            addChild(labelNode);
        }
    }

    private void updateConstraintNodes() {
        if (constraintNodes == null) {
            // The list is created lazily, so later calls keep existing rows and only add or remove
            // the difference.
            constraintNodes = new ArrayList<>(0);
        }

        List<Constraint> constraintModels = findConstraints();

        // Counts are matched first, and then every row is rebound by index to the current
        // constraint list.
        syncChildren(constraintNodes, constraintModels, true, true);
        rebindModels(constraintNodes, constraintModels);
    }

    private List<Constraint> findConstraints() {
        // Keeps constraints of the property's type that list the type itself among their
        // constrained elements and that ConstraintUtils reports as relevant.
        Type type = ((Property) this.presentation.getModelElement()).getType();
        return ConstraintUtils.getConstraintsOf(type)
                         .stream()
                         .filter(c -> c.getConstrainedElements().contains(type))
                         .filter(c -> ConstraintUtils.isRelevant(c))
                         .collect(Collectors.toList());
    }

    /**
     * First moves a selected row to the index its constraint now has in the model list, so the
     * selection stays with that constraint. It then removes rows from the tail or inserts new ones
     * until the row count equals the constraint count.
     */
    protected void syncChildren(List<ItemNode> nodes, List<Constraint> model, boolean isExpand,
                                boolean isEditable) {
        int modelCount = model.size();
        int nodeCount = nodes.size();
        int selected = indexOfSelected(nodes);
        if (selected > -1) {
            ItemNode selectedSubNode = nodes.get(selected);
            int modelIndex = model
                    .indexOf(((ViewModel) selectedSubNode.getModel()).getElement());
            // Example: the selected row is at 0 and its constraint is now at model index 2, with 3
            // rows. The row is removed, leaving 2 rows; 2 < 2 is false, so it is inserted at 2,
            // which is the end. A list shorter than modelIndex gets the row appended instead.
            if (selected != modelIndex && modelIndex > -1) {

                nodes.remove(selected);
                if (nodes.size() < modelIndex) {
                    nodes.add(selectedSubNode);
                } else {
                    nodes.add(modelIndex, selectedSubNode);
                }

            }
        }

        // Removes from the tail, so earlier indices stay valid. Example: nodeCount 5, modelCount 3
        // removes index 4, then index 3.
        if (modelCount < nodeCount) {
            for (int i = 0; i < nodeCount - modelCount; i++) {
                // The node is detached from the view while it is still in the list, and then
                // dropped from the list.
                removeChild(nodes.get(nodeCount - 1 - i));
                nodes.remove(nodeCount - 1 - i);
            }
        } else if (modelCount > nodeCount) {
            // Every new row is inserted at the same index. Rows show A and C, and the model holds
            // A, B, C and D: the index is 1, so two rows go in at 1. rebindModels then reassigns
            // every row by position.
            int insertIndex = findInsertIndex(nodes, model);
            int flags = 0;
            flags = flags | 0x40;

            for (int i = 0; i < modelCount - nodeCount; i++) {

                ItemNode sub = null;
                if (isEditable) {
                    sub = NodeFactory.getInstance().createEditableNode();
                    sub.setWrapMode((byte) 0);
                    sub.setEditable(true);
                    sub.setWordWrap(true);
                } else {
                    sub = NodeFactory.getInstance().createNode();
                }

                if (insertIndex >= 0) {
                    nodes.add(insertIndex, sub);
                }

                addChild(sub);
                sub.setAngle(0.0f);
                sub.setPriority((byte) 1);
                sub.setStrokeStyle((byte) 2);
                sub.setFillStyle((byte) 2);
                sub.setFlags(flags);

                if (selected >= 0) {
                    nodes.get(selected).setSelected(false);
                    nodes.get(selected + 1).setSelected(false);
                    if (nodes.size() - selected >= 3) {
                        nodes.get(selected + 2).setSelected(false);
                    }
                }

                // The new row ends up selected and expanded only when isExpand holds, items exist
                // or a row was selected, and the compartment, the label or some row was selected.
                if (isExpand && (getItems().size() > 0 || selected > -1)) {
                    sub.setSelected(true);
                    sub.setExpanded(true);
                }
                if (isExpand && (compartment.isSelected() || this.labelNode.isSelected() || selected >= 0)) {
                } else {
                    sub.setSelected(false);
                    sub.setExpanded(false);
                }

            }
        } else {
            if (selected >= 0) {
                // When the counts already match, the previously selected row is simply deselected.
                nodes.get(selected).setSelected(false);
            }
        }
    }

    /**
     * Returns the index of the first selected row, or -1 when none is selected.
     */
    private int indexOfSelected(List<ItemNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            ItemNode next = nodes.get(i);
            if (next.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the elements of existing rows that are still in the model. It returns the model
     * index of the first constraint with no row, or -1 when every constraint already has one.
     */
    private int findInsertIndex(List<ItemNode> nodes, List<Constraint> model) {
        int result = -1;
        List<EObject> modelNodes = new ArrayList<>(0);
        for (ContainerView next : nodes) {
            EObject nextModel = ((ViewModel) next.getModel()).getElement();
            if (model.contains(nextModel)) {
                modelNodes.add(nextModel);
            }
        }
        for (EObject nextModel : model) {
            if (!modelNodes.contains(nextModel)) {
                result = model.indexOf(nextModel);
                break;
            }
        }

        return result;
    }

    /**
     * Each row gets a ViewModel pairing constraint i with this node's presentation. models is
     * indexed by each row's position, so it relies on syncChildren leaving no more rows than
     * constraints.
     */
    protected void rebindModels(List<ItemNode> nodes, List<Constraint> models) {
        for (int i = 0; i < nodes.size(); i++) {
            ItemNode node = nodes.get(i);
            EObject model = models.get(i);
            ViewModel nodeModel = new ViewModel(model, this.presentation);
            node.setModel(nodeModel);
        }
    }

    public void onModelChanged(Notifier n, Object o) {
        // Changes to an invalid presentation are ignored.
        if (!presentation.isValid()) {
            return;
        }
        update();
    }

    public void update() {
        setDepth(this.presentation.getDepth());

        createChildren();
        applyDefaults();

        updateDepths();

        // The compact form replaces the whole per-part layout; visibility, icons and layout still
        // run for both forms.
        if (isCompact()) {
            layoutCollapsed();
        } else {
            updateCompartmentBounds();
            updateConnectorBounds();
            updateDerivedShape();
            updateLabel();
            updateConstraintLabels();
            updateRegions();
        }

        updateVisibility();
        updateIcons();
        refreshLayout();
    }

    private boolean isCompact() {
        // True only when the presentation's display mode is 2 and the node is expanded.
        return presentation.getDisplayMode() == 2 && isExpanded();
    }

    @Override
    protected void updateDerivedShape() {
        if (presentation.isCollapsed()) {
            // A collapsed presentation forces compact mode before the base class derives its
            // shape.
            setCompact(true);
        }
        super.updateDerivedShape();
    }

    public void applyStyle() {
        compartment.setStrokeStyle((byte) 2);
        compartment.setStyle(PresentationStyles.getStyle(presentation));

        compartment.setShadowStyle((byte) 7);

        connectorShape.setFillStyle((byte) 2);

        labelNode.setStrokeStyle((byte) 2);
        labelNode.setFillStyle((byte) 2);

        Insets ins = PresentationStyles.getInsets(presentation);
        if (ins != null) {
            labelNode.setInsets(ins);
        }

        // Applies the same pair of values to the child modes that the code above gives the
        // individual strokes and fills.
        setChildModes((byte) 2, (byte) 2);
    }

    private void updateConnectorBounds() {
        Point2D loc = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();

        // Uses exactly the presentation bounds, the same rectangle that updateCompartmentBounds
        // gives the frame.
        connectorShape.setBounds(loc.x, loc.y, width, height);

        connectorShape.setVisible(true);
        connectorShape.setEnabled(true);
        connectorShape.setActive(true);
    }

    private void updateCompartmentBounds() {
        // Calling this with true also refreshes regions and borders and re-enables the frame and
        // connector box before the frame is moved.
        setCompartmentsVisible(true);

        Point2D loc = this.presentation.getLocation();

        double width = this.presentation.getWidth();
        double height = this.presentation.getHeight();

        compartment.setFrame(loc.x, loc.y, width, height);
    }

    protected void updateLabel() {

        labelNode.setText(this.presentation.getLabel());
        labelNode.setName(((ConstraintPropertyPresentation) this.presentation).getPartName());
        Point2D loc = this.presentation.getLocation();
        labelNode.setFont(this.presentation.getFont());

        // The label is inset by 10 on each side. Its height is 15 unless the text spans several
        // lines.
        double px = loc.x + 10.0;
        double py = 0.0;
        double width = this.presentation.getWidth() - 20.0;
        double height = 15.0;

        ConstraintPropertyPresentation pres =
                (ConstraintPropertyPresentation) this.presentation;

        // When parameter children exist, the width shrinks by a further 28 and x moves right by
        // 14. For example, a width of 120 gives 100, then 72, with x at loc.x + 24.
        if (hasParameters(pres)) {
            width = width - 28.0;

        }

        int newLineCount = pres.getLineCount(this.presentation.getLabel());

        // Multi-line text switches to wrap mode 0 and uses the height of the full text;
        // single-line text keeps wrap mode 1.
        if (newLineCount > 1) {
            labelNode.setWrapMode((byte) 0);
            height = pres.getTextHeight(pres.getLabel());
        } else {
            labelNode.setWrapMode((byte) 1);
        }

        if (pres.isWrapDisabled()) {
            labelNode.setWordWrap(false);
        } else {
            labelNode.setWordWrap(true);
        }

        if (hasParameters(pres)) {
            px += 14.0;
        }

        // A labelTop of 0 centres the label and the constraint rows together. For example, y 100,
        // height 80, label 15 and constraints 25 give 100 + 40 - 20 = 120. Any other labelTop
        // gives y + labelTop + 10.
        if (pres.getLabelTop() == 0) {
            py = loc.y + this.presentation.getHeight() / 2
                    - (height + ConstraintPropertyMetrics.getConstraintsHeight(pres)) / 2;
        } else {
            py = loc.y + pres.getLabelTop() + 10.0;
        }

        labelNode.setBounds(px, py, width, height);
    }

    protected void updateConstraintLabels() {
        // Rows start at the label's bottom edge and share its x. Each row's height is the text
        // height of its body, and py advances by that amount. For example, a label at 120 with
        // height 15 puts the first row at 135, and a body height of 12 puts the next row at 147.
        double px = labelNode.x;
        double py = labelNode.y + labelNode.height;

        if (this.presentation.isCompartmentVisible()) {
            ConstraintPropertyPresentation pres = (ConstraintPropertyPresentation) this.presentation;
            List<Constraint> constraints = findConstraints();
            for (int i = 0; i < constraints.size(); i++) {
                // This relies on createChildren having synced constraintNodes with the same
                // findConstraints result earlier in update.
                ItemNode next = constraintNodes.get(i);
                String name = SysmlLabels.getConstraintName(constraints.get(i));
                String body = SysmlLabels.getConstraintBody(constraints.get(i));
                next.setText(body);
                next.setName(name);
                next.setFont(this.presentation.getFont());
                double width = this.presentation.getWidth() - 20.0;

                next.setWrapMode((byte) 1);
                next.setVisible(true);
                next.setEnabled(true);
                next.setActive(true);

                if (hasParameters(pres)) {
                    // Same width reduction as the label, but the rows do not get the 14 shift in x
                    // that the label gets.
                    width = width - 28.0;

                }
                double height = pres.getTextHeight(body);
                next.setBounds(px, py, width, height);
                py += height;
            }

        } else {
            // A hidden compartment hides every row and clears its selection.
            hideNodes(constraintNodes);
        }

    }

    private boolean hasParameters(ConstraintPropertyPresentation pres) {
        // True when any child presentation is a ConstraintParameterPresentation.
        return pres.getChildPresentations().stream().anyMatch(ConstraintParameterPresentation.class::isInstance);
    }

    public void applyDefaults() {
        compartment.setPriority((byte) 2);
        connectorShape.setPriority((byte) 1);
        labelNode.setPriority((byte) 1);
        for (int i = 0; i < constraintNodes.size(); i++) {
            constraintNodes.get(i)
                    .setPriority((byte) 1);
        }
    }

    /**
     * With depth 20, the compartment is at 19, the connector box at 18, and the label, title and
     * constraint rows at 17. Nodes and lines are given the node depth itself.
     */
    public void updateDepths() {
        int depth = getDepth();
        compartment.setDepth(depth - 1);

        labelNode.setDepth(depth - 3);
        setConstraintDepths(depth - 3);

        setTitleDepth(depth - 3);

        connectorShape.setDepth(depth - 2);


        setNodeDepths(depth);

        setLineDepths(depth);
    }

    protected void setConstraintDepths(int depth) {
        for (int i = 0; i < constraintNodes.size(); i++) {
            constraintNodes.get(i)
                    .setDepth(depth);
        }
    }

    public void updateVisibility() {
        boolean isVisible = presentation.isVisible();

        // Null checks are needed because setCompartmentsVisible(false) discards the frame and
        // connector box, while the label is never discarded.
        if (connectorShape != null) {
            connectorShape.setVisible(isVisible);
        }

        if (compartment != null) {
            compartment.setVisible(isVisible);
        }
        labelNode.setVisible(isVisible);
    }

    protected void hideNodes(List<ItemNode> subNodes) {
        for (int i = 0; i < subNodes.size(); i++) {
            ContainerView next = subNodes.get(i);
            next.setVisible(false);
            next.setEnabled(false);
            next.setActive(false);
            // Hidden rows are also deselected, so no invisible row keeps a selection.
            next.setSelected(false);
        }
    }

    protected void hideAll() {
        setCompartmentsVisible(false);
    }

    protected void setCompartmentsVisible(boolean isVisible) {
        if (isVisible) {
            updateRegions();
            updateBorders();

            if (compartment != null) {
                compartment.setVisible(isVisible);
                compartment.setEnabled(isVisible);
                compartment.setActive(isVisible);
            }
            if (connectorShape != null) {
                connectorShape.setVisible(isVisible);
                connectorShape.setEnabled(isVisible);
                connectorShape.setActive(isVisible);
            }
        } else {
            // A false argument removes the children and sets them to null rather than just hiding
            // them, so createChildren rebuilds them on the next update.
            if (compartment != null) {
                removeChild(compartment);
                compartment = null;
            }
            if (connectorShape != null) {
                removeChild(connectorShape);
                connectorShape = null;
            }
        }
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        // Overwrites the name set by the base title update with the part name.
        labelNode.setName(((PartPresentation) this.presentation).getPartName());
    }
}
