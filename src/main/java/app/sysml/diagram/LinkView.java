/*
 * initialize runs at the start of every update, so switching a presentation between straight and
 * curved adds or removes the curve container on the next update. targetContainer always exists
 * once initialized and is only hidden while the link is curved. The arrowhead and label-depth
 * steps are empty hooks for subclasses.
 */
package app.sysml.diagram;

import java.awt.Color;

import net.astah.golf.geom2D.Point2d;
import net.astah.golf.widget.Pen;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;

import org.eclipse.emf.ecore.EObject;

/**
 * A link drawn as a line: the straight route in targetContainer, or, when the presentation is
 * curved, a cubic curve through its four control points in sourceContainer. update() initializes
 * the view, lays out the line, then updates arrowheads, depths, style and label depth.
 */
public class LinkView extends ConstraintNodeBase {
    protected ItemFlowPresentation presentation;
    protected EObject element;
    protected PolygonView sourceContainer;
    protected PolygonView targetContainer;

    public LinkView(ItemFlowPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        this.element = presentation.getElement();
    }

    @Override
    public void initialize() {
        if (targetContainer == null) {
            targetContainer = addModelChild(new PolygonView());
        }
        // The curve container follows the curved flag both ways: it is created when the flag turns
        // on, and removed from the children and cleared when it turns off.
        if (presentation.isCurved() && sourceContainer == null) {
            sourceContainer = addModelChild(new PolygonView());
        } else if (!presentation.isCurved() && sourceContainer != null) {
            removeChild(sourceContainer);
            sourceContainer = null;
        }
        createArrowheads();
    }

    protected boolean hasSourceContainer() {
        return sourceContainer != null;
    }

    @Override
    public void update() {
        initialize();
        setDepth(presentation.getDepth());
        Point2d[] points = presentation.getPoints().toArray(new Point2d[0]);
        if (hasSourceContainer()) {
            sourceContainer.setPoints(points);
            sourceContainer.setVisible(presentation.isShown());
            targetContainer.setVisible(false);
        } else {
            // The route points win when there are any; an empty route falls back to the
            // presentation's own points.
            targetContainer.setPoints(presentation.getRoutePoints().isEmpty() ? points : presentation.getRoutePoints().toArray(new Point2d[0]));
            targetContainer.setVisible(presentation.isShown());
        }
        updateArrowheads();
        updateDepths();
        applyStyle();
        updateLabelDepth();
    }

    protected void createArrowheads() {
    }

    protected void updateArrowheads() {
    }

    @Override
    public void updateDepths() {
        // Both lines sit one below the view's depth, which update sets before this runs.
        targetContainer.setDepth(getDepth() - 1);
        if (hasSourceContainer()) {
            sourceContainer.setDepth(getDepth() - 1);
        }
    }

    @Override
    public void applyStyle() {
        targetContainer.setLinePen(getLinePen());
        if (hasSourceContainer()) {
            sourceContainer.setLinePen(getLinePen());
        }
    }

    public void updateLabelDepth() {
    }

    protected Pen getLinePen() {
        // A fresh black pen of width 1 on each call; override it to restyle both lines.
        return new Pen(Color.BLACK, 1f);
    }
}
