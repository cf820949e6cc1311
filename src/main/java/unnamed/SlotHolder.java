/*
 * A two-slot holder whose slots mean different things depending on kind. The activity constructor
 * builds the wake-lock holder. allowSleep assumes kind 5's layout: it casts first to a
 * one-argument function and second to another SlotHolder.
 */
package unnamed;

import android.app.Activity;
import android.os.PowerManager;

import kotlin.jvm.functions.Function1;

/**
 * A holder of two objects, told apart by kind. Kind 5 is the wake controller of the platform
 * handler: first is the keep-screen-on setter, second the wake-lock holder. The wake-lock holder
 * (made from an activity) keeps the activity in first and the partial wake lock, while one is
 * held, in second. A LocaleSender's holder keeps its method channel in first and the sender's
 * localization callback in second.
 */
public final class SlotHolder {
    public Object first;
    public Object second;
    public int kind;
    public boolean flag;

    public SlotHolder(Activity activity) {
        this.first = activity;
    }

    /** Kind 8: the shared instance that a FlutterSurfaceRenderer creates on first use, kept in shared. */
    public static SlotHolder shared;

    public SlotHolder(int kind) {
        this.kind = kind;
    }

    public SlotHolder(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    // Lets the screen turn off and releases the partial wake lock, if one is held.
    public final void allowSleep() {
        ((Function1) this.first).invoke(Boolean.FALSE);
        // The wake-lock holder's own second slot holds the lock, or null when none is held.
        SlotHolder holder = (SlotHolder) this.second;
        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.second;
        // The lock is released only while held, so calling allowSleep twice, or before any lock
        // was taken, leaves it alone.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Clearing the slot leaves the holder showing no lock, whether or not one was just
        // released.
        holder.second = null;
    }
}
