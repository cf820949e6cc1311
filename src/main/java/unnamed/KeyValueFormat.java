/*
 * Joins a key and an int with "=", so ("code", -1) gives "code=-1".
 */
package unnamed;

/**
 * Label for a value that has no name of its own, such as "type=25".
 */
public final class KeyValueFormat {
    private KeyValueFormat() {
    }

    public static String format(String key, int value) {
        return key + "=" + value;
    }
}
