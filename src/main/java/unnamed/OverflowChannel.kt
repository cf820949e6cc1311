/*
 * A BufferChannel subclass that decides what happens to a send when the buffer is full.
 */
package unnamed

/**
 * A BufferChannel that never refuses an element: when full, overflow 2 drops the oldest buffered
 * element and overflow 3 drops the new one.
 */
class OverflowChannel(capacity: Int, @JvmField val overflow: Int) : BufferChannel(capacity) {
    /**
     * Returns true in both modes, reporting the send as done; with any overflow other than 2 the
     * element is simply not added.
     */
    override fun sendWhenFull(buffer: ArrayDeque<Any?>, element: Any?): Boolean {
        if (overflow == 2) {
            buffer.removeFirstOrNull()
            buffer.addLast(element)
        }
        return true
    }
}
