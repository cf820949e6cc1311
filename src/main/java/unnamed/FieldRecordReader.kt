package unnamed

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef

class FieldRecordReader(startTime: LongRef, nameRef: Ref.ObjectRef<String?>, bytes: ByteArray, endTime: LongRef, valueRef: Ref.ObjectRef<String?>, typeRef: Ref.ObjectRef<String?>) : Function1<Any?, Unit> {
    val startTime: LongRef
    val nameRef: Ref.ObjectRef<String?>
    val bytes: ByteArray
    val endTime: LongRef
    val valueRef: Ref.ObjectRef<String?>
    val typeRef: Ref.ObjectRef<String?>

    init {
        this.startTime = startTime
        this.nameRef = nameRef
        this.bytes = bytes
        this.endTime = endTime
        this.valueRef = valueRef
        this.typeRef = typeRef
    }

    override fun invoke(p1: Any?) {
        invoke(p1 as RecordHeader)
    }

    fun invoke(r: RecordHeader) {
        // The varint is read for every record; fields 1 and 5 use it without checking the wire
        // type, while the string fields need wire type 2.
        val value = r.varint
        val wireType = r.wireType
        val fieldNumber = r.fieldNumber
        // Each field number updates exactly one target, a repeated field overwrites its earlier
        // value, and unknown field numbers are ignored.
        if (fieldNumber == 1) {
            startTime.element = value
        } else {
            val data = bytes
            if (fieldNumber == 8) {
                if (wireType == 2) {
                    typeRef.element = ExitInfoSources.readString(data, r)
                }
            } else {
                if (fieldNumber == 4) {
                    if (wireType == 2) {
                        nameRef.element = ExitInfoSources.readString(data, r)
                    }
                } else {
                    if (fieldNumber == 5) {
                        endTime.element = value
                    } else {
                        if (fieldNumber == 6) {
                            if (wireType == 2) {
                                valueRef.element = ExitInfoSources.readString(data, r)
                            }
                        }
                    }
                }
            }
        }
    }
}
