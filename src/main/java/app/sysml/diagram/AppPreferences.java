package app.sysml.diagram;

/**
 * The user's preferences: defaults from preferences.properties beside this class.
 */
public class AppPreferences extends AppSettings {
    public static final AppPreferences current = new AppPreferences();

    private AppPreferences() {
        super("preferences.properties");
    }
}
