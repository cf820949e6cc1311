/*
 * Sends a stored Throwable back through a Flutter MethodChannel result as an error reply when run.
 * The reply's message is whatever getMessage gives, which may be null.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Kind 0: answers a crash-report call with the error its task threw; posted to the main thread. */
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result reply;
    public final Throwable error;

    public ErrorRunnable(int kind, MethodChannel.Result reply, Throwable error) {
        this.kind = kind;
        this.reply = reply;
        this.error = error;
    }

    @Override
    public final void run() {
        // The code is the error's simple class name, and details are always null.
        this.reply.error(this.error.getClass().getSimpleName(), this.error.getMessage(), null);
    }
}
