package unnamed;

/**
 * The handle returned when no handler was installed.
 */
public final class EmptyHandles implements DisposableHandle {
    public static final EmptyHandles NONE = new EmptyHandles();

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
