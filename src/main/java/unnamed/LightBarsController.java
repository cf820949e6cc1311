package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class LightBarsController extends AssetCopier {
    public final WindowInsetsController insetsController;
    public final Window window;

    /**
     * getInsetsController exists only from API 30 on.
     */
    public LightBarsController(Window window) {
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
                // 16 is the light navigation bar flag; the -17 mask below clears only that bit.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            }
            SystemBarsAppearance.setLightNavigationBars(this.insetsController);
            return;
        }
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-17));
        }
        SystemBarsAppearance.clearLightNavigationBars(this.insetsController);
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        Window window = this.window;
        if (light) {
            if (window != null) {
                View decorView = window.getDecorView();
                // 8192 is the light status bar flag; the -8193 mask below clears only that bit.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
            SystemBarsAppearance.setLightStatusBars(this.insetsController);
            return;
        }
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-8193));
        }
        SystemBarsAppearance.clearLightStatusBars(this.insetsController);
    }
}
