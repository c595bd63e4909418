// Stand-in for the host modeling tool: the layout of a value type's box. Under the header comes the type section
// («valueType», then the supertypes it specializes: the first as the left type, a second as the
// right type), then the properties section with its "properties" caption and one row per property.
package net.astah.jomt.sysml.model;

import java.awt.Color;
import java.util.List;

import app.sysml.diagram.ElementRef;
import net.astah.golf.geom2D.Point;
import net.astah.golf.widget.WidgetColor;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Property;

public final class ValueTypeLayout {
    private ValueTypeLayout() {
    }

    private static Classifier general(ValueTypePresentation presentation, int index) {
        List<Classifier> generals = ((Classifier) presentation.getModelElement()).getGenerals();
        return generals.size() > index ? generals.get(index) : null;
    }

    private static double typeTop(ValueTypePresentation presentation) {
        return presentation.getLocation().y + BlockModelUtil.getHeaderHeight(presentation);
    }

    private static Point[] line(ValueTypePresentation presentation, double y) {
        double x = presentation.getLocation().x;
        return new Point[] { new Point(x, y), new Point(x + presentation.getWidth(), y) };
    }

    /** The line over the type section. */
    public static Point[] getStereotypeBounds(ValueTypePresentation presentation) {
        return line(presentation, typeTop(presentation));
    }

    public static String getStereotypeText(ValueTypePresentation presentation) {
        return "«valueType»";
    }

    /** The line over the properties section, under the shown type section. */
    public static Point[] getPropertiesBounds(ValueTypePresentation presentation) {
        double typeHeight = !presentation.isTypeVisible() ? 0
                : presentation.getRowHeight() * (hasLeftType(presentation) || hasRightType(presentation) ? 2 : 1);
        return line(presentation, typeTop(presentation) + typeHeight);
    }

    /** The caption's baseline, centred: one title height under the section's line. */
    public static Point getPropertiesLabelPosition(ValueTypePresentation presentation) {
        double top = getPropertiesBounds(presentation)[0].y;
        double width = TextMetrics.stringWidth(TextStyles.getFont(presentation), "properties");
        return new Point(presentation.getLocation().x + (presentation.getWidth() - width) / 2,
                top + BlockModelUtil.getTitleHeight(presentation));
    }

    public static double getPropertiesItemWidth(ValueTypePresentation presentation) {
        return presentation.getWidth() - 20;
    }

    public static List<Property> getPropertyItems(ValueTypePresentation presentation) {
        return ((DataType) presentation.getModelElement()).getOwnedAttributes();
    }

    public static boolean hasLeftType(ValueTypePresentation presentation) {
        return general(presentation, 0) != null;
    }

    public static boolean hasRightType(ValueTypePresentation presentation) {
        return general(presentation, 1) != null;
    }

    public static ElementRef getLeftTypeElement(ValueTypePresentation presentation) {
        return hasLeftType(presentation) ? new ElementRef(general(presentation, 0), presentation) : null;
    }

    public static ElementRef getRightTypeElement(ValueTypePresentation presentation) {
        return hasRightType(presentation) ? new ElementRef(general(presentation, 1), presentation) : null;
    }

    public static String getLeftTypeName(ValueTypePresentation presentation) {
        return general(presentation, 0).getName();
    }

    public static String getRightTypeName(ValueTypePresentation presentation) {
        return general(presentation, 1).getName();
    }

    public static String getLeftTypeText(ValueTypePresentation presentation) {
        return "";
    }

    public static String getRightTypeText(ValueTypePresentation presentation) {
        return "";
    }

    public static WidgetColor getLeftTypeColor(ValueTypePresentation presentation) {
        return new WidgetColor(Color.BLACK);
    }

    public static WidgetColor getRightTypeColor(ValueTypePresentation presentation) {
        return new WidgetColor(Color.BLACK);
    }
}
