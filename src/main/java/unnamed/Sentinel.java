/*
 * Identity markers: two instances with the same kind are still distinct markers.
 */
package unnamed;

/**
 * A marker object told apart by identity; kind names which one it is.
 */
public final class Sentinel {
    public final int kind;

    public Sentinel(int kind) {
        this.kind = kind;
    }
}
