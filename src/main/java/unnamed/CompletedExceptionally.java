/*
 * Wraps a failure cause as a value, so a completed state or result can carry an exception instead
 * of a value.
 */
package unnamed;

/**
 * A state or result that ended with an exception; handled tells whether the exception was already
 * dealt with.
 */
public class CompletedExceptionally {
    public final Throwable cause;
    public final boolean handled;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        // Gives, for example, "CompletedExceptionally[java.io.IOException: x]"; subclasses print
        // their own simple name.
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
