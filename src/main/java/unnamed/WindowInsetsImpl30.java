/*
 * The implementation for API 30 and up. isVisible converts the app's own bit mask to platform
 * WindowInsets.Type values and asks the platform insets, so a mask of 1 checks the status bars and
 * 2 the navigation bars.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Insets wrapper whose onViewAttached does nothing. Visibility is read from the platform insets
 * after converting the type flag.
 */
public final class WindowInsetsImpl30 extends WindowInsetsCompatImpl {

    public static final int defaultFlags;

    static {
        defaultFlags = 0;
        // WindowInsets.CONSUMED is wrapped at class load, and the return value is discarded.
        WindowInsetsCompat.wrap(WindowInsets.CONSUMED);
    }

    public WindowInsetsImpl30(WindowInsetsCompat compat, WindowInsets insets) {
        super(compat, insets);
    }

    @Override // WindowInsetsCompatImpl
    public final void onViewAttached(View view) {
    }

    @Override // WindowInsetsCompatImpl
    public boolean isVisible(int flag) {
        return platformInsets.isVisible(WindowInsetsTypes.toPlatformType(flag));
    }
}
