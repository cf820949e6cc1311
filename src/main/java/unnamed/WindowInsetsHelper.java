/*
 * Uses WindowManager.getCurrentWindowMetrics, which exists only from API 30, so computeInsets must
 * not be reached on older levels.
 */
package unnamed;

import android.app.Activity;

/**
 * Reads an activity's current window insets (API 30 and up).
 */
public final class WindowInsetsHelper {
    public static final WindowInsetsHelper instance = new WindowInsetsHelper();

    public final WindowInsetsCompat computeInsets(Activity activity) {
        return WindowInsetsCompat.wrap(activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets());
    }
}
