package app.sysml.diagram;

/**
 * A button on a node that starts a creation action; its tooltip names the action.
 */
public class CreateButton extends IconNode {
    private final String tooltip;
    private final int mouseButton;
    private String labelKey;
    private boolean dropDown;

    public CreateButton(IconWrapper icon, String tooltip, int mouseButton) {
        super(icon);
        this.tooltip = tooltip;
        this.mouseButton = mouseButton;
        setBounds(0, 0, icon.getWidth(), icon.getHeight());
    }

    @Override
    public String getDisplayText() {
        return tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    public int getMouseButton() {
        return mouseButton;
    }

    /** The message key of the drop-down menu this button opens. */
    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setDropDown(boolean dropDown) {
        this.dropDown = dropDown;
    }

    public boolean isDropDown() {
        return dropDown;
    }

    public void setDefault(boolean isDefault) {
        putStyle("default", isDefault);
    }

    public void setClickable(boolean clickable) {
        putStyle("clickable", clickable);
    }

    public void setGroup(int group) {
        putStyle("group", group);
    }

    /** The menu entry the drop-down opens on. */
    public void setSelectedIndex(int index) {
        putStyle("selectedIndex", index);
    }
}
