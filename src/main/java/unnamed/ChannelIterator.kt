/*
 * Adapts a channel to hasNext-then-take iteration by receiving eagerly in hasNext and caching what
 * arrived.
 */
package unnamed

/**
 * Receives from [channel] one element per hasNext(), keeping it in [nextResult] until taken.
 */
class ChannelIterator(@JvmField val channel: BufferChannel) {
    @JvmField
    var nextResult: Any? = ChannelSegments.NO_ELEMENT

    /** False once the channel is closed without a cause; a close cause is left for the taker to throw. */
    suspend fun hasNext(): Boolean {
        val result = channel.receiveResult()
        nextResult = result
        // A channel closed with a cause still reports true, so the taker reads CLOSED_MARKER and
        // can throw that cause.
        return result !== ChannelSegments.CLOSED_MARKER || channel.closeCause() != null
    }
}
