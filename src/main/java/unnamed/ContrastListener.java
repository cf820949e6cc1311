/*
 * Forwards system contrast changes to the Flutter accessibility bridge by resending its latest
 * accessibility flags; the contrast value itself is ignored.
 */
package unnamed;

import android.app.UiModeManager;

import io.flutter.view.AccessibilityBridge;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ConfigChangeListener {
    public final AccessibilityBridge target;

    public ContrastListener(AccessibilityBridge target) {
        this.target = target;
    }

    @Override
    public final void onContrastChanged(float contrast) {
        this.target.sendLatestAccessibilityFlagsToFlutter();
    }
}
