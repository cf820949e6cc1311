/*
 * Exceptional completion record carrying a cause and a handled flag, plus an atomically updatable
 * resumed flag that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ExceptionalState extends CompletedExceptionally {
    public static final AtomicIntegerFieldUpdater RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(ExceptionalState.class, "_resumed");
    private volatile int _resumed = 0;

    public ExceptionalState(CancellableContinuation continuation, Throwable cause, boolean handled) {
        super(cause, handled);
    }
}
