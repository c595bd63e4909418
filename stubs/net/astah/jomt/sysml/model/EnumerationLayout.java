// Stand-in for the host modeling tool: the literal compartment of an enumeration's box, under its properties.
package net.astah.jomt.sysml.model;

import net.astah.sysml15.sysml.notation.EnumerationPresentation;

import org.eclipse.uml2.uml.Property;

public final class EnumerationLayout {
    private EnumerationLayout() {
    }

    /** Under the properties section: its title, its rows and a gap of 4 when it is shown. */
    public static double getLiteralsTop(EnumerationPresentation presentation) {
        double top = ValueTypeLayout.getPropertiesBounds(presentation)[0].y;
        if (presentation.isPropertiesVisible()) {
            top += BlockModelUtil.getTitleHeight(presentation) + 4;
            for (Property property : ValueTypeLayout.getPropertyItems(presentation)) {
                top += TextStyles.measureHeight(presentation, property.getName(), "properties");
            }
        }
        return top;
    }

    public static double getLiteralWidth(EnumerationPresentation presentation) {
        return presentation.getWidth() - 20;
    }
}
