/*
 * Throws for failed checks; neither method returns normally.
 */
package unnamed;

/**
 * Failed checks: a failed state check, or a failed argument requirement built from its parts.
 */
public final class Check {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Parts are appended in order with no separator, so "size ", 3, " < 0" gives "size 3 < 0".
     */
    public static void fail(Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        throw new IllegalArgumentException(message.toString());
    }
}
