/*
 * A base for tasks whose result lives in one volatile field that changes atomically through STATE.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A task whose state is its result: a CompletedExceptionally holds the failure, any other state is the
 * value.
 */
public abstract class ResumableTask {
    /**
     * The updater finds the field by name and needs it to be volatile, Object-typed and declared
     * in this class. Renaming or retyping state makes newUpdater throw when the class initializes.
     */
    public static final AtomicReferenceFieldUpdater<ResumableTask, Object> STATE = AtomicReferenceFieldUpdater.newUpdater(ResumableTask.class, Object.class, "state");
    public volatile Object state;

    /**
     * Null means the state is a success.
     */
    public Throwable exceptionFrom(Object state) {
        if (state instanceof CompletedExceptionally) {
            return ((CompletedExceptionally) state).cause;
        }
        return null;
    }

    public Object valueFrom(Object state) {
        return state;
    }
}
