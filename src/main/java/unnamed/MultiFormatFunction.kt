/*
 * Maps one input value to a formatted or sanitized result. The selector fixed at construction
 * picks one of eleven conversions, and any other selector yields null. Bytes become two-digit hex,
 * HDR type ids become names, and regex matches over URLs, IP addresses and user names are rebuilt
 * with placeholders or IP classifications. Selector 2 turns a tombstone stream into text: on API
 * 31 and later it reads the bytes and walks the protobuf records in several passes, with handler
 * objects writing into Ref holders. It then prints header lines, a signal line, causes and the
 * backtrace of the thread whose id matches the top-level tid.
 */
package unnamed

import android.os.Build
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef

/**
 * Implements a one-argument function, so an instance can be passed wherever (Any?) -> Any? is
 * expected; the input must have the type the chosen branch casts to, otherwise the cast throws
 * ClassCastException.
 */
class MultiFormatFunction(val selector: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? { when (selector) {
        // Masking with 0xFF turns the signed byte into 0..255 before formatting, so -1 becomes
        // "ff" rather than a negative number; selector 10 is the uppercase form.
        0 -> return String.format("%02x", ((input as Byte).toInt() and 0xFF))
        // Ids 1 to 4 map to HDR format names; any other id goes to KeyValueFormat.format under the
        // key "type".
        1 -> return when (val type = (input as Int)) {
            1 -> "DolbyVision"
            2 -> "HDR10"
            3 -> "HLG"
            4 -> "HDR10+"
            else -> KeyValueFormat.format("type", type)
        }
        2 -> return when {
            // Only API 31 (S) and later get protobuf decoding; older releases read the whole
            // stream as a string.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                // Fixed 524288-byte (512 KiB) buffer: reading stops at end of stream or when the
                // buffer is full, so anything beyond that size is ignored.
                val bytes = ByteArray(524288)

                var len = 0
                while (len < bytes.size) {
                    // read may return fewer bytes than requested, so the loop keeps appending at
                    // len until read returns -1 or no room is left.
                    val count = (input as InputStream).read(bytes, len, bytes.size - len)
                    if (count < 0) {
                        break
                    }
                    len += count
                }

                // The header is written first, and its length is used at the end to tell whether
                // any field produced output.
                val sb = StringBuilder()
                sb.append("format: protobuf\n")

                // parse top-level tombstone fields
                val hasArch = Ref.BooleanRef()
                // -1 marks a tid not yet seen; top-level field 6 overwrites it, and it later
                // selects which thread's backtrace is printed.
                val tid = LongRef()
                tid.element = -1L
                val causes = ArrayList<String>()
                val threadEntries = ArrayList<RecordHeader>()
                val signalInfo = Ref.ObjectRef<Any?>()

                // First pass over the whole buffer appends header lines to sb and stores the
                // signal-info record, cause strings and thread entries in the holders read by the
                // passes below.
                TombstoneParser.iterateRecords(
                    bytes,
                    0,
                    len,
                    TombstoneFieldHandler(hasArch, sb, bytes, tid, signalInfo, threadEntries, causes)
                )

                if (!hasArch.element && sb.length > "format: protobuf\n".length) {
                    sb.insert("format: protobuf\n".length, "")
                }

                // parse signal and fault address
                val signalRecord = signalInfo.element as RecordHeader?
                if (signalRecord != null) {
                    // Defaults are empty names, and a fault address of -1 with hasFaultAddress
                    // false, so an absent fault address adds nothing to the line.
                    val signal = LongRef()
                    val signalName = Ref.ObjectRef<Any?>()
                    signalName.element = ""
                    val code = LongRef()
                    val codeName = Ref.ObjectRef<Any?>()
                    codeName.element = ""
                    val faultAddress = LongRef()
                    faultAddress.element = -1L
                    val hasFaultAddress = Ref.BooleanRef()

                    // Second pass covers only the bytes of the signal-info record, bounded by its
                    // offset and size.
                    TombstoneParser.iterateRecords(
                        bytes,
                        signalRecord.offset,
                        signalRecord.size,
                        TombstoneFieldHandler(signal, signalName, bytes, code, codeName, hasFaultAddress, faultAddress)
                    )

                    // For example, signal 11 named SIGSEGV with code 1 named SEGV_MAPERR gives
                    // "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR)".
                    sb.append("signal ${signal.element} (${signalName.element as String}), code ${code.element} (${codeName.element as String})")

                    if (hasFaultAddress.element) {
                        // toHexString writes lowercase digits without padding, so an address of
                        // 32512 appends ", fault addr 0x7f00".
                        sb.append(", fault addr 0x${java.lang.Long.toHexString(faultAddress.element)}")
                    }

                    sb.append('\n')
                }

                // print causes
                causes.forEach {
                    // One line per cause, in the order the cause records were collected.
                    sb.append("cause: $it\n")
                }

                // print the backtrace of the crashing thread
                for (entry in threadEntries) {
                    val threadId = LongRef()
                    threadId.element = -1L
                    val threadHolder = Ref.ObjectRef<Any?>()

                    // The collector is given threadId and threadHolder, and both are read right
                    // after it returns.
                    TombstoneParser.iterateRecords(bytes, entry.offset, entry.size, RecordFieldCollector(threadId, threadHolder, 0))

                    // An entry that left no thread record, or whose id differs from the top-level
                    // tid, is skipped, so only matching threads are printed.
                    val threadRecord = threadHolder.element as RecordHeader?
                    if (threadRecord == null || threadId.element != tid.element) {
                        continue
                    }

                    val threadName = Ref.ObjectRef<String?>()
                    threadName.element = ""
                    val frameRecords = ArrayList<RecordHeader>()

                    // Third pass over the matching thread's record fills threadName and the
                    // frameRecords list that the loop below walks.
                    TombstoneParser.iterateRecords(
                        bytes,
                        threadRecord.offset,
                        threadRecord.size,
                        BacktraceCollector(threadName, bytes, frameRecords)
                    )

                    sb.append("backtrace: ")
                    sb.append(threadName.element as String)
                    sb.append('\n')

                    // Each frame record is decoded on its own, and its position in the list gives
                    // the number after '#'.
                    for ((frameIndex, frameRecord) in frameRecords.withIndex()) {
                        val pc = LongRef()
                        val functionName = Ref.ObjectRef<String?>()
                        functionName.element = ""
                        val functionOffset = LongRef()
                        val mapName = Ref.ObjectRef<String?>()
                        mapName.element = ""
                        val buildId = Ref.ObjectRef<String?>()
                        buildId.element = ""

                        TombstoneParser.iterateRecords(
                            bytes,
                            frameRecord.offset,
                            frameRecord.size,
                            FrameFieldReader(pc, functionName, bytes, functionOffset, mapName, buildId)
                        )

                        // Frame 3 with pc 0x1234, map libc.so, function abort at offset 16 and no
                        // build id prints "#03 pc 0000000000001234 libc.so (abort+16)"; %02d and
                        // %016x zero-pad, and an empty map name prints "(unknown)".
                        sb.append('#').append(String.format(Locale.ROOT, "%02d", frameIndex))
                            .append(" pc ")
                            .append(String.format(Locale.ROOT, "%016x", pc.element))
                            .append(' ')
                            .append(if ((mapName.element as CharSequence).isEmpty()) "(unknown)" else mapName.element as String)
                        if ((functionName.element as CharSequence).isNotEmpty()) {
                            sb.append(" (")
                                .append(functionName.element as String)
                                .append('+')
                                .append(functionOffset.element)
                                .append(')')
                        }
                        if ((buildId.element as CharSequence).isNotEmpty()) {
                            sb.append(" (BuildId: ").append(buildId.element as String).append(')')
                        }
                        sb.append('\n')
                    }
                }
                // Output with nothing beyond the header means no field was recognised, so the
                // bytes already read are decoded as a plain string instead.
                if (sb.length > "format: protobuf\n".length) {
                    sb.toString()
                } else {
                    TombstoneParser.readString(ByteArrayInputStream(bytes, 0, len))
                }
            }
            else -> TombstoneParser.readString(input as InputStream)
        }
        // Rebuilds the text from capture groups 1 and 2 followed by the placeholder "=<name>";
        // selector 4 does the same with "<removed>".
        3 -> return "" + (input as RegexMatchResult).groups[1] + (input as RegexMatchResult).groups[2] + "=<name>"
        4 -> return "" + (input as RegexMatchResult).groups[1] + (input as RegexMatchResult).groups[2] + "<removed>"
        // Treats groups 1, 2 and 3 as scheme, authority and path-plus-query, and returns the
        // scheme unchanged with "://", the sanitized host and the sanitized path and query.
        5 -> return (input as RegexMatchResult).run {
                val scheme = groups[1]
                val rawAuthority = groups[2]
                // Remove user info, and the port when it is numeric
                var authority = rawAuthority
                val atIndex = authority.lastIndexOf('@')
                if (atIndex >= 0) { authority = authority.substring(atIndex + 1) }
                val colonIndex = authority.lastIndexOf(':')
                val host = if (colonIndex > 0 &&
                    authority.substring(colonIndex + 1).toIntOrNull() != null) {
                    authority.substring(0, colonIndex)
                } else { authority }
                // Remove brackets of addresses
                val cleanHost = host.replace("[", "").replace("]", "")
                // Excluded domains and localhost names, both compared in lowercase, keep their
                // host and, further down, their whole path unchanged.
                val keepsHost = HostSanitizer.isExcludedDomain(cleanHost.lowercase(Locale.ROOT)) ||
                    HostSanitizer.isLocalhost(cleanHost.lowercase(Locale.ROOT))
                // An empty host stays empty, an IPv4 or IPv6 literal is replaced by the result of
                // HostSanitizer.classifyIp, and any other name becomes "<host>".
                val sanitizedHost = if (cleanHost.isEmpty()) ""
                else if (keepsHost) { cleanHost }
                else if (HostSanitizer.isIpv4Address(cleanHost) || HostSanitizer.isIpv6Address(cleanHost)) {
                    HostSanitizer.classifyIp(cleanHost)
                } else { "<host>" }
                // Sanitize path and query
                val rawPathAndQuery = groups[3]
                var sanitizedPathAndQuery = rawPathAndQuery
                if (rawPathAndQuery.isNotEmpty()) {
                    // The first '?' splits path from query. A '#' is searched for in the query
                    // when one exists, otherwise in the path, and the text is cut there, so "/a#x"
                    // gives path "/a" and "?q=1#x" gives query "q=1".
                    val queryIndex = rawPathAndQuery.indexOf('?')
                    val rawPath: String
                    val rawQuery: String
                    if (queryIndex >= 0) {
                        rawPath = rawPathAndQuery.substring(0, queryIndex)
                        rawQuery = rawPathAndQuery.substring(queryIndex + 1)
                    } else {
                        rawPath = rawPathAndQuery
                        rawQuery = ""
                    }
                    val hashIndex = if (rawQuery.isEmpty()) rawPath.indexOf('#')
                    else rawQuery.indexOf('#')
                    val finalPath: String
                    val finalQuery: String
                    if (hashIndex >= 0) {
                        if (rawQuery.isEmpty()) {
                            finalPath = rawPath.substring(0, hashIndex)
                            finalQuery = rawQuery
                        } else {
                            finalPath = rawPath
                            finalQuery = rawQuery.substring(0, hashIndex)
                        }
                    } else {
                        finalPath = rawPath
                        finalQuery = rawQuery
                    }
                    sanitizedPathAndQuery = buildString {
                        if (keepsHost) { append(finalPath) }
                        else if (finalPath.isNotEmpty() && finalPath != "/") {
                            // For hosts that are not kept, a path other than empty or "/" is
                            // reduced to the extension after the last '.', and only if it is at
                            // most six characters including the dot; "/docs/report.pdf" gives
                            // ".pdf", and a longer extension or none leaves the path empty.
                            val segments = finalPath.split(*charArrayOf())
                                .filter { it.isNotEmpty() }
                            val filename = segments.lastOrNull() ?: ""
                            val dotIndex = filename.lastIndexOf('.')
                            val extension = if (dotIndex > 0) { filename.substring(dotIndex) } else { "" }
                            append(if (extension.length <= 6) "" + extension else "")
                        } else { append(finalPath) }
                        // A query is written only when the input had a '?'; each entry keeps its
                        // text before '=' and drops the value, so "?id=42" gives "?id", and an
                        // entry without '=' becomes empty.
                        if (queryIndex >= 0) {
                            val queryValues = finalQuery.split(*charArrayOf())
                                .filter { it.isNotEmpty() }
                                .map { param ->
                                    val equalIndex = param.indexOf('=')
                                    if (equalIndex < 0) ""
                                    else param.substring(0, equalIndex) + ""
                                }
                            append('?').append(queryValues.joinToString("&"))
                        }
                    }
                }
                scheme + "://" + sanitizedHost + sanitizedPathAndQuery
            }
        6 -> return (input as RegexMatchResult).run {
            // An IPv6 literal in group 1 is replaced by its classification; any other match is
            // returned as the full matched text, unchanged.
            if (HostSanitizer.isIpv6Address(groups[1])) HostSanitizer.classifyIp(groups[1]) else matcher.group()
        }
        7 -> return (input as RegexMatchResult).run {
            // IPv4 counterpart of selector 6.
            if (HostSanitizer.isIpv4Address(groups[1])) HostSanitizer.classifyIp(groups[1]) else matcher.group()
        }
        8 -> return (input as RegexMatchResult).run {
            // Returns group 1 followed by the placeholder "<user>".
            groups[1] + "<user>"
        }
        // Returns the item's text as a CharSequence.
        9 -> return (input as TextItem).text as CharSequence
        10 -> return String.format("%02X", (input as Byte).toInt() and 0xFF)
        else -> return null
    }}
}
