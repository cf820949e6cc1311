package io.sentry.internal.debugmeta;

import android.app.Activity;
import android.os.PowerManager;

import kotlin.jvm.functions.Function1;

/**
 * The app's own merged helper class (not part of Sentry), told apart by kind. Kind 5 is the wake
 * controller of the platform handler: f is the keep-screen-on setter, g the wake-lock holder.
 * The wake-lock holder (made from an activity) keeps the activity in f and the partial wake lock,
 * while one is held, in g. A LocaleSender's holder keeps its method channel in f and the
 * sender's localization callback in g.
 */
public final class b {
    public Object f;
    public Object g;
    public int kind;
    public boolean flag;

    public b(Activity activity) {
        this.f = activity;
    }

    /** Kind 8: the shared instance that a FlutterSurfaceRenderer creates on first use, kept in h. */
    public static b h;

    public b(int kind) {
        this.kind = kind;
    }

    public b(Object f, Object g, int kind, boolean flag) {
        this.f = f;
        this.g = g;
        this.kind = kind;
        this.flag = flag;
    }

    // Lets the screen turn off and releases the partial wake lock, if one is held.
    public final void Q() {
        ((Function1) this.f).invoke(Boolean.FALSE);
        b holder = (b) this.g;
        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.g;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        holder.g = null;
    }
}
