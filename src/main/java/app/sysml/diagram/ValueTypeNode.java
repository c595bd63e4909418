/*
 * Value type view that adds two compartments to the block drawing. The type section has a
 * stereotype caption and optional left and right type labels; the properties section has one item
 * per property, plus a hyperlink icon and box for each row. initialize builds these children and
 * then runs the state, flag and depth passes over them. Each update repositions and shows or hides
 * them from ValueTypeLayout and the presentation, hiding both sections when the presentation kind
 * is 2 and compact display is allowed. updateLayout keeps an add-attribute button in step with the
 * properties compartment, and association creation uses a drop-down key specific to value types.
 */
package app.sysml.diagram;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.astah.golf.geom2D.Point;
import net.astah.golf.widget.Bounds;
import net.astah.jmodel.ElementLocator;
import net.astah.jmodel.NameModel;
import net.astah.jomt.jutil.Defaults;
import net.astah.jomt.jutil.FontUtil;
import net.astah.jomt.sysml.model.TextStyles;
import net.astah.jomt.sysml.model.ValueTypeLayout;
import net.astah.model.extension.Hyperlinks;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;
import net.astah.sysml15.sysml.provider.SysMLEditPlugin;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

public class ValueTypeNode extends BlockNodeView {

	/**
	 * Two-point polygon whose points are placeholders until updateTypeSection copies in the
	 * layout's stereotype bounds.
	 */
	private PolygonView stereotypeBounds;
	private LabelNode stereotypeLabel;
	private ItemNode leftTypeLabel;
	private ItemNode rightTypeLabel;
	private PolygonView propertiesBounds;
	private LabelNode propertiesLabel;
	/**
	 * Item i shows the name and type of the presentation's property i.
	 */
	private List<ItemNode> propertyNodes;
	private List<IconNode> propertyHyperlinkIcons;
	private List<BoxView> propertyHyperlinkBoxes;
	private CreateButton addAttributeButton;

	public ValueTypeNode(ValueTypePresentation presentation) {
		super(presentation);
	}

	@Override
	protected void initialize() {
		super.initialize();
		initTypeSection();
		initPropertiesSection();
		// The children exist by now, so the state, flag and depth passes that follow reach the new
		// labels and items.
		updateState();
		setFlags();
		setDepths();
	}
	
    private void initPropertiesSection() {
        ValueTypePresentation pres = (ValueTypePresentation) ((ElementRef)getModel()).getPresentation();
        // Each part is created only if missing, so re-running this reuses existing children but
        // always re-reads the property list.
        if (propertiesBounds == null) {
            propertiesBounds = new PolygonView();
            Point[] bounds = new Point[2];
            bounds[0] = new Point();
            bounds[1] = new Point();
            propertiesBounds.setPoints(bounds);
            addChild(propertiesBounds);
        }
        if (propertiesLabel == null) {
            propertiesLabel = new LabelNode();
            propertiesLabel.setText("properties");
            // The font is taken now and refreshed on every update, so a changed presentation font
            // reaches the caption.
            propertiesLabel.setFont(TextStyles.getFont(pres));
            propertiesLabel.setColor(Defaults.getInstance().getDefaultColor());
            addChild(propertiesLabel);
        }
        if (propertyNodes == null) {
            propertyNodes = new ArrayList<ItemNode>(0);
        }
        if (propertyHyperlinkBoxes == null) {
        	propertyHyperlinkBoxes = new ArrayList<BoxView>();
        }
        if (propertyHyperlinkIcons == null) {
        	propertyHyperlinkIcons = new ArrayList<IconNode>();
        }
        // Property items come from the layout and are reordered by TextStyles before the node
        // lists are resized to match.
        List properties = ValueTypeLayout.getPropertyItems(pres);
        EList orderedProperties = TextStyles.toPropertyList(classifierPresentation, properties);

        // propertyNodes, propertyHyperlinkIcons and propertyHyperlinkBoxes are read by the same
        // index during layout and depth setting, so they must stay the same length.
        syncItems(propertyNodes, orderedProperties, propertyHyperlinkIcons, propertyHyperlinkBoxes, true, true);
        updateItemModels(propertyNodes, orderedProperties, propertyHyperlinkIcons, propertyHyperlinkBoxes);
    }

