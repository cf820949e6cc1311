// Stand-in for Flutter's platform-view API-level check (PlatformSupport in the app's files).
package unnamed;

import android.os.Build;

public final class PlatformSupport {
    /** Platform views need API 20 or later. */
    public static void ensureSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            throw new IllegalStateException("Trying to use platform views with API " + Build.VERSION.SDK_INT + ", required API level is: 20");
        }
    }
}
