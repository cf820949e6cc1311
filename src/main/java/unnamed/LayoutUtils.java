package unnamed;

import android.view.WindowManager;

public final class LayoutUtils {
    /**
     * Lets the window extend into the display cutout on the short edges (mode 1, API 28 and up).
     */
    public static void allowCutoutMode(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = 1;
    }
}
