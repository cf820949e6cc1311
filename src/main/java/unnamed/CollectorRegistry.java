/*
 * Keeps extra diagnostic values in one static insertion-ordered map, guarded by the map's own
 * monitor.
 */
package unnamed;

import android.view.Display;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra device.diag values registered by name; collect() hands out a copy. Also names display modes.
 */
public final class CollectorRegistry {
    public static final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

    private CollectorRegistry() {
    }

    public static Map<String, Object> collect() {
        synchronized (entries) {
            // The copy is taken under the map's lock, so later changes do not show in it. Writers
            // must lock on entries too for this to hold.
            return new LinkedHashMap<>(entries);
        }
    }

    // For example "3840x2160@60.0".
    public static String describeMode(Display.Mode mode) {
        return mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight() + "@" + mode.getRefreshRate();
    }
}
