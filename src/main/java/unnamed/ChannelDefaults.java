/*
 * Holds the buffer size used in place of the buffered-capacity request.
 */
package unnamed;

public final class ChannelDefaults {
    /** Capacity of a channel created with the default (-2) capacity. */
    public static final int defaultCapacity = 64;
}
