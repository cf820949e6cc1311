/*
 * Keeps shared sentinels that channel code compares by identity, for example with !== in
 * ChannelIterator. Only these exact instances match, so each must exist once.
 */
package unnamed;

public final class ChannelSegments {
    /** The segment before the first: no channel, no predecessor. */
    public static final ChannelSegment NULL_SEGMENT = new ChannelSegment(-1L, null, null, 0);
    /** An iterator's result before hasNext() has fetched one. */
    public static final NamedMarker NO_ELEMENT = new NamedMarker("NO_RECEIVE_RESULT", 3);
    /** A receive result telling that the channel is closed. */
    public static final NamedMarker CLOSED_MARKER = new NamedMarker("CHANNEL_CLOSED", 3);
}
