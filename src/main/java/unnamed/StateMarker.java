package unnamed;

/**
 * A named state marker (EmptyMarker2 of kind 3), compared by identity.
 */
public final class StateMarker extends EmptyMarker2 {
    public StateMarker(String name) {
        super(name, 3);
    }
}
