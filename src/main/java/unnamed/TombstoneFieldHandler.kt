/*
 * Decodes one level of protobuf tombstone records, one record per invoke call, and writes what it
 * finds into Ref holders and collections owned by the caller. The constructor used fixes the mode.
 * The top-level constructor appends arch, fingerprint, revision, pid, tid and abort-message lines
 * to a StringBuilder, decodes cause records at once and keeps the signal-info record and thread
 * records for later passes. The signal-info constructor fills the signal number and name, the code
 * and its name, and the fault address. The caller passes an instance to
 * TombstoneParser.iterateRecords and reads the holders after it returns.
 */
package unnamed

import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef

/**
 * Visits tombstone protobuf records. Mode 0 handles the top-level fields,
 * mode 1 handles the fields of a signal info record.
 */
class TombstoneFieldHandler : (Any?) -> Any? {
    /**
     * 0 is set by the top-level constructor and 1 by the signal-info constructor; invoke treats
     * any non-zero mode as signal info.
     */
    @JvmField val mode: Int
    /**
     * Holds the tid in mode 0 and the signal number in mode 1.
     */
    @JvmField val longRef: LongRef
    /**
     * Holds the signal-info record in mode 0 and the signal name in mode 1.
     */
    @JvmField val objectRef: Ref.ObjectRef<Any?>
    /**
     * The full tombstone buffer; records hold offsets into it, so strings are read through
     * TombstoneParser.readString(data, record).
     */
    @JvmField val data: ByteArray
    /**
     * The three targets are typed Serializable so that one field can hold the builder and lists in
     * mode 0 or Ref holders in mode 1; invoke casts them back according to mode.
     */
    @JvmField val primaryTarget: Serializable
    @JvmField val secondaryTarget: Serializable
    /**
     * Holds hasArch in mode 0 and hasFaultAddress in mode 1.
     */
    @JvmField val flagRef: Ref.BooleanRef
    @JvmField val tertiaryTarget: Serializable

    // Used for signal info: sets signal, signal name, code, code name, hasFaultAddress and faultAddress
    constructor(
        signal: LongRef,
        signalName: Ref.ObjectRef<Any?>,
        data: ByteArray,
        code: LongRef,
        codeName: Ref.ObjectRef<Any?>,
        hasFaultAddress: Ref.BooleanRef,
        faultAddress: LongRef
    ) {
        mode = 1
        this.longRef = signal
        this.objectRef = signalName
        this.data = data
        this.primaryTarget = code
        this.secondaryTarget = codeName
        this.flagRef = hasFaultAddress
        this.tertiaryTarget = faultAddress
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        when (mode) {
            0 -> {
                val builder = primaryTarget as StringBuilder
                val threadRecords = secondaryTarget as ArrayList<RecordHeader>
                val causes = tertiaryTarget as ArrayList<String>
                val record = item as RecordHeader
                val value = record.varint
                val wireType = record.wireType
                // Each field is acted on only with its expected protobuf wire type (0 for varint,
                // 2 for length-delimited); other field numbers, or the wrong wire type, are
                // ignored.
                when (record.fieldNumber) {
                    // Setting hasArch records that an arch line was written; an index outside
                    // TombstoneParser.ARCHS prints the raw value instead of a name.
                    1 -> if (wireType == 0) {
                        flagRef.element = true
                        val archs = TombstoneParser.ARCHS
                        val index = value.toInt()
                        builder.append("arch: ")
                            .append(if (index >= 0 && index < archs.size) archs[index] else value.toString())
                            .append('\n')
                    }
                    2 -> if (wireType == 2) {
                        builder.append("build_fingerprint: ").append(TombstoneParser.readString(data, record)).append('\n')
                    }
                    3 -> if (wireType == 2) {
                        builder.append("revision: ").append(TombstoneParser.readString(data, record)).append('\n')
                    }
                    5 -> if (wireType == 0) {
                        builder.append("pid: ").append(value).append('\n')
                    }
                    6 -> if (wireType == 0) {
                        // The tid is kept so the caller can later choose which thread's backtrace
                        // to print.
                        longRef.element = value
                        builder.append("tid: ").append(value).append('\n')
                    }
                    10 -> if (wireType == 2) {
                        // Only the record is stored here; its fields are decoded in a later pass
                        // with the signal-info constructor.
                        objectRef.element = record
                    }
                    14 -> if (wireType == 2) {
                        builder.append("abort_message: ").append(TombstoneParser.readString(data, record)).append('\n')
                    }
                    15 -> if (wireType == 2) {
                        // Cause records are walked at once with RecordFieldCollector in mode 1,
                        // which receives the causes list and the buffer.
                        TombstoneParser.iterateRecords(data, record.offset, record.size, RecordFieldCollector(causes, data, 1))
                    }
                    16 -> if (wireType == 2) {
                        // Thread records are only collected here; the caller matches them against
                        // the tid afterwards.
                        threadRecords.add(record)
                    }
                }
                return Unit
            }
            else -> {
                val code = primaryTarget as LongRef
                val codeName = secondaryTarget as Ref.ObjectRef<Any?>
                val faultAddress = tertiaryTarget as LongRef
                val record = item as RecordHeader
                val wireType = record.wireType
                val value = record.varint
                when (record.fieldNumber) {
                    // Fields 1 and 3 take the varint without checking the wire type.
                    1 -> longRef.element = value
                    2 -> if (wireType == 2) {
                        objectRef.element = TombstoneParser.readString(data, record)
                    }
                    3 -> code.element = value
                    4 -> if (wireType == 2) {
                        codeName.element = TombstoneParser.readString(data, record)
                    }
                    // Field 8 marks a fault address as present only when it is non-zero, while
                    // field 9 stores the address and always marks it present, even when the
                    // address is 0.
                    8 -> if (value != 0L) {
                        flagRef.element = true
                    }
                    9 -> {
                        faultAddress.element = value
                        flagRef.element = true
                    }
                }
                return Unit
            }
        }
    }

    // Used for the top-level fields: sets hasArch, tid, the signal info record, thread records and causes
    constructor(
        hasArch: Ref.BooleanRef,
        builder: StringBuilder,
        data: ByteArray,
        tid: LongRef,
        signalRecord: Ref.ObjectRef<Any?>,
        threadRecords: ArrayList<RecordHeader>,
        causes: ArrayList<String>
    ) {
        mode = 0
        this.flagRef = hasArch
        this.primaryTarget = builder
        this.data = data
        this.longRef = tid
        this.objectRef = signalRecord
        this.secondaryTarget = threadRecords
        this.tertiaryTarget = causes
    }
}
