/*
 * Wraps the platform lookup of a package's recorded process exits.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

public final class ActivityLists {
    // The package's recorded process exits, newest first (API 30+).
    public static List<ApplicationExitInfo> processExitInfos(ActivityManager activityManager, String packageName) {
        // Passing 0 for the process id and 0 for the maximum asks the platform for every recorded
        // exit of any process of the package.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
