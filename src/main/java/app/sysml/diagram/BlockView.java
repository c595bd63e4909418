/*
 * Renders a block as a header frame: a box body, a bold name label at the left of the header, a
 * frame label right after it with the diagram name as sub-text, and a corner polygon tracing the
 * header's notched lower-right edge. createBody makes the box that createNameLabel and
 * createShapes attach their widgets to. layoutLabels and updateShape place the labels, box and
 * polygon from the same measured text widths, so they line up. update re-applies visibility from
 * the presentation's shown flag and marks the box dirty. updateDepths, updateVisibility and
 * applyStyle use the name label and corner polygon without null checks, so both must exist before
 * those run.
 */
package app.sysml.diagram;

import java.awt.Font;

import net.astah.dd.di.Diagram;
import net.astah.golf.geom2D.Point2d;
import net.astah.golf.geom2D.Rect2d;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.FramePresentation;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.StyleUtil;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.jomt.jutil.WidgetFactory;
import net.astah.sysml15.sysml.notation.BlockPresentation;

public class BlockView extends ElementView {
	/**
	 * Bold header label showing the diagram's header prefix; created once and attached to the box.
	 */
	private ItemNode nameLabel;
	/**
	 * Polygon outlining the header; its points are recomputed by updateShape.
	 */
	private PolygonView cornerShape;
	
    public BlockView(BlockPresentation presentation) {
        super(presentation);
    }
    
    @Override
	protected void createNameLabel() {
    	super.createNameLabel();
		// Created only once, and the box must already exist because the label is attached to it.
		if (nameLabel == null) {
			int nodeStyle = 0x40 | 0x80;
			nameLabel = WidgetFactory.getInstance().createNameNode();
			nameLabel.setDragMode((byte) 1);
			nameLabel.setPadding(0.0f);
			nameLabel.setAutoSize(false);
			nameLabel.setStyleFlags(nodeStyle);
			box.attachLabel(nameLabel);
			addChild(nameLabel);
		}
	}
    
	protected void createBody() {
		ElementRef model = (ElementRef) getModel();
		// Guarded so that repeated calls keep the first box; the box anchors to itself and is
		// owned by this view.
		if (box ==  null) {
			int nodeStyle = 4 | 1;
			box = new BoxView();
			box.setStyleFlags(nodeStyle);
			box.setSelectable(false);
			box.setModel(model);
			box.setFillMode(1);
			box.setLineStyle((byte) 0);
			box.setAnchor(box);
			box.setOwner(this);
			addChild(box);
		}
	}
    
    
    @Override
	public void updateDepths() {
    	super.updateDepths();
    	// The name label and the corner polygon are both placed two levels below this view's
    	// depth.
    	nameLabel.setDepth(getDepth() - 2);
    	cornerShape.setDepth(getDepth() - 2);
	}

	protected void createShapes() {
		if (polygons == null) {
			polygons = new PolygonView[4];
			for (int i = 0; i < polygons.length; i++) {
				polygons[i] = new PolygonView();
				polygons[i].setPoints(new Point2d[] { new Point2d(), new Point2d() });
			}
		}
		if (cornerShape == null) {
			cornerShape = new PolygonView();
			cornerShape.setModel(getModel());
			// If the box does not exist yet, the polygon is only added as a shape of this view and
			// is not attached to the box.
			if (box != null) {
				box.attachShape(cornerShape);
			}
			addShape(cornerShape, true);
		}
	}

    @Override
    public void update() {
		super.update();
		updateVisibility();
		// Marks the box for redraw after visibility may have changed.
		box.setDirty(true);
	}


