/*
 * Draws a requirement node: a filled box with a name label and, below a separator line, an "Id =
 * ..." label and a wrapping "Text = ..." label. The id and text values come from the Requirement
 * stereotype application on the presented element. Each update rebuilds the node from the
 * presentation: it creates any missing figures, lays them out top to bottom from the
 * presentation's location, width and part heights, then sets layers, depths and styles. On updates
 * that are not collapsed, a drop-down button for creating derive dependencies is kept in step with
 * the node. Each label model pairs the requirement and the presentation with the requirement's ID
 * or TEXT feature.
 */
package app.sysml.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import net.astah.golf.geom2D.Point;
import net.astah.golf.widget.ColorFactory;
import net.astah.golf.widget.WidgetColor;
import net.astah.jmodel.ElementModel;
import net.astah.jmodel.PresentationStyles;
import net.astah.jomt.jutil.ButtonLocator;
import net.astah.jomt.jutil.LabelFactory;
import net.astah.jomt.jview.Icons;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.requirements.Requirement;
import net.astah.sysml15.sysml.requirements.RequirementsPackage;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

public class RequirementNodeView extends BlockNodeBase {
    private ItemNode idLabel;
    private ItemNode textLabel;
    private PolygonView separator;
    private BoxView boxFigure;
    /**
     * Null until the first update that is not collapsed, and null again whenever the locator finds
     * no position for it.
     */
    private CompositionButton directionButton;
    /**
     * Static, so every requirement node shares one array; assigning it through any instance
     * changes what all instances return from getExtraArgs.
     */
    private static Object[] extraArgs;

    public RequirementNodeView(RequirementPresentation presentation) {
        super(presentation);
    }

    /**
     * Passes the selection to the box only, then runs a full update, so selecting or deselecting
     * also redoes layout and styles.
     */
    @Override
    public void setSelected(boolean selected) {
        if (this.boxFigure != null) {
            this.boxFigure.setSelected(selected);
        }

        this.update();
    }

    /**
     * Redraws only while the presentation reports itself valid; neither the event source nor the
     * notification is inspected.
     */
    public void onModelChanged(Notifier eventSource, Object notification) {
        if (this.presentation.isValid()) {
            this.update();
        }
    }

    /**
     * createFigures runs first because every later step dereferences the box, separator and labels
     * it makes. layoutFigures, refreshShapes and applyStyles run in both branches. applyStyles
     * runs last so that, after a non-collapsed pass, the id and text labels already have the
     * models it checks for.
     */
    public void update() {
        this.setDepth(this.presentation.getDepth());
        this.createFigures();
        // In notation mode 2 with a compact node, layoutCollapsed replaces the per-part layout and
        // the direction button is left untouched.
        if (this.presentation.getNotationMode() == 2 && this.isCompactAllowed()) {
            this.layoutCollapsed();
        } else {
            this.setFiguresVisible(true);
            this.refreshParts();
            this.updateDirectionButton();
        }
        this.layoutFigures();
        this.refreshShapes();
        this.applyStyles();
    }

    /**
     * The order is box bounds, then derived shape, then name label, then compartments below the
     * name.
     */
    private void refreshParts() {
        this.layoutBox();
        this.updateDerivedShape();
        this.layoutNameLabel();
        this.layoutTextCompartments();
    }

    /**
     * Gives the y of the separator: 4 units of padding, the stereotype and name heights, then 4
     * more. For example, with location y 100, stereotype height 15 and name height 20, the result
     * is 100 + 4 + 15 + 20 + 4 = 143.
     */
    private double getCompartmentTop() {
        ElementModel model = (ElementModel)this.getModel();
        RequirementPresentation requirementPresentation = (RequirementPresentation)model.getPresentation();
        Point position = requirementPresentation.getLocation();
        double stereotypeHeight = requirementPresentation.getStereotypeHeight();
        double nameHeight = requirementPresentation.getNameHeight();
        return position.y + 4.0D + stereotypeHeight + nameHeight + 4.0D;
    }

