/*
 * Snapshot of a job that is wrapping up: the handler list, the completing flag and the first
 * failure, all fixed at construction.
 */
package unnamed;

/**
 * The state of a job that is failing or completing: its handlers, the first failure, and whether
 * it is already completing.
 */
public final class FinishingState implements IncompleteState {
    public final NodeList list;
    public final boolean completing;
    public final Throwable rootCause;

    public FinishingState(NodeList list, boolean completing, Throwable rootCause) {
        this.list = list;
        this.completing = completing;
        this.rootCause = rootCause;
    }

    public final Throwable rootCause() {
        return this.rootCause;
    }

    public final boolean isCompleting() {
        return this.completing;
    }

    @Override
    public final NodeList getList() {
        return this.list;
    }

    @Override
    public final boolean isActive() {
        // Active only while no failure is recorded; a non-null rootCause makes the state inactive
        // even while it is completing.
        return this.rootCause == null;
    }
}
