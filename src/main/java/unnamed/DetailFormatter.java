/*
 * Maps an install stage, installer status and optional legacy code to one reason word, checking
 * the legacy code before the status. It also flattens a failure message into one bounded line.
 */
package unnamed;

import android.content.pm.PackageInstaller;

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
    /**
     * Lists the status words format returns, plus the stage names create, write, hash and commit.
     * The set is unmodifiable, so callers cannot change it.
     */
    public static final Set knownReasons = Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(
            "canceled", "blocked", "invalid", "conflict", "storage", "incompatible", "timeout",
            "signature", "downgrade", "failed", "create", "write", "hash", "commit")));

    public static String format(String stage, int status, String message, Integer legacy) {
        // The legacy codes INSTALL_FAILED_UPDATE_INCOMPATIBLE and INSTALL_FAILED_VERSION_DOWNGRADE
        // name the cause more closely than the installer status.
        int legacyCode = legacy == null ? 0 : legacy.intValue();
        // Legacy -7 with status STATUS_FAILURE_INCOMPATIBLE gives "signature", not "incompatible".
        if (legacyCode == -7) {
            return "signature";
        }
        if (legacyCode == -25) {
            return "downgrade";
        }
        switch (status) {
            case -100:
                // Returns the stage name itself, such as "write".
                return stage;
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                return "blocked";
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                return "canceled";
            case PackageInstaller.STATUS_FAILURE_INVALID:
                return "invalid";
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                return "conflict";
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                return "storage";
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                return "incompatible";
            case PackageInstaller.STATUS_FAILURE_TIMEOUT:
                return "timeout";
            default:
                // Any other status, including plain STATUS_FAILURE and unknown codes, becomes
                // "failed".
                return "failed";
        }
    }

    /** Keeps a message to one line of at most 200 characters for the attempt record. */
    public static String sanitizeMessage(String message) {
        // Runs of whitespace, newlines included, collapse to one space, so "a", two newlines, then
        // "b" becomes "a b". A null message throws NullPointerException.
        String line = message.replaceAll("\\s+", " ").trim();
        // A 250-character line keeps only its first 200 characters.
        return line.length() > 200 ? line.substring(0, 200) : line;
    }
}
