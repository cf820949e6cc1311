package unnamed;

public final class ChannelSegments {
    /** The segment before the first: no channel, no predecessor. */
    public static final ChannelSegment NULL_SEGMENT = new ChannelSegment(-1L, null, null, 0);
    /** An iterator's result before hasNext() has fetched one. */
    public static final EmptyMarker2 NO_ELEMENT = new EmptyMarker2("NO_RECEIVE_RESULT", 3);
    /** A receive result telling that the channel is closed. */
    public static final EmptyMarker2 CLOSED_MARKER = new EmptyMarker2("CHANNEL_CLOSED", 3);
}
