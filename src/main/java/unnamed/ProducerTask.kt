/*
 * Couples a coroutine block with the BufferChannel it fills. start launches the block, and trySend
 * and cancel act directly on the channel.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Runs a block that sends into [channel]; the channel closes when the block ends, with the block's
 * failure as its cause.
 */
class ProducerTask(override val context: TaskContext, @JvmField val channel: BufferChannel) : WorkScope {

    /** Every mode starts the block at once on the calling thread; there is no dispatcher here. */
    fun start(mode: Int, receiver: ProducerTask, block: ProduceBlock) {
        // startCoroutine runs the block at once until its first suspension. The completion closes
        // the channel with null on a normal end and with the failure otherwise, so readers see the
        // end either way.
        block.startCoroutine(receiver, Continuation(EmptyCoroutineContext) { result ->
            channel.close(result.exceptionOrNull())
        })
    }

    fun trySend(element: Any?): Boolean = channel.trySend(element)

    fun cancel(cause: CancellationException?) {
        channel.cancel(cause)
    }
}