	private void initTypeSection() {
		ValueTypePresentation pres = (ValueTypePresentation) ((ElementRef)getModel()).getPresentation();
		if (stereotypeBounds == null) {
			stereotypeBounds = new PolygonView();
			Point[] bounds = new Point[2];
			bounds[0] = new Point();
			bounds[1] = new Point();
			stereotypeBounds.setPoints(bounds);
			addChild(stereotypeBounds);
		}
		if (stereotypeLabel == null) {
			stereotypeLabel = new LabelNode();
			// The label text is fixed on creation; each update replaces the caption with the
			// layout's stereotype text.
			stereotypeLabel.setText("«valueType»");
			stereotypeLabel.setFont(TextStyles.getFont(pres));
			stereotypeLabel.setColor(Defaults.getInstance().getDefaultColor());
			addChild(stereotypeLabel);
		}

		if (leftTypeLabel == null) {
			leftTypeLabel = Defaults.getInstance().createItemNode();
			leftTypeLabel.setAlignment((byte) 0);
			leftTypeLabel.setMargin(0f);
			leftTypeLabel.setStyle(0 | 0x40);
			// Only read-only views switch editing off; otherwise the label keeps the editable
			// setting that createItemNode gave it.
			if (isReadOnly()) {
				leftTypeLabel.setEditable(false);
			}
			leftTypeLabel.setWrapText(true);
			leftTypeLabel.setBordered(true);
			leftTypeLabel.setAlignment((byte) 0);
			// configureItem runs after the local settings, so anything it sets takes precedence
			// over them.
			configureItem(leftTypeLabel);
			addChild(leftTypeLabel);
		}
		if (rightTypeLabel == null) {
			rightTypeLabel = Defaults.getInstance().createItemNode();
			rightTypeLabel.setAlignment((byte) 0);
			rightTypeLabel.setMargin(0f);
			rightTypeLabel.setStyle(0 | 0x40);
			if (isReadOnly()) {
				rightTypeLabel.setEditable(false);
			}
			rightTypeLabel.setWrapText(true);
			rightTypeLabel.setBordered(true);
			rightTypeLabel.setAlignment((byte) 0);
			configureItem(rightTypeLabel);
			addChild(rightTypeLabel);
		}
		ElementRef leftTypeModel = ValueTypeLayout.getLeftTypeElement(pres);
		// True only when the label gets its first model, so the interactive, focusable and
		// auto-edit setup happens once. A later re-initialize with an existing model leaves those
		// flags alone.
		boolean leftTypeCreated = leftTypeLabel.getModel() == null && leftTypeModel != null;
		leftTypeLabel.setModel(leftTypeModel);
		// All three conditions must hold; a hidden type section or a view that cannot edit
		// defaults leaves the new label passive.
		if (pres.isTypeVisible() && leftTypeCreated && canEditDefaults()) {
			leftTypeLabel.setInteractive(true);
			leftTypeLabel.setFocusable(true);
			leftTypeLabel.setAutoEdit(true);
		}

		ElementRef rightTypeModel =ValueTypeLayout.getRightTypeElement(pres);
		boolean rightTypeCreated = rightTypeLabel.getModel() == null && rightTypeModel != null;
		rightTypeLabel.setModel(rightTypeModel);
		if (pres.isTypeVisible() && rightTypeCreated && canEditDefaults()) {
			rightTypeLabel.setInteractive(true);
			rightTypeLabel.setFocusable(true);
			rightTypeLabel.setAutoEdit(true);
		}
	}

	@Override
	public void update() {
		super.update();

		// In compact mode both sections are still laid out, only with visible false, so their
		// positions stay current while hidden.
		if (classifierPresentation.getKind() == 2 && isCompactAllowed()) {
			updateTypeSection(false);
			updatePropertiesSection(false);
		} else {
			updateTypeSection(true);
			updatePropertiesSection(true);
		}
	}

