package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Turns an install failure into a short reason word that Dart and the attempt record share. A
 * stage failure has status -100 and is named by its stage; a status broadcast is named by the
 * installer's status, or by the legacy PackageManager code when that says more.
 */
public final class DetailFormatter {
    public static final Set knownReasons = Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(
            "canceled", "blocked", "invalid", "conflict", "storage", "incompatible", "timeout",
            "signature", "downgrade", "failed", "create", "write", "hash", "commit")));

    public static String format(String stage, int status, String message, Integer legacy) {
        // The legacy codes INSTALL_FAILED_UPDATE_INCOMPATIBLE and INSTALL_FAILED_VERSION_DOWNGRADE
        // name the cause more closely than the installer status.
        int legacyCode = legacy == null ? 0 : legacy.intValue();
        if (legacyCode == -7) {
            return "signature";
        }
        if (legacyCode == -25) {
            return "downgrade";
        }
        switch (status) {
            case -100:
                return stage;
            case 2:
                return "blocked";
            case 3:
                return "canceled";
            case 4:
                return "invalid";
            case 5:
                return "conflict";
            case 6:
                return "storage";
            case 7:
                return "incompatible";
            case 8:
                return "timeout";
            default:
                return "failed";
        }
    }

    /** Keeps a message to one line of at most 200 characters for the attempt record. */
    public static String sanitizeMessage(String message) {
        String line = message.replaceAll("\\s+", " ").trim();
        return line.length() > 200 ? line.substring(0, 200) : line;
    }
}
