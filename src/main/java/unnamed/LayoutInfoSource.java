/*
 * Wraps one untyped backend object, fixed at construction; it has no methods.
 */
package unnamed;

/**
 * Gives window layout information through its backend.
 */
public final class LayoutInfoSource {
    public final Object backend;

    public LayoutInfoSource(Object backend) {
        this.backend = backend;
    }
}
