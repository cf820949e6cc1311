/*
 * Exposes ChannelKeys through a JVM static field named channelKeys.
 */
package unnamed

object ExitInfoSources {
    @JvmField val channelKeys = ChannelKeys
}
