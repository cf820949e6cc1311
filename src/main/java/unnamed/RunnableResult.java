/*
 * A success reply task posted to the main thread; value is sent unchanged as the call's result.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends a task's value as the reply to a channel call; posted to the main thread. Kind 0 answers
 * a platform call, kind 1 an update call, kind 2 a crash-report call.
 */
public final class RunnableResult implements Runnable {
    public final int kind;
    public final MethodChannel.Result reply;
    public final Object value;

    public RunnableResult(MethodChannel.Result reply, Object value, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.value = value;
    }

    @Override
    public final void run() {
        // All three kinds reply the same way, and any other kind sends nothing.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // success runs on the main thread, as the channel requires, once per run.
                this.reply.success(this.value);
                return;
        }
    }
}
