package unnamed;

/**
 * Factory the injector holds for the engine's native side.
 */
public final class ExecutorFactory {
    public final int kind;

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }
}
