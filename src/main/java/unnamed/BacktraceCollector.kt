/*
 * Visits each protobuf field header of a tombstone message. Field 2 is read as the thread name
 * into a shared ref, and field 4 headers are kept for later parsing. The caller sees both results
 * through the ref and list it passed in.
 */
package unnamed

import kotlin.jvm.internal.Ref

class BacktraceCollector(threadName: Ref.ObjectRef<String?>, bytes: ByteArray, frames: ArrayList<RecordHeader>) : Function1<Any?, Unit> {
    val threadName: Ref.ObjectRef<String?>
    val bytes: ByteArray
    val frames: ArrayList<RecordHeader>

    init {
        this.threadName = threadName
        this.bytes = bytes
        this.frames = frames
    }

    /**
     * The generic entry point casts its argument, so anything other than a RecordHeader throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        invoke(p1 as RecordHeader)
    }

    fun invoke(r: RecordHeader) {
        // Wire type 2 is protobuf's length-delimited type; field 2 or 4 with any other wire type
        // is ignored.
        val wireType = r.wireType
        val fieldNumber = r.fieldNumber
        // A repeated field 2 overwrites the string, so the last one wins; every field 4 header is
        // kept, in arrival order.
        if (fieldNumber == 2 && wireType == 2) {
            threadName.element = TombstoneParser.readString(bytes, r)
        }
        if (fieldNumber == 4 && wireType == 2) {
            frames.add(r)
        }
    }
}
