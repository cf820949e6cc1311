/*
 * Relays each emitted value to target unchanged, suspending while target handles it.
 */
package unnamed

/**
 * Emits every value on to [target].
 */
class ForwardingCollector(@JvmField val kind: Int, @JvmField val target: FlowSink) : FlowSink {
    override suspend fun emit(value: Any?) {
        target.emit(value)
    }
}
