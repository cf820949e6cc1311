/*
 * Static wrappers that call kotlin.text extension functions from Java with their optional
 * arguments filled in. Matching is case-sensitive unless a flag says otherwise, the start index is
 * 0 or the last index, and split has no limit.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * The Kotlin string functions the app calls, with the defaults its callers leave out.
 */
public final class StringUtils {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static List split(CharSequence text, char[] delimiters) {
        // A limit of 0 keeps every piece, empty ones included. For "a,,b" split on ',' the result
        // is ["a", "", "b"].
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static int lastIndexOf(CharSequence text, char c) {
        // The search starts at the last index and runs backward. For "a.b.c" and '.' the result is
        // 3, and with no match it is -1.
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /**
     * First index of c from the start, case-sensitive; defaults is the mask of the parameters the
     * caller left at their defaults (start index and case).
     */
    public static int indexOf(CharSequence text, char c, int defaults) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }
}
