/*
 * Wraps an ObjectSequence so iterator() works only once: the first call clears the AtomicReference
 * atomically, so even concurrent callers get one iterator, and later calls go to Check.fail.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements ObjectSequence {

    public final AtomicReference source;

    public OnceSequence(ObjectSequence sequence) {
        this.source = new AtomicReference(sequence);
    }

    @Override // unnamed.ObjectSequence
    public final Iterator iterator() {
        ObjectSequence sequence = (ObjectSequence) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        Check.fail("This sequence can be consumed only once.");
        return null;
    }
}
