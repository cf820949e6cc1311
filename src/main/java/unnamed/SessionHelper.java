/*
 * Static helpers for a thread-local context swap, system bar appearance and package-installer
 * results. updateThreadContext and restoreThreadContext work as a pair: the value the first
 * returns must be handed to the second, which puts it back unless it is NO_UPDATE. isOwnSession
 * and markStatus share the update_attempt preferences. The session id stored there decides whether
 * an installer broadcast belongs to the recorded attempt, and markStatus writes that broadcast's
 * outcome beside it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.Window;

public final class SessionHelper {
    /** What updateThreadContext returns when it left the thread's context as it was. */
    public static final Object NO_UPDATE = new NamedMarker("NO_THREAD_ELEMENTS", 3);
    private static final ThreadLocal<Object> threadContext = new ThreadLocal<>();

    /**
     * Makes context the current thread's context and returns the one it had; with no elements to
     * put on the thread (countOrElement 0) nothing changes and NO_UPDATE is returned.
     */
    public static Object updateThreadContext(Object context, Object countOrElement) {
        // Integer.valueOf(0).equals is false for null or any non-Integer value, so only an Integer
        // zero skips the swap.
        if (Integer.valueOf(0).equals(countOrElement)) {
            return NO_UPDATE;
        }
        Object oldValue = threadContext.get();
        threadContext.set(context);
        return oldValue;
    }

    /** Puts back the thread's context that updateThreadContext returned. */
    public static void restoreThreadContext(Object context, Object oldValue) {
        if (oldValue != NO_UPDATE) {
            threadContext.set(oldValue);
        }
    }

    /**
     * Sets light (dark-icon) or dark status and navigation bars on the window.
     */
    public static void setLightBars(Window window, boolean light) {
        // Status and navigation bars always get the same light or dark setting.
        LightBarsController controller = new LightBarsController(window);
        controller.setLightStatusBars(light);
        controller.setLightNavigationBars(light);
    }

    /** Whether the broadcast's session is the one recorded in update_attempt. */
    public static boolean isOwnSession(Context context, Intent intent) {
        // A missing stored session reads as -1 and is rejected, so no broadcast counts as this
        // app's own until a session is recorded.
        int recorded = context.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).getInt("session", -1);
        return recorded != -1 && intent.getIntExtra("android.content.pm.extra.SESSION_ID", -1) == recorded;
    }

    /** Records the broadcast's status, legacy status, reason and message in update_attempt. */
    public static void markStatus(Context context, Intent intent) {
        // A broadcast without a status is stored as a failure.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
        String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        Integer legacy = intent.hasExtra("android.content.pm.extra.LEGACY_STATUS")
                ? Integer.valueOf(intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", 0))
                : null;
        // Success and pending user action store a null reason. Any other status gets a reason
        // formatted from the status, message and legacy code.
        android.content.SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("update_attempt", Context.MODE_PRIVATE).edit()
                .putInt("status", status)
                .putString("reason", status == PackageInstaller.STATUS_SUCCESS || status == PackageInstaller.STATUS_PENDING_USER_ACTION ? null : DetailFormatter.format("status", status, message, legacy))
                .putString("message", message == null ? null : DetailFormatter.sanitizeMessage(message));
        if (legacy != null) {
            editor.putInt("legacy", legacy.intValue());
        }
        // commit writes synchronously, so the stored outcome is readable as soon as markStatus
        // returns.
        editor.commit();
    }
}
