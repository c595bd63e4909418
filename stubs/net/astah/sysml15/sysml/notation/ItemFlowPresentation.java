// Stand-in for the host modeling tool: a connector line with item flows: its points, the ratios along it
// where its two conveyed-item labels sit, and those label presentations.
package net.astah.sysml15.sysml.notation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.astah.golf.geom2D.Point2d;
import net.astah.golf.widget.LabelStyle;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;

public class ItemFlowPresentation extends Presentation {
    private final List<Point2d> points = new ArrayList<>();
    private final List<Point2d> routePoints = new ArrayList<>();
    private final List<LabelPresentation> labels = new ArrayList<>();
    private final double[] labelRatios = { 0.25, 0.75 };

    public ItemFlowPresentation(EObject element) {
        super(element);
        labels.add(new LabelPresentation(element));
        labels.add(new LabelPresentation(element));
    }

    /** The end points, or with a curve its four control points. */
    public List<Point2d> getPoints() {
        return points;
    }

    /** The bends of a routed line; empty for a direct one. */
    public List<Point2d> getRoutePoints() {
        return routePoints;
    }

    public boolean isCurved() {
        return flag("curved", false);
    }

    public List<LabelPresentation> getLabelPresentations() {
        return labels;
    }

    public double getLabelRatio(int index) {
        return labelRatios[index];
    }

    public LabelStyle getLabelStyle() {
        return new LabelStyle(getFont(), Color.BLACK);
    }

    private Point2d[] line() {
        return (routePoints.isEmpty() ? points : routePoints).toArray(new Point2d[0]);
    }

    /**
     * The point at ratio t: on a curve, the cubic Bezier point of its four control points; on a
     * line, the point at ratio t of its length. Null for a line with no points.
     */
    public Point2d getPointAt(double t) {
        if (isCurved() && points.size() == 4) {
            double a = (1 - t) * (1 - t) * (1 - t), b = 3 * (1 - t) * (1 - t) * t, c = 3 * (1 - t) * t * t, d = t * t * t;
            return new Point2d(a * points.get(0).x + b * points.get(1).x + c * points.get(2).x + d * points.get(3).x,
                    a * points.get(0).y + b * points.get(1).y + c * points.get(2).y + d * points.get(3).y);
        }
        Point2d[] line = line();
        if (line.length == 0) {
            return null;
        }
        double rest = t * length(line);
        for (int i = 0; i + 1 < line.length; i++) {
            double along = line[i].distance(line[i + 1]);
            if (rest <= along || i + 2 == line.length) {
                double s = along == 0 ? 0 : rest / along;
                return new Point2d(line[i].x + (line[i + 1].x - line[i].x) * s, line[i].y + (line[i + 1].y - line[i].y) * s);
            }
            rest -= along;
        }
        return new Point2d(line[0].x, line[0].y);
    }

    public Point2d getMidPoint() {
        return getPointAt(0.5);
    }

    /** The two ends of the segment holding ratio t of the length of the given points. */
    public Point2d[] getSegmentAt(Point2d[] line, double t) {
        if (line.length == 0) {
            return null;
        }
        if (line.length == 1) {
            return new Point2d[] { line[0], line[0] };
        }
        double target = t * length(line);
        double walked = 0;
        for (int i = 0; i < line.length - 2; i++) {
            walked += line[i].distance(line[i + 1]);
            if (walked >= target) {
                return new Point2d[] { line[i], line[i + 1] };
            }
        }
        return new Point2d[] { line[line.length - 2], line[line.length - 1] };
    }

    private static double length(Point2d[] line) {
        double length = 0;
        for (int i = 0; i + 1 < line.length; i++) {
            length += line[i].distance(line[i + 1]);
        }
        return length;
    }
}