	protected void layoutLabels() {
	    BlockPresentation presentation = (BlockPresentation) this.presentation;
        Point2d location = presentation.getLocation();

        nameLabel.setText(getNameText());
        nameLabel.setVisible(true);
        // Only a font whose style is exactly ITALIC keeps italics; any other style, bold-italic
        // included, becomes plain BOLD because deriveFont(int) replaces the whole style.
        if (presentation.getFont().getStyle() == Font.ITALIC) {
            nameLabel.setFont(presentation.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        } else {
            nameLabel.setFont(presentation.getFont().deriveFont(Font.BOLD));
        }

        // The name sits 10 right of and 5 below the block origin, is one header tall and is as
        // wide as the measured name text.
        double nameX = location.x + 10.0;
        double nameY = location.y + 5.0;
        double nameWidth = getNameWidth();
        double nameHeight = presentation.getHeaderHeight();
        nameLabel.setBounds(new Rect2d(nameX, nameY, nameWidth, nameHeight));

        frameLabel.setText(getFrameLabel());
        // Sub-text is the owning diagram's name, or empty when the diagram or its name is missing.
        frameLabel.setSubText(getOwnerName(presentation));
        frameLabel.setVisible(true);
        frameLabel.setFont(presentation.getFont());

        // The frame label begins where the name ends; a name 40 wide puts it at x + 50.
        double frameX = location.x + 10.0 + getNameWidth();
        double frameY = location.y + 5.0;
        double frameWidth = getFrameLabelWidth();
        double frameHeight = presentation.getHeaderHeight();
        frameLabel.setBounds(new Rect2d(frameX, frameY, frameWidth, frameHeight));

        double boxX = location.x;
        double boxY = location.y;
        double boxWidth = presentation.getWidth();
        double boxHeight = presentation.getHeight();
        
        // The box is widened, never narrowed, to fit the frame label plus 60; a width of 80 with a
        // frame label of 50 gives 110.
        boxWidth = Math.max(boxWidth, frameWidth + 60);
        
        box.setFrame(boxX, boxY, boxWidth, boxHeight);
	}
	
	/**
	 * 
	 * update visibility of the name label, frame label and corner shape
	 * 
	 */
	public void updateVisibility() {
		// All three header parts share the presentation's shown flag, while the box keeps its own
		// visibility.
		boolean isShow = ((BlockPresentation)this.presentation).isShown();
		cornerShape.setVisible(isShow);
		nameLabel.setVisible(isShow);
		frameLabel.setVisible(isShow);
	}
	
	private String getOwnerName(ClassifierPresentation presentation) {
        Diagram diagram = presentation.getDiagram();
        if(diagram != null && diagram.getName() != null){
            return diagram.getName();
        }
        return "";
    }

	@Override
	protected void updateShape(boolean includeDefaultStart) {
		// The argument is ignored and the superclass always gets false.
		super.updateShape(false);

		BlockPresentation presentation = (BlockPresentation) this.presentation;
        Point2d location = presentation.getLocation();

        // The notch spans 10 + name + frame label + 20 of margin, and the header adds 5 above and
        // below. With name 40, frame 50 and header 20, the width is 120 and the height 30, giving
        // (x+120, y+1), (x+120, y+20), (x+110, y+30), (x, y+30): a 10-unit diagonal corner.
        double labelWidth = 30 + getNameWidth() + getFrameLabelWidth();
        double labelHeight = 5 + presentation.getHeaderHeight() + 5;

        Point2d[] points = new Point2d[] {
                new Point2d(location.x + labelWidth, location.y + 1),
                new Point2d(location.x + labelWidth, location.y + labelHeight - 10),
                new Point2d(location.x + labelWidth - 10, location.y + labelHeight),
                new Point2d(location.x, location.y + labelHeight) 
        };

        cornerShape.setPoints(points);
        cornerShape.setFillMode(StyleUtil.getFillMode(presentation));
        cornerShape.setInset(5);
        cornerShape.setLineStyle(StyleUtil.getLineStyle(presentation));
		
	}

	protected void updateNodeStyle(ClassifierPresentation presentation) {
		// Fill and line style are read from this view's own presentation, not from the argument,
		// and the box is inset by 5.
		box.setFillMode(StyleUtil.getFillMode(this.presentation));
		box.setInset(5);
		box.setLineStyle(StyleUtil.getLineStyle(this.presentation));
	}

	protected void clearState() {
		
	}
	
	/**
	 * 
	 * get Name String
	 * 
	 * @return Name String
	 */
	public String getNameText() {
		String name = "";
		BlockPresentation blockPresentation = (BlockPresentation) this.presentation;
		// A missing header prefix yields an empty name.
		if (blockPresentation == null || blockPresentation.getDiagram().getHeaderPrefix() == null) {
			name = "";
		} else {
			name = blockPresentation.getDiagram().getHeaderPrefix();
		}
		// The trailing space is always appended, so the name is never empty and always has a
		// measurable width.
		return name + " ";
    }
	
	private String getFrameLabel() {
        // Uses the label of the first frame presentation found on the diagram and falls back to
        // this presentation's own label; it is re-evaluated on every call, including each width
        // measurement.
        return presentation.getDiagram().getPresentations().stream()
                .filter(FramePresentation.class::isInstance)
                .map(FramePresentation.class::cast)
                .map(LabelPresentation::getLabel)
                .findFirst()
                .orElse(presentation.getLabel());
    }
    
    /**
     * 
     * get FrameLabel Width
     * 
     * @return FrameLabel Width
     */
    public double getFrameLabelWidth() {
        return TextMetrics.stringWidth(presentation.getFont(), getFrameLabel());
    }

	/**
	 * 
	 * get Name Width
	 * 
	 * @return Name Width
	 */
	public double getNameWidth() {
		// Measured with the presentation's base font, while layoutLabels draws the name in a
		// bold-derived font.
		return TextMetrics.stringWidth(presentation.getFont(), getNameText());
    }

	/**
	 * 
	 * get Name height
	 * 
	 * @return Name height
	 */
	public double getNameHeight() {
        return TextMetrics.stringHeight(presentation.getFont(), getNameText());
    }

	protected void resetShape() {
		// Rebuilds the corner polygon from the current text widths.
		updateShape(false);
	}
	
    @Override
    public void applyStyle() {
        super.applyStyle();
  
        // The corner polygon gets border weight 2 and side flags 7 on top of the presentation's
        // stroke, and the frame label gets alignment and font weight 2.
        cornerShape.setBorderWeight((byte) 2);
        cornerShape.setStroke(StyleUtil.getStroke(presentation));
        cornerShape.setSideFlags((byte) 7);
        
        frameLabel.setHorizontalAlignment((byte) 2);
        frameLabel.setFontWeight((byte) 2);

    }
}
