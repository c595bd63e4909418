package app.sysml.diagram;

/**
 * A create button with a drop-down menu, whose entries come from the message bundle under its
 * label key.
 */
public class CompositionButton extends CreateButton {

    public CompositionButton(IconWrapper icon, String action, int mouseButton, String labelKey) {
        super(icon, action, mouseButton);
        setLabelKey(labelKey);
        setDropDown(true);
    }
}
