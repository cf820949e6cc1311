/*
 * One compare-and-set on decision settles which of getResult and resumeWith came first, so neither
 * side takes a lock. The result field is written before that compare-and-set, which lets getResult
 * read it safely once the state is 2.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A continuation resumed at most once by whoever holds it. A resume that comes before getResult
 * is handed back by getResult; a later one resumes the delegate.
 */
public class CancellableContinuation implements Continuation {
    public final Continuation delegate;
    public final int resumeMode;
    /** 0 undecided, 1 suspended (getResult came first), 2 resumed (resumeWith came first). */
    public final AtomicInteger decision = new AtomicInteger(0);
    /**
     * Volatile so a value written by the resuming thread is seen by getResult on another thread.
     */
    public volatile Object result;

    public CancellableContinuation(Continuation delegate, int resumeMode) {
        this.delegate = delegate;
        this.resumeMode = resumeMode;
    }

    @Override
    public CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    /**
     * Nothing to link here: these continuations have no parent job to be cancelled with.
     */
    public void initCancellability() {
    }

    @Override
    public void resumeWith(Object result) {
        this.result = result;
        // Losing the race means getResult already returned the suspended marker, so only the
        // delegate can carry the value onward.
        if (!this.decision.compareAndSet(0, 2)) {
            this.delegate.resumeWith(result);
        }
    }

    /**
     * The suspended marker while not resumed yet; otherwise the value it was resumed with, or the
     * failure it was resumed with thrown.
     */
    public Object getResult() {
        if (this.decision.compareAndSet(0, 1)) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object value = this.result;
        // A failure result is rethrown here, so a resume with a failure surfaces as an exception
        // from the suspending call.
        ResultKt.throwOnFailure(value);
        return value;
    }
}
