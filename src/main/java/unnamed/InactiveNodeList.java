/*
 * Wraps a handler list as a job state that always reports inactive, so having handlers does not
 * make a job active.
 */
package unnamed;

/**
 * The state of a job that has handlers but is not started yet.
 */
public final class InactiveNodeList implements IncompleteState {
    public final NodeList list;

    public InactiveNodeList(NodeList list) {
        this.list = list;
    }

    @Override
    public final NodeList getList() {
        return this.list;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
