/*
 * Collections.singleton is immutable, so adding another prefix at run time throws.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/** Path prefixes of adopted storage volumes. */
public final class StoragePaths {
    public static final Set prefixes = Collections.singleton("/mnt/expand/");
}
