/*
 * Executor that posts each task to a Handler's queue; Handler.post returns false when the looper
 * is quitting, and that case becomes a RejectedExecutionException instead of a silently dropped
 * task.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        if (this.handler.post(runnable)) {
            return;
        }
        throw new RejectedExecutionException(this.handler + " is shutting down");
    }
}
