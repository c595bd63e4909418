package app.sysml.diagram;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The editor's settings: defaults from settings.properties beside this class, which the user may
 * change. A key with no value gives null.
 */
public class AppSettings {
    public static final AppSettings current = new AppSettings("settings.properties");

    private final Properties values = new Properties();

    protected AppSettings(String defaults) {
        try (InputStream in = AppSettings.class.getResourceAsStream(defaults)) {
            values.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object getValue(String key) {
        return values.getProperty(key);
    }

    /** Sets a value; null removes it. */
    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, String.valueOf(value));
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean((String) getValue(key));
    }
}
