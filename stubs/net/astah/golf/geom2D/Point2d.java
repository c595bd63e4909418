// Stand-in for the host modeling tool's geometry: a point that knows the angle towards another.
package net.astah.golf.geom2D;

public class Point2d extends Point2D {
    public Point2d() {
    }

    public Point2d(double x, double y) {
        super(x, y);
    }

    /** Angle in radians of the direction from this point to the other one. */
    public double angleTo(Point2d other) {
        return Math.atan2(other.y - y, other.x - x);
    }
}
