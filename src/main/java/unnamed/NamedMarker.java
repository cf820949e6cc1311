/*
 * A marker object whose equality is identity, since equals is not overridden; only toString reads
 * name.
 */
package unnamed;

/**
 * A named marker compared by identity; prints as its name in angle brackets, e.g. "<CLOSED>".
 */
public class NamedMarker {
    public final String name;
    public final int kind;

    public NamedMarker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final String toString() {
        return "<" + this.name + '>';
    }
}
