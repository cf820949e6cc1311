/*
 * Sets the display-cutout layout mode on window attributes. The field exists only from API 28, so
 * callers must check the API level before calling.
 */
package unnamed;

import android.view.WindowManager;

public final class LayoutUtils {
    /**
     * Lets the window extend into the display cutout on the short edges (API 28 and up).
     */
    public static void allowCutoutMode(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
