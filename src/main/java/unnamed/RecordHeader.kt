package unnamed

/**
 * One protobuf field of a byte range: its number, wire type, varint value (wire type 0) and, for a
 * length-delimited field (wire type 2), the offset and size of its payload.
 */
class RecordHeader(
    @JvmField val fieldNumber: Int,
    @JvmField val wireType: Int,
    @JvmField val varint: Long,
    @JvmField val offset: Int,
    @JvmField val size: Int
)
