/*
 * Keeps one figure's state: its bounds as public fields, the child figures it owns with a
 * back-link to their parent, a separate list of figures linked to it but not owned, and a style
 * map holding drawing attributes by name. Many setters are aliases that lead into one store:
 * setFrame into setBounds, setPosition into setLocation, setLabel into setText, setEditText into
 * setName, and several style setters share one key. addChild and removeChild keep each child's
 * parent link in step with the children lists. describe walks the visible tree depth first and
 * prints an indented outline.
 */
package app.sysml.diagram;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.astah.golf.geom2D.Point2D;
import net.astah.golf.geom2D.Rect2d;
import net.astah.golf.widget.Bounds;
import net.astah.golf.widget.Insets;
import net.astah.golf.widget.LabelStyle;
import net.astah.golf.widget.Pen;
import net.astah.golf.widget.WidgetColor;

/**
 * A figure on the diagram: bounds, a model, child figures and display state. Every part of a
 * view (boxes, lines, labels, icons, buttons) and every view itself is one. Pure drawing
 * attributes (modes, pens, weights) are kept by name in {@link #getStyle(String)}.
 */
public class ContainerView {
    /**
     * Public and written directly by layout code such as layoutItems and layoutBottom, so the
     * setters are not the only way bounds change; nothing here keeps width or height from going
     * negative.
     */
    public double x;
    public double y;
    public double width;
    public double height;

    /**
     * Owned figures in the order they were added. getChildren hands out this list itself, so a
     * caller that removes children while looping must copy it first, as releaseResources and
     * disposeAll do.
     */
    private final List<ContainerView> children = new ArrayList<>();
    /**
     * Figures linked to this one but not owned: attach does not set their parent or add them to
     * the children. No method here removes an entry.
     */
    private final List<ContainerView> attached = new ArrayList<>();
    /**
     * A LinkedHashMap keeps keys in the order they were first put, and a later put of the same key
     * replaces the value in place. Values are stored boxed as given, so getStyle returns an
     * Integer, Boolean, Float or other object that the caller must cast.
     */
    private final Map<String, Object> style = new LinkedHashMap<>();
    /**
     * Set only by addChild and cleared only by removeChild.
     */
    private ContainerView parent;
    private Object model;
    private int depth;
    private String text;
    private String name;
    private String subText;
    private String typeText;
    private Font font;
    /**
     * A new figure starts visible, pickable, selectable, enabled, active, editable and movable,
     * and starts neither selected nor expanded.
     */
    private boolean visible = true;
    private boolean pickable = true;
    private boolean selectable = true;
    private boolean selected;
    private boolean enabled = true;
    private boolean active = true;
    private boolean editable = true;
    private boolean movable = true;
    private boolean expanded;

    // Children.

    public void addChild(ContainerView child) {
        // A figure held by another parent is taken out of that parent's list first, so addChild
        // moves it rather than sharing it between two parents.
        if (child.parent != null && child.parent != this) {
            child.parent.removeChild(child);
        }
        // Adding a figure that is already a child leaves it where it is in the list instead of
        // adding a second entry.
        if (!children.contains(child)) {
            children.add(child);
        }
        child.parent = this;
    }

    public void removeChild(ContainerView child) {
        // The parent link is cleared only when the child was really in this list, so removing a
        // figure owned by another parent leaves its real parent untouched.
        if (child != null && children.remove(child)) {
            child.parent = null;
        }
    }

    public List<ContainerView> getChildren() {
        return children;
    }

    public ContainerView getParent() {
        return parent;
    }

    /** Links another figure to this one, so it follows this figure when moved or selected. */
    public void attach(ContainerView figure) {
        // The same figure is attached only once, however many of the alias methods below are
        // called with it.
        if (!attached.contains(figure)) {
            attached.add(figure);
        }
    }

    public void attachLabel(ContainerView label) {
        attach(label);
    }

    public void attachShape(ContainerView shape) {
        attach(shape);
    }

    public void addLinkedFigure(ContainerView figure) {
        attach(figure);
    }

    public void addTarget(ContainerView figure) {
        attach(figure);
    }

