/*
 * trimEnd with a one-character set removes only that character from the end, so "path///" with '/'
 * gives "path".
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Text helpers that StringUtils does not hold.
 */
public final class TextHelpers {
    /** The text without the trailing run of c. */
    public static String stripTrailing(String text, char c) {
        return StringsKt.trimEnd(text, new char[]{c});
    }
}
