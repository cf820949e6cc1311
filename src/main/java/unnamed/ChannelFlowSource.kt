package unnamed

/**
 * A flow that produces its values in a producer, through a channel of the given capacity and
 * overflow mode (1 suspend, 2 drop oldest, 3 drop latest).
 */
abstract class ChannelFlowSource(
    @JvmField val context: TaskContext,
    @JvmField val capacity: Int,
    @JvmField val overflow: Int
) {
    /** Sends this flow's values into the producer. */
    abstract suspend fun collectTo(producer: ProducerTask)
}
