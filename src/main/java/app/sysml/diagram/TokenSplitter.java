package app.sysml.diagram;

/**
 * Splits a menu text into its comma-separated entries.
 */
public final class TokenSplitter {
    private TokenSplitter() {
    }

    /** Each entry trimmed; empty entries are kept as empty strings. */
    public static String[] split(String text) {
        String[] tokens = text.split(",", -1);
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
        }
        return tokens;
    }
}
