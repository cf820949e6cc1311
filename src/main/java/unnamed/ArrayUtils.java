/*
 * Forwards to Kotlin's array extensions, spelling out their default arguments so Java callers need
 * not pass them.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * The Kotlin array functions the app calls, with the defaults its callers leave out.
 */
public final class ArrayUtils {
    /** A fixed-size list view of the array. */
    public static List asList(Object[] items) {
        return ArraysKt.asList(items);
    }

    public static List toList(Object[] items) {
        // Unlike asList, this builds a new list, so later writes to the array do not show through.
        return ArraysKt.toList(items);
    }

    public static List take(Object[] items, int n) {
        // Gives the first n items, or all of them when n exceeds the length; a negative n throws
        // IllegalArgumentException.
        return ArraysKt.take(items, n);
    }

    /** Joins the bytes with the separator, each as the transform writes it. */
    public static String join(byte[] bytes, CharSequence separator, Function1 transform) {
        // Limit -1 means every byte is joined, so the "..." mark never appears; prefix and postfix
        // are empty.
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }

    /**
     * Joins the items with ", ", each as the transform (or, when null, its own text) writes it;
     * defaults is the mask of the parameters the caller left out.
     */
    public static String joinToString(Object[] items, Function1 transform, int defaults) {
        // The separator is always ", " here, and limit -1 means the truncation mark never appears.
        return ArraysKt.joinToString(items, ", ", "", "", -1, "...", transform);
    }
}
