/*
 * Lets Kotlin-facing code reach the Java class behind a descriptor.
 */
package unnamed;

/**
 * A class as Kotlin refers to it, backed by its Java class.
 */
public interface ClassDescriptor {
    Class getJavaClass();
}
