/*
 * Gives compiled suspend blocks a common base that keeps the continuation to resume next and names
 * itself by runtime class in debug text.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.Continuation;

/**
 * Base of the compiled suspend blocks: the continuation to resume when the block completes.
 */
public abstract class BaseContinuation implements Continuation, Serializable {
    public final Continuation completion;

    public BaseContinuation(Continuation completion) {
        this.completion = completion;
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
