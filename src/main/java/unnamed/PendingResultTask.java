/*
 * A Function0 that ends a broadcast kept alive by goAsync. It is meant to run after the follow-up
 * work, so the broadcast stays pending until then.
 */
package unnamed;

import android.content.BroadcastReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Finishes a broadcast that goAsync kept pending, once the work after it is done. Kind 0: an
 * install status that came with the app closed; kind 1: MY_PACKAGE_REPLACED.
 */
public final class PendingResultTask implements Function0 {
    public final int kind;
    public final BroadcastReceiver.PendingResult pending;

    public PendingResultTask(BroadcastReceiver.PendingResult pending, int kind) {
        this.kind = kind;
        this.pending = pending;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
                // finish must be called once for each goAsync, and until then the broadcast counts
                // as still running. Kinds other than 0 and 1 do nothing.
                this.pending.finish();
                break;
        }
        return Unit.INSTANCE;
    }
}
