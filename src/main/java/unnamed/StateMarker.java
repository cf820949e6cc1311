/*
 * Every instance is a distinct marker, even when two share a name.
 */
package unnamed;

/**
 * A named state marker (NamedMarker of kind 3), compared by identity.
 */
public final class StateMarker extends NamedMarker {
    public StateMarker(String name) {
        super(name, 3);
    }
}
