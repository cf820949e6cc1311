/*
 * Decides once, lazily, whether this device's build names contain any listed GPU mark, and exposes
 * that answer under two names. matchesDevice joins manufacturer, brand, hardware and board, plus
 * the SoC maker on API 31 and up. It lower-cases the result and tests each mark as a substring.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Whether Flutter's Impeller renderer stays off by default on this device: it does on NVIDIA,
 * Broadcom and SwiftShader GPUs, which then render with Skia.
 */
public final class ImpellerSupport {
    // Lower-case marks looked for in the device's build names.
    public static final List<String> gpuMarks = Arrays.asList("nvidia", "broadcom", "swiftshader");

    /**
     * Kotlin's default lazy is synchronized, so the device check runs at most once even with
     * concurrent first reads.
     */
    public static final Lazy<Boolean> lazyDefault = LazyKt.lazy(ImpellerSupport::matchesDevice);

    // The renderer is Skia exactly when Impeller is off by default.
    public static final Lazy<Boolean> skiaEnabled = lazyDefault;

    private ImpellerSupport() {
    }

    private static Boolean matchesDevice() {
        String names = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.HARDWARE + " " + Build.BOARD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            names = names + " " + Build.SOC_MANUFACTURER;
        }
        // Locale.ROOT keeps lower-casing independent of the user's locale, so marks always compare
        // the same way.
        names = names.toLowerCase(Locale.ROOT);
        for (String mark : gpuMarks) {
            if (names.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
