// Stand-in for the host modeling tool's geometry: the point type presentations hand out.
package net.astah.golf.geom2D;

public class Point extends Point2d {
    public Point() {
    }

    public Point(double x, double y) {
        super(x, y);
    }
}
