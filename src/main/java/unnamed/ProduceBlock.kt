/*
 * A suspend block, run with a ProducerTask as receiver, that collects a ChannelFlowSource into
 * that producer.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * The producer's block: collects [source] into the producer. The completion argument is not kept;
 * the producer starts the block with its own.
 */
class ProduceBlock(private val source: ChannelFlowSource, completion: Continuation<Unit>?) : suspend (ProducerTask) -> Unit {
    /**
     * Suspends until collection ends; an exception thrown here fails the block.
     */
    override suspend fun invoke(producer: ProducerTask) {
        source.collectTo(producer)
    }
}
