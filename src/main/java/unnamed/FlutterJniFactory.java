/*
 * Holds only a kind number chosen at construction; it has no methods.
 */
package unnamed;

/**
 * Factory the injector holds for the engine's native side.
 */
public final class FlutterJniFactory {
    public final int kind;

    public FlutterJniFactory(int kind) {
        this.kind = kind;
    }
}
