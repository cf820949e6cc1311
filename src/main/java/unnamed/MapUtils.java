package unnamed;

import kotlin.collections.MapsKt;

public final class MapUtils {
    /** A hash map capacity that holds the expected number of entries without rehashing. */
    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
