// Stand-in for the host modeling tool: a presentation with a place and a size.
package net.astah.jmodel;

import net.astah.golf.geom2D.Point;

import org.eclipse.emf.ecore.EObject;

public class LabelPresentation extends Presentation {

    public LabelPresentation(EObject element) {
        super(element);
    }

    public LabelPresentation setBounds(double x, double y, double width, double height) {
        set("x", x).set("y", y).set("width", width).set("height", height);
        return this;
    }

    public Point getLocation() {
        return new Point(number("x", 0), number("y", 0));
    }

    public double getWidth() {
        return number("width", 0);
    }

    public double getHeight() {
        return number("height", 0);
    }

    /** How far the text is moved from the location. */
    public Point getOffset() {
        return new Point(number("offsetX", 0), number("offsetY", 0));
    }

    /** 0 shows everything, 1 hides the label, 2 shows the node compact where allowed. */
    public int getViewMode() {
        return (int) number("viewMode", 0);
    }

    public int getTextStyle() {
        return (int) number("textStyle", 0);
    }

    public boolean isWrapDisabled() {
        return flag("wrapDisabled", false);
    }
}
