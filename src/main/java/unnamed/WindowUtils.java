/*
 * Window helpers for drawing edge to edge. One turns off the system's contrast scrims behind the
 * bars. The other lets content extend under the bars, using whichever mechanism the API level
 * offers.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowUtils {
    /**
     * Stops the system from drawing scrims behind the status and navigation bars (API 29 and up).
     */
    public static void clearSystemBarFlags(Window window) {
        // These setters exist only from API 29, so callers must check the level first.
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }

    /**
     * Lets the content draw behind the system bars: on API 30 and up the decor no longer fits the
     * system windows; before that the layout flags stable, hide navigation and fullscreen are set.
     */
    public static void applyEdgeToEdge(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            View decorView = window.getDecorView();
            // The three layout flags are OR-ed into the current visibility, so flags already set
            // are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