    /**
     * Places the separator at the compartment top and stacks the id label and then the text label
     * beneath it. Both labels are inset 10 from the left edge. For example, with x 50, width 200,
     * compartment top 143 and id height 18, the id label starts at (60, 147) and the text label at
     * (60, 165) with width 180.
     */
    private void layoutTextCompartments() {
        RequirementPresentation requirementPresentation = (RequirementPresentation)this.presentation;
        Point position = this.presentation.getLocation();
        double ox = position.x;
        double pw = this.presentation.getWidth();
        double top = this.getCompartmentTop();
        double left;
        // The separator spans the full node width, from x to x + width, at the compartment top.
        if (requirementPresentation.isCompartmentVisible()) {
            Point[] points = this.separator.getPoints();
            points[0].setLocation(ox, top);
            points[1].setLocation(ox + pw, top);
            this.separator.setPoints(points);
            this.separator.setVisible(true);
        } else {
            this.separator.setVisible(false);
        }

        // The 4-unit gap is added even when the separator is hidden, although in that case both
        // labels are hidden too.
        top += 4.0;
        left = ox + 10.0;
        double contentX = ox + 10.0;
        double w = requirementPresentation.getIdWidth();
        double contentWidth = this.presentation.getWidth() - 20.0;
        double h = requirementPresentation.getIdHeight();
        double contentHeight = requirementPresentation.getTextHeight();
        // Null when the element has no Requirement stereotype application; both displayed values
        // then fall back to "".
        Requirement requirement = UMLUtil.getStereotypeApplication((Element)this.presentation.getElement(), Requirement.class);
        if (requirementPresentation.isCompartmentVisible()) {
            String idValue;
            if (requirement != null) {
                idValue = requirement.getId();
            } else {
                idValue = "";
            }

            // The shown text carries the "Id = " prefix while the edit text holds the bare value.
            // top advances by the id height only when the id is shown, so a hidden id lets the
            // text label start right at the padded top.
            if (requirementPresentation.isIdVisible()) {
                String text = "Id = " + idValue;
                this.idLabel.setText(text);
                this.idLabel.setEditText(idValue);
                this.idLabel.setFont(requirementPresentation.getFont());
                this.idLabel.setVisible(true);
                this.idLabel.setPickable(true);
                this.idLabel.setSelectable(true);
                this.idLabel.setBounds(left, top, w, h);
                top += h;
            } else {
                this.idLabel.setVisible(false);
                this.idLabel.setPickable(false);
                this.idLabel.setSelectable(false);
            }

            String textValue;
            if (requirement != null) {
                textValue = requirement.getText();
            } else {
                textValue = "";
            }

            if (requirementPresentation.isTextVisible()) {
                String text = "Text = " + textValue;
                this.textLabel.setText(text);
                this.textLabel.setEditText(textValue);
                this.textLabel.setFont(requirementPresentation.getFont());
                this.textLabel.setVisible(true);
                this.textLabel.setPickable(true);
                this.textLabel.setSelectable(true);
                // Unlike the id label, which uses the presentation's id width, the text label
                // takes the full inner width (width minus 20) and the text height.
                this.textLabel.setBounds(contentX, top, contentWidth, contentHeight);
            } else {
                this.textLabel.setVisible(false);
                this.textLabel.setPickable(false);
                this.textLabel.setSelectable(false);
            }
        } else {
            // With the compartment hidden, both labels are hidden and made unpickable, whatever
            // their own visibility settings say.
            this.textLabel.setVisible(false);
            this.textLabel.setPickable(false);
            this.textLabel.setSelectable(false);
            this.idLabel.setVisible(false);
            this.idLabel.setPickable(false);
            this.idLabel.setSelectable(false);
        }

        // Models are reassigned on every call, even when the labels are hidden or the requirement
        // is null. This is what lets applyStyles find a model on each label after the first
        // layout.
        this.textLabel.setModel(new ElementModel(requirement, requirementPresentation, RequirementsPackage.Literals.REQUIREMENT__TEXT));
        this.idLabel.setModel(new ElementModel(requirement, requirementPresentation, RequirementsPackage.Literals.REQUIREMENT__ID));
    }

