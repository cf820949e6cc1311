/*
 * A LinkedHashMap that can be frozen: put refuses once locked is set, and the size field is copied
 * from the map's real size after each put.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * A map built once: keys are put in order, then it is locked. size counts the entries.
 */
public final class EventMap extends LinkedHashMap<Object, Object> {
    /**
     * EMPTY is locked in the static block at class load, so any put on it throws.
     */
    public static final EventMap EMPTY = new EventMap(0);

    static {
        EMPTY.locked = true;
    }

    public boolean locked;
    public int size;

    public EventMap(int capacity) {
        super(capacity);
    }

    public final void checkNotLocked() {
        if (locked) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Object put(Object key, Object value) {
        checkNotLocked();
        Object old = super.put(key, value);
        size = super.size();
        return old;
    }
}
