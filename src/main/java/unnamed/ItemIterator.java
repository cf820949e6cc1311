/*
 * Lazily walks match results. The first item comes from a FirstMatchFunction source, each later
 * one from NextMatchFunction applied to the previous item, and a null item ends the walk.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a generated sequence: the source gives the first item, and each later item is made
 * from the one before, until one is null.
 */
public final class ItemIterator implements Iterator {
    public final SourceIterable sequence;
    public Object nextItem;
    /** -2 before the first item, -1 when the next item is still to be made, 0 at the end, 1 ready. */
    public int state = -2;

    public ItemIterator(SourceIterable sequence) {
        this.sequence = sequence;
    }

    public final void calcNext() {
        Object item;
        if (this.state == -2) {
            item = ((FirstMatchFunction) this.sequence.source).invoke();
        } else {
            item = NextMatchFunction.INSTANCE.invoke(this.nextItem);
        }
        this.nextItem = item;
        // A null item sets state 0, so from then on hasNext stays false and next throws.
        this.state = item == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state < 0) {
            calcNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state < 0) {
            calcNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object item = this.nextItem;
        // Marks the next item as not yet made; the following hasNext or next computes it from
        // nextItem, which still holds the item returned here.
        this.state = -1;
        return item;
    }
}