    /**
     * The box covers exactly the presentation's bounds.
     */
    private void layoutBox() {
        Point position = this.presentation.getLocation();
        double width = this.presentation.getWidth();
        double height = this.presentation.getHeight();
        this.boxFigure.setBounds(position.x, position.y, width, height);
    }

    /**
     * Shows the display label but edits the raw name. The label is editable only when the
     * presentation is not read-only and its name is editable. With location (50, 100), width 200
     * and stereotype height 15, the bounds start at (60, 119) with width 180.
     */
    private void layoutNameLabel() {
        ElementModel model = (ElementModel)this.getModel();
        RequirementPresentation requirementPresentation = (RequirementPresentation)model.getPresentation();
        Point position = requirementPresentation.getLocation();
        double width = requirementPresentation.getWidth();
        this.nameLabel.setVisible(true);
        this.nameLabel.setText(requirementPresentation.getLabel());
        this.nameLabel.setEditText(requirementPresentation.getName());
        this.nameLabel.setEditable(!requirementPresentation.isReadOnly() && requirementPresentation.isNameEditable());
        Font font = requirementPresentation.getNameFont();
        this.nameLabel.setFont(font);
        double nameX = position.x + 10.0;
        double nameY = position.y + 4.0 + requirementPresentation.getStereotypeHeight();
        double nameWidth = width - 20.0;
        double nameHeight = requirementPresentation.getNameHeight();
        this.nameLabel.setBounds(nameX, nameY, nameWidth, nameHeight);
    }

    /**
     * Hides through setFiguresVisible(false), which, unlike showing, leaves the pending and active
     * children attached.
     */
    protected void hideContents() {
        this.setFiguresVisible(false);
    }

    private void setFiguresVisible(boolean visible) {
        // Showing detaches and clears the pending and active child; hiding leaves them attached.
        // The separator gets visibility only, never pickable or selectable.
        if (visible && this.pendingChild != null) {
            this.removeChild(this.pendingChild);
            this.pendingChild = null;
        }

        if (visible && this.activeChild != null) {
            this.removeChild(this.activeChild);
            this.activeChild = null;
        }

        this.boxFigure.setVisible(visible);
        this.boxFigure.setPickable(visible);
        this.boxFigure.setSelectable(visible);
        this.separator.setVisible(visible);
        this.idLabel.setVisible(visible);
        this.idLabel.setPickable(visible);
        this.idLabel.setSelectable(visible);
        this.textLabel.setVisible(visible);
        this.textLabel.setPickable(visible);
        this.textLabel.setSelectable(visible);
        // The base-class children follow the same visibility as the figures above.
        this.setChildrenVisible(visible);
    }

    /**
     * The box must be created before the name label, because createNameLabel links the label into
     * boxFigure. Layers and depths are set only after all figures exist. Each create method shown
     * here builds its figure only while its field is null, so repeated updates reuse the same
     * figures.
     */
    protected void createFigures() {
        this.createBoxFigure();
        this.createNameLabel();
        this.createBaseFigures();
        this.createSeparator();
        this.createExtraFigures();
        this.createIdLabel();
        this.createTextLabel();
        this.setFigureLayers();
        this.updateDepths();
    }

    /**
     * The flags combine to 5. The box is linked to itself and to this view before being added.
     */
    private void createBoxFigure() {
        ElementModel model = (ElementModel)this.getModel();
        int flags = 0;
        flags |= 4;
        flags |= 1;
        if (this.boxFigure == null) {
            this.boxFigure = new BoxView();
            this.boxFigure.setFlags(flags);
            this.boxFigure.setFilled(true);
            this.boxFigure.setModel(model);
            this.boxFigure.setLineWidth(2);
            this.boxFigure.addLinkedFigure(this.boxFigure);
            this.boxFigure.addLinkedFigure(this);
            this.addFigure(this.boxFigure);
        }

    }

