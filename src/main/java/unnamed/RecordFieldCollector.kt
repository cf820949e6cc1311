/*
 * A callback run once per decoded field header. target and extra are typed Serializable and cast
 * back according to kind, so each kind must be given matching objects.
 */
package unnamed

import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef

/**
 * Handles one decoded record; [kind] selects which fields are captured.
 */
class RecordFieldCollector(target: Serializable, extra: Serializable, kind: Int) : Function1<Any?, Unit> {
    /**
     * Kind 0 expects a LongRef and an ObjectRef; any other kind expects an ArrayList and the byte
     * array the headers point into.
     */
    val kind: Int
    val target: Serializable
    val extra: Serializable

    init {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    override fun invoke(p1: Any?) {
        // Kind 0 reads field 1 as a varint into the LongRef and keeps the field 2 header; any
        // other kind collects each field 1 string into the list.
        when (kind) {
            0 -> {
                val holder = target as LongRef
                val ref = extra as Ref.ObjectRef<Any?>
                val r = p1 as RecordHeader
                // Fields with another number or wire type are ignored in both kinds, and a
                // repeated field 1 keeps the last value.
                if (r.fieldNumber == 1 && r.wireType == 0) {
                    holder.element = r.varint
                }
                if (r.fieldNumber == 2 && r.wireType == 2) {
                    // Only the header is stored, not its content, and a later field 2 replaces an
                    // earlier one.
                    ref.element = r
                }
            }
            else -> {
                val list = target as ArrayList<Any?>
                val bytes = extra as ByteArray
                val r = p1 as RecordHeader
                if (r.fieldNumber == 1 && r.wireType == 2) {
                    // The header holds only an offset and a size, so the whole byte array is
                    // passed along with it to TombstoneParser.readString, and what that returns is
                    // appended.
                    list.add(TombstoneParser.readString(bytes, r))
                }
            }
        }
    }
}
