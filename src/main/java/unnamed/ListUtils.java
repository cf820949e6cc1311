package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List functions that CollectionUtils does not hold.
 */
public final class ListUtils {
    public static Object firstOrNull(List items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static List sorted(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }
}
