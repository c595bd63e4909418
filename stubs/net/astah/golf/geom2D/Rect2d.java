// Stand-in for the host modeling tool's geometry: a rectangle.
package net.astah.golf.geom2D;

public class Rect2d extends java.awt.geom.Rectangle2D.Double {
    public Rect2d(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
