package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowUtils {
    /**
     * Stops the system from drawing scrims behind the status and navigation bars (API 29 and up).
     */
    public static void clearSystemBarFlags(Window window) {
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }

    /**
     * Lets the content draw behind the system bars: on API 30 and up the decor no longer fits the
     * system windows; before that the layout flags stable (256), hide navigation (512) and
     * fullscreen (1024) are set.
     */
    public static void applyEdgeToEdge(Window window) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1792);
        }
    }
}
