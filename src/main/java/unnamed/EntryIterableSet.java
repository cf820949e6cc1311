/*
 * Iterable over a chain of entry nodes bounded by head and tail, with set-style equality, hashing
 * and printing all built on its own iterator. Every iterator it hands out, including the ones used
 * by equals, hashCode and toString, is recorded as a weak key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class EntryIterableSet implements Iterable {
    public EntryNode head;
    public int size = 0;
    public EntryNode tail;
    /**
     * The keys are weak, so an iterator the caller has dropped can still be garbage-collected;
     * FALSE is stored as each value.
     */
    public final WeakHashMap iterators = new WeakHashMap();
    public final HashMap indexMap = new HashMap();

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        EntryIterator entryIterator = new EntryIterator(this.head, this.tail, 0);
        this.iterators.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    /**
     * The check is order-sensitive: after the sizes match, both sets are walked in step and
     * compared entry by entry, so [a, b] is not equal to [b, a].
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EntryIterableSet)) {
            return false;
        }
        EntryIterableSet other = (EntryIterableSet) obj;
        if (this.size != other.size) {
            return false;
        }
        Iterator iterator = iterator();
        Iterator otherIterator = other.iterator();
        EntryIterator entryIterator;
        while (true) {
            entryIterator = (EntryIterator) iterator;
            if (!entryIterator.hasNext()) {
                break;
            }
            EntryIterator otherEntryIterator = (EntryIterator) otherIterator;
            if (!otherEntryIterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) entryIterator.next();
            Object next = otherEntryIterator.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        // Leftover entries on either side mean the walks had different lengths, so the sets are
        // unequal.
        if (entryIterator.hasNext() || ((EntryIterator) otherIterator).hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Sums the entry hashes; addition ignores order, so any two sets that are equal always get the
     * same hash.
     */
    public final int hashCode() {
        Iterator iterator = iterator();
        int hash = 0;
        while (true) {
            EntryIterator entryIterator = (EntryIterator) iterator;
            if (!entryIterator.hasNext()) {
                return hash;
            }
            hash += ((Map.Entry) entryIterator.next()).hashCode();
        }
    }

    /**
     * Builds "[" plus the entries joined with ", " plus "]", so an empty set prints "[]".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator iterator = iterator();
        while (true) {
            EntryIterator entryIterator = (EntryIterator) iterator;
            if (!entryIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) entryIterator.next()).toString());
            if (entryIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
