/*
 * Links buffer segments backwards through Segment. Each carries its owning channel and a pointers
 * count fixed at construction.
 */
package unnamed;

/**
 * A segment of a channel's buffer, tied to the channel it belongs to.
 */
public final class ChannelSegment extends Segment {
    public final BufferChannel channel;
    public final int pointers;

    public ChannelSegment(long id, ChannelSegment prev, BufferChannel channel, int pointers) {
        super(id, prev);
        this.channel = channel;
        this.pointers = pointers;
    }
}
