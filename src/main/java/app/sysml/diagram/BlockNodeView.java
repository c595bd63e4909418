/*
 * Builds the diagram view of a block node: an outer box, a name label and nine stacked
 * compartments (constraints, operations, flow properties, parts, references, values, ports, proxy
 * ports, full ports). Each compartment has a divider line, a centered title, one row node per
 * model element, and a hyperlink icon and hit box per row. update() drives each pass:
 * prepareContents creates missing children and syncs every compartment's row, icon and box lists
 * with the current model elements. Then either the collapsed layout runs or layoutContents stacks
 * the compartments top to bottom, and finally the buttons are created, placed or removed. Within a
 * compartment the row, icon and box lists are kept index-aligned with the element list, which the
 * layout loops read by that shared index, while onModelChanged and syncItems carry selection
 * across these rebuilds.
 */
package app.sysml.diagram;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import net.astah.emf.common.ecore.ModelAccess;
import net.astah.golf.geom2D.Point;
import net.astah.golf.widget.LabelStyle;
import net.astah.golf.widget.WidgetImage;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.OperationLabelProvider;
import net.astah.jmodel.OperationLists;
import net.astah.jmodel.PropertyLabelProvider;
import net.astah.jmodel.StyleResolver;
import net.astah.jomt.jutil.FontUtil;
import net.astah.jomt.jutil.SuggestButtons;
import net.astah.jomt.jutil.WidgetFactory;
import net.astah.jomt.sysml.model.BlockModelUtil;
import net.astah.model.extension.HyperlinkLookup;
import net.astah.sysml15.sysml.blocks.Block;
import net.astah.sysml15.sysml.constraintblocks.ConstraintBlock;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.provider.ImageLoader;
import net.astah.sysml15.sysml.provider.SysMLEditPlugin;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

public class BlockNodeView extends BlockNodeBase {

    /**
     * One row node per model element in each compartment; created empty by prepareContents and
     * grown or shrunk by syncItems so that row j matches element j of that compartment's list.
     */
    protected List<ItemNode> constraintItems;
    protected List<ItemNode> operationItems;
    protected List<ItemNode> flowItems;
    protected List<ItemNode> partItems;
    protected List<ItemNode> referenceItems;
    protected List<ItemNode> valueItems;
    protected List<ItemNode> portItems;
    protected List<ItemNode> proxyPortItems;
    protected List<ItemNode> fullPortItems;
    /**
     * Divider lines indexed 0 to 8 in the order layoutContents passes them, constraints first and
     * full ports last; the button position getters read indexes 0 to 5.
     */
    protected PolygonView[] compartmentLines;

    /**
     * Outer box of the node; it carries the whole block's selection, which setSelected,
     * onModelChanged and refreshActiveChild read and write.
     */
    protected BoxView blockBox;
    /**
     * Recomputed in each prepareContents from whether the operation row count differs from the
     * model's operation count; when true, syncItems and updateNameLabel clear selection.
     */
    protected boolean operationsChanged = false;
    /**
     * True when both the constraint and operation row lists were empty at the start of the pass,
     * before syncing; syncItems uses it to leave newly added rows unselected.
     */
    protected boolean noMembers = true;

    /**
     * Hyperlink icon per constraint row; with constraintBoxes it holds one entry per row at the
     * same index, added and removed by syncItems in step with constraintItems. The icon and box
     * lists of the other compartments follow the same rule.
     */
    protected List<IconNode> constraintIcons;

    /**
     * Hit box lying under the hyperlink icon of the matching row; updateItemModels and the
     * compartment layouts show, size and place icon and box together.
     */
    protected List<BoxView> constraintBoxes;

    protected List<IconNode> operationIcons;

    protected List<BoxView> operationBoxes;

    protected List<IconNode> flowIcons;

    protected List<BoxView> flowBoxes;

    protected List<IconNode> partIcons;

    protected List<BoxView> partBoxes;

    protected List<IconNode> referenceIcons;

    protected List<BoxView> referenceBoxes;

    protected List<IconNode> valueIcons;

    protected List<BoxView> valueBoxes;

    protected List<IconNode> portIcons;

    protected List<BoxView> portBoxes;

    protected List<IconNode> proxyPortIcons;

    protected List<BoxView> proxyPortBoxes;

    protected List<IconNode> fullPortIcons;

    protected List<BoxView> fullPortBoxes;

    /**
     * Built lazily in updateButtons; an update method sets the field back to null when it hides
     * the button, so the next updateButtons call builds a fresh one.
     */
    protected CreateButton createConstraintsButton;
    protected CreateButton createOperationsButton;
    protected CreateButton createFlowsButton;
    protected CreateButton createPartsButton;
    protected CreateButton createReferencesButton;
    protected CreateButton createValuesButton;
    /**
     * Drop-down button whose menu comes from the getDropDownKey message; it is removed and nulled
     * like the create buttons when suppressed or when no position is found.
     */
    protected CompositionButton compositionButton;
    /**
     * Static, so one array is shared by every instance; setArgs on any view replaces it for all of
     * them.
     */
    private static Object[] sharedArgs;

    /**
     * Compartment titles, built once by the create*Label methods and placed, shown or hidden by
     * the matching layout*Compartment method.
     */
    protected LabelNode constraintsLabel;
    protected LabelNode operationsLabel;
    protected LabelNode flowsLabel;
    protected LabelNode partsLabel;
    protected LabelNode referencesLabel;
    protected LabelNode valuesLabel;
    protected LabelNode portsLabel;
    protected LabelNode proxyPortsLabel;
    protected LabelNode fullPortsLabel;

    /**
     * Number of divider lines created; it must match the nine compartment layouts, which use line
     * indexes 0 through 8.
     */
    protected static final int COMPARTMENT_COUNT = 9;

    /**
     * No child views exist yet; they are built on the first update(), which runs prepareContents.
     */
    public BlockNodeView(BlockPresentation blockPresentation) {
        super(blockPresentation);
    }

    @Override
    public void setSelected(boolean active) {
        // After changing the box's selection, update() runs a full prepare and layout pass over
        // the node.
        blockBox.setSelected(active);
        update();
    }

    protected void prepareContents() {
        // The null checks make this method repeatable: later passes keep the existing row nodes,
        // and only syncItems changes how many there are.
        if (constraintItems == null) {
            constraintItems = new ArrayList<ItemNode>(0);
        }
        if (operationItems == null) {
            operationItems = new ArrayList<ItemNode>(0);
        }
        if (flowItems == null) {
            flowItems = new ArrayList<ItemNode>(0);
        }
        if (partItems == null) {
            partItems = new ArrayList<ItemNode>(0);
        }
        if (referenceItems == null) {
            referenceItems = new ArrayList<ItemNode>(0);
        }
        if (valueItems == null) {
            valueItems = new ArrayList<ItemNode>(0);
        }
        if (portItems == null) {
            portItems = new ArrayList<ItemNode>(0);
        }
        if (proxyPortItems == null) {
            proxyPortItems = new ArrayList<ItemNode>(0);
        }
        if (fullPortItems == null) {
            fullPortItems = new ArrayList<ItemNode>(0);
        }
        
        // Computed before the row lists are synced, so it compares the operation rows left from
        // the previous pass against the model's current operations.
        operationsChanged = computeOperationsChanged();
        // Also read before syncing: a block whose constraint and operation rows were both empty
        // last pass counts as having no members even if elements have been added since.
        noMembers = (constraintItems.isEmpty() && operationItems.isEmpty());

        // Icon and box lists get the same lazy creation as the row lists; syncItems and the layout
        // loops assume all three lists of a compartment exist.
        if (constraintBoxes == null) constraintBoxes = new ArrayList<>();
        if (constraintIcons == null) constraintIcons = new ArrayList<>();
        if (operationBoxes == null) operationBoxes = new ArrayList<>();
        if (operationIcons == null) operationIcons = new ArrayList<>();
        if (flowBoxes == null) flowBoxes = new ArrayList<>();
        if (flowIcons == null) flowIcons = new ArrayList<>();
        if (partBoxes == null) partBoxes = new ArrayList<>();
        if (partIcons == null) partIcons = new ArrayList<>();
        if (referenceIcons == null) referenceIcons = new ArrayList<>();
        if (referenceBoxes == null) referenceBoxes = new ArrayList<>();
        if (valueBoxes == null) valueBoxes = new ArrayList<>();
        if (valueIcons == null) valueIcons = new ArrayList<>();
        if(portBoxes == null) portBoxes = new ArrayList<>();
        if(portIcons == null) portIcons = new ArrayList<>();
        if(proxyPortBoxes == null) proxyPortBoxes = new ArrayList<>();
        if(proxyPortIcons == null) proxyPortIcons = new ArrayList<>();
        if(fullPortIcons == null) fullPortIcons = new ArrayList<>();
        if(fullPortBoxes == null) fullPortBoxes = new ArrayList<>();

        // The box must exist before the name label, which attaches to it. layoutCompartments must
        // run before applyStyles, which reads each row's element through the model that
        // updateItemModels binds, and applyDepths needs the title labels built by
        // createCompartmentLabels.
        createBlockBox();
        createNameLabel();
        prepareHeader();
        prepareFooter();
        // Lines are created here so that layoutContents and the button position getters can index
        // them later in the pass.
        createCompartmentLines(COMPARTMENT_COUNT);
        createCompartmentLabels();
        layoutCompartments();
        prepareDecorations();
        applyStyles();
        applyFinalStyles();
        applyDepths();
    }

