package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ConfigChangeListener {
    public final io.flutter.view.b target;

    public ContrastListener(io.flutter.view.b target) {
        this.target = target;
    }

    @Override
    public final void onContrastChanged(float contrast) {
        this.target.k();
    }
}