    private void updateTypeSection(boolean visible) {
        ValueTypePresentation pres = (ValueTypePresentation) ((ElementRef)getModel()).getPresentation();
        if (pres.isTypeVisible()) {
            Point[] bounds = ValueTypeLayout.getStereotypeBounds(pres);
            stereotypeBounds.setPoints(bounds);
            stereotypeBounds.setVisible(visible);
            stereotypeBounds.setDrawable(visible);
            stereotypeLabel.setFont(TextStyles.getFont(pres));
            stereotypeLabel.setCaption(ValueTypeLayout.getStereotypeText(pres));
            stereotypeLabel.setVisible(visible);
            stereotypeLabel.setDrawable(visible);

            // Each side label shows only when the layout reports a type for that side. A missing
            // side is also made non-interactive and unfocusable, so it cannot take focus while
            // hidden.
            if (ValueTypeLayout.hasLeftType(pres)) {
                leftTypeLabel.setVisible(visible);
                leftTypeLabel.setDrawable(visible);
                leftTypeLabel.setInteractive(visible);
                leftTypeLabel.setName(ValueTypeLayout.getLeftTypeName(pres));
                leftTypeLabel.setTypeText(ValueTypeLayout.getLeftTypeText(pres));
                leftTypeLabel.setFont(pres.getFont());
                leftTypeLabel.setTextColor(ValueTypeLayout.getLeftTypeColor(pres));
            } else {
                leftTypeLabel.setVisible(false);
                leftTypeLabel.setDrawable(false);
                leftTypeLabel.setInteractive(false);
                leftTypeLabel.setFocusable(false);
            }

            if (ValueTypeLayout.hasRightType(pres)) {
				rightTypeLabel.setVisible(visible);
				rightTypeLabel.setDrawable(visible);
				rightTypeLabel.setInteractive(visible);
				rightTypeLabel.setName(ValueTypeLayout.getRightTypeName(pres));
				rightTypeLabel.setTypeText(ValueTypeLayout.getRightTypeText(pres));
				rightTypeLabel.setFont(pres.getFont());
				rightTypeLabel.setTextColor(ValueTypeLayout.getRightTypeColor(pres));
            } else {
                rightTypeLabel.setVisible(false);
                rightTypeLabel.setDrawable(false);
                rightTypeLabel.setInteractive(false);
                rightTypeLabel.setFocusable(false);
            }
        } else {
            // With the type section off, all four type children are hidden, but their interactive
            // and focusable flags are not changed.
            stereotypeBounds.setVisible(false);
            stereotypeBounds.setDrawable(false);
            stereotypeLabel.setVisible(false);
            stereotypeLabel.setDrawable(false);
            leftTypeLabel.setVisible(false);
            leftTypeLabel.setDrawable(false);
            rightTypeLabel.setVisible(false);
            rightTypeLabel.setDrawable(false);
        }
    }

    private void updatePropertiesSection(boolean visible) {
        ValueTypePresentation pres = (ValueTypePresentation) ((ElementRef)getModel()).getPresentation();
        // Rows are positioned only while the properties compartment is visible; hiding the
        // compartment disposes every row instead.
        if (pres.isPropertiesVisible()) {
            Point[] bounds = ValueTypeLayout.getPropertiesBounds(pres);
            propertiesBounds.setPoints(bounds);
            propertiesBounds.setVisible(visible);
            propertiesBounds.setDrawable(visible);
            propertiesLabel.setFont(TextStyles.getFont(pres));
            propertiesLabel.setCaption(ValueTypeLayout.getPropertiesLabelPosition(pres));
            propertiesLabel.setVisible(visible);
            propertiesLabel.setDrawable(visible);

            Point pos = pres.getLocation();
            // pos and nodeWidth are used only to place the hyperlink icons at the right edge.
            double nodeWidth = pres.getWidth();
            Point caption = ValueTypeLayout.getPropertiesLabelPosition(pres);
            // Items stack from the caption's y, at the node's x plus 10. Example: caption y 40, node
            // x 100, item heights 18 place items at (110,40) and (110,58).
            double top = caption.y;
            double left = pres.getLocation().x + 10;
            double width = ValueTypeLayout.getPropertiesItemWidth(pres);

            // prepare runs before the name model and the property list are read for the rows.
            pres.prepare();
            double itemY = top; // initial pos for the first item
            NameModel nameModel = pres.getNameModel();
            List properties = pres.getProperties();
            // The loop is bounded by propertyNodes, so pres.getProperties() must hold at least
            // that many entries, and row i always shows property i.
            for (int i = 0; i < propertyNodes.size(); i++) {
                Property property = (Property) properties.get(i);
                ItemNode item = propertyNodes.get(i);
                Font font = FontUtil.getFont(pres, false);
                String itemText = nameModel.getNameText(pres, property);
                item.setName(itemText);
                String typeText = nameModel.getTypeText(property);
                item.setTypeText(typeText);
                item.setFont(font);
                item.setVisible(visible);
                item.setDrawable(visible);
                item.setInteractive(visible);
                // Each row's height is measured from its own text, so a taller text pushes every
                // later row down by its extra height.
                double itemHeight = TextStyles.measureHeight(pres, itemText, "properties");
                item.setBounds(left, itemY, width, itemHeight);
                itemY += itemHeight;
                item.setIconsShown(false);
                boolean iconVisible = AppSettings.current.getBoolean("hyperlink.diagram_icon_visibility");
                // Rows without hyperlinks, or with the diagram icon setting off, skip icon
                // placement; their icon and box keep whatever position and flags they had.
                if (Hyperlinks.getHyperlinks(((ElementRef)item.getModel()).getElement()).size() <= 0 || !iconVisible) {
                	continue;
                }
                IconNode icon = propertyHyperlinkIcons.get(i);
                // itemY has already moved past this row, so the 16x16 icon is aligned with the
                // row's bottom, 4 in from the right edge. Example: node x 100, width 120 and a row
                // ending at 58 put the icon and box at (200,42).
                icon.setPosition(pos.x + nodeWidth - 16 - 4,  itemY - 16);
                icon.setWidth(16);
                icon.setHeight(16);
                icon.setStyle(512);
                BoxView iconBox = propertyHyperlinkBoxes.get(i);
                iconBox.setPosition(pos.x + nodeWidth - 16 - 4,  itemY - 16);
                iconBox.setWidth(16);
                iconBox.setHeight(16);
                iconBox.setRotation(0.0F);
                iconBox.setStyle(512);
                iconBox.setDrawable(visible);
                iconBox.setInteractive(visible);
            }
        } else {
            propertiesBounds.setVisible(false);
            propertiesBounds.setDrawable(false);
            propertiesLabel.setVisible(false);
            propertiesLabel.setDrawable(false);
            // Disposal goes through all three lists, keeping the rows, icons and boxes in step.
            disposeAll(propertyNodes);
            disposeAll(propertyHyperlinkBoxes);
            disposeAll(propertyHyperlinkIcons);
        }
    }