    // Bounds.

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(Rect2d r) {
        setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void setFrame(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2D p) {
        setLocation(p.x, p.y);
    }

    public void setPosition(double x, double y) {
        setLocation(x, y);
    }

    public void setPosition(Point2D p) {
        setLocation(p);
    }

    /** A slot number among the node's buttons. */
    public void setPosition(int slot) {
        // Unlike the two other overloads, this one does not move the figure; it only records the
        // slot in the style map. An int argument selects this overload, and a double pair selects
        // the one that moves.
        style.put("slot", slot);
    }

    /** The figure this one hangs on, or the point it is placed at. */
    public void setAnchor(Object anchor) {
        // A point moves the figure. Any other value, null included, is stored under "anchor" and
        // leaves the bounds as they are.
        if (anchor instanceof Point2D) {
            setLocation((Point2D) anchor);
        } else {
            style.put("anchor", anchor);
        }
    }

    public void setAnchorBounds(Bounds bounds) {
        style.put("anchorBounds", bounds);
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    // Model and depth.

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    // Text.

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        setText(label);
    }

    public String getText() {
        return text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The text put in the in-place editor: the name, without any prefix the row shows. */
    public void setEditText(String editText) {
        // Shares the name field, so setting the edit text also changes getName and the name part
        // of getDisplayText.
        setName(editText);
    }

    public String getEditText() {
        return name;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getSubText() {
        return subText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getTypeText() {
        return typeText;
    }

    /** What the figure shows: its text, else its name with its type text. */
    public String getDisplayText() {
        // For example, text "x" gives "x". With text null, name "mass" and type text "kg", the
        // result is "mass : kg". With an empty or null type text it is "mass", and with no name as
        // well it is null.
        if (text != null) {
            return text;
        }
        if (name != null && typeText != null && !typeText.isEmpty()) {
            return name + " : " + typeText;
        }
        return name;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    // State.

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public boolean isPickable() {
        return pickable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setFocusable(boolean focusable) {
        // Kept only in the style map, like every setter below that has no field of its own, so the
        // only way to read it back is getStyle("focusable").
        style.put("focusable", focusable);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setDrawable(boolean drawable) {
        style.put("drawable", drawable);
    }

    public void setInteractive(boolean interactive) {
        style.put("interactive", interactive);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setDeletable(boolean deletable) {
        style.put("deletable", deletable);
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setOwner(ContainerView owner) {
        style.put("owner", owner);
    }

    // Drawing attributes.

    public Object getStyle(String key) {
        return style.get(key);
    }

    /**
     * Protected, so subclasses can store keys of their own, such as the "needsUpdate" entry in
     * BlockNodeBase.
     */
    protected void putStyle(String key, Object value) {
        style.put(key, value);
    }

    public void setFlags(int flags) {
        style.put("flags", flags);
    }

    public void setStyleFlags(int flags) {
        setFlags(flags);
    }

    public void setStyle(int style) {
        // "this." is needed because the parameter has the same name as the map field.
        this.style.put("style", style);
    }

    public void setPriority(int priority) {
        style.put("priority", priority);
    }

    public void setLayer(int layer) {
        style.put("layer", layer);
    }

    public void setOrder(int order) {
        style.put("order", order);
    }

    public void setMode(int mode) {
        style.put("mode", mode);
    }

    public void setState(int state) {
        style.put("state", state);
    }

    public void setFillMode(int mode) {
        style.put("fillMode", mode);
    }

    public void setLineMode(int mode) {
        style.put("lineMode", mode);
    }

    public void setTextMode(int mode) {
        style.put("textMode", mode);
    }

    public void setColorMode(int mode) {
        style.put("colorMode", mode);
    }

    public void setFillStyle(int fillStyle) {
        style.put("fillStyle", fillStyle);
    }

    public void setStrokeStyle(int strokeStyle) {
        style.put("strokeStyle", strokeStyle);
    }

    public void setShadowStyle(int shadowStyle) {
        style.put("shadowStyle", shadowStyle);
    }

    public void setShadowVisible(boolean shadowVisible) {
        style.put("shadowVisible", shadowVisible);
    }

    public void setLineStyle(int lineStyle) {
        style.put("lineStyle", lineStyle);
    }

    public void setLineWidth(float lineWidth) {
        style.put("lineWidth", lineWidth);
    }

    public void setLineWeight(int lineWeight) {
        style.put("lineWeight", lineWeight);
    }

    public void setBorderLines(int borderLines) {
        style.put("borderLines", borderLines);
    }

    public void setBorderWeight(int borderWeight) {
        style.put("borderWeight", borderWeight);
    }

    public void setSideFlags(int sideFlags) {
        style.put("sideFlags", sideFlags);
    }

    public void setRenderQuality(int renderQuality) {
        style.put("renderQuality", renderQuality);
    }

    public void setFillEnabled(boolean fillEnabled) {
        // The key is "filled", which setFilled and ArrowheadView.setClosed also write, so
        // whichever of them runs last decides the value.
        style.put("filled", fillEnabled);
    }

    public void setFilled(boolean filled) {
        setFillEnabled(filled);
    }

    public void setTransparent(boolean transparent) {
        style.put("transparent", transparent);
    }

    public void setBordered(boolean bordered) {
        style.put("bordered", bordered);
    }

    public void setUnderlined(boolean underlined) {
        style.put("underlined", underlined);
    }

    public void setDirty(boolean dirty) {
        style.put("dirty", dirty);
    }

    public void setDragMode(int dragMode) {
        style.put("dragMode", dragMode);
    }

    public void setInset(int inset) {
        style.put("inset", inset);
    }

    public void setInsets(Insets insets) {
        style.put("insets", insets);
    }

    public void setPadding(float padding) {
        style.put("padding", padding);
    }

    public void setMargin(float margin) {
        // Margin and padding share the "padding" key, so the two cannot hold different values.
        setPadding(margin);
    }

    public void setAngle(float angle) {
        style.put("angle", angle);
    }

    public void setRotation(float rotation) {
        // Rotation writes the same "angle" key.
        setAngle(rotation);
    }

    public void setAlignment(int alignment) {
        // setTextAlignment and setHorizontalAlignment both end here, so the three alignment
        // setters share one value and the last write wins.
        style.put("alignment", alignment);
    }

    public void setTextAlignment(int alignment) {
        setAlignment(alignment);
    }

    public void setHorizontalAlignment(int alignment) {
        setAlignment(alignment);
    }

    public void setFontWeight(int fontWeight) {
        style.put("fontWeight", fontWeight);
    }

    public void setAutoSize(boolean autoSize) {
        style.put("autoSize", autoSize);
    }

    public void setWordWrap(boolean wordWrap) {
        style.put("wordWrap", wordWrap);
    }

    public void setWrapText(boolean wrapText) {
        setWordWrap(wrapText);
    }

    public void setWrapMode(int wrapMode) {
        style.put("wrapMode", wrapMode);
    }

    public void setInlineEditable(boolean inlineEditable) {
        style.put("inlineEditable", inlineEditable);
    }

    public void setAutoEdit(boolean autoEdit) {
        style.put("autoEdit", autoEdit);
    }

    public void setIconsShown(boolean iconsShown) {
        style.put("iconsShown", iconsShown);
    }

    public void setColor(Color color) {
        style.put("color", color);
    }

    public void setTextColor(WidgetColor color) {
        style.put("textColor", color);
    }

    public void setFillColor(WidgetColor color) {
        style.put("fillColor", color);
    }

    public void setLabelStyle(LabelStyle labelStyle) {
        style.put("labelStyle", labelStyle);
    }

    public void setBoxStyle(LabelStyle boxStyle) {
        style.put("boxStyle", boxStyle);
    }

    public void setStroke(Pen pen) {
        // setLinePen writes through here, so stroke and line pen are one entry under "linePen".
        style.put("linePen", pen);
    }

    public void setLinePen(Pen pen) {
        setStroke(pen);
    }

    public void setFillPen(Pen pen) {
        style.put("fillPen", pen);
    }

    public void setTextPen(Pen pen) {
        style.put("textPen", pen);
    }

    /** One line per visible figure under this one: kind, text and bounds. */
    public String describe() {
        // Lists only the children, not this figure itself. An invisible child hides its whole
        // subtree, because its own children are never visited.
        StringBuilder out = new StringBuilder();
        for (ContainerView child : children) {
            if (child.isVisible()) {
                // The class name is padded to 14 columns and the quoted display text to 34; a null
                // text leaves that column blank. For example, a visible BoxView with no text at
                // 0,0 and 100 by 40 prints its name, the blank column, then "(0.0, 0.0, 100.0 x
                // 40.0)". String.format uses the default locale, so the decimal mark may differ.
                out.append(String.format("  %-14s %-34s (%.1f, %.1f, %.1f x %.1f)%n", child.getClass().getSimpleName(),
                        child.getDisplayText() == null ? "" : "\"" + child.getDisplayText() + "\"",
                        child.x, child.y, child.width, child.height));
                // The regex puts two spaces before every line that is not empty, so each level of
                // children is indented two spaces deeper than its parent. The final empty string
                // after the last line break gets no spaces.
                out.append(child.describe().replaceAll("(?m)^(?=.)", "  "));
            }
        }
        return out.toString();
    }
}
