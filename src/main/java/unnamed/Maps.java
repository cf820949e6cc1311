/*
 * Builds insertion-ordered maps from Pair varargs.
 */
package unnamed;

import java.util.LinkedHashMap;

import kotlin.collections.MapsKt;

/**
 * Maps built from pairs, in the pairs' order.
 */
public final class Maps {
    /** A map of each pair's first to its second; a later pair with the same key wins. */
    public static LinkedHashMap mapOf(Pair... pairs) {
        // mapCapacity sizes the table for pairs.length entries so filling it does not rehash; zero
        // pairs gives an empty map.
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
