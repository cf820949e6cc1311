/*
 * One suspend lambda class with two behaviours, chosen by which constructor built it. The fields
 * are typed Any and cast back in invoke according to mode.
 */
package unnamed

/**
 * Suspend block with two modes: mode 0 collects [source] into a forwarding collector
 * for the target, mode 1 passes its argument to a processing handler.
 */
class ProcessorBlock : suspend (Any?) -> Unit {
    /**
     * 0 from the source-and-sink constructor, 1 from the handler constructor; invoke reads nothing
     * else to choose its behaviour.
     */
    private val mode: Int
    private val target: Any
    private val source: Any?

    constructor(source: EmissionSource, target: FlowSink) {
        mode = 0
        this.source = source
        this.target = target
    }

    override suspend fun invoke(value: Any?) {
        when (mode) {
            // In mode 0 the argument is ignored, and source is collected into a new
            // ForwardingCollector wrapped around target.
            0 -> (source as EmissionSource).collect(ForwardingCollector(1, target as FlowSink))
            else -> (target as ProcessingHandler).process(value as ProcessingItem)
        }
    }

    /**
     * source stays null here; mode 1 never reads it.
     */
    constructor(handler: ProcessingHandler) {
        mode = 1
        this.source = null
        this.target = handler
    }
}
