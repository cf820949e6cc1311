/*
 * Holds the atomic field updater that reads and compare-and-sets the volatile next field of
 * Segment.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SegmentLink {
    /** A segment's next link. */
    public static final AtomicReferenceFieldUpdater<Segment, Object> NEXT = AtomicReferenceFieldUpdater.newUpdater(Segment.class, Object.class, "next");
}