    /**
     * Sets no coordinates: it only syncs each compartment's row nodes with the model and binds
     * every row to its element. Positions are assigned later by layoutContents.
     */
    protected void layoutCompartments() {
        layoutConstraints();
        layoutOperations();
        layoutFlows();
        layoutParts();
        layoutReferences();
        layoutValues();
        layoutPorts();
        layoutProxyPorts();
        layoutFullPorts();
        
    }

    /**
     * Each compartment follows the same two steps: syncItems makes the row, icon and box counts
     * match the element list, then updateItemModels binds row i, icon i and box i to element i.
     */
    protected void layoutConstraints() {
        List<Constraint> constraints = BlockModelUtil.getConstraints((BlockPresentation) nodePresentation);
        syncItems(constraintItems, constraints, constraintIcons , constraintBoxes , true, true);
        updateItemModels(constraintItems, constraints, constraintIcons , constraintBoxes);
    }

    protected void layoutOperations() {
        // Operations come from getOperationList, which orders the classifier's own operations for
        // this presentation.
        List<Feature> operations = getOperationList();
        syncItems(operationItems, operations, operationIcons , operationBoxes, true, true);
        updateItemModels(operationItems, operations , operationIcons , operationBoxes );
    }

    protected void layoutFlows() {
        List<Property> ownedFlows = BlockModelUtil.getFlowProperties((BlockPresentation) nodePresentation);
        syncItems(flowItems, ownedFlows, flowIcons, flowBoxes, true, true);
        updateItemModels(flowItems, ownedFlows, flowIcons , flowBoxes);
    }

    protected void layoutParts() {
        List<Property> ownedParts = BlockModelUtil.getParts((BlockPresentation) nodePresentation);
        // Parts are reordered for the presentation before syncing, so row i is bound to the i-th
        // part in that order; references and all three port kinds are handled the same way.
        EList<Property> parts = BlockModelUtil.orderFeatures(nodePresentation, ownedParts);
        syncItems(partItems, parts, partIcons , partBoxes, true, true);
        updateItemModels(partItems, parts , partIcons , partBoxes );
    }

    protected void layoutReferences() {
        List<Property> ownedReferences = BlockModelUtil.getReferences((BlockPresentation) nodePresentation);
        EList<Property> references = BlockModelUtil.orderFeatures(nodePresentation,
                ownedReferences);
        syncItems(referenceItems, references , referenceIcons , referenceBoxes, true, true);
        updateItemModels(referenceItems, references , referenceIcons , referenceBoxes );
    }

    protected void layoutValues() {
        List<Property> values = BlockModelUtil.getValues((BlockPresentation) nodePresentation);
        syncItems(valueItems, values, valueIcons , valueBoxes, true, true);
        updateItemModels(valueItems, values , valueIcons , valueBoxes );
    }

    protected void layoutPorts() {
        List<Property> ownedPorts = BlockModelUtil.getPorts((BlockPresentation) nodePresentation);
        EList<Property> ports = BlockModelUtil.orderFeatures(nodePresentation, ownedPorts);
        syncItems(portItems, ports, portIcons , portBoxes, true, true);
        updateItemModels(portItems, ports, portIcons , portBoxes);
    }

    protected void layoutProxyPorts() {
        List<Property> ownedProxyPorts = BlockModelUtil.getProxyPorts((BlockPresentation) nodePresentation);
        EList<Property> proxyPorts = BlockModelUtil.orderFeatures(nodePresentation,
                ownedProxyPorts);
        // Only proxy ports pass editable=false, so syncItems gives new proxy-port rows editable
        // and deletable flags of false wherever it sets them.
        syncItems(proxyPortItems, proxyPorts, proxyPortIcons, proxyPortBoxes, false, true);
        updateItemModels(proxyPortItems, proxyPorts , proxyPortIcons , proxyPortBoxes);
    }

    protected void layoutFullPorts() {
        List<Property> ownedFullPorts = BlockModelUtil.getFullPorts((BlockPresentation) nodePresentation);
        EList<Property> fullPorts = BlockModelUtil.orderFeatures(nodePresentation,
                ownedFullPorts);
        syncItems(fullPortItems, fullPorts, fullPortIcons, fullPortBoxes, true, true);
        updateItemModels(fullPortItems, fullPorts , fullPortIcons , fullPortBoxes);
    }

    /**
     * The model's element must be a Classifier, or the cast fails. Its owned operations are
     * ordered by BlockModelUtil.orderFeatures for this presentation; layoutOperations and
     * operationCountChanged both use this method, so they count the same list.
     */
    protected List<Feature> getOperationList() {
        Classifier classifier = ((Classifier) ((ElementRef) getModel()).getElement());
        EList<Operation> operations = classifier.getOperations();
        return BlockModelUtil.orderFeatures(nodePresentation, operations);
    }

    protected void createNameLabel() {
        // Created once; later passes change only its text, font, bounds and visibility through
        // updateNameLabel.
        if (nameLabel == null) {
            nameLabel = WidgetFactory.getInstance().createEditableLabel();
            nameLabel.setTextAlignment((byte) 1);
            nameLabel.setModel(getModel());
            nameLabel.setLineWidth(0f);
            nameLabel.setFlags(0 | 0x40 | 0x80);
            nameLabel.setInlineEditable(false);
            // A read-only classifier gets a name label that cannot be edited; inline editing is
            // switched off in every case.
            if (isReadOnly()) {
                nameLabel.setEditable(false);
            }
            // Attached to the block box as well as added as a child of this view.
            blockBox.attach(nameLabel);
            addChild(nameLabel);
        }
    }

    protected void createBlockBox() {
        // The model must be an ElementRef, or the cast fails.
        final ElementRef blockModel = (ElementRef) getModel();
        if (blockBox == null) {
            // Created once with two border lines; updateBlockBox chooses between two and three on
            // each layout pass.
            int nodeFlags = 0 | 4 | 1;
            blockBox = new BoxView();
            blockBox.setFlags(nodeFlags);
            blockBox.setFillEnabled(true);
            blockBox.setModel(blockModel);
            blockBox.setBorderLines(2);
            // The box is attached to itself and to this view.
            blockBox.attach(blockBox);
            blockBox.attach(this);
            addChild(blockBox);
        }
    }

    protected void createCompartmentLines(int count) {
        // Lines are created only on the first call; a later call with another count does nothing.
        if (compartmentLines == null) {
            compartmentLines = new PolygonView[count];
            for (int i = 0; i < count; i++) {
                compartmentLines[i] = new PolygonView();
                // Each line starts with two placeholder points; the compartment layouts move these
                // same point objects in place on each pass.
                Point[] dummyPoints = new Point[2];
                dummyPoints[0] = new Point();
                dummyPoints[1] = new Point();
                compartmentLines[i].setPoints(dummyPoints);
                addChild(compartmentLines[i]);
            }
        }
    }

    protected void createCompartmentLabels() {
        // Each create*Label call makes its title visible again; the layout pass then hides the
        // titles of compartments that are turned off.
        createConstraintsLabel();
        createOperationsLabel();
        createFlowsLabel();
        createPartsLabel();
        createReferencesLabel();
        createValuesLabel();
        createPortsLabel();
        createProxyPortsLabel();
        createFullPortsLabel();
    }

    protected boolean isReadOnly() {
        // Asked once per new row in syncItems and once in createNameLabel; a read-only classifier
        // gets rows and a name that cannot be edited.
        Classifier classifier = (Classifier) ((ElementRef) getModel()).getElement();
        return ModelAccess.isReadOnly(classifier);
    }

    protected void createConstraintsLabel() {
        // Title text and the first font are set once; the compartment layout reapplies the
        // presentation's title font on each pass.
        if (constraintsLabel == null) {
            constraintsLabel = new LabelNode();
            constraintsLabel.setText("constraints");
            constraintsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            constraintsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(constraintsLabel);
        }
        // Visibility is reset on every call, so a title hidden by a turned-off compartment or by
        // hideContents comes back before the layout decides again.
        constraintsLabel.setVisible(true);
        constraintsLabel.setPickable(true);
    }

    protected void createOperationsLabel() {
        if (operationsLabel == null) {
            operationsLabel = new LabelNode();
            operationsLabel.setText("operations");
            operationsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            operationsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(operationsLabel);
        }
        operationsLabel.setVisible(true);
        operationsLabel.setPickable(true);
    }

