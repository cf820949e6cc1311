/*
 * Keeps a job's state in one volatile field changed through the STATE updater, so threads move it
 * forward without a shared lock. Handler nodes join either by promoting a lone node into a list,
 * or by adding under the list's monitor after checking that the state still matches.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job's state, changed only by compare-and-set: EmptyState, a lone HandlerNode, a NodeList (or
 * InactiveNodeList), a FinishingState, then a final state such as a CompletedExceptionally.
 */
public class CompletionJob {
    public static final AtomicReferenceFieldUpdater<CompletionJob, Object> STATE = AtomicReferenceFieldUpdater.newUpdater(CompletionJob.class, Object.class, "state");
    public volatile Object state;

    public CompletionJob(boolean active) {
        this.state = new EmptyState(active);
    }

    public final Object currentState() {
        return this.state;
    }

    /** Replaces a lone node with a list holding it, unless the state moved on meanwhile. */
    public final void promoteToList(HandlerNode node) {
        NodeList list = new NodeList();
        list.add(node);
        // If another thread changed the state first, this compare-and-set fails and the new list
        // is dropped.
        STATE.compareAndSet(this, node, list);
    }

    /** Adds the node to the list only while the state is still the expected one. */
    public final boolean tryAddNode(Object expected, NodeList list, HandlerNode node) {
        synchronized (list) {
            // The check runs under the list's lock, so two adders of the same list cannot
            // interleave, and a changed state refuses the node.
            if (this.state != expected) {
                return false;
            }
            list.add(node);
            return true;
        }
    }
}
