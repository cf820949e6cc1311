/*
 * A shared no-op handle; a single instance serves every caller.
 */
package unnamed;

/**
 * The handle returned when no handler was installed.
 */
public final class NonDisposableHandle implements DisposableHandle {
    public static final NonDisposableHandle NONE = new NonDisposableHandle();

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
