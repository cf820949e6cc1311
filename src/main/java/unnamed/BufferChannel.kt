/*
 * Implements a lock-guarded queue channel. Senders append under the object's monitor, and one
 * suspended receiver is parked in a single continuation slot that send and close hand back after
 * the lock is released. Receiving loops: it takes an element, reports the closed marker, or parks
 * and retries once woken. Closing records the cause, wakes the receiver and runs the close
 * handlers once, outside the lock.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A channel that buffers up to [capacity] elements (Int.MAX_VALUE: no limit; 0: an element is taken
 * only while a receiver waits). trySend on a full channel refuses the element; OverflowChannel
 * drops one instead. One receiver at a time.
 */
open class BufferChannel(@JvmField val capacity: Int) {
    private val buffer = ArrayDeque<Any?>()
    /**
     * Whoever resumes the parked continuation clears this slot under the lock first, so each
     * parked continuation is resumed once.
     */
    private var receiver: Continuation<Unit>? = null
    private var closed = false
    private var cause: Throwable? = null
    private val closeHandlers = ArrayList<() -> Unit>()

    /** Called with the lock held when the buffer is full; true when the element counts as sent. */
    protected open fun sendWhenFull(buffer: ArrayDeque<Any?>, element: Any?): Boolean = false

    fun trySend(element: Any?): Boolean {
        val waiting: Continuation<Unit>?
        synchronized(this) {
            if (closed) return false
            // Full means size at or above capacity, except when the buffer is empty and a receiver
            // waits. So capacity 0 accepts an element exactly when someone is parked to take it,
            // while capacity 2 holding 2 goes to sendWhenFull.
            if (buffer.size >= capacity && !(buffer.isEmpty() && receiver != null)) {
                if (!sendWhenFull(buffer, element)) return false
            } else {
                buffer.addLast(element)
            }
            // The receiver is woken whenever the send counts, then re-checks the buffer under the
            // lock and parks again if it finds nothing.
            waiting = receiver
            receiver = null
        }
        // Resumed outside the lock so the receiver's code never runs while this monitor is held.
        waiting?.resume(Unit)
        return true
    }

    /** The next element, suspending until one comes, or ChannelSegments.CLOSED_MARKER once closed and empty. */
    suspend fun receiveResult(): Any? {
        while (true) {
            synchronized(this) {
                if (buffer.isNotEmpty()) return buffer.removeFirst()
                if (closed) return ChannelSegments.CLOSED_MARKER
            }
            // A sender may add or close between the check above and parking. The re-check under
            // the lock catches that and resumes at once instead of waiting with nobody left to
            // wake it.
            suspendCoroutine<Unit> { continuation ->
                val ready = synchronized(this) {
                    if (buffer.isEmpty() && !closed) {
                        receiver = continuation
                        false
                    } else {
                        true
                    }
                }
                if (ready) continuation.resume(Unit)
            }
        }
    }

    /** Closes the channel once; buffered elements can still be received. Runs the close handlers. */
    fun close(cause: Throwable?): Boolean {
        val waiting: Continuation<Unit>?
        val handlers: List<() -> Unit>
        synchronized(this) {
            // A second close returns false and keeps the first cause.
            if (closed) return false
            closed = true
            this.cause = cause
            waiting = receiver
            receiver = null
            // Handlers are copied and cleared under the lock and run outside it, so each runs once
            // and may call back into the channel.
            handlers = closeHandlers.toList()
            closeHandlers.clear()
        }
        waiting?.resume(Unit)
        handlers.forEach { it() }
        return true
    }

    /** Closes the channel and drops what it still buffers. */
    fun cancel(cause: CancellationException?) {
        // Cleared before closing so a woken receiver finds the buffer empty and gets
        // CLOSED_MARKER.
        synchronized(this) { buffer.clear() }
        close(cause)
    }

    fun closeCause(): Throwable? = synchronized(this) { cause }

    /** Runs [handler] when the channel closes, or at once when it is already closed. */
    fun invokeOnClose(handler: () -> Unit) {
        // On an already closed channel, the handler runs after the lock is released, on the
        // caller's thread.
        synchronized(this) {
            if (!closed) {
                closeHandlers.add(handler)
                return
            }
        }
        handler()
    }

    companion object {
        /** The capacity value (-2) that asks for ChannelDefaults.defaultCapacity. */
        @JvmField
        val BUFFERED = -2
    }
}