    /**
     * Reapplies line, fill and text modes on every update. The name color is changed only when the
     * style returns one, so a null keeps the previous color.
     */
    public void applyStyles() {
        this.boxFigure.setLineMode((byte)2);
        this.boxFigure.setFillMode((byte)7);
        this.boxFigure.setFillColor(PresentationStyles.getFillColor(this.presentation));
        this.boxFigure.setTextMode((byte)2);
        this.nameLabel.setLineMode((byte)2);
        WidgetColor color = PresentationStyles.getNameColor(this.presentation);
        if (color != null) {
            this.nameLabel.setTextColor(color);
        }

        this.nameLabel.setTextMode((byte)2);
        // The text and id labels are styled only once they have a model, which
        // layoutTextCompartments assigns.
        ElementModel model = (ElementModel)this.textLabel.getModel();
        if (model != null) {
            this.textLabel.setLineMode((byte)2);
            color = this.findColorFor(model.getElement());
            if (color != null) {
                this.textLabel.setTextColor(color);
            }

            this.textLabel.setTextMode((byte)2);
        }

        model = (ElementModel)this.idLabel.getModel();
        if (model != null) {
            this.idLabel.setLineMode((byte)2);
            color = this.findColorFor(model.getElement());
            if (color != null) {
                this.idLabel.setTextColor(color);
            }

            this.idLabel.setTextMode((byte)2);
        }

        this.separator.setLineMode((byte)2);
        this.setChildModes((byte)2, (byte)2);
    }

    /**
     * A null element gets a fixed color decoded from a hex string, and a UML Element gets its
     * style color from the presentation. Any other EObject yields null, so the caller leaves that
     * label's color unchanged.
     */
    private WidgetColor findColorFor(EObject obj) {
        WidgetColor color = null;
        if (obj == null) {
            color = ColorFactory.getInstance().create(Color.decode("#000000"));
        } else if (obj instanceof Element) {
            color = PresentationStyles.getElementColor(this.presentation, (Element)obj);
        }

        return color;
    }

    /**
     * All parts sit just under the view's own depth. With depth 10, the box is at 9, the separator
     * at 8, and the labels and the base label depth at 6.
     */
    public void updateDepths() {
        int depth = this.getDepth();
        this.boxFigure.setDepth(depth - 1);
        this.separator.setDepth(depth - 2);
        this.nameLabel.setDepth(depth - 4);
        this.idLabel.setDepth(depth - 4);
        this.textLabel.setDepth(depth - 4);
        this.setLabelDepth(depth - 4);
        this.setOverlayOrder(depth);
        this.setHighlightOrder(depth);
    }

    /**
     * The flags combine to 64 | 128 = 192. The label does not wrap and is linked into the box,
     * which is why the box must already exist.
     */
    private void createNameLabel() {
        if (this.nameLabel == null) {
            this.nameLabel = LabelFactory.getInstance().createLabel();
            this.nameLabel.setAlignment((byte)1);
            this.nameLabel.setModel(this.getModel());
            this.nameLabel.setRotation(0.0F);
            this.nameLabel.setWrapText(false);
            int flags = 0;
            flags |= 64;
            flags |= 128;
            this.nameLabel.setFlags(flags);
            this.boxFigure.addLinkedFigure(this.nameLabel);
            this.addFigure(this.nameLabel);
        }

    }

    private void createSeparator() {
        if (this.separator == null) {
            this.separator = new PolygonView();
            Point[] points = new Point[]{new Point(), new Point()};
            this.separator.setPoints(points);
            this.addFigure(this.separator);
        }

    }

    /**
     * Same flags as the id label (64 | 1073741824), but the text wraps. Unlike the name label, it
     * is not linked to the box.
     */
    private void createTextLabel() {
        if (this.textLabel == null) {
            this.textLabel = LabelFactory.getInstance().createLabel();
            this.textLabel.setAlignment((byte)0);
            this.textLabel.setRotation(0.0F);
            this.textLabel.setWrapText(true);
            this.textLabel.setEditable(true);
            int flags = 0;
            flags |= 64;
            flags |= 1073741824;
            this.textLabel.setFlags(flags);
            this.addFigure(this.textLabel);
        }

    }

