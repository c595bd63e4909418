// Stand-in for the host modeling tool's widget toolkit: inner margins of a figure.
package net.astah.golf.widget;

public class Insets {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Insets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
