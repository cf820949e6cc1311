/*
 * Collects one frame message's fields from a protobuf-style tombstone. The parser calls invoke
 * once per field header, and each recognised field is stored in one of the Ref boxes passed in, so
 * whoever holds those boxes reads the latest values after the walk. Numbers come straight from the
 * header's varint, while text is decoded from bytes by TombstoneParser.readString. Field 1 fills
 * pc, 4 functionName, 5 functionOffset, 6 mapName and 8 buildId.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef

class FrameFieldReader(pc: LongRef, functionName: Ref.ObjectRef<String?>, bytes: ByteArray, functionOffset: LongRef, mapName: Ref.ObjectRef<String?>, buildId: Ref.ObjectRef<String?>) : Function1<Any?, Unit> {
    val pc: LongRef
    val functionName: Ref.ObjectRef<String?>
    /**
     * The buffer that readString decodes each text field from.
     */
    val bytes: ByteArray
    val functionOffset: LongRef
    val mapName: Ref.ObjectRef<String?>
    val buildId: Ref.ObjectRef<String?>

    init {
        this.pc = pc
        this.functionName = functionName
        this.bytes = bytes
        this.functionOffset = functionOffset
        this.mapName = mapName
        this.buildId = buildId
    }

    /**
     * Generic Function1 entry; anything but a RecordHeader, null included, fails the cast.
     */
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
            pc.element = value
        } else {
            if (fieldNumber == 8) {
                if (wireType == 2) {
                    buildId.element = TombstoneParser.readString(bytes, r)
                }
            } else {
                if (fieldNumber == 4) {
                    if (wireType == 2) {
                        functionName.element = TombstoneParser.readString(bytes, r)
                    }
                } else {
                    if (fieldNumber == 5) {
                        functionOffset.element = value
                    } else {
                        if (fieldNumber == 6) {
                            if (wireType == 2) {
                                mapName.element = TombstoneParser.readString(bytes, r)
                            }
                        }
                    }
                }
            }
        }
    }
}
