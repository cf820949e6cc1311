/*
 * Iterates a linked run of EntryNode values in either direction, stopping after the end node.
 */
package unnamed;

import java.util.Iterator;

/**
 * Walks entries from start to end: kind 0 forwards along next, any other kind backwards along
 * previous.
 */
public final class EntryIterator implements Iterator {
    public EntryNode nextEntry;
    public final EntryNode end;
    public final int kind;

    public EntryIterator(EntryNode start, EntryNode end, int kind) {
        this.nextEntry = start;
        this.end = end;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return this.nextEntry != null;
    }

    @Override
    public final Object next() {
        EntryNode result = this.nextEntry;
        // A null end returns only the start, so start A with end null gives just A. Otherwise
        // reaching end clears nextEntry and iteration stops after it, and a null link stops it as
        // well.
        if (result == this.end || this.end == null) {
            this.nextEntry = null;
        } else {
            this.nextEntry = this.kind == 0 ? result.next : result.previous;
        }
        return result;
    }
}