    protected void createFlowsLabel() {
        if (flowsLabel == null) {
            flowsLabel = new LabelNode();
            flowsLabel.setText("flow properties");
            flowsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            flowsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(flowsLabel);
        }
        flowsLabel.setVisible(true);
        flowsLabel.setPickable(true);
    }

    protected void createPartsLabel() {
        if (partsLabel == null) {
            partsLabel = new LabelNode();
            partsLabel.setText("parts");
            partsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            partsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(partsLabel);
        }
        partsLabel.setVisible(true);
        partsLabel.setPickable(true);
    }

    protected void createReferencesLabel() {
        if (referencesLabel == null) {
            referencesLabel = new LabelNode();
            referencesLabel.setText("references");
            referencesLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            referencesLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(referencesLabel);
        }
        referencesLabel.setVisible(true);
        referencesLabel.setPickable(true);
    }

    /**
     * The title text is fixed when the label is first created, using getValuesTitle.
     */
    protected void createValuesLabel() {
        if (valuesLabel == null) {
            valuesLabel = new LabelNode();
            valuesLabel.setText(getValuesTitle());
            valuesLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            valuesLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(valuesLabel);
        }
        valuesLabel.setVisible(true);
        valuesLabel.setPickable(true);
    }

    protected void createPortsLabel() {
        if (portsLabel == null) {
            portsLabel = new LabelNode();
            portsLabel.setText("ports");
            portsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            portsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(portsLabel);
        }
        portsLabel.setVisible(true);
        portsLabel.setPickable(true);
    }

    protected void createProxyPortsLabel() {
        if (proxyPortsLabel == null) {
            proxyPortsLabel = new LabelNode();
            proxyPortsLabel.setText("proxy ports");
            proxyPortsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            proxyPortsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(proxyPortsLabel);
        }
        proxyPortsLabel.setVisible(true);
        proxyPortsLabel.setPickable(true);
    }

    protected void createFullPortsLabel() {
        if (fullPortsLabel == null) {
            fullPortsLabel = new LabelNode();
            fullPortsLabel.setText("full ports");
            fullPortsLabel.setFont(BlockModelUtil.getTitleFont((BlockPresentation) nodePresentation));
            fullPortsLabel.applyStyle(WidgetFactory.getInstance().getDefaultLabelStyle());
            addChild(fullPortsLabel);
        }
        fullPortsLabel.setVisible(true);
        fullPortsLabel.setPickable(true);
    }

    protected void createConstraintsButton() {
        // Built once per field lifetime from a plus icon resolved with getButtonFlavors and a
        // caption from the message bundle; addButton runs on every call, including when the button
        // already existed.
        if (createConstraintsButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            String caption = MessageBundle.getInstance().getString("diagram.editor.action.create_constraints");
            createConstraintsButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createConstraintsButton);
    }

    protected void createOperationsButton() {
        if (createOperationsButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            String caption = MessageBundle.getInstance().getString("diagram.editor.action.create_operations");
            createOperationsButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createOperationsButton);
    }

    protected void createFlowsButton() {
        if (createFlowsButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            String caption = MessageBundle.getInstance().getString("diagram.editor.action.create_flows");
            createFlowsButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createFlowsButton);
    }

    protected void createPartsButton() {
        if (createPartsButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            String caption = MessageBundle.getInstance().getString("diagram.editor.action.create_parts");
            createPartsButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createPartsButton);
    }

    protected void createReferencesButton() {
        if (createReferencesButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            String caption = MessageBundle.getInstance().getString("diagram.editor.action.create_references");
            createReferencesButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createReferencesButton);
    }

    protected void createValuesButton() {
        if (createValuesButton == null) {
            IconWrapper plusIcon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
            // The caption key depends on the element kind through getValuesButtonKey, matching the
            // values title.
            String caption = MessageBundle.getInstance().getString(getValuesButtonKey());
            createValuesButton = new CreateButton(plusIcon, caption, MouseEvent.BUTTON1);
        }
        addButton(createValuesButton);
    }

    protected void createCompositionButton() {
        // Built with the composite icon, an action string and the drop-down key; the first
        // drop-down entry is selected on creation.
        if (compositionButton == null) {
            IconWrapper icon = new IconWrapper(IconCatalog.SHARED.resolve(
                    SysMLEditPlugin.getPlugin().getImage("full/suggest16/composite"), getButtonFlavors()));
            compositionButton = new CompositionButton(icon, "SetMode%CreateNavigableCompositionMode",
                    MouseEvent.BUTTON1, getDropDownKey());
            compositionButton.setDropDown(true);
            compositionButton.setSelectedIndex(0);
        }
        addButton(compositionButton);
    }

    protected Set<IconCatalog.Option> getButtonFlavors() {
        // A new set per call holding a single scale option of 1.0, used when resolving every
        // button icon.
        Set<IconCatalog.Option> flavor = new HashSet<>();
        flavor.add(new IconCatalog.Scale(1.0));
        return flavor;
    }

    /**
     * Uses the same order as getValuesTitle, so the button caption and the title always
     * describe the same kind.
     */
    private String getValuesButtonKey() {
        EObject clazz = nodePresentation.getModelElement();
        // Only UML Classes get a message key.
        if (!(clazz instanceof org.eclipse.uml2.uml.Class)) {
            return "";
        }
        // The ConstraintBlock test runs first, so an element that matches both kinds gets the
        // constraint-block key.
        if (ClassifierUtil.isKindOf(clazz, ConstraintBlock.class)) {
            return "diagram.editor.action.create_properties";
        } else if (ClassifierUtil.isKindOf(clazz, Block.class)) {
            return "diagram.editor.action.create_values";
        }
        return "";
    }

