/*
 * An active job state holding its completion handlers; getList returns the state itself, and
 * isActive is always true.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The completion handlers installed on a job, in the order they were added; an active state.
 */
public final class NodeList implements IncompleteState {
    /**
     * Writes go through the synchronized add, and the list keeps insertion order.
     */
    public final ArrayList<HandlerNode> nodes = new ArrayList<>();

    public final synchronized void add(HandlerNode node) {
        this.nodes.add(node);
    }

    @Override
    public final NodeList getList() {
        return this;
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
