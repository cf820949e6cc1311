/*
 * Immutable holder pairing a name with a size stored as a long.
 */
package unnamed;

public final class NameAndSize {
    public final long size;

    public final String name;

    public NameAndSize(String name, long size) {
        this.name = name;
        this.size = size;
    }
}
