/*
 * An error reply task that works both as a posted Runnable and as a completion HandlerNode.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Sends an error as the reply to a channel call; posted to the main thread. Kind 0: an update call. */
public final class ResultRunnable extends HandlerNode implements Runnable {
    public final int kind;
    public final MethodChannel.Result reply;
    public final String code;
    public final String message;
    public final Object details;

    public ResultRunnable(MethodChannel.Result reply, String code, String message, Object details, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    /** As a completion node it runs its task when the job completes. */
    @Override
    public final void invoke(Throwable cause) {
        // The completion cause is not passed on; the stored code, message and details are sent
        // whatever the job's outcome.
        run();
    }

    @Override
    public final void run() {
        // Only kind 0 sends a reply.
        switch (this.kind) {
            case 0:
                // Result.error must be called on the main thread, and at most once for each call.
                this.reply.error(this.code, this.message, this.details);
                return;
        }
    }
}