    /**
     * Editable and unwrapped, with the same flag combination as the text label.
     */
    private void createIdLabel() {
        if (this.idLabel == null) {
            this.idLabel = LabelFactory.getInstance().createLabel();
            this.idLabel.setAlignment((byte)0);
            this.idLabel.setRotation(0.0F);
            this.idLabel.setWrapText(false);
            this.idLabel.setEditable(true);
            int flags = 0;
            flags |= 64;
            flags |= 1073741824;
            this.idLabel.setFlags(flags);
            this.addFigure(this.idLabel);
        }

    }

    /**
     * The box goes on layer 3, while the view and its three labels go on layer 1. The separator is
     * not given a layer here.
     */
    public void setFigureLayers() {
        this.boxFigure.setLayer((byte)3);
        this.setFigureLayer((byte)1);
        this.nameLabel.setLayer((byte)1);
        this.idLabel.setLayer((byte)1);
        this.textLabel.setLayer((byte)1);
    }

    /**
     * Registers the box and text children and then the three labels with the base class.
     */
    protected void addChildFigures() {
        this.addBoxChildren();
        this.addTextChildren();
        this.addLabel(this.nameLabel);
        this.addLabel(this.idLabel);
        this.addLabel(this.textLabel);
    }

    /**
     * The button is placed at depth - 4, the same depth as the labels.
     */
    protected void updateDirectionButton() {
        this.ensureDirectionButton();
        this.refreshDirectionButton();
        int layer = this.getDepth() - 4;
        this.setButtonDepth(layer);
    }

    private void ensureDirectionButton() {
        this.createDirectionButton();
    }

    private void createDirectionButton() {
        // Created once, but addButton runs on every update.
        if (this.directionButton == null) {
            ImageIcon icon = (ImageIcon)Icons.getDeriveDependencyIcon();
            IconWrapper iconW = new IconWrapper(icon);
            String label = this.getDirectionButtonLabel();
            this.directionButton = new CompositionButton(iconW, "SetMode%net.astah.sysml15.sysml.ui.control.mode.CreateDeriveDependencyMode", MouseEvent.BUTTON1, label);
            this.directionButton.setDropDown(true);
            this.directionButton.setAnchor(0);
        }

        // Runs even when the button already exists.
        this.addButton(this.directionButton);
    }

    /**
     * When no position is found, the button is removed and the field cleared, so the next update
     * creates a fresh one. Otherwise the label key is re-read, because the preference can change
     * between updates.
     */
    private void refreshDirectionButton() {
        if (this.directionButton != null) {
            Point pos = this.findDirectionButtonPosition();
            if (pos == null) {
                this.removeButton(this.directionButton);
                this.directionButton = null;
            } else {
                String label = this.getDirectionButtonLabel();
                this.directionButton.setLabelKey(label);
                this.showButton(this.directionButton);
                this.directionButton.setPosition(pos);
            }

        }
    }

    /**
     * Returns the first key when the "basic.change_direction_of_relation" preference is true, and
     * the second when it is false.
     */
    private String getDirectionButtonLabel() {
        return AppPreferences.current.getBoolean("basic.change_direction_of_relation") ? "diagramview.button.requirement.drop_down_relation" : "diagramview.button.requirement_direction.drop_down_relation";
    }

    /**
     * A null result means ButtonLocator found no place for the button on this presentation.
     */
    private Point findDirectionButtonPosition() {
        return ButtonLocator.locate(this.presentation, this.directionButton);
    }

    /**
     * Returns the static array shared by all instances, which may be null until setExtraArgs is
     * called.
     */
    protected Object[] getExtraArgs() {
        return extraArgs;
    }

    public static void setExtraArgs(Object[] extraArgs) {
        RequirementNodeView.extraArgs = extraArgs;
    }

    /**
     * An instance-level entry point that still replaces the shared static array.
     */
    public void assignExtraArgs(Object[] args) {
        setExtraArgs(args);
    }
}
