/*
 * Holds one process-wide Kotlin ReflectionFactory for building class references.
 */
package unnamed;

import kotlin.jvm.internal.ReflectionFactory;

public final class Platform {
    /**
     * Kotlin's reflection factory, the plain one (no kotlin-reflect).
     */
    public static final ReflectionFactory factory = new ReflectionFactory();
}
