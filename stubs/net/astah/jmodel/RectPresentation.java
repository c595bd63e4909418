// Stand-in for the host modeling tool: a box-shaped presentation; heights are measured from its texts unless set.
package net.astah.jmodel;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import net.astah.jomt.jutil.TextMetrics;

import org.eclipse.emf.ecore.EObject;

public class RectPresentation extends LabelPresentation {
    private final List<Presentation> children = new ArrayList<>();

    public RectPresentation(EObject element) {
        super(element);
    }

    public List<Presentation> getChildPresentations() {
        return children;
    }

    public Font getNameFont() {
        Object font = get("nameFont");
        return font == null ? getFont().deriveFont(Font.BOLD) : (Font) font;
    }

    public double getNameHeight() {
        return number("nameHeight", TextMetrics.stringHeight(getNameFont(), getLabel()));
    }

    public double getHeaderHeight() {
        return number("headerHeight", getNameHeight());
    }

    public double getRowHeight() {
        return number("rowHeight", TextMetrics.stringHeight(getFont(), "Xy"));
    }

    public double getTopMargin() {
        return number("topMargin", 0);
    }

    public double getTitleOffset() {
        return number("titleOffset", 0);
    }

    public double getLabelTop() {
        return number("labelTop", 0);
    }

    public boolean isAutoResize() {
        return flag("autoResize", false);
    }

    public boolean isWordWrap() {
        return flag("wordWrap", true);
    }

    public boolean isCollapsed() {
        return flag("collapsed", false);
    }

    public boolean isCompartmentVisible() {
        return flag("compartmentVisible", true);
    }

    public int getLineCount(String text) {
        return text == null ? 0 : text.split("\n", -1).length;
    }

    public double getTextHeight(String text) {
        return TextMetrics.stringHeight(getFont(), text);
    }

    public int getDisplayMode() {
        return getViewMode();
    }

    public int getNotationMode() {
        return getViewMode();
    }

    public int getKind() {
        return getViewMode();
    }
}
