package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marks a read-only iterator of Kotlin's collections.
 */
public interface Indexable extends KMappedMarker {
}
