/*
 * Walks a read-only source by position, either a ReadOnlyList or an Object array, advancing one
 * index on each next call. The index starts at 0 and only next changes it. remove always throws,
 * so the source is never modified through this iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

// Kind 0 iterates a ReadOnlyList, any other kind an Object array.
public class IndexedIterator implements Iterator, KMappedMarker {

    /**
     * Position of the next element to return; it equals the source size once the iterator is
     * exhausted.
     */
    public int index;
    public final Object source;
    public final int kind;

    public IndexedIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        boolean hasNext;
        int kind = this.kind;
        Object items = this.source;
        switch (kind) {
            case 0:
                hasNext = this.index < ((ReadOnlyList) items).size();
                return hasNext;
            default:
                if (this.index < ((Object[]) items).length) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                return hasNext;
        }
    }

    @Override
    public final Object next() {
        Object element;
        int kind = this.kind;
        Object items = this.source;
        switch (kind) {
            case 0:
                // The list kind checks bounds up front, so a call past the end throws before the
                // index moves.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                ReadOnlyList list = (ReadOnlyList) items;
                int current = this.index;
                this.index = current + 1;
                element = list.get(current);
                return element;
            default:
                // The array kind relies on the array access itself to detect the end.
                try {
                    Object[] array = (Object[]) items;
                    int position = this.index;
                    this.index = position + 1;
                    element = array[position];
                    return element;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so the index stays at the length and later calls keep
                    // throwing NoSuchElementException; for example, a 2-element array leaves index
                    // at 2, not 3.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override
    public final void remove() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
