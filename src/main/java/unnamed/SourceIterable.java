/*
 * Lets one sequence type serve several sources. Kinds 0 and 1 wrap this object in a fresh
 * ItemIterator or IterableSequenceIterator on every call. Any other kind returns the stored source
 * itself, so that sequence hands out the same iterator each time.
 */
package unnamed;

import java.util.Iterator;

public final class SourceIterable implements ObjectSequence {
    public final int kind;
    public final Object source;

    public SourceIterable(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new ItemIterator(this);
            case 1:
                return new IterableSequenceIterator(this);
            default:
                return (Iterator) this.source;
        }
    }

    public SourceIterable(FirstMatchFunction source) {
        this.kind = 0;
        this.source = source;
    }
}
