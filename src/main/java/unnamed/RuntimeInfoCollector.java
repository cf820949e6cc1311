/*
 * A Function0 that, chosen by kind, puts one runtime value into a shared map under its own key and
 * returns Unit.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Writes one runtime value into the map, chosen by kind: 0 the locale, 1 the time zone, 2 the
 * processor count, 3 the kernel version.
 */
public final class RuntimeInfoCollector implements Function0 {
    public final LinkedHashMap map;
    public final int kind;

    public RuntimeInfoCollector(LinkedHashMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A BCP 47 tag such as en-US, read when the function runs.
                this.map.put("locale", Locale.getDefault().toLanguageTag());
                break;
            case 1:
                // A zone ID such as Europe/Berlin, not an offset.
                this.map.put("timeZone", TimeZone.getDefault().getID());
                break;
            case 2:
                // The processors available to the runtime right now, which can be fewer than the
                // device has.
                this.map.put("cpuCores", Runtime.getRuntime().availableProcessors());
                break;
            // Every kind other than 0, 1 and 2 ends up here.
            default:
                // On Android, os.version holds the kernel version string; a missing property is
                // stored as null.
                this.map.put("kernel", System.getProperty("os.version"));
                break;
        }
        return Unit.INSTANCE;
    }
}
