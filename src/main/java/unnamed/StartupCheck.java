/*
 * A Runnable that loads the time from which crash events count, or stores it on first start, and
 * publishes it in CrashReportPlugin.sinceMillis.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs once when the plugin is created. "since" marks when crash reports were turned on: it is
 * stored the first time, and events from before it are dropped.
 */
public final class StartupCheck implements Runnable {
    public final CrashReportPlugin plugin;
    public final boolean hasSince;

    public StartupCheck(CrashReportPlugin plugin, boolean hasSince) {
        this.plugin = plugin;
        this.hasSince = hasSince;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = this.plugin.context.getSharedPreferences("theia_crash_reports", Context.MODE_PRIVATE);
        long since;
        // If hasSince is true but the key is missing, the current time is used and is not written
        // back.
        if (this.hasSince) {
            since = prefs.getLong("since", System.currentTimeMillis());
        } else {
            since = System.currentTimeMillis();
            prefs.edit().putLong("since", since).apply();
        }
        CrashReportPlugin.sinceMillis = since;
    }
}
