/*
 * Gathers coroutine helpers: building a task context from a scope, and waiting for a producer's
 * channel to close.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CommonUtils {
    /** The scope's context with the given context's elements added, replacing those under the same keys. */
    @JvmStatic
    fun newContext(scope: WorkScope, context: TaskContext): TaskContext = scope.context.plus(context)

    /** Suspends until the producer's channel closes, then runs [block]; it also runs when the wait fails. */
    @JvmStatic
    suspend fun awaitClose(producer: ProducerTask, block: () -> Unit) {
        try {
            // Resumed by the channel's close handler. A channel that is already closed resumes at
            // once, since invokeOnClose then runs the handler immediately.
            suspendCoroutine<Unit> { continuation ->
                producer.channel.invokeOnClose { continuation.resume(Unit) }
            }
        } finally {
            block()
        }
    }
}
