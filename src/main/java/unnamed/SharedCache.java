/*
 * Process-wide statics. record appends under the log's own monitor, so a thermal callback never
 * changes the list while another thread holding that lock reads it.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Values kept for the life of the process: the static part of env.diag and the thermal change log.
 */
public final class SharedCache {
    // null until env.diag has built its static part
    public static volatile LinkedHashMap map;
    public static final ThermalChangeLog thermalLog = new ThermalChangeLog();
    // set once the thermal listener is registered
    public static boolean listening;

    private SharedCache() {
    }

    public static void record(int status) {
        synchronized (thermalLog) {
            thermalLog.add(status);
        }
    }
}
