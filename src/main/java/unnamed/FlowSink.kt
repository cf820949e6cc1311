/*
 * Declares the suspending emit callback a flow calls once per value.
 */
package unnamed

/**
 * Takes the values a flow emits.
 */
interface FlowSink {
    suspend fun emit(value: Any?)
}
