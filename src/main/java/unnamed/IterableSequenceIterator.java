/*
 * Delegates to one iterator taken from the sequence's Iterable source at construction, so each
 * instance makes its own pass; remove keeps Iterator's default and throws.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterates a sequence made from an Iterable: a fresh iterator of that Iterable.
 */
public final class IterableSequenceIterator implements Iterator {
    public final Iterator iterator;

    public IterableSequenceIterator(SourceIterable sequence) {
        this.iterator = ((Iterable) sequence.source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }
}
