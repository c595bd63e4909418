package app.sysml.diagram;

import net.astah.golf.geom2D.Point;
import net.astah.golf.geom2D.Point2D;

/**
 * A line or polygon through a list of points. Its bounds are those of its points.
 */
public class PolygonView extends ContainerView {
    private Point[] points = new Point[0];

    /** Points that are already {@link Point}s are kept, so callers may move them in place. */
    public void setPoints(Point2D[] newPoints) {
        points = new Point[newPoints.length];
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < newPoints.length; i++) {
            Point2D p = newPoints[i];
            points[i] = p instanceof Point ? (Point) p : new Point(p.x, p.y);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        if (points.length > 0) {
            setBounds(minX, minY, maxX - minX, maxY - minY);
        }
    }

    public Point[] getPoints() {
        return points;
    }

    /** The control points of a curve are its points. */
    public Point[] getControlPoints() {
        return points;
    }
}
