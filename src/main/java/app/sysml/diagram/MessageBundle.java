package app.sysml.diagram;

import java.util.ResourceBundle;

/**
 * The texts of the figures: button captions, action bindings and drop-down menus, from
 * messages.properties beside this class. An absent key throws MissingResourceException.
 */
public final class MessageBundle {
    private static final MessageBundle INSTANCE = new MessageBundle();
    private final ResourceBundle bundle = ResourceBundle.getBundle("app.sysml.diagram.messages");

    private MessageBundle() {
    }

    public static MessageBundle getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
