package app.sysml.diagram;

/**
 * A button on a node that starts a creation action; its tooltip names the action.
 */
public class CreateButton extends IconNode {
    private final String tooltip;
    private String labelKey;

    public CreateButton(IconWrapper icon, String tooltip, int mouseButton) {
        super(icon);
        this.tooltip = tooltip;
        putStyle("mouseButton", mouseButton);
        setBounds(0, 0, icon.getWidth(), icon.getHeight());
    }

    @Override
    public String getDisplayText() {
        return tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    /** The message key of the drop-down menu this button opens. */
    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setDropDown(boolean dropDown) {
        putStyle("dropDown", dropDown);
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
