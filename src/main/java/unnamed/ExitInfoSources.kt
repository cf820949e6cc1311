package unnamed

object ExitInfoSources {
    @JvmField val channelKeys = ChannelKeys

    /** The UTF-8 text of a length-delimited field. */
    @JvmStatic
    fun readString(data: ByteArray, record: RecordHeader): String = String(data, record.offset, record.size, Charsets.UTF_8)
}
