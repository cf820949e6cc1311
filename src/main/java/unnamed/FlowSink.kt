package unnamed

/** The collector a ForwardingCollector emits to. */
typealias EmissionTarget = FlowSink

/**
 * Takes the values a flow emits.
 */
interface FlowSink {
    suspend fun emit(value: Any?)
}
