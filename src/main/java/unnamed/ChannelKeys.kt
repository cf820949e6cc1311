package unnamed

/** Marker object that [ExitInfoSources.channelKeys] holds; the exit report only loads it. */
object ChannelKeys
