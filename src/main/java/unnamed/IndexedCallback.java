/*
 * Pairs a kind number with an owner object; it holds both fields and has no behaviour itself.
 */
package unnamed;

/**
 * A callback told apart by kind, bound to its owner. Kind 9: the localization message handler of
 * a LocaleSender.
 */
public final class IndexedCallback {
    public final int kind;
    public final Object owner;

    public IndexedCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
