// Stand-in for the host modeling tool's widget toolkit: the bounds of a figure on the diagram.
package net.astah.golf.widget;

import net.astah.golf.geom2D.Rect2d;

public class Bounds extends Rect2d {
    public Bounds(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
