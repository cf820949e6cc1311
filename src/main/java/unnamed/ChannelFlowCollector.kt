package unnamed

import android.app.Activity

/**
 * Starts a producer on a channel sized from the source's capacity and overflow settings,
 * then forwards what it sends to [collector].
 */
suspend fun WorkScope.collectBuffered(collector: FlowSink, source: ChannelFlowSource) {
    val scope = this
    val context = source.context
    var capacity = source.capacity
    // -3 is handled the same as -2
    if (capacity == -3) {
        capacity = -2
    }
    val overflow = source.overflow
    val block = ProduceBlock(source, null)
    val channel: BufferChannel
    // Capacity -2 uses the default capacity when overflow is 1, else a one-slot channel; -1 is
    // allowed only with overflow 1.
    if (capacity != -2) {
        if (capacity != -1) {
            if (capacity != 0) {
                if (capacity != Int.MAX_VALUE) {
                    // Any overflow other than 1 needs an OverflowChannel; overflow 1 keeps a plain
                    // buffer.
                    if (overflow == 1) channel = BufferChannel(capacity) else channel = OverflowChannel(capacity, overflow)
                } else {
                    channel = BufferChannel(Int.MAX_VALUE)
                }
            } else {
                // A zero-capacity channel has no slot to drop from, so other overflow modes get
                // one slot.
                if (overflow == 1) channel = BufferChannel(0) else channel = OverflowChannel(1, overflow)
            }
        } else {
            if (overflow != 1) {
                Errors.invalidArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                return
            } else {
                channel = OverflowChannel(1, 2)
            }
        }
    } else {
        if (overflow == 1) {
            channel = BufferChannel(ChannelDefaults.defaultCapacity)
        } else {
            channel = OverflowChannel(1, overflow)
        }
    }
    // The producer runs in a context combined from this scope and the source's context.
    val producerContext = CommonUtils.newContext(scope, context)
    val producer = ProducerTask(producerContext, channel)
    producer.start(3, producer, block)
    MediaUtils.collectChannel(collector, producer, true)
}

/**
 * Registers a callback for [activity] through the source's backend that sends into this
 * producer, then suspends until the producer closes.
 */
suspend fun ProducerTask.collectActivity(source: LayoutInfoSource, activity: Activity) {
    val producer = this
    val consumer = SendingConsumer(1, producer)
    (source.backend as LayoutBackend).register(activity, CallbackExecutor(), consumer)
    // The unregister action runs when the producer closes, so the backend drops the consumer.
    val unregister = UnregisterAction(source, consumer)
    CommonUtils.awaitClose(producer, unregister)
}
