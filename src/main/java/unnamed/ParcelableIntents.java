/*
 * Reads an Intent extra through the typed getParcelableExtra overload.
 */
package unnamed;

import android.content.Intent;

/** Typed reads of Parcelable extras (API 33 and up). */
public final class ParcelableIntents {
    /** The system screen that asks the user to confirm an install. */
    public static Object getConfirmationIntent(Intent intent) {
        // That overload exists from API 33; it returns null when the extra is missing or is not an
        // Intent.
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
