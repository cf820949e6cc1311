/*
 * Declares the suspending collect call that pushes a flow's values into a FlowSink.
 */
package unnamed

/**
 * A flow: emits its values to a collector.
 */
interface EmissionSource {
    suspend fun collect(collector: FlowSink)
}
