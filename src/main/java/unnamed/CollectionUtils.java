/*
 * Forwards to Kotlin collection extensions, spelling out their default arguments for Java callers.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The Kotlin collection functions the app calls, with the defaults its callers leave out.
 */
public final class CollectionUtils {
    /** The size of a collection, or 10 for any other iterable (a capacity hint). */
    public static int sizeOrDefault(Iterable items) {
        // For a non-collection iterable the result is 10 whatever its length, since counting would
        // mean iterating.
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    /**
     * Joins the items with the separator; a null prefix or postfix is empty, and a null transform
     * uses each item's text. defaults is the mask of the parameters the caller left out (the limit
     * and its truncation mark are never given).
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int defaults) {
        // Items 1 and 2 with separator "-" and null prefix and postfix give "1-2"; limit -1 joins
        // every item.
        return CollectionsKt.joinToString(items, separator, prefix != null ? prefix : "",
                postfix != null ? postfix : "", -1, "...", transform);
    }

    /**
     * Keeps the first occurrence of each item, in original order.
     */
    public static List distinct(Iterable items) {
        return CollectionsKt.distinct(items);
    }

    /**
     * Elements must be mutually Comparable, or sorting throws ClassCastException.
     */
    public static List sorted(Iterable items) {
        return CollectionsKt.sorted(items);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List take(Iterable items, int n) {
        // A negative n throws IllegalArgumentException, and n beyond the size returns every item.
        return CollectionsKt.take(items, n);
    }
}
