/*
 * A Continuation wrapper that passes resumption and context straight through to the wrapped
 * continuation and keeps countOrElement alongside it.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The context a continuation was created in, which its resumption runs in. */
val Continuation<*>.savedContext: CoroutineContext
    get() = context

/**
 * Wraps the continuation to resume, with what its context puts on the thread while it runs
 * ([countOrElement]: 0 when nothing).
 */
class ResumableContinuation(
    @JvmField val continuation: Continuation<Any?>,
    @JvmField val countOrElement: Any?
) : Continuation<Any?> {
    /**
     * Read from the wrapped continuation on every access, never stored here.
     */
    override val context: CoroutineContext
        get() = continuation.context

    /**
     * Values and failures both pass through unchanged.
     */
    override fun resumeWith(result: Result<Any?>) {
        continuation.resumeWith(result)
    }

    override fun toString(): String = "ResumableContinuation[$continuation]"
}