    private String lookupMessage(String key) {
        // A missing entry returns the key itself instead of throwing, so isActionBound treats an
        // unknown key as a literal token rather than failing.
        try {
            return MessageBundle.getInstance().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Two levels of lookup: the drop-down message lists menu entries, and each entry's message
     * lists action keys. For an actionId of "X", the result is true as soon as some action key K
     * has a message under "K.action" equal to "*cX"; otherwise false.
     */
    protected boolean isActionBound(String actionId) {
        String menuItems = lookupMessage(getDropDownKey());
        if (menuItems == null) {
            return false;
        }
        String[] menuStrings = TokenSplitter.split(menuItems);
        for (int i = 0; i < menuStrings.length; i++) {
            // "-" entries are skipped before any lookup.
            if (!menuStrings[i].equals("-")) {
                String[] menuActionKeys = TokenSplitter.split(lookupMessage(menuStrings[i]));
                for (String actionKey : menuActionKeys) {
                    // Blank tokens produced by the split are ignored.
                    if (actionKey.trim().length() == 0) {
                        continue;
                    }
                    String bindKey = actionKey + ".action";
                    String bindId = lookupMessage(bindKey);
                    if (bindId != null) {
                        if (bindId.equals("*c" + actionId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected String getDropDownKey() {
        // Overridable message key for the composition button's drop-down; createCompositionButton
        // and isActionBound read the same key.
        return "diagramview.button.block.drop_down_relation";
    }

    /**
     * View mode 1 hides the label outright; mode 2 hides it only when isCompactAllowed is true;
     * any other mode shows it. Example: mode 2 with compact display not allowed returns true.
     */
    protected boolean isLabelVisible(LabelPresentation labelPresentation) {
        if (labelPresentation.getViewMode() == 1) {
            return false;
        } else if (labelPresentation.getViewMode() == 2 && isCompactAllowed()) {
            return false;
        }
        return true;
    }

    protected void updateConstraintsButton() {
        // Only an existing button is updated; it stays shown only while its compartment and the
        // node label are visible. Otherwise it is removed and the field nulled, and the next
        // updateButtons recreates it.
        if (createConstraintsButton != null) {
            if (nodePresentation.isConstraintCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createConstraintsButton);
                createConstraintsButton.setPosition(getConstraintsButtonPosition());
            } else {
                removeButton(createConstraintsButton);
                createConstraintsButton = null;
            }
        }
    }

    protected void updateOperationsButton() {
        if (createOperationsButton != null) {
            if (((BlockPresentation) nodePresentation).isOperationCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createOperationsButton);
                createOperationsButton.setPosition(getOperationsButtonPosition());
            } else {
                removeButton(createOperationsButton);
                createOperationsButton = null;
            }
        }
    }

    protected void updateFlowsButton() {
        if (createFlowsButton != null) {
            if (((BlockPresentation) nodePresentation).isFlowPropertyCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createFlowsButton);
                createFlowsButton.setPosition(getFlowsButtonPosition());
            } else {
                removeButton(createFlowsButton);
                createFlowsButton = null;
            }
        }
    }

    protected void updatePartsButton() {
        if (createPartsButton != null) {
            if (((BlockPresentation) nodePresentation).isPartCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createPartsButton);
                createPartsButton.setPosition(getPartsButtonPosition());
            } else {
                removeButton(createPartsButton);
                createPartsButton = null;
            }
        }
    }

    protected void updateReferencesButton() {
        if (createReferencesButton != null) {
            if (((BlockPresentation) nodePresentation).isReferenceCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createReferencesButton);
                createReferencesButton.setPosition(getReferencesButtonPosition());
            } else {
                removeButton(createReferencesButton);
                createReferencesButton = null;
            }
        }
    }

    protected void updateValuesButton() {
        if (createValuesButton != null) {
            if (((BlockPresentation) nodePresentation).isValueCompartmentVisible()
                    && isLabelVisible(nodePresentation)) {
                showButton(createValuesButton);
                createValuesButton.setPosition(getValuesButtonPosition());
            } else {
                removeButton(createValuesButton);
                createValuesButton = null;
            }
        }
    }

    protected Point getConstraintsButtonPosition() {
        // Only the first point of the compartment's divider line is used, and
        // computeButtonPosition takes just its y.
        return computeButtonPosition(createConstraintsButton, compartmentLines[0].getPoints()[0], nodePresentation);
    }

    protected Point getOperationsButtonPosition() {
        return computeButtonPosition(createOperationsButton, compartmentLines[1].getPoints()[0], nodePresentation);
    }

    protected Point getFlowsButtonPosition() {
        return computeButtonPosition(createFlowsButton, compartmentLines[2].getPoints()[0], nodePresentation);
    }

    protected Point getPartsButtonPosition() {
        return computeButtonPosition(createPartsButton, compartmentLines[3].getPoints()[0], nodePresentation);
    }

    protected Point getReferencesButtonPosition() {
        return computeButtonPosition(createReferencesButton, compartmentLines[4].getPoints()[0], nodePresentation);
    }

    protected Point getValuesButtonPosition() {
        return computeButtonPosition(createValuesButton, compartmentLines[5].getPoints()[0], nodePresentation);
    }

    protected Point computeButtonPosition(IconNode button, Point lineEndPoint,
            LabelPresentation labelPresentation) {
        // The button's right edge sits on the node's right edge, moved 7 further left for a block
        // that is not a constraint block, and its vertical center sits on the divider line.
        // Example: location x 100, width 200, a 16 by 16 button and line y 150 give x 284 (277 for
        // a plain block) and y 142.
        Point pos = labelPresentation.getLocation();
        double width = labelPresentation.getWidth();
        double buttonWidth = button.getWidth();
        double buttonHeight = button.getHeight();
        double buttonX = pos.x + width - buttonWidth;
        double buttonY = lineEndPoint.getY();

        ElementRef elementRef = (ElementRef) getModel();
        // The extra offset is skipped when the view has no model or no element.
        if (elementRef != null && elementRef.getElement() != null) {
            EObject eObject = elementRef.getElement();
            if (ClassifierUtil.isKindOf(eObject, Block.class)
                    && !ClassifierUtil.isKindOf(eObject, ConstraintBlock.class)) {
                buttonX -= 7;
            }
        }

        return new Point(buttonX, buttonY - buttonHeight / 2);
    }

    protected void updateCompositionButton() {
        // Removed and nulled when suggest buttons are suppressed for this presentation or when no
        // position is returned; otherwise shown at that position.
        if (compositionButton != null) {
            if (!SuggestButtons.isSuppressed(nodePresentation)) {
                Point position = getCompositionButtonPosition();
                if (position == null) {
                    removeButton(compositionButton);
                    compositionButton = null;
                } else {
                    showButton(compositionButton);
                    compositionButton.setPosition(position);
                }
            } else {
                removeButton(compositionButton);
                compositionButton = null;
            }
        }
    }

    protected Point getCompositionButtonPosition() {
        // The position comes from SuggestButtons for this presentation and button.
        return SuggestButtons.getPosition((BlockPresentation)
                nodePresentation, compositionButton, false);
    }

    public void update() {
        // The needs-update flag is cleared before the pass starts.
        setNeedsUpdate(false);

        // Depth is taken first because applyDepths, reached through prepareContents, derives every
        // child's depth from getDepth().
        setDepth(nodePresentation.getDepth());
        prepareContents();

        // Mode 2 with compact display allowed gives the collapsed layout; every other case gets
        // the full compartment layout.
        if (nodePresentation.getViewMode() == 2
                && isCompactAllowed()) {
            layoutCollapsed();
            // After the collapsed layout, every row's hyperlink icon and box is hidden.
            setHyperlinkIconsVisible(false);
        } else {
            layoutContents();
        }

        // Buttons are handled after layout, since their positions are read from divider lines the
        // layout has just placed.
        updateButtons();
        updateDecorations();
        refreshCompositionButton();
    }

    @Override
    protected void layoutCollapsed() {
        // Every compartment's rows are hidden and deselected before the base collapsed layout
        // runs.
        hideItems(constraintItems);
        hideItems(operationItems);
        hideItems(flowItems);
        hideItems(partItems);
        hideItems(referenceItems);
        hideItems(valueItems);
        hideItems(portItems);
        hideItems(proxyPortItems);
        hideItems(fullPortItems);
        super.layoutCollapsed();
    }

    protected void setCompartmentLinesVisible(boolean visible) {
        // Null-tolerant because the lines are created lazily in prepareContents.
        if (compartmentLines != null) {
            for (PolygonView line : compartmentLines) {
                line.setVisible(visible);
                line.setPickable(visible);
            }
        }
    }

    public void onModelChanged(Notifier notifier, Object feature) {
        // Notifications for a presentation that is no longer valid are ignored.
        if (!nodePresentation.isValid()) {
            return;
        }
        // Selection is captured before update(), which can deselect rows and the name label, so it
        // can be restored afterwards. An active child counts if it is selected; without an active
        // child, the block box's own selection counts.
        boolean wasSelected = false;
        if (activeChild != null && activeChild.isSelected()) {
            wasSelected = true;
        } else if ((activeChild == null) && blockBox.isSelected()) {
            wasSelected = true;
        }
        update();
        if (wasSelected) {
            refreshActiveChild();
        }
    }

    protected void refreshActiveChild() {
        // Nothing is restored if the name label, any child item or any operation row is still
        // selected. Otherwise the block box is selected when there is no active child, or the
        // active child is reselected and the box deselected.
        if (!nameLabel.isSelected() && !hasSelectedChildItem() && !hasSelectedOperation()) {
            if (activeChild == null) {
                blockBox.setSelected(true);
            } else {
                activeChild.setSelected(true);
                blockBox.setSelected(false);
            }
        }
    }

    protected boolean hasSelectedOperation() {
        // Only operation rows are scanned; rows in the other compartments are not consulted here.
        for (ItemNode item : operationItems) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasSelectedChildItem() {
        // childItems is inherited from the base class and is not one of this view's compartment
        // lists.
        for (ItemNode item : childItems) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    // Keeps the item, icon and box lists in step with the given model elements.
    protected void syncItems(List<ItemNode> items, List<? extends EObject> actualElements,
    		List<IconNode> icons,
    		List<BoxView> boxes,
    		boolean editable, boolean labelEditable) {
        // Counts are taken before any change; the shrink and grow branches below compare them to
        // decide how many rows to remove or add.
        int elementCount = actualElements.size();
        int itemCount = items.size();

        // The first selected row, if any, is moved to the index its element now has, so the
        // selection follows the element. Example: rows [A,B,C] with B selected and elements
        // [B,A,C] move B from index 1 to 0, giving [B,A,C]. Only the row moves; icons and boxes
        // are rebound by index later.
        int selectedIndex = findSelectedIndex(items);
        if (selectedIndex > -1) {
            ItemNode itemNode = items.get(selectedIndex);
            EObject element = ((ElementRef) itemNode.getModel()).getElement();
            int existingIndex = actualElements.indexOf(element);
            if (selectedIndex != existingIndex && existingIndex > -1) {
                items.remove(selectedIndex);
                // List.add(index, e) throws when index exceeds the size, so an index past the
                // shortened list appends instead. Example: rows [A,B] with B selected and B at
                // index 3 of the elements: after removal the size is 1, so B is appended.
                if (items.size() < existingIndex) {
                    items.add(itemNode);
                } else {
                    items.add(existingIndex, itemNode);
                }
            }
        }

        // Surplus rows are removed from the end, together with the icon and box at the same index;
        // which element they showed does not matter, since updateItemModels rebinds every row by
        // index afterwards. Example: five rows and three elements remove indexes 4 then 3.
        if (elementCount < itemCount) {
            for (int i = 0; i < itemCount - elementCount; i++) {
                ItemNode item = items.get(itemCount - 1 - i);
                removeChild(item);
                items.remove(itemCount - 1 - i);
                IconNode icon = icons.get(itemCount - 1 - i);
                removeChild(icon);
                icons.remove(itemCount - 1 - i);
                BoxView box = boxes.get(itemCount - 1 - i);
                removeChild(box);
                boxes.remove(itemCount - 1 - i);
            }
        } else if (elementCount > itemCount) {
            // insertIndex is the position of the first element that no existing row is bound to;
            // every new row of this pass is inserted there, while icons and boxes are appended.
            // Example: rows bound to [A,C] with elements [A,B,C,D] give 1, and both new rows go in
            // at index 1.
            int insertIndex = findMissingIndex(items, actualElements);
            int nodeFlags = 0 | 0x40;
            for (int i = 0; i < elementCount - itemCount; i++) {
                ItemNode item;
                // Editable rows get inline editing and word wrap; otherwise a plain label is
                // created.
                if (labelEditable) {
                    item = WidgetFactory.getInstance().createEditableLabel();
                    item.setTextAlignment((byte) 0);
                    item.setInlineEditable(true);
                    item.setWordWrap(true);
                } else {
                    item = WidgetFactory.getInstance().createLabel();
                }

                // Each new row gets its own hyperlink icon and hit box, added as children here and
                // shown or hidden later by updateItemModels.
                WidgetImage imageIcon = ImageLoader.load("full/obj16/hyperlink.png");
                IconNode icon = new IconNode(imageIcon);
                addChild(icon);
                BoxView box = new BoxView();
                addChild(box);

                if (insertIndex >= 0) {
                    items.add(insertIndex, item);
                    icons.add(icon);
                    boxes.add(box);
                }
                addChild(item);
                item.setLineWidth(0f);
                item.setRenderQuality((byte) 1);
                item.setFillMode((byte) 2);
                item.setTextMode((byte) 2);
                item.setFlags(nodeFlags);
                // When a row was selected, it and the next row are deselected, plus the one after
                // that when at least three rows start at it. Example: four rows with selectedIndex
                // 1 deselect indexes 1, 2 and 3.
                if (selectedIndex >= 0) {
                    items.get(selectedIndex).setSelected(false);
                    items.get(selectedIndex + 1).setSelected(false);
                    if (items.size() - selectedIndex >= 3) {
                        items.get(selectedIndex + 2).setSelected(false);
                    }
                }

                // With label editing on, the new row is selected and made editable and deletable
                // when the view has any children or a row was selected.
                if (isLabelEditable() && (!getChildren().isEmpty() || selectedIndex > -1)) {
                    item.setSelected(true);
                    item.setEditable(editable);
                    item.setDeletable(editable);
                }
                // This test runs after the one above and overrides it: the row is left unselected
                // when label editing is off, or when neither the box, the name nor any row was
                // selected and the block had no constraint or operation rows.
                if (!isLabelEditable() || (!blockBox.isSelected() && !nameLabel.isSelected() && selectedIndex < 0
                        && noMembers)) {
                    item.setSelected(false);
                    item.setEditable(editable);
                    item.setDeletable(editable);
                }
                // Read-only is applied last, so it wins over the editable flag set above.
                if (isReadOnly()) {
                    item.setEditable(false);
                }
            }
        } else {
            // Counts already match here; a selected row is still deselected when the operation
            // count changed at the start of this pass, in whichever compartment is being synced.
            if (selectedIndex >= 0 && operationsChanged) {
                items.get(selectedIndex).setSelected(false);
            }
        }
    }

    protected boolean computeOperationsChanged() {
        // Overridable hook; the default reports only a change in count.
        return operationCountChanged();
    }

    protected boolean operationCountChanged() {
        // Example: three operation rows against four model operations return true; a renamed
        // operation with equal counts returns false.
        return operationItems.size() != getOperationList().size();
    }

    private int findMissingIndex(List<ItemNode> children, List<? extends EObject> contents) {
        // Elements still present and already shown by a row are collected first; the first element
        // of contents not in that set gives the result, or -1 when every element has a row.
        // Example: rows bound to [A,C] with contents [A,B,C] return 1. Every row must already
        // carry an ElementRef model.
        List<EObject> boundElements = new ArrayList<EObject>(0);
        for (ItemNode itemNode : children) {
            Element element = (Element) ((ElementRef) itemNode.getModel()).getElement();
            if (contents.contains(element)) {
                boundElements.add(element);
            }
        }
        for (EObject element : contents) {
            if (!boundElements.contains(element)) {
                return contents.indexOf(element);
            }
        }
        return -1;
    }

    private int findSelectedIndex(List<ItemNode> items) {
        // Returns the first selected row's index, or -1 when none is selected or the list is
        // empty.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    protected void updateItemModels(List<ItemNode> items,
            List<? extends EObject> actualElements,
            List<IconNode> icons,
            List<BoxView> boxes) {

        // The setting is read once per call. Every index up to items.size()-1 must exist in
        // actualElements, icons and boxes, since each list is read with get(i).
        boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");
        for (int i = 0; i < items.size(); i++) {
            ItemNode item = items.get(i);
            EObject element = actualElements.get(i);
            // Rows are bound with the node's presentation; icons and boxes with none.
            item.setModel(new ElementRef(element, nodePresentation));

            List<?> hyperlinks = HyperlinkLookup.getHyperlinks(element);

            IconNode icon = icons.get(i);
            icon.setModel(new ElementRef(element, null));

            BoxView box = boxes.get(i);
            box.setModel(new ElementRef(element, null));

            // Icon and box are shown and pickable only when the element has hyperlinks and the
            // icon setting is on; their position and size are set later by the compartment
            // layouts.
            if (!hyperlinks.isEmpty() && iconVisible) {
                icon.setVisible(true);
                icon.setPickable(true);

                box.setVisible(true);
                box.setPickable(true);
            } else {
                icon.setVisible(false);
                icon.setPickable(false);

                box.setVisible(false);
                box.setPickable(false);
            }

        }
    }

    protected void hideContents() {
        // Hides the box, lines, every row, every title and the decorations in one call.
        setContentsVisible(false);
    }

    private void setContentsVisible(boolean isVisible) {
        // Only when showing are the pending and active children removed and cleared, so hiding
        // keeps them.
        if (isVisible && pendingChild != null) {
            removeChild(pendingChild);
            pendingChild = null;
        }
        if (isVisible && activeChild != null) {
            removeChild(activeChild);
            activeChild = null;
        }
        // The box also loses focusability when hidden.
        blockBox.setVisible(isVisible);
        blockBox.setPickable(isVisible);
        blockBox.setFocusable(isVisible);
        setCompartmentLinesVisible(isVisible);
        // Rows are made focusable on show; the part, reference and all three port layouts then set
        // their rows back to non-focusable.
        for (ContainerView item : constraintItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);

        }
        for (ContainerView item : operationItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : flowItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : partItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : referenceItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : valueItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : portItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : proxyPortItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }
        for (ContainerView item : fullPortItems) {
            item.setVisible(isVisible);
            item.setPickable(isVisible);
            item.setFocusable(isVisible);
        }

        constraintsLabel.setVisible(isVisible);
        constraintsLabel.setPickable(isVisible);
        operationsLabel.setVisible(isVisible);
        operationsLabel.setPickable(isVisible);
        flowsLabel.setVisible(isVisible);
        flowsLabel.setPickable(isVisible);
        partsLabel.setVisible(isVisible);
        partsLabel.setPickable(isVisible);
        referencesLabel.setVisible(isVisible);
        referencesLabel.setPickable(isVisible);
        valuesLabel.setVisible(isVisible);
        valuesLabel.setPickable(isVisible);
        portsLabel.setVisible(isVisible);
        portsLabel.setPickable(isVisible);
        proxyPortsLabel.setVisible(isVisible);
        proxyPortsLabel.setPickable(isVisible);
        fullPortsLabel.setVisible(isVisible);
        fullPortsLabel.setPickable(isVisible);
        setDecorationsVisible(isVisible);
    }

    protected void updateBlockBox() {
        // Bounds follow the presentation's location and size on every pass.
        ElementRef model = (ElementRef) getModel();
        BlockPresentation presentation = (BlockPresentation) model.getPresentation();

        blockBox.setShadowVisible(false);
        Point pos = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        blockBox.setBounds(pos.x, pos.y,
                width, height);

        EObject element = presentation.getModelElement();
        // An active UML Class gets three border lines, anything else two.
        if (element instanceof org.eclipse.uml2.uml.Class && ((org.eclipse.uml2.uml.Class) element).isActive()) {
            blockBox.setBorderLines(3);
        } else {
            blockBox.setBorderLines(2);
        }
        // Visibility and pickability follow the presentation's shown flag.
        blockBox.setVisible(presentation.isShown());
        blockBox.setPickable(presentation.isShown());
    }

    protected boolean shouldShowName() {
        // A missing setting counts as showing the name; otherwise the boolean value under the same
        // key decides.
        Object settingsValue = AppSettings.current.getValue("view.diagram.show_name");
        if (settingsValue == null) {
            return true;
        } else {
            return AppSettings.current.getBoolean("view.diagram.show_name");
        }
    }

    protected void updateNameLabel() {
        // A hidden name label also gets zero bounds, besides being made invisible and unpickable.
        if (!shouldShowName()) {
            nameLabel.setBounds(0,0,0,0);
            nameLabel.setVisible(false);
            nameLabel.setPickable(false);
        } else {
            ElementRef model = (ElementRef) getModel();
            BlockPresentation presentation = (BlockPresentation) model.getPresentation();

            Point pos = presentation
                    .getLocation();
            double width = presentation.getWidth();
            nameLabel.setVisible(true);
            nameLabel.setPickable(true);
            nameLabel.setLabel(presentation.getLabel());
            nameLabel.setName(presentation.getName());
            Font font = presentation.getNameFont();
            nameLabel.setFont(font);
            // Word wrap is on only when auto-resize is off and the presentation asks for wrapping.
            nameLabel
                    .setWordWrap(!presentation.isAutoResize()
                            && presentation.isWordWrap());
    
            // The label is inset 10 on each side and placed 4 plus the top margin and title offset
            // below the top. Example: location (100,50), width 200, top margin 6 and title offset
            // 12 give x 110, y 72, width 180.
            double nameX = pos.x + 10.0;
            double nameY = pos.y + 4.0
                    + presentation.getTopMargin() + presentation.getTitleOffset();
            double nameWidth = width - 20.0;
            double nameHeight = presentation.getNameHeight();
    
            nameLabel.setBounds(nameX, nameY, nameWidth, nameHeight);
    
            // Shares the flag computed in prepareContents, so a change in operation count also
            // drops the name's selection.
            if (operationsChanged) {
                nameLabel.setSelected(false);
            }
        }
    }

    protected double getNameY() {
        // Returns top plus 4 only, without the top margin and title offset that updateNameLabel
        // adds.
        Point pos = nodePresentation
                .getLocation();
        return pos.y + 4.0;
    }

    protected void layoutContents() {
        // Everything is made visible first; compartments that are turned off are hidden again by
        // their own layout method.
        setContentsVisible(true);
        updateBlockBox();
        layoutHeader();
        layoutFooter();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        // nextY is a running y: each add*Height call adds one compartment's height, and each
        // compartment then starts where the previous one ends. Example: top 50 and header 30 put
        // constraints at 80; a constraints height of 20 starts operations at 100. No height is
        // added for full ports, since nothing follows them.
        double nextY = computeFirstY(presentation);
        double fixedItemY = nextY;
        nextY = addConstraintsHeight(presentation, nextY);
        double constraintsItemY = nextY;
        nextY = addOperationsHeight(presentation, nextY);
        double operationsItemY = nextY;
        nextY = addFlowsHeight(presentation, nextY);
        double flowsItemY = nextY;
        nextY = addPartsHeight(presentation, nextY);
        double partsItemY = nextY;
        nextY = addReferencesHeight(presentation, nextY);
        double referencesItemY = nextY;
        nextY = addValuesHeight(presentation, nextY);
        double valueItemY = nextY;
        nextY = addPortsHeight(presentation, nextY);
        double portItemY = nextY;
        nextY = addProxyPortsHeight(presentation, nextY);
        double proxyPortItemY = nextY;

        updateNameLabel();

        // The index picks the divider line; the y passed is the top of that compartment.
        layoutConstraintsCompartment(0, fixedItemY);
        layoutOperationsCompartment(1, constraintsItemY);
        layoutFlowsCompartment(2, operationsItemY);
        layoutPartsCompartment(3, flowsItemY);
        layoutReferencesCompartment(4, partsItemY);
        layoutValuesCompartment(5, referencesItemY);
        layoutPortsCompartment(6, valueItemY);
        layoutProxyPortsCompartment(7, portItemY);
        layoutFullPortsCompartment(8, proxyPortItemY);

        ElementRef model = (ElementRef) getModel();
        BlockPresentation blockModel = (BlockPresentation) model.getPresentation();
        // Positions are still computed for a presentation that is not shown; contents and name are
        // hidden afterwards.
        if (!blockModel.isShown()) {
            setContentsVisible(false);
            nameLabel.setVisible(false);
            nameLabel.setPickable(false);
        }
    }

    protected void updateButtons() {
        // The create calls rebuild any button nulled on an earlier pass and re-add each one; the
        // update calls then keep, place or remove each button.
        createConstraintsButton();
        createOperationsButton();
        createFlowsButton();
        createPartsButton();
        createReferencesButton();
        createValuesButton();
        createCompositionButton();
        updateConstraintsButton();
        updateOperationsButton();
        updateFlowsButton();
        updatePartsButton();
        updateReferencesButton();
        updateValuesButton();
        updateCompositionButton();

        // Buttons sit three depth steps from the node, one step beyond the compartment contents.
        setButtonDepth(getDepth() - 3);
    }

    protected double centerTitleX(String text, Font font) {
        // Centers text across the node's full width. Example: x 100, width 200 and text width 60
        // give 170.
        return nodePresentation.getLocation().x
                + (nodePresentation.getWidth() - FontUtil.stringWidth(font, text)) / 2;
    }

    protected double computeFirstY(BlockPresentation presentation) {
        Point pos = presentation
                .getLocation();
        // Compartments start directly below the header, whose height comes from BlockModelUtil.
        return pos.y + BlockModelUtil.getHeaderHeight(presentation);
    }

    protected double addConstraintsHeight(BlockPresentation presentation, double nextY) {
        // Each add*Height returns nextY plus one compartment's height from BlockModelUtil, which
        // takes the name height as its second argument.
        return nextY
                + BlockModelUtil.getConstraintsHeight(presentation, presentation.getNameHeight());
    }

    protected double addOperationsHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getOperationsHeight(presentation, presentation.getNameHeight());
    }

    protected double addFlowsHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getFlowPropertiesHeight(presentation, presentation.getNameHeight());
    }

    protected double addPartsHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getPartsHeight(presentation, presentation.getNameHeight());
    }

    protected double addReferencesHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getReferencesHeight(presentation, presentation.getNameHeight());
    }

    protected double addValuesHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getValuesHeight(presentation, presentation.getNameHeight());
    }

