/*
 * A small task object that is both a Runnable, for values posted to the main thread, and a
 * completion HandlerNode. kind decides how owner is cast and which action runs.
 */
package unnamed;

import android.view.View;

/**
 * Passes a number on from the main thread. Kind 0: owner is the InstallSessionHandler and value the
 * percent of the APK written, sent to Dart as install.progress.
 */
public final class ProgressRunnable extends HandlerNode implements Runnable {
    public final int kind;
    public final Object owner;
    public final int value;

    public ProgressRunnable(Object owner, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    /** Kind 2: a completion node that passes the job's outcome on to the handler it wraps. */
    public ProgressRunnable(HandlerNode handler) {
        // Kind 2 keeps the wrapped handler as owner; its value of 0 is never read.
        this(handler, 0, 2);
    }

    /**
     * Only kind 2 acts on completion; kinds 0 and 1 do nothing in invoke.
     */
    @Override
    public final void invoke(Throwable cause) {
        switch (this.kind) {
            case 2:
                ((HandlerNode) this.owner).invoke(cause);
                return;
        }
    }

    /**
     * Kind 2 does nothing when run.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Flutter channel methods must be called on the platform main thread, which is why
            // this work runs from a Runnable on that thread.
            case 0:
                ((InstallSessionHandler) this.owner).channel.invokeMethod("install.progress", Integer.valueOf(this.value), null);
                return;
            // Example: a visibility of SYSTEM_UI_FLAG_FULLSCREEN alone gives false, and a
            // visibility of 0 gives true.
            case 1:
                // Kind 1: owner is a SystemUiVisibilityListener and value the new visibility; the
                // bars count as shown while the fullscreen flag is clear.
                ((SystemUiVisibilityListener) this.owner).owner.systemChromeChanged((this.value & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
                return;
        }
    }
}
