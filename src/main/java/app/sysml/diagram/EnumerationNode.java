/*
 * Extends the value-type node with an enumeration-literal compartment. It holds one row per owned
 * literal, a hyperlink icon and icon box for each row, and a button for creating literals.
 * createChildren makes sure the three lists exist and passes them, with the literal list, to
 * syncItems and updateItemModels before the base builds its own children. updateBounds then places
 * literal rows under separator index 3, and updateTools adds or drops the literal button.
 * setLiteralDepths and layoutLiterals index all three lists with the same i, so row i, icon i and
 * icon box i belong to literal i. While any literal row is selected, refreshNodes skips the base
 * refresh.
 */
package app.sysml.diagram;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.widget.Insets;
import net.astah.jmodel.PresentationStyles;
import net.astah.jmodel.ViewModel;
import net.astah.jomt.sysml.model.EnumerationLayout;
import net.astah.jomt.sysml.model.SysmlLabels;
import net.astah.model.extension.HyperlinkSupport;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;
import net.astah.sysml15.sysml.provider.SysMLEditPlugin;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumerationNode extends ValueTypeNode {

    // Literal nodes and their hyperlink icons.
    private List<ItemNode> literalNodes;
    /**
     * Indexed in parallel with literalNodes.
     */
    private List<IconNode> literalIcons;
    private List<BoxView> literalIconShapes;

    private CreateButton literalTool;

    public EnumerationNode(EnumerationPresentation model) {
        super(model);
    }

    @Override
    protected void createChildren() {
        // The lists are created lazily, so later update passes keep the existing rows.
        if (literalNodes == null) {
            literalNodes = new ArrayList<>(0);
        }
        if (literalIconShapes == null) {
            literalIconShapes = new ArrayList<>();
        }
        if (literalIcons == null) {
            literalIcons = new ArrayList<>();
        }

        // Literals are synced before super.createChildren runs.
        syncLiterals();
        super.createChildren();
    }

    private void syncLiterals() {
        List<EnumerationLiteral> literalModels = getLiterals();
        syncItems(literalNodes, literalModels, literalIcons, literalIconShapes, true, true);
        updateItemModels(literalNodes, literalModels, literalIcons, literalIconShapes);
    }

    private void setLiteralDepths(int depth) {
        for (int i = 0; i < literalNodes.size(); i++) {
            literalNodes.get(i)
                    .setDepth(depth);
            literalIcons.get(i)
                    .setDepth(depth);
            literalIconShapes.get(i)
                    .setDepth(depth);
        }
    }

    @Override
    public void updateDepths() {
        super.updateDepths();
        // Literal rows, icons and icon boxes all sit two below the node depth.
        setLiteralDepths(getDepth() - 2);
    }

    private List<EnumerationLiteral> getLiterals() {
        Enumeration enumeration = (Enumeration) ((ViewModel) getModel()).getElement();
        // Copies the owned literals into a new list before handing them to the sync.
        List<EnumerationLiteral> literals = new ArrayList<>();
        literals.addAll(enumeration.getOwnedLiterals());
        return literals;
    }

    @Override
    protected void updateBounds() {
        super.updateBounds();
        // Literal layout needs the base bounds, so it runs after them.
        layoutLiterals();
    }

    private void layoutLiterals() {
        Point2D location = presentation.getLocation();
        double width = presentation.getWidth();
        EnumerationPresentation enumPresentation = (EnumerationPresentation) presentation;

        double literalsTop = EnumerationLayout.getLiteralsTop(enumPresentation);
        // Rows start 10 in from the left edge and 4 below literalsTop, and each row advances by
        // its label height. For example, with literalsTop 60 and rows of 14, rows sit at 64 and
        // then 78.
        double px = location.x + 10.0;
        double py = literalsTop + 4.0;
        double literalWidth = EnumerationLayout.getLiteralWidth(enumPresentation);
        double rowHeight = 0;

        if (enumPresentation.isLiteralCompartmentVisible()) {
            Point2D[] points = separators[3].getPoints();
            // Separator 3 is laid across the full node width at literalsTop, and
            // computeLiteralToolPosition reads it back.
            points[0].setLocation(location.x, literalsTop);
            points[1].setLocation(location.x + width, literalsTop);
            separators[3].setPoints(points);
            separators[3].setVisible(true);
            separators[3].setEnabled(true);

            Enumeration enumeration = (Enumeration) enumPresentation.getModelElement();
            List<EnumerationLiteral> literals = enumeration.getOwnedLiterals();
            for (int i = 0; i < literals.size(); i++) {
                EnumerationLiteral literal = literals.get(i);
                ItemNode entry = literalNodes.get(i);
                String name = literal.getName();

                entry.setText(name);
                entry.setName(name);
                entry.setFont(presentation.getFont());

                entry.setVisible(true);
                entry.setEnabled(true);
                entry.setActive(true);

                rowHeight = SysmlLabels.getLabelHeight(enumPresentation, name, null);
                entry.setBounds(px, py, literalWidth, rowHeight);

                py += rowHeight;

                // A row whose bound element is not among the owned literals is deactivated and
                // deselected.
                if (!literals.contains(((ViewModel) entry.getModel()).getElement())) {
                    entry.setActive(false);
                    entry.setSelected(false);
                }

                // The icon is placed only when the setting is on and the literal has hyperlinks.
                // It is 15 by 15, sits 4 from the right edge, and ends at the row's bottom,
                // because py has already advanced. For example, x 100 and width 200 give an icon x
                // of 181; a row ending at 78 gives an icon y of 63.
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");
                if (!HyperlinkSupport.getHyperlinks(((ViewModel) entry.getModel()).getElement()).isEmpty() &&
                            iconVisible) {
                    IconNode icon = literalIcons.get(i);
                    icon.setPosition(location.x + width - 15.0 - 4.0, py - 15.0);
                    icon.setWidth(15.0);
                    icon.setHeight(15.0);
                    icon.setFlags(512);

                    BoxView iconShape = literalIconShapes.get(i);
                    iconShape.setPosition(location.x + width - 15.0 - 4.0, py - 15.0);
                    iconShape.setWidth(15.0);
                    iconShape.setHeight(15.0);
                    iconShape.setAngle(0f);
                    iconShape.setFlags(512);
                    iconShape.setEnabled(true);
                    iconShape.setActive(true);
                }
            }
        } else {
            // A hidden compartment hides the separator, the rows, the icon boxes and the icons.
            separators[3].setVisible(false);
            separators[3].setEnabled(false);
            hideItems(literalNodes);
            hideItems(literalIconShapes);
            hideItems(literalIcons);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        layoutItems(literalNodes);
    }

    @Override
    protected void refreshNodes() {
        // Keeps a literal that is being edited or selected from being disturbed by the base
        // refresh.
        if (hasSelectedLiteral()) {
            return;
        }
        super.refreshNodes();
    }

    private boolean hasSelectedLiteral() {
        for (int i = 0; i < literalNodes.size(); i++) {
            if (literalNodes.get(i)
                        .isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void createLiteralTool() {
        if (literalTool == null) {
            IconWrapper icon = new IconWrapper(IconCatalog.SHARED.resolve(
                        SysMLEditPlugin.getPlugin().getImage("full/obj16/EnumerationLiteral"),
                        getButtonFlavors()
                        ));
            String desc = MessageBundle.getInstance()
                                  .getString("diagram.editor.action.create_enumeration_literal");
            literalTool = new CreateButton(icon, desc, MouseEvent.BUTTON1);
        }
        // addButton is called on every pass, whether the button was just built or already existed.
        addButton(literalTool);

    }

    @Override
    protected void updateTools() {
        createLiteralTool();
        updateLiteralTool();
        // Buttons sit three below the node depth, and the base tools are updated after that.
        setButtonDepth(getDepth() - 3);

        super.updateTools();
    }

    private void updateLiteralTool() {
        EnumerationPresentation p = (EnumerationPresentation) presentation;

        if (literalTool != null) {
            // The button is discarded, not just hidden, when the compartment is hidden or the
            // presentation is not editable; the next updateTools builds it again.
            if (!p.isLiteralCompartmentVisible() || !isEditable(p)) {
                removeButton(literalTool);
                literalTool = null;
            } else {
                showButton(literalTool);
                literalTool.setLocation(computeLiteralToolPosition());
            }
        }
    }

    private Point2D computeLiteralToolPosition() {
        // For example, x 100, width 200 and a tool of 16 by 16 with the separator at 60 give the
        // point (284, 52).
        return new Point2D(
                // Aligned with the right edge of the node.
                presentation.getLocation().x + presentation.getWidth() - literalTool.getWidth(),
                // Vertically centred on the literal separator.
                (separators[3].getPoints()[0].getY() - literalTool.getHeight() / 2)
                );
    }

    @Override
    public void applyStyle() {
        super.applyStyle();
        for (int i = 0; i < literalNodes.size(); i++) {
            ItemNode sub = literalNodes.get(i);
            sub.setStrokeStyle((byte) 2);
            EObject model = ((ViewModel) sub.getModel()).getElement();
            // Each literal row takes the insets the presentation's style gives its element, and
            // keeps its own insets when none are given.
            Insets ins = PresentationStyles.getElementInsets(presentation, (Element) model);
            if (ins != null) {
                sub.setInsets(ins);
            }
            sub.setFillStyle((byte) 2);
        }
    }

    @Override
    protected void hideAll() {
        super.hideAll();
        // Besides the base parts, the literal rows, icon boxes and icons are hidden too.
        hideItems(literalNodes);
        hideItems(literalIconShapes);
        hideItems(literalIcons);
    }
}