    @Override    
    protected void updateLayout() {
    	// The button is ensured and anchored before the base layout runs.
    	initAddAttributeButton();
        updateAddAttributeButton();
    	super.updateLayout();
    }

	private void initAddAttributeButton() {
		if (addAttributeButton == null) {
			IconWrapper icon = new IconWrapper(IconCatalog.SHARED.resolve(SysMLEditPlugin.getPlugin().getImage("full/suggest16/plus"), getButtonFlavors()));
			String tooltip = MessageBundle.getInstance().getString("diagram.editor.action.create_value_type_attribute");
			addAttributeButton = new CreateButton(icon, tooltip, MouseEvent.BUTTON1);
		}
		// The button is created once but registered again on every layout pass.
		addButton(addAttributeButton);
	}

	private void updateAddAttributeButton() {
		ValueTypePresentation pres = (ValueTypePresentation) ((ElementRef)getModel()).getPresentation();
    	// Needs both a visible properties compartment and permission from canAddAttribute. The
    	// anchor is computed from the first point of the properties bounds.
    	if (pres.isPropertiesVisible() && canAddAttribute(classifierPresentation)) {
    		showButton(addAttributeButton);
    		addAttributeButton.setAnchor(computeButtonPosition(addAttributeButton, ValueTypeLayout.getPropertiesBounds(pres)[0], classifierPresentation));
    	} else {
    		removeButton(addAttributeButton);
    		// Nulling the field makes the next layout pass build a fresh button.
    		addAttributeButton = null;
    	}
    }

	@Override
	public void updateState() {
		super.updateState();
		updateTypeLinks();
		updatePropertyLinks();
	}

    private void updateTypeLinks() {
        if (stereotypeBounds != null) {
            stereotypeBounds.setMode((byte) 2);
        }
        if (leftTypeLabel != null) {
        	leftTypeLabel.setMode((byte) 2);
        	leftTypeLabel.setState((byte) 2);
            // A label without a model keeps its mode and state settings but gets no anchor, and a
            // null location also leaves the earlier anchor in place.
            ElementRef model = (ElementRef) leftTypeLabel.getModel();
			if (model != null) {
        			Element element = (Element)model.getElement();
        			Bounds bounds = ElementLocator.findLocation(classifierPresentation, element);
        			if (bounds != null) {
        				leftTypeLabel.setAnchorBounds(bounds);
        			}
			}
        }
        if (rightTypeLabel != null) {
        	rightTypeLabel.setMode((byte) 2);
        	rightTypeLabel.setState((byte) 2);
            ElementRef model = (ElementRef) rightTypeLabel.getModel();
			if (model != null) {
        			Element element = (Element)model.getElement();
        			Bounds bounds = ElementLocator.findLocation(classifierPresentation, element);
        			if (bounds != null) {
        				rightTypeLabel.setAnchorBounds(bounds);
        			}
			}
        }
    }

