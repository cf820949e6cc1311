/*
 * Switches the status and navigation bars between light and dark appearance. It sets both the
 * legacy decor-view visibility flags and the WindowInsetsController appearance, through
 * SystemBarsAppearance, so both mechanisms agree.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class LightBarsController extends AssetCopier {
    public final WindowInsetsController insetsController;
    public final Window window;

    public LightBarsController(Window window) {
        // getInsetsController exists only from API 30, so this class can only be built on API 30
        // or later.
        WindowInsetsController controller = window.getInsetsController();
        this.insetsController = controller;
        this.window = window;
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        Window window = this.window;
        if (light) {
            if (window != null) {
                View decorView = window.getDecorView();
                // The mask below clears only the light navigation bar flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            // Returning here keeps the clearing steps below for the false case only.
            SystemBarsAppearance.setLightNavigationBars(this.insetsController);
            return;
        }
        if (window != null) {
            View decorView = window.getDecorView();
            // AND with the inverted flag clears just that bit and keeps every other visibility
            // flag.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        SystemBarsAppearance.clearLightNavigationBars(this.insetsController);
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        Window window = this.window;
        if (light) {
            if (window != null) {
                View decorView = window.getDecorView();
                // The mask below clears only the light status bar flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            SystemBarsAppearance.setLightStatusBars(this.insetsController);
            return;
        }
        if (window != null) {
            View decorView = window.getDecorView();
            // As for the navigation bar, only the light status bar bit is cleared.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SystemBarsAppearance.clearLightStatusBars(this.insetsController);
    }
}
