/*
 * A minimal protobuf wire-format reader. iterateRecords decodes tag varints and values in one pass
 * over a byte range. It gives the callback each field's number, wire type, varint value or byte
 * span. A record's offset and size can be passed back to iterateRecords to walk a nested message,
 * or to readString for text.
 */
package unnamed

import java.io.InputStream

/** Walks the protobuf fields of a tombstone (Android's tombstone.proto). */
object TombstoneParser {
    /** Names of tombstone.proto's Architecture values, by number. */
    @JvmField val ARCHS = arrayOf("arm", "arm64", "x86", "x86_64", "riscv64")

    /**
     * Hands the header of each field in data[offset, offset + size) to handler, in order. Stops
     * at the first bytes that are no well-formed field, so text yields few or no fields.
     */
    @JvmStatic
    fun iterateRecords(data: ByteArray, offset: Int, size: Int, handler: (RecordHeader) -> Any?) {
        val end = offset + size
        var pos = offset
        while (pos < end) {
            var tag = 0L
            var shift = 0
            while (true) {
                // A tag longer than ten bytes, or one cut off by end, stops the walk instead of
                // overflowing the shift.
                if (pos >= end || shift > 63) return
                val b = data[pos++].toInt()
                tag = tag or ((b and 0x7F).toLong() shl shift)
                shift += 7
                if (b and 0x80 == 0) break
            }
            // The low three bits are the wire type and the rest is the field number, so tag 26 is
            // field 3, type 2.
            val fieldNumber = (tag ushr 3).toInt()
            val wireType = (tag and 7).toInt()
            // Field 0 and numbers beyond Int range are not valid protobuf, so the walk ends there.
            if (fieldNumber <= 0 || tag ushr 3 > Int.MAX_VALUE) return
            var value = 0L
            var start = pos
            var length = 0
            when (wireType) {
                0, 2 -> {
                    shift = 0
                    while (true) {
                        if (pos >= end || shift > 63) return
                        val b = data[pos++].toInt()
                        value = value or ((b and 0x7F).toLong() shl shift)
                        shift += 7
                        if (b and 0x80 == 0) break
                    }
                    if (wireType == 2) {
                        // A length that is negative or runs past end ends the walk, so start and
                        // length always lie inside the range.
                        if (value < 0 || value > end - pos) return
                        start = pos
                        length = value.toInt()
                        value = 0L
                        pos += length
                    }
                }
                // Fixed 64- and 32-bit fields are skipped unread, with value left at 0. pos may
                // pass end here, and the check below stops the walk.
                1 -> pos += 8
                5 -> pos += 4
                else -> return
            }
            if (pos > end) return
            handler(RecordHeader(fieldNumber, wireType, value, start, length))
        }
    }

    /** The UTF-8 text of a length-delimited field. */
    @JvmStatic
    fun readString(data: ByteArray, record: RecordHeader): String = String(data, record.offset, record.size, Charsets.UTF_8)

    /** The whole stream as UTF-8 text. */
    @JvmStatic
    fun readString(input: InputStream): String = String(input.readBytes(), Charsets.UTF_8)
}