    private void updatePropertyLinks() {
        if (propertiesBounds != null) {
            propertiesBounds.setMode((byte) 2);
        }
        if (propertyNodes != null) {
            for (int i = 0; i < propertyNodes.size(); i++) {
                ItemNode item = propertyNodes.get(i);
                item.setMode((byte) 2);
                // Every row is assumed to carry an ElementRef model. When the location of its
                // element in the classifier presentation is found, that location becomes the row's
                // anchor.
                Element element = (Element)((ElementRef)item.getModel()).getElement();
        			Bounds bounds = ElementLocator.findLocation(classifierPresentation, element);
        			if (bounds != null) {
        				item.setAnchorBounds(bounds);
        			}
                item.setState((byte) 2);
            }
        }
    }

	@Override
	public void setDepths() {
		super.setDepths();
		setTypeDepth();
		setPropertiesDepth();
	}

	private void setTypeDepth() {
		// Depth comes from the containing diagram view, not from this node, and every type child
		// is set to that depth minus one.
		int newDepth = diagramView.getDepth();
		if (stereotypeBounds != null) {
			stereotypeBounds.setDepth(newDepth - 1);
		}
		if (stereotypeLabel != null) {
			stereotypeLabel.setDepth(newDepth - 1);
		}
		if (leftTypeLabel != null) {
			leftTypeLabel.setDepth(newDepth - 1);
		}
		if (rightTypeLabel != null) {
			rightTypeLabel.setDepth(newDepth - 1);
		}
	}
	
	private void setPropertiesDepth() {
		int newDepth = diagramView.getDepth();
		if (propertiesBounds != null) {
			propertiesBounds.setDepth(newDepth - 1);
		}
		if (propertiesLabel != null) {
			propertiesLabel.setDepth(newDepth - 1);
		}
		if (propertyNodes != null) {
			for (int i = 0; i < propertyNodes.size(); i++) {
				propertyNodes.get(i).setDepth(newDepth - 1);
				propertyHyperlinkIcons.get(i).setDepth(newDepth - 1);
				propertyHyperlinkBoxes.get(i).setDepth(newDepth - 1);
			}
		}
	}

	@Override
	public void setFlags() {
		super.setFlags();
		// Both type labels and every property row get order 1; the stereotype caption and bounds
		// are left unchanged.
		setTypeFlags();
		setPropertyFlags();
	}

	private void setTypeFlags() {
		if (leftTypeLabel != null) {
			leftTypeLabel.setOrder((byte) 1);
		}
		if (rightTypeLabel != null) {
			rightTypeLabel.setOrder((byte) 1);
		}
	}

	private void setPropertyFlags() {
		if (propertyNodes != null) {
			for (int i = 0; i < propertyNodes.size(); i++) {
				propertyNodes.get(i).setOrder((byte) 1);
			}
		}
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// Only the type labels and property rows are disposed here, after the base release.
		dispose(leftTypeLabel);
		dispose(rightTypeLabel);
		disposeAll(propertyNodes);
	}

	@Override
	protected void createAssociationButton() {
		// The button is built once as a default drop-down button at position 0, then registered on
		// every call like the other buttons.
		if (associationButton == null) {
			IconWrapper icon = new IconWrapper(IconCatalog.SHARED.resolve(SysMLEditPlugin.getPlugin().getImage("full/suggest16/assoc"), getButtonFlavors()));
			associationButton =
					new CompositionButton(icon, "SetMode%CreateAssociationMode", MouseEvent.BUTTON1, getDropDownKey());
			associationButton.setDefault(true);
			associationButton.setPosition(0);
		}
		addButton(associationButton);
	}

	@Override
	protected String getDropDownKey() {
		// Value types use their own drop-down key, which createAssociationButton passes to the
		// association button.
		return "diagramview.button.valuetype.drop_down_relation";
	}

}
