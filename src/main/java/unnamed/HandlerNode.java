/*
 * Abstract completion handler that doubles as an incomplete job state: it is always active, has no
 * handler list, and has a settable owning job.
 */
package unnamed;

/**
 * A completion handler installed on a job: invoked with the failure cause, or null after a normal
 * completion. A lone node is the job's whole state until a second one comes.
 */
public abstract class HandlerNode implements IncompleteState, DisposableHandle {
    public CompletionJob job;

    public abstract void invoke(Throwable cause);

    @Override
    public NodeList getList() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
