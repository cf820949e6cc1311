/*
 * Base of a linked segment chain. The next link is read and compare-and-set through the
 * SegmentLink.NEXT updater, while prev and removed are volatile fields read and written directly.
 */
package unnamed;

/**
 * A link in a chain of segments with increasing ids. next (read and set through SegmentLink.NEXT)
 * holds the following segment, null at the tail, or a closed marker. A removed segment is unlinked
 * once it has a successor; the tail stays linked.
 */
public abstract class Segment {
    public final long id;
    public volatile Object next;
    public volatile Segment prev;
    public volatile boolean removed;

    public Segment(long id, Segment prev) {
        this.id = id;
        this.prev = prev;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void remove() {
        Object following = SegmentLink.NEXT.get(this);
        if (!(following instanceof Segment)) {
            return;
        }
        // The successor is first pointed back at this segment's predecessor. The predecessor's
        // next is then swung past this segment only if it still points here, so a concurrent
        // change to that link is left in place.
        Segment previous = this.prev;
        ((Segment) following).prev = previous;
        if (previous != null) {
            SegmentLink.NEXT.compareAndSet(previous, this, following);
        }
    }
}
