// Stand-in for the host modeling tool's geometry: a point with public x and y.
package net.astah.golf.geom2D;

public class Point2D extends java.awt.geom.Point2D.Double {
    public Point2D() {
    }

    public Point2D(double x, double y) {
        super(x, y);
    }
}
