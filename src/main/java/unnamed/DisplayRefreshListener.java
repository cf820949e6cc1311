/*
 * Keeps a RefreshTarget's frame pacing in step with the default display's refresh rate, updating
 * both its frame interval and its renderer whenever that display changes; added and removed
 * displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayRefreshListener implements DisplayManager.DisplayListener {
    public final RefreshTarget target;
    public final DisplayManager displayManager;

    public DisplayRefreshListener(RefreshTarget target, DisplayManager displayManager) {
        this.target = target;
        this.displayManager = displayManager;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        // Only the default display drives the frame interval.
        if (displayId == Display.DEFAULT_DISPLAY) {
            float fps = this.displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate();
            // The interval is in nanoseconds and truncated by the cast: 60 Hz gives 16,666,666 ns
            // and 120 Hz gives 8,333,333 ns.
            this.target.frameIntervalNanos = (long) (1e9 / (double) fps);
            this.target.renderer.setRefreshRateFPS(fps);
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
