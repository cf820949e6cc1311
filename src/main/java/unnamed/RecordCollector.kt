package unnamed

import kotlin.jvm.internal.Ref

class RecordCollector(stringRef: Ref.ObjectRef<String?>, bytes: ByteArray, list: ArrayList<RecordHeader>) : Function1<Any?, Unit> {
    val stringRef: Ref.ObjectRef<String?>
    val bytes: ByteArray
    val records: ArrayList<RecordHeader>

    init {
        this.stringRef = stringRef
        this.bytes = bytes
        this.records = list
    }

    override fun invoke(p1: Any?) {
        invoke(p1 as RecordHeader)
    }

    fun invoke(r: RecordHeader) {
        val wireType = r.wireType
        val fieldNumber = r.fieldNumber
        // A repeated field 2 overwrites the string, so the last one wins; every field 4 header is
        // kept, in arrival order.
        if (fieldNumber == 2 && wireType == 2) {
            val s = ExitInfoSources.readString(bytes, r)
            stringRef.element = s
        }
        if (fieldNumber == 4 && wireType == 2) {
            records.add(r)
        }
    }
}
