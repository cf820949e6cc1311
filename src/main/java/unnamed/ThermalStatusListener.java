/*
 * The platform calls onThermalStatusChanged with each new status, and SharedCache.record appends
 * it under the log's lock.
 */
package unnamed;

import android.os.PowerManager;

/**
 * Records each thermal status change in SharedCache's log.
 */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {
    @Override
    public final void onThermalStatusChanged(int status) {
        SharedCache.record(status);
    }
}
