/*
 * Throws IllegalArgumentException with the given message; the method never returns normally.
 */
package unnamed;

public final class Errors {
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
