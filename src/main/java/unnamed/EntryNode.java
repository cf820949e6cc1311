/*
 * An immutable key and value with mutable next and previous links, so nodes chain both ways while
 * each still serves as a Map.Entry whose equality and hash follow key and value.
 */
package unnamed;

import java.util.Map;

/**
 * One entry of an EntryIterableSet, linked to its neighbours in insertion order. Its value is not
 * changed through the entry.
 */
public final class EntryNode implements Map.Entry {
    public final Object key;
    public final Object value;
    public EntryNode next;
    public EntryNode previous;

    public EntryNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another EntryNode can match, so a different Map.Entry with the same key and value
        // is unequal.
        if (!(obj instanceof EntryNode)) {
            return false;
        }
        EntryNode other = (EntryNode) obj;
        // Both key and value are dereferenced, here and in hashCode, so they must be non-null.
        return this.key.equals(other.key) && this.value.equals(other.value);
    }

    @Override
    public final int hashCode() {
        // XOR makes the hash symmetric: key 1 with value 2 hashes like key 2 with value 1.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
