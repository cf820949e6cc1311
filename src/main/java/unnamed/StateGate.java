/*
 * Lets a coroutine wait until the shared state leaves ProcessState.INITIAL, handing its
 * continuation over through the atomic state field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StateGate {
    private volatile Object _state;
    public static final AtomicReferenceFieldUpdater<StateGate, Object> STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateGate.class, Object.class, "_state");

    // parks the continuation while the state holds the initial marker, otherwise resumes at once
    public final Object await(Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        StateMarker initial = ProcessState.INITIAL;
        while (true) {
            // Swapping the marker for the continuation makes it visible to whoever changes the
            // state next; only one waiter can win this swap.
            if (STATE_UPDATER.compareAndSet(this, initial, cancellableContinuation)) {
                break;
            }
            // If the swap failed because the state already moved on, the continuation resumes at
            // once; if the state still reads initial, the loop tries again.
            if (STATE_UPDATER.get(this) != initial) {
                cancellableContinuation.resumeWith(Unit.INSTANCE);
                break;
            }
        }
        Object result = cancellableContinuation.getResult();
        // Returns the suspension marker when parked, so the caller suspends; otherwise it returns
        // Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