    protected double addPortsHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getPortsHeight(presentation, presentation.getNameHeight());
    }

    protected double addProxyPortsHeight(BlockPresentation presentation, double nextY) {
        return nextY
                + BlockModelUtil.getProxyPortsHeight(presentation, presentation.getNameHeight());
    }

    protected void layoutConstraintsCompartment(int i, double fixedItemY) {
        // Each compartment layout follows one pattern: when the compartment is on, the divider
        // spans the full width at the given y, the title is centered one title height lower, rows
        // stack downward from the title's y, and hyperlink icons sit at the right of their rows;
        // when off, line, title, rows, icons and boxes are hidden.
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getConstraintWidth(presentation);
        double nextY = fixedItemY;

        if (presentation.isConstraintCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            // The line's existing points are moved in place and then set back on it.
            points[0].setLocation(pos.x, fixedItemY);
            points[1].setLocation(pos.x + width, fixedItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("constraints", BlockModelUtil.getTitleFont(presentation));
            double labelY = fixedItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            constraintsLabel.setLocation(labelX, labelY);
            constraintsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            // This advances nextY to labelY, so the first row starts at the title's y.
            nextY += labelY - fixedItemY;

            List<Constraint> list = BlockModelUtil.getConstraints(presentation);
            for (int j = 0; j < list.size(); j++) {
                // Indexes constraintItems with the model list's size, relying on syncItems having
                // made both the same length.
                ItemNode item = constraintItems.get(j);
                String name = BlockModelUtil.getConstraintName(list.get(j));
                String label = BlockModelUtil.getConstraintLabel(list.get(j));
                item.setLabel(label);
                item.setName(name);
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(true);
                // Row height depends on the label text; nextY moves past the row before the icon
                // is placed, so the icon lines up with the row's bottom.
                double h = BlockModelUtil.getConstraintItemHeight(presentation, label);
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                // The icon setting and the hyperlinks are read again here for placement;
                // updateItemModels has already decided visibility from the same two inputs.
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = constraintIcons.get(j);
                    // Icon and box are 16 by 16, 4 from the right edge and bottom-aligned with the
                    // row. Example: x 100, width 200 and a row ending at 138 place them at
                    // (280,122).
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = constraintBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            // hideItems also deselects the hidden rows, icons and boxes.
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            constraintsLabel.setVisible(false);
            constraintsLabel.setPickable(false);
            hideItems(constraintItems);
            hideItems(constraintBoxes);
            hideItems(constraintIcons);
        }
    }

    protected void layoutOperationsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getOperationWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isOperationCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("operations", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            operationsLabel.setLocation(labelX, labelY);
            operationsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            // Operation rows take label and name from the presentation's OperationLabelProvider.
            OperationLabelProvider provider = presentation.getOperationLabelProvider();

            // Row j is read at the index of the j-th displayed operation from OperationLists.
            List<Operation> list = OperationLists.getDisplayedOperations(presentation);
            for (int j = 0; j < list.size(); j++) {
                Operation element = list.get(j);
                ItemNode item = operationItems.get(j);
                // A feature font is fetched per row here, where the other compartments use the
                // presentation's font.
                Font font = FontUtil.getFeatureFont(presentation, false);
                String label = provider.getLabel(presentation, element);
                item.setLabel(label);
                item.setName(provider.getName(element));
                item.setFont(font);
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(true);
                // Height is measured from the label text, with the compartment title passed as the
                // kind argument.
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "operations");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = operationIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = operationBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            operationsLabel.setVisible(false);
            operationsLabel.setPickable(false);
            hideItems(operationItems);
            hideItems(operationBoxes);
            hideItems(operationIcons);
        }
    }

    protected void layoutFlowsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getFlowPropertyWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isFlowPropertyCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("flow properties", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            flowsLabel.setLocation(labelX, labelY);
            flowsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            // Flow property rows take label and name from the presentation's
            // PropertyLabelProvider.
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> list = BlockModelUtil.getFlowProperties(presentation);
            for (int j = 0; j < list.size(); j++) {
                ItemNode item = flowItems.get(j);
                String label = provider.getLabel(presentation, list.get(j));
                item.setLabel(label);
                item.setName(provider.getName(list.get(j)));
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(true);
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "flow properties");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = flowIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = flowBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            flowsLabel.setVisible(false);
            flowsLabel.setPickable(false);
            hideItems(flowItems);
            hideItems(flowBoxes);
            hideItems(flowIcons);
        }
    }

    protected void layoutPartsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getPartWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isPartCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("parts", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            partsLabel.setLocation(labelX, labelY);
            partsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> list = BlockModelUtil.getParts(presentation);
            for (int j = 0; j < list.size(); j++) {
                ItemNode item = partItems.get(j);
                String label = provider.getLabel(presentation, list.get(j));
                item.setLabel(label);
                // The name comes from BlockModelUtil.getPartName, while the shown label comes from
                // the provider.
                item.setName(BlockModelUtil.getPartName(list.get(j)));
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                // Part rows are not focusable, overriding setContentsVisible.
                item.setFocusable(false);
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "parts");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = partIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = partBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }

            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            partsLabel.setVisible(false);
            partsLabel.setPickable(false);
            hideItems(partItems);
            hideItems(partBoxes);
            hideItems(partIcons);
        }
    }

    protected void layoutReferencesCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getReferenceWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isReferenceCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("references", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            referencesLabel.setLocation(labelX, labelY);
            referencesLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> list = BlockModelUtil.getReferences(presentation);
            for (int j = 0; j < list.size(); j++) {
                ItemNode item = referenceItems.get(j);
                String label = provider.getLabel(presentation, list.get(j));
                item.setLabel(label);
                // The name comes from BlockModelUtil.getReferenceName; the label from the
                // provider.
                item.setName(BlockModelUtil.getReferenceName(list.get(j)));
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                // Reference rows are not focusable.
                item.setFocusable(false);
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "references");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = referenceIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = referenceBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            referencesLabel.setVisible(false);
            referencesLabel.setPickable(false);
            hideItems(referenceItems);
            hideItems(referenceBoxes);
            hideItems(referenceIcons);
        }
    }

    protected void layoutValuesCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getValueWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isValueCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            // The title is centered using getValuesTitle, the same text createValuesLabel set, so
            // the width measured matches the text drawn.
            double labelX = centerTitleX(getValuesTitle(), BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            valuesLabel.setLocation(labelX, labelY);
            valuesLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> list = BlockModelUtil.getValues(presentation);
            for (int j = 0; j < list.size(); j++) {
                ItemNode item = valueItems.get(j);
                String name = provider.getName(list.get(j));
                String label = provider.getLabel(presentation, list.get(j));
                item.setLabel(label);
                item.setName(name);
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(true);
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "values");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = valueIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = valueBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            valuesLabel.setVisible(false);
            valuesLabel.setPickable(false);
            hideItems(valueItems);
            hideItems(valueBoxes);
            hideItems(valueIcons);
        }
    }

    protected void layoutPortsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getPortWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isPortCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("ports", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            portsLabel.setLocation(labelX, labelY);
            portsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> list = BlockModelUtil.getPorts(presentation);
            for (int j = 0; j < list.size(); j++) {
                ItemNode item = portItems.get(j);
                // Here label holds the port name from BlockModelUtil: it becomes the row's name
                // and the height is measured from it, while the displayed label comes from the
                // provider.
                String label = BlockModelUtil.getPortName(presentation, list.get(j));
                item.setLabel(provider.getLabel(presentation, list.get(j)));
                item.setName(label);
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(false);
                double h = BlockModelUtil.getItemHeight(presentation, label, "ports");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = portIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = portBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            portsLabel.setVisible(false);
            portsLabel.setPickable(false);
            hideItems(portItems);
            hideItems(portBoxes);
            hideItems(portIcons);

        }
    }

    protected void layoutProxyPortsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getProxyPortWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isProxyPortCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("proxy ports", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            proxyPortsLabel.setLocation(labelX, labelY);
            proxyPortsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> proxyPorts = BlockModelUtil.getProxyPorts(presentation);
            for (int j = 0; j < proxyPorts.size(); j++) {
                ItemNode item = proxyPortItems.get(j);
                // As for ports, the proxy-port name sets both the row's name and the measured
                // height.
                String label = BlockModelUtil.getProxyPortName(
                        presentation, proxyPorts.get(j));
                item.setLabel(provider.getLabel(presentation, proxyPorts.get(j)));
                item.setName(label);
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(false);
                double h = BlockModelUtil.getItemHeight(presentation, label,
                        "proxy ports");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = proxyPortIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = proxyPortBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            proxyPortsLabel.setVisible(false);
            proxyPortsLabel.setPickable(false);
            hideItems(proxyPortItems);
            hideItems(proxyPortBoxes);
            hideItems(proxyPortIcons);
        }
    }

    protected void layoutFullPortsCompartment(int i, double nextItemY) {
        Point pos = nodePresentation.getLocation();
        double width = nodePresentation.getWidth();

        BlockPresentation presentation = (BlockPresentation) nodePresentation;
        double itemX = pos.x + 10.0;
        double itemWidth = BlockModelUtil.getFullPortWidth(presentation);
        double nextY = nextItemY;

        if (presentation.isFullPortCompartmentVisible()) {
            Point[] points = compartmentLines[i].getPoints();
            points[0].setLocation(pos.x, nextItemY);
            points[1].setLocation(pos.x + width, nextItemY);
            compartmentLines[i].setPoints(points);
            compartmentLines[i].setVisible(true);
            compartmentLines[i].setPickable(true);
            double labelX = centerTitleX("full ports", BlockModelUtil.getTitleFont(presentation));
            double labelY = nextItemY
                    + BlockModelUtil.getTitleHeight(presentation);
            fullPortsLabel.setLocation(labelX, labelY);
            fullPortsLabel.setFont(BlockModelUtil.getTitleFont(presentation));
            nextY += labelY - nextItemY;
            PropertyLabelProvider provider = presentation
                    .getPropertyLabelProvider();

            List<Property> fullPorts = BlockModelUtil.getFullPorts(presentation);
            for (int j = 0; j < fullPorts.size(); j++) {
                ItemNode item = fullPortItems.get(j);
                // As for ports, the full-port name sets both the row's name and the measured
                // height.
                String label = BlockModelUtil.getFullPortName(
                        presentation, fullPorts.get(j));
                item.setLabel(provider.getLabel(presentation, fullPorts.get(j)));
                item.setName(label);
                item.setFont(nodePresentation.getFont());
                item.setVisible(true);
                item.setPickable(true);
                item.setFocusable(false);
                double h = BlockModelUtil.getItemHeight(presentation, label, "full ports");
                item.setBounds(itemX, nextY, itemWidth, h);
                nextY += h;
                item.setUnderlined(false);

                EObject eObject = ((ElementRef) item.getModel()).getElement();
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");

                List<?> hyperlinks = HyperlinkLookup.getHyperlinks(eObject);
                if (!hyperlinks.isEmpty() && iconVisible) {
                    IconNode icon = fullPortIcons.get(j);
                    icon.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    icon.setWidth(16);
                    icon.setHeight(16);
                    icon.setFlags(512);

                    BoxView box = fullPortBoxes.get(j);
                    box.setLocation(pos.x + width - 16 - 4, nextY - 16);
                    box.setWidth(16);
                    box.setHeight(16);
                    box.setLineWidth(0f);
                    box.setFlags(512);

                    box.setPickable(true);
                    box.setFocusable(true);
                }
            }
        } else {
            compartmentLines[i].setVisible(false);
            compartmentLines[i].setPickable(false);
            fullPortsLabel.setVisible(false);
            fullPortsLabel.setPickable(false);
            hideItems(fullPortItems);
            hideItems(fullPortBoxes);
            hideItems(fullPortIcons);
        }
    }

    protected void hideItems(List<? extends ContainerView> items) {
        // Rows are also made unfocusable and deselected, so a hidden row cannot stay selected.
        for (ContainerView item : items) {
            item.setVisible(false);
            item.setPickable(false);
            item.setFocusable(false);
            item.setSelected(false);
        }
    }

    private String getValuesTitle() {
        // Non-Class elements get an empty title. ConstraintBlock is tested first, so an element of
        // both kinds is titled "parameters".
        EObject clazz = nodePresentation.getModelElement();
        if (!(clazz instanceof org.eclipse.uml2.uml.Class)) {
            return "";
        }
        if (ClassifierUtil.isKindOf(clazz, ConstraintBlock.class)) {
            return "parameters";
        } else if (ClassifierUtil.isKindOf(clazz, Block.class)) {
            return "values";
        }
        return "";
    }

    protected void setConstraintsOrder(int order) {
        // The title and every row, icon and box of the compartment share one depth; icons and
        // boxes are read at each row index, so they must be at least as long as the row list.
        constraintsLabel.setDepth(order);
        for (int i = 0; i < constraintItems.size(); i++) {
            constraintItems.get(i).setDepth(order);
            constraintIcons.get(i).setDepth(order);
            constraintBoxes.get(i).setDepth(order);
        }
    }

    protected void setOperationsOrder(int order) {
        operationsLabel.setDepth(order);
        for (int i = 0; i < operationItems.size(); i++) {
            operationItems.get(i).setDepth(order);
            operationIcons.get(i).setDepth(order);
            operationBoxes.get(i).setDepth(order);
        }
    }

    protected void setFlowsOrder(int order) {
        flowsLabel.setDepth(order);
        for (int i = 0; i < flowItems.size(); i++) {
            flowItems.get(i).setDepth(order);
            flowIcons.get(i).setDepth(order);
            flowBoxes.get(i).setDepth(order);
        }
    }

    protected void setPartsOrder(int order) {
        partsLabel.setDepth(order);
        for (int i = 0; i < partItems.size(); i++) {
            partItems.get(i).setDepth(order);
            partIcons.get(i).setDepth(order);
            partBoxes.get(i).setDepth(order);
        }
    }

    protected void setReferencesOrder(int order) {
        referencesLabel.setDepth(order);
        for (int i = 0; i < referenceItems.size(); i++) {
            referenceItems.get(i).setDepth(order);
            referenceIcons.get(i).setDepth(order);
            referenceBoxes.get(i).setDepth(order);
        }
    }

    protected void setValuesOrder(int order) {
        valuesLabel.setDepth(order);
        for (int i = 0; i < valueItems.size(); i++) {
            valueItems.get(i).setDepth(order);
            valueIcons.get(i).setDepth(order);
            valueBoxes.get(i).setDepth(order);
        }
    }

    protected void setPortsOrder(int order) {
        portsLabel.setDepth(order);
        for (int i = 0; i < portItems.size(); i++) {
            portItems.get(i).setDepth(order);
            portIcons.get(i).setDepth(order);
            portBoxes.get(i).setDepth(order);
        }
    }

    protected void setProxyPortsOrder(int order) {
        proxyPortsLabel.setDepth(order);
        for (int i = 0; i < proxyPortItems.size(); i++) {
            proxyPortItems.get(i).setDepth(order);
            proxyPortIcons.get(i).setDepth(order);
            proxyPortBoxes.get(i).setDepth(order);
        }
    }

    protected void setFullPortsOrder(int order) {
        fullPortsLabel.setDepth(order);
        for (int i = 0; i < fullPortItems.size(); i++) {
            fullPortItems.get(i).setDepth(order);
            fullPortIcons.get(i).setDepth(order);
            fullPortBoxes.get(i).setDepth(order);
        }
    }

    protected void setCompartmentLinesOrder(int order) {
        // The lines must already exist; prepareContents creates them before applyDepths runs.
        for (PolygonView line : compartmentLines) {
            line.setDepth(order);
        }
    }

    public void applyStyles() {
        // The box gets its fill, text and line modes plus the box style resolved for this
        // presentation; children get theirs through setChildModes.
        blockBox.setFillMode((byte) 2);
        blockBox.setBoxStyle(
                StyleResolver.getBoxStyle(nodePresentation));
        blockBox.setTextMode((byte) 2);
        blockBox.setLineMode((byte) 7);
        setChildModes((byte) 2, (byte) 2);
        nameLabel.setFillMode((byte) 2);
        // A null name style leaves the label's current style in place.
        LabelStyle nameStyle = StyleResolver.getNameStyle(nodePresentation);
        if (nameStyle != null) {
            nameLabel.setLabelStyle(nameStyle);
        }
        nameLabel.setTextMode((byte) 2);

        // Each row's style is resolved from its bound element, so every row needs a model from
        // updateItemModels before this runs; a null style keeps the current one.
        for (ItemNode item : constraintItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : operationItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : flowItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : partItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : referenceItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : valueItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : portItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : proxyPortItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        for (ItemNode item : fullPortItems) {
            item.setFillMode((byte) 2);
            Element e = (Element) ((ElementRef) item.getModel()).getElement();
            LabelStyle feature = StyleResolver.getFeatureStyle(nodePresentation, e);
            if (feature != null) {
                item.setLabelStyle(feature);
            }
            item.setTextMode((byte) 2);
        }

        // Each divider line also gets the fill mode used for the other children.
        for (PolygonView line : compartmentLines) {
            line.setFillMode((byte) 2);
        }
    }

    public void applyFinalStyles() {
        // The box gets render quality 3; its children, the name label and every row get 1.
        blockBox.setRenderQuality((byte) 3);
        setChildrenRenderQuality((byte) 1);
        nameLabel.setRenderQuality((byte) 1);

        for (ItemNode item : constraintItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : operationItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : flowItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : partItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : referenceItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : valueItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : portItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : proxyPortItems) {
            item.setRenderQuality((byte) 1);
        }
        for (ItemNode item : fullPortItems) {
            item.setRenderQuality((byte) 1);
        }
    }

    public void applyDepths() {
        // Depths are relative to the node: the box one step away, name, header, footer, lines and
        // all compartment contents two, overlay and highlight at the node's own depth;
        // updateButtons puts buttons three away.
        int depth = getDepth();

        blockBox.setDepth(depth - 1);
        nameLabel.setDepth(depth - 2);
        setHeaderOrder(depth - 2);
        setFooterOrder(depth - 2);
        setCompartmentLinesOrder(depth - 2);
        setConstraintsOrder(depth - 2);
        setOperationsOrder(depth - 2);
        setFlowsOrder(depth - 2);
        setPartsOrder(depth - 2);
        setReferencesOrder(depth - 2);
        setValuesOrder(depth - 2);
        setPortsOrder(depth - 2);
        setProxyPortsOrder(depth - 2);
        setFullPortsOrder(depth - 2);
        setOverlayOrder(depth);
        setHighlightOrder(depth);
    }

    protected void setHyperlinkIconsVisible(boolean visible) {
        // Sets visibility and pickability only; icon and box positions stay as they are.
        setListVisible(constraintIcons, visible);
        setListVisible(constraintBoxes, visible);

        setListVisible(operationBoxes, visible);
        setListVisible(operationIcons, visible);

        setListVisible(flowIcons, visible);
        setListVisible(flowBoxes, visible);

        setListVisible(partIcons, visible);
        setListVisible(partBoxes, visible);

        setListVisible(referenceIcons, visible);
        setListVisible(referenceBoxes, visible);

        setListVisible(valueIcons, visible);
        setListVisible(valueBoxes, visible);

        setListVisible(portIcons, visible);
        setListVisible(portBoxes, visible);
        setListVisible(proxyPortIcons, visible);
        setListVisible(proxyPortBoxes, visible);
        setListVisible(fullPortIcons, visible);
        setListVisible(fullPortBoxes, visible);
    }

    protected void setListVisible(List<? extends ContainerView> list, boolean visible) {
        // Null lists are skipped, so this works before prepareContents has created them.
        if (list != null) {
            for (ContainerView c : list) {
                c.setVisible(visible);
                c.setPickable(visible);
            }
        }
    }

    protected Object[] getSharedArgs() {
        // Reads the static array, so every instance returns the same one.
        return sharedArgs;
    }

    public static void setSharedArgs(Object[] args) {
        // Replaces the array for all instances at once.
        sharedArgs = args;
    }

    public void setArgs(Object[] args) {
        // Instance entry point that writes the shared static field.
        BlockNodeView.setSharedArgs(args);
    }

    protected void clearItems() {
        // Disposes the header, footer, inherited child items, the name label and the rows of all
        // nine compartments.
        clearHeader();
        clearFooter();
        disposeAll(childItems);
        dispose(nameLabel);
        disposeAll(constraintItems);
        disposeAll(operationItems);
        disposeAll(flowItems);
        disposeAll(partItems);
        disposeAll(referenceItems);
        disposeAll(valueItems);
        disposeAll(portItems);
        disposeAll(proxyPortItems);
        disposeAll(fullPortItems);
    }

}
