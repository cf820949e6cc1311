/*
 * Carries a stage code alongside the wrapped cause, whose message it reuses.
 */
package unnamed;

/** An install failure that carries the stage where it stopped as its code. */
public final class CodedException extends Exception {
    public final String code;

    public CodedException(String code, Throwable cause) {
        // A null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
        this.code = code;
    }
}
