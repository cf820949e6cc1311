/*
 * Declares the abstract lock-free primitives that subclasses must supply, and gathers many static
 * helpers in the companion. One group of helpers decodes protobuf track descriptors into a map,
 * with nested readers for groups, track info and native tracks. Another works with coroutines: it
 * resumes continuations, drains a producer channel into a collector, walks a segment chain, and
 * installs completion handlers with compare-and-set retry loops. The rest are Android helpers.
 * They reflect into Flutter and media_kit objects to find video surfaces and SurfaceTextures,
 * measure the window of the hosting Activity, and check dev-only flag files, whose answer is
 * cached in a volatile field.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.os.Build
import android.view.WindowManager
import com.alexmercerind.media_kit_video.MediaKitVideoPlugin
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.io.Closeable
import java.io.File
import java.io.Serializable
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.Continuation

abstract class MediaUtils {

    /**
     * The abstract members carry no implementation here; each subclass decides how nodes and state
     * are compared, swapped, linked and owned.
     */
    abstract fun compareAndSetNode(target: SyncTarget, expectedNode: Node, updateNode: Node): Boolean

    abstract fun compareAndSetState(target: SyncTarget, expect: Any?, update: Any?): Boolean

    abstract fun linkNodes(node: Node, next: Node)

    abstract fun setOwner(node: Node, owner: Thread?)

    abstract fun createHandler(uriPath: String, onVideoInfo: (call: Any?) -> Unit): MediaUtils

    abstract fun peekState(): Any?

    abstract fun tryAcquire(target: SyncTarget, token: Token): Boolean

    companion object {

        /**
         * Stays null until isForceFail first runs, then holds its answer for the life of the
         * process, so later calls never look at the flag file again.
         */
        @Volatile
        @JvmField
        var forceFailCache: Boolean? = null

        /**
         * These markers are compared by identity; findSegment returns closedSentinel when a
         * segment link holds it.
         */
        @JvmField
        val noDecisionSentinel = NamedMarker("NO_DECISION", 3)

        @JvmField
        val closedSentinel = NamedMarker("CLOSED", 3)

        @JvmField
        val closedEmptySentinel = NamedMarker("CLOSED_EMPTY", 3)

        @JvmField
        val nullSentinel = NamedMarker("NULL", 3)

        @JvmField
        val sentinelTwo = Sentinel(2)

        @JvmField
        val sentinelZero = Sentinel(0)

        @JvmField
        val sentinelOne = Sentinel(1)

        /**
         * Each of these holds a fully qualified platform class name.
         */
        @JvmField
        val listViewClassName = ClassNameAction("android.widget.ListView")

        @JvmField
        val radioGroupClassName = ClassNameAction("android.widget.RadioGroup")

        @JvmField
        val menuItemClassName = ClassNameAction("android.view.MenuItem")

        @JvmField
        val emptyClassNameAction = AccessibilityAction(10)

        /**
         * Returns the cached answer when there is one. Otherwise the result is true only when the
         * package name ends in .dev and a file named picture-check-force-fail exists in the
         * external files directory. Another package or a null external directory gives false, and
         * that false is cached as well.
         */
        @JvmStatic
        fun isForceFail(context: Context): Boolean {
            forceFailCache?.let { return it }
            val file = if (context.packageName.endsWith(".dev")) {
                context.getExternalFilesDir(null)?.let { File(it, "picture-check-force-fail") }
            } else {
                null
            }
            // Comparing with true turns a null file into false instead of null.
            val result = file?.exists() == true
            forceFailCache = result
            return result
        }

        // Protobuf decoding: each tag is (field number << 3) | wire type.
        @JvmStatic
        fun readTrackMap(
            reader: ProtoReader,
            trackMap: HashMap<Int, Descriptor>
        ) {
            // The key and the track keep the last values seen. If field 2 repeats, only the last
            // descriptor is stored, and if it never appears nothing is added to trackMap.
            var key = 0
            var track: Descriptor? = null

            while (true) {
                val tag = reader.readTag()
                // A tag of 0 ends the loop here, as it does at every nesting level below.
                if (tag == 0) break

                // Example: tag 18 gives 18 ushr 3 = 2 and 18 and 7 = 2, so it is field 2 with wire
                // type 2, a length-delimited nested message.
                val fieldNum = tag ushr 3
                val wireType = tag and 7

                when (fieldNum) {
                    1 -> {
                        // Wire type 0 is a varint; checkWireType receives the field, the expected
                        // type and the type actually read.
                        ProtoReader.checkWireType(fieldNum, 0, wireType)
                        // The varint is read as a Long and narrowed with toInt, which keeps only
                        // the low 32 bits of larger values.
                        key = reader.readVarint().toInt()
                    }
                    2 -> {
                        ProtoReader.checkWireType(fieldNum, 2, wireType)
                        // The nested reader covers only the length-delimited body, so the inner
                        // loop ends at its own tag 0 without consuming outer fields.
                        val trackReader = reader.nestedReader()
                        // Defaults apply when a field is absent: id 0, an empty label and empty
                        // lists.
                        var id = 0
                        var label = ""
                        val groups = mutableListOf<NameAndSize>()
                        val selectedIdsVlc = mutableListOf<String>()
                        val selectedIdsNative = mutableListOf<String>()
                        val vlcTracks = mutableListOf<TrackInfo>()
                        val nativeTracks = mutableListOf<AccessibilityAction>()
                        while (true) {
                            val trackTag = trackReader.readTag()
                            if (trackTag == 0) break
                            when (val trackField = trackTag ushr 3) {
                                1 -> {
                                    ProtoReader.checkWireType(trackField, 0, trackTag and 7)
                                    id = trackReader.readVarint().toInt()
                                }
                                2 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    label = trackReader.readString()
                                }
                                3 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    val groupReader = trackReader.nestedReader()
                                    var groupLabel = ""
                                    var groupSize = 0L
                                    // A group is added only when its reader reaches tag 0, so each
                                    // field-3 message yields exactly one NameAndSize. Missing
                                    // fields default to an empty name and size 0, and a repeated
                                    // field keeps its last value.
                                    while (true) {
                                        val groupTag = groupReader.readTag()
                                        if (groupTag == 0) {
                                            groups.add(NameAndSize(groupLabel, groupSize))
                                            break
                                        }
                                        when (val groupField = groupTag ushr 3) {
                                            1 -> {
                                                ProtoReader.checkWireType(groupField, 2, groupTag and 7)
                                                groupLabel = groupReader.readString()
                                            }
                                            2 -> {
                                                ProtoReader.checkWireType(groupField, 0, groupTag and 7)
                                                groupSize = groupReader.readVarint()
                                            }
                                            else -> groupReader.skipField(groupTag and 7)
                                        }
                                    }
                                }
                                // Fields 6 and 8 are type-checked and read, but their values are
                                // discarded so that the reader moves past them.
                                6 -> {
                                    ProtoReader.checkWireType(trackField, 0, trackTag and 7)
                                    trackReader.readVarint()
                                }
                                7 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    // Every field-7 string is appended in input order; field 9
                                    // fills selectedIdsNative the same way.
                                    selectedIdsVlc.add(trackReader.readString())
                                }
                                4 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    // Each field-4 message becomes one TrackInfo through
                                    // readTrackInfo; field 5 messages go through readNativeTrack.
                                    vlcTracks.add(readTrackInfo(trackReader.nestedReader()))
                                }
                                8 -> {
                                    ProtoReader.checkWireType(trackField, 0, trackTag and 7)
                                    trackReader.readVarint()
                                }
                                9 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    selectedIdsNative.add(trackReader.readString())
                                }
                                5 -> {
                                    ProtoReader.checkWireType(trackField, 2, trackTag and 7)
                                    nativeTracks.add(readNativeTrack(trackReader.nestedReader()))
                                }
                                else -> trackReader.skipField(trackTag and 7)
                            }
                        }
                        // The descriptor is built after the nested loop ends, and a later outer
                        // field 2 replaces it.
                        track = Descriptor(
                            id, label, groups, selectedIdsVlc, selectedIdsNative, vlcTracks, nativeTracks
                        )
                    }
                    else -> reader.skipField(wireType)
                }
            }

            // The track is stored under the last key seen, even when field 1 came after field 2.
            // With no field 1 the key is 0, and an existing entry under that key is overwritten.
            track?.let { trackMap[key] = it }
        }

        /**
         * An IntArray is widened element by element into a new LongArray. A LongArray is returned
         * as it is, and null or any other Serializable gives null.
         */
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            return when (serializable) {
                is IntArray -> LongArray(serializable.size) { serializable[it].toLong() }
                is LongArray -> serializable
                else -> null
            }
        }

        @JvmStatic
        fun resumeWithResult(task: ResumableTask, completion: Continuation<Any?>, undispatched: Boolean) {
            // The state is read once, so the exception and the value come from the same snapshot.
            // A non-null exception wins, and valueFrom is then never called.
            val state = ResumableTask.STATE.get(task)
            val exception = task.exceptionFrom(state)
            val result = if (exception != null) {
                Result.failure<Any?>(exception)
            } else {
                Result.success(task.valueFrom(state))
            }
            // With undispatched, completion must be a ResumableContinuation or the cast throws. Its
            // delegate is resumed with the thread context switched to the delegate's saved
            // context, and the old value is restored in finally even if resumeWith throws.
            if (undispatched) {
                val resumable = completion as ResumableContinuation
                val delegate = resumable.continuation
                val countOrElement = resumable.countOrElement
                val context = delegate.savedContext
                val oldValue = SessionHelper.updateThreadContext(context, countOrElement)
                // outermostFrame runs only when updateThreadContext actually changed something.
                if (oldValue !== SessionHelper.NO_UPDATE) {
                    ProcessState.outermostFrame(delegate, context)
                }
                try {
                    delegate.resumeWith(result)
                } finally {
                    SessionHelper.restoreThreadContext(context, oldValue)
                }
            } else {
                // Without undispatched, completion is resumed directly, with no change to the
                // thread context.
                completion.resumeWith(result)
            }
        }

        /**
         * Fields 1 and 2 are varints kept as the Long id and bitrate, and fields 4, 6 and 8 are
         * strings for codec, language and description. Fields 3, 5 and 7 are read and dropped.
         * Missing fields default to 0 or an empty string, and a repeated field keeps its last
         * value.
         */
        @JvmStatic
        fun readTrackInfo(reader: ProtoReader): TrackInfo {
            var id = 0L
            var bitrate = 0L
            var codec = ""
            var language = ""
            var description = ""
            while (true) {
                val tag = reader.readTag()
                if (tag == 0) break
                val field = tag ushr 3
                val wireType = tag and 7
                when (field) {
                    1 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        id = reader.readVarint()
                    }
                    2 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        bitrate = reader.readVarint()
                    }
                    3 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        reader.readVarint()
                    }
                    4 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        codec = reader.readString()
                    }
                    5 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        reader.readVarint()
                    }
                    6 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        language = reader.readString()
                    }
                    7 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        reader.readVarint()
                    }
                    8 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        description = reader.readString()
                    }
                    else -> {
                        reader.skipField(wireType)
                    }
                }
            }
            return TrackInfo(id, bitrate, codec, language, description)
        }

        /**
         * With no pending exception, a failure from close propagates to the caller. With one, the
         * close failure is attached to e as suppressed and swallowed, so e stays the exception
         * that surfaces. A null resource does nothing.
         */
        @JvmStatic
        fun closeWithSuppressed(resource: Closeable?, e: Throwable?) {
            if (resource != null) {
                if (e == null) {
                    resource.close()
                } else {
                    try {
                        resource.close()
                    } catch (closeException: Throwable) {
                        RuntimeSupport.addSuppressed(e, closeException)
                    }
                }
            }
        }

        /**
         * The exception is wrapped in Result.failure and handed to function synchronously on the
         * calling thread.
         */
        @JvmStatic
        fun resumeWithException(function: (Result<Any?>) -> Unit, exception: Exception) {
            function.invoke(Result.failure(exception))
        }

        /**
         * The value, which may be null, is wrapped in Result.success and passed on synchronously.
         */
        @JvmStatic
        fun resumeWithValue(function: (Result<Any?>) -> Unit, value: Any?) {
            function.invoke(Result.success(value))
        }

        // Reads and discards every field of the message.
        @JvmStatic
        fun readNativeTrack(reader: ProtoReader): AccessibilityAction {
            // Every field still goes through checkWireType before it is read, so a wrong wire type
            // is reported the same way as in the other readers.
            while (true) {
                val tag = reader.readTag()
                if (tag == 0) break

                val field = tag ushr 3
                val wireType = tag and 7

                when (field) {
                    4 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        reader.readBytes()
                    }
                    1 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        reader.readString()
                    }
                    2 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        reader.readString()
                    }
                    6 -> {
                        ProtoReader.checkWireType(field, 2, wireType)
                        // Field 6 is a nested message; its field 1 bytes are read and dropped, and
                        // its other inner fields are skipped by wire type.
                        val nested = reader.nestedReader()
                        while (true) {
                            val nestedTag = nested.readTag()
                            if (nestedTag == 0) break
                            val nestedField = nestedTag ushr 3
                            if (nestedField == 1) {
                                ProtoReader.checkWireType(nestedField, 2, nestedTag and 7)
                                nested.readBytes()
                            } else {
                                nested.skipField(nestedTag and 7)
                            }
                        }
                    }
                    3 -> {
                        ProtoReader.checkWireType(field, 0, wireType)
                        reader.readVarint()
                    }
                    else -> {
                        reader.skipField(wireType)
                    }
                }
            }

            // The returned action never depends on the input; parsing here only consumes the
            // message bytes.
            return AccessibilityAction(23)
        }

        /**
         * Tests whether expectedBytes is a prefix of bytes. A null prefix or one longer than bytes
         * gives false, and a zero-length prefix gives true. Example: bytes [1,2,3] and prefix
         * [1,2] compare indices 0 and 1, then return true.
         */
        @JvmStatic
        fun bytesStartWith(bytes: ByteArray, expectedBytes: ByteArray?): Boolean {
            if (expectedBytes != null && bytes.size >= expectedBytes.size) {
                for (i in expectedBytes.indices) {
                    if (bytes[i] != expectedBytes[i]) return false
                }
                return true
            }
            return false
        }

        /**
         * Only a .dev package with an external files directory reaches the file; everywhere else
         * the result is false. When shouldDelete is true the result is that of delete(); when it
         * is false the result only reports whether the file exists.
         */
        @JvmStatic
        fun deleteDevFile(context: Context, fileName: String, shouldDelete: Boolean): Boolean {
            if (context.packageName.endsWith(".dev")) {
                val rootDir = context.getExternalFilesDir(null)
                if (rootDir != null) {
                    val target = File(rootDir, fileName)
                    return if (shouldDelete) target.delete() else target.exists()
                }
                return false
            }
            return false
        }

        /**
         * Follows baseContext through ContextWrapper layers until an Activity appears. A context
         * that is not a wrapper, or a null base, ends the chain with null. The recursion is as
         * deep as the number of wrapper layers.
         */
        @JvmStatic
        fun unwrapActivity(context: Context?): Activity? {
            if (context == null) return null
            if (context is Activity) return context
            if (context is ContextWrapper) return unwrapActivity(context.baseContext)
            return null
        }

        /**
         * Children are deleted before their directory because File.delete refuses directories that
         * are not empty. If listFiles returns null, the result is false and nothing in that
         * directory is deleted.
         */
        @JvmStatic
        fun deleteRecursively(root: File): Boolean {
            return if (root.isDirectory) {
                var allDeleted = true
                for (child in root.listFiles() ?: return false) {
                    // The recursive call comes first in the expression, so the remaining children
                    // are still deleted after one of them fails.
                    allDeleted = deleteRecursively(child) && allDeleted
                }
                allDeleted && root.delete()
            } else {
                // For a file, success also counts when the file no longer exists, so a path
                // removed elsewhere still reports true.
                root.delete() || !root.exists()
            }
        }

        /**
         * Each element of list is cast to MediaCodecInfo, and a failed cast or any failing codec
         * call is caught and turned into null. Matching against supportedTypes ignores case.
         * Example: two matching codecs allowing 16 and 32 instances give 32, and no match gives
         * null.
         */
        @JvmStatic
        fun maxInstancesForType(
            mimeType: String,
            list: List<Any?>
        ): Int? {
            return try {
                val mediaCodecInfos = list.filter { mediaCodecInfo ->
                    (mediaCodecInfo as MediaCodecInfo).supportedTypes.any { supportedType ->
                        supportedType.equals(mimeType, ignoreCase = true)
                    }
                }
                if (mediaCodecInfos.isEmpty()) {
                    null
                } else {
                    mediaCodecInfos.maxOf { (it as MediaCodecInfo).getCapabilitiesForType(mimeType).maxSupportedInstances }
                }
            } catch (ignored: Exception) {
                null
            }
        }

        /**
         * Uses the identity hash, so an overridden hashCode has no effect; a null value hashes to
         * 0.
         */
        @JvmStatic
        fun identityHex(value: Any?): String {
            return Integer.toHexString(System.identityHashCode(value))
        }

        @JvmStatic
        fun plusContext(
            element: ContextItem,
            context: ContextChain
        ): ContextChain {
            return RuntimeSupport.plus(element, context)
        }

        /**
         * The class name is checked first, and a producer whose class name contains ImageReader is
         * reported without any reflection. Otherwise its fields are searched for a SurfaceTexture,
         * and frameTimeNs appears only when the timestamp can be read. Every result includes the
         * producer id.
         */
        @JvmStatic
        fun describeSurface(surface: SurfaceProducer): Map<String, Any?> {
            val id = surface.id()
            if (surface.javaClass.name.contains("ImageReader", false)) {
                return mapOf(
                    Pair("id", id),
                    Pair("kind", "image reader")
                )
            }
            // An identity-based set makes each object count as visited once, even when it
            // overrides equals, and it stops cycles.
            val surfaceTexture = findSurfaceTexture(
                surface, depth = 0, seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
            ) ?: return mapOf(
                Pair("id", id),
                Pair("kind", "unknown")
            )
            // runCatching turns any exception thrown by getTimestamp into the unknown result.
            val timestamp = runCatching { surfaceTexture.timestamp }.getOrNull()
            if (timestamp != null) {
                return mapOf(
                    Pair("id", id),
                    Pair("kind", "surface texture"),
                    Pair("frameTimeNs", timestamp)
                )
            }
            return mapOf(
                Pair("id", id),
                Pair("kind", "unknown")
            )
        }

        /**
         * A ResumableContinuation uses its own toString. Any other continuation gets toString plus
         * @ and its identity hash in hex, and if toString throws, the class name replaces it.
         */
        @JvmStatic
        fun toStringSafe(continuation: Continuation<*>): String {
            if (continuation is ResumableContinuation) {
                return continuation.toString()
            }
            return runCatching {
                "$continuation@${identityHex(continuation)}"
            }.getOrElse {
                "${continuation.javaClass.name}@${identityHex(continuation)}"
            }
        }

        /**
         * Emits the channel's elements to collector in arrival order, suspending on each emit.
         */
        @JvmStatic
        suspend fun collectChannel(
            collector: FlowSink,
            producer: ProducerTask,
            cancelOnExit: Boolean
        ) {
            var failure: Throwable? = null

            try {
                val iterator = ChannelIterator(producer.channel)

                while (iterator.hasNext()) {
                    // hasNext leaves the fetched element in nextResult. Reading it and resetting
                    // it to NO_ELEMENT acts as next(), so no element is emitted twice, and a
                    // missing hasNext call is detected by the marker.
                    val element = iterator.nextResult
                    val marker = ChannelSegments.NO_ELEMENT
                    if (element === marker) throw IllegalStateException("`hasNext()` has not been invoked")

                    iterator.nextResult = marker
                    // CLOSED_MARKER arriving as an element raises the channel's close cause, or a
                    // ChannelClosedException when that cause is null.
                    if (element === ChannelSegments.CLOSED_MARKER) {
                        val exception = iterator.channel.closeCause()
                        throw exception ?: ChannelClosedException("Channel was closed")
                    }

                    collector.emit(element)
                }
            } catch (t: Throwable) {
                // The failure is recorded so the finally block can build the cancellation cause,
                // and the same throwable is then rethrown unchanged.
                failure = t
                throw t
            } finally {
                if (cancelOnExit) {
                    // With cancelOnExit the producer is always cancelled: with null after normal
                    // completion, with the same CancellationException, or with a new
                    // CancellationException whose cause is any other failure.
                    val exception = failure?.let { cause ->
                        (cause as? CancellationException) ?: CancellationException(
                            "Channel was consumed, consumer had failed"
                        ).apply {
                            // Keeps the consumer's failure reachable as the cause of the
                            // cancellation.
                            initCause(cause)
                        }
                    }
                    producer.cancel(exception)
                }
            }
        }

        // Walks the fields of Flutter's own objects, up to three levels deep, looking for a SurfaceTexture.
        @JvmStatic
        fun findSurfaceTexture(
            value: Any?,
            depth: Int,
            seen: MutableSet<Any>
        ): SurfaceTexture? {
            val currentValue = value ?: return null
            // Depth 0 is the starting object, so depths 0 to 3 are examined and anything deeper
            // gives null. seen.add fails for an object already visited, which ends cycles and
            // repeated references.
            if (depth > 3 || !seen.add(currentValue)) return null
            if (currentValue is SurfaceTexture) return currentValue
            // A SurfaceTexture is returned before this check whatever its package. Other objects
            // outside io.flutter. packages are not entered.
            if (!currentValue.javaClass.name.startsWith("io.flutter.")) return null

            var cls: Class<*>? = currentValue.javaClass
            // Walks up through the superclasses so that private fields declared in parents are
            // read too, stopping at Object.
            while (cls != null && cls !== Any::class.java) {
                for (field in cls.declaredFields) {
                    if (field.type.isPrimitive) continue
                    // A field that cannot be made accessible or read throws, and is skipped so the
                    // search goes on with the next field. The first texture found wins, following
                    // declaredFields order.
                    try {
                        field.isAccessible = true
                        val texture = findSurfaceTexture(field.get(currentValue), depth + 1, seen)
                        if (texture != null) return texture
                    } catch (ignored: Throwable) {
                    }
                }
                cls = cls.superclass
            }
            return null
        }

        /**
         * Does nothing when the context does not lead to an Activity.
         */
        @JvmStatic
        fun measureWindow(
            context: Context,
            host: TextureHost
        ) {
            val activity = unwrapActivity(context)
            if (activity != null) {
                val sdkInt = Build.VERSION.SDK_INT
                // API 30 and later read the bounds of maximumWindowMetrics; earlier releases build
                // a rectangle from the default display's real size.
                val rect = if (sdkInt >= 30) {
                    activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
                } else {
                    @Suppress("DEPRECATION")
                    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    @Suppress("DEPRECATION")
                    val realSize = Point().also { windowManager.defaultDisplay.getRealSize(it) }
                    Rect(0, 0, realSize.x, realSize.y)
                }
                val windowInsetsCompat = if (sdkInt >= 30) {
                    if (sdkInt < 30) {
                        throw Exception("Incompatible SDK version")
                    }
                    WindowInsetsHelper.instance.computeInsets(activity)
                } else {
                    val base = if (sdkInt >= 30) {
                        Api30Base()
                    } else if (sdkInt >= 29) {
                        Api29Base()
                    } else {
                        LegacyBase()
                    }
                    base.createInsets()
                }
                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom
                if (left <= right) {
                    if (top <= bottom) {
                        // Width is right minus left, and height is bottom minus top. Example:
                        // bounds (0, 0, 1080, 2400) report 1080 by 2400 together with the density
                        // from the context's resources.
                        val width = Rect(left, top, right, bottom).width()
                        val height = Rect(left, top, right, bottom).height()
                        val density = context.resources.displayMetrics.density
                        host.reportWindowSize(width, height, density)
                    } else {
                        // An inverted rectangle goes to Check.fail with the offending pair instead
                        // of reporting a size.
                        Check.fail("top must be less than or equal to bottom, top: ", top, ", bottom: ", bottom)
                    }
                } else {
                    Check.fail("Left must be less than or equal to right, left: ", left, ", right: ", right)
                }
            }
        }

        // Reads the surface producers of media_kit's video outputs through reflection.
        @JvmStatic
        fun findVideoOutputSurfaces(host: TextureHost): List<Any> {
            // Plugins are looked up by their class, and an absent media_kit plugin gives an empty
            // list.
            val plugins = host.pluginRegistry.plugins as HashMap<*, *>
            val plugin = plugins[MediaKitVideoPlugin::class.java] as EnginePlugin? ?: return emptyList()
            // Each reflective step gives an empty list when getDeclaredField fails or the field
            // holds null, so a different plugin layout yields no surfaces instead of an exception.
            val managerField = runCatching {
                plugin.javaClass.getDeclaredField("videoOutputManager").apply {
                    isAccessible = true
                }
            }.getOrNull()
            val manager = managerField?.get(plugin) ?: return emptyList()
            val outputsField = runCatching {
                manager.javaClass.getDeclaredField("videoOutputs").apply {
                    isAccessible = true
                }
            }.getOrNull()
            val outputsValue = outputsField?.get(manager)
            // The outputs must be a Map; any other value gives an empty list.
            val outputs = outputsValue as? Map<*, *> ?: return emptyList()
            val surfaces = mutableListOf<Any>()
            // Iterating holds the map's own monitor, which excludes any code that synchronizes on
            // the same map while the values are read. Null outputs, and outputs whose
            // surfaceProducer field is missing or is not a SurfaceProducer, are skipped.
            synchronized(outputs) {
                for (videoOutput in outputs.values) {
                    if (videoOutput == null) continue
                    val outputClass = videoOutput.javaClass
                    val producerField = runCatching {
                        outputClass.getDeclaredField("surfaceProducer").apply {
                            isAccessible = true
                        }
                    }.getOrNull()
                    val surfaceProducer = producerField?.get(videoOutput)
                    if (surfaceProducer is SurfaceProducer) {
                        surfaces.add(surfaceProducer)
                    }
                }
            }
            return surfaces
        }

        // Follows the segment chain to the first live segment whose id is at least the given id,
        // appending new segments where the chain ends.
        @JvmStatic
        fun findSegment(
            id: Long,
            start: ChannelSegment
        ): Any {
            var current: Segment = start
            val create = CreateSegmentFunction.CREATE_SEGMENT
            while (true) {
                val currentId = current.id
                // A removed segment is passed over even when its id is high enough.
                if (currentId >= id && !current.isRemoved()) {
                    return current
                }
                val next = SegmentLink.NEXT
                val nextValue = next.get(current)
                // Once a link holds closedSentinel the chain can grow no further, and the sentinel
                // is returned instead of a segment.
                if (nextValue === closedSentinel) {
                    return closedSentinel
                }
                val nextSegment = nextValue as Segment?
                if (nextSegment != null) {
                    current = nextSegment
                    continue
                }
                // Example: the chain ends at id 5 and id 8 is asked for. Passes of the loop create
                // 6, then 7, then 8, one segment per pass, and the last pass returns 8.
                val created = create.invoke(currentId + 1L, current) as Segment
                do {
                    // The compare-and-set links the new segment only while next is still null. If
                    // another thread linked something first, the loop exits and the outer loop
                    // follows that link, dropping the new segment. After a successful link,
                    // remove() runs again on a current that was meanwhile marked removed, now that
                    // it has a successor.
                    if (next.compareAndSet(current, null, created)) {
                        if (current.isRemoved()) {
                            current.remove()
                        }
                        current = created
                        break
                    }
                } while (next.get(current) == null)
            }
        }

        // Bit 0 of flags clear: the handler is wrapped before it is installed.
        // Bit 1 set: the handler is invoked at once when the job has already finished.
        @JvmStatic
        fun subscribeInternal(
            job: CompletionJob,
            handler: HandlerNode,
            flags: Int
        ): DisposableHandle {
            // Example: flags 2 gives wrap true and invokeImmediately true. Flags 1 installs
            // handler as it is and never calls it for a job that has already finished.
            val wrap = flags and 1 == 0
            val invokeImmediately = flags and 2 != 0
            val node: HandlerNode = if (wrap) {
                (handler as? ResultRunnable) ?: ProgressRunnable(handler)
            } else {
                handler
            }
            // job is set before the node can be published through any compare-and-set below.
            node.job = job
            while (true) {
                val state = job.currentState()
                if (state is EmptyState) {
                    val updater = CompletionJob.STATE
                    // An active empty state is replaced by the node alone. The attempt is retried
                    // while the state is unchanged; if the state changed, the outer loop reads it
                    // again.
                    if (state.isActive) {
                        do {
                            if (updater.compareAndSet(job, state, node)) {
                                return node
                            }
                        } while (updater.get(job) === state)
                        continue
                    }
                    // An inactive empty state is first replaced by a list holder, then the outer
                    // loop retries and adds the node to that list.
                    val list = NodeList()
                    val update = if (state.isActive) list else InactiveNodeList(list)
                    while (!updater.compareAndSet(job, state, update) && updater.get(job) === state) {
                    }
                    continue
                }
                // A state that is not incomplete means the job has finished. The original handler
                // gets the failure cause, or null for a normal completion, and NONE is returned
                // because there is nothing to dispose.
                if (state !is IncompleteState) {
                    if (invokeImmediately) {
                        val failure = state as? CompletedExceptionally
                        handler.invoke(failure?.cause)
                    }
                    return NonDisposableHandle.NONE
                }
                val list = state.nodeList()
                // A single handler installed without a list is promoted to a list before the node
                // is added.
                if (list == null) {
                    job.promoteToList(state as HandlerNode)
                    continue
                }
                var handle: DisposableHandle = NonDisposableHandle.NONE
                var rootCause: Throwable? = null
                // Under the finishing state's lock the root cause is read. The node is added when
                // there is no cause yet, or when the handler is a child handler and the state is
                // not completing. A failed tryAddNode retries from the top.
                if (wrap && state is FinishingState) {
                    var retry = false
                    synchronized(state) {
                        rootCause = state.rootCause()
                        if (rootCause == null || handler is ChildHandlerNode && !state.isCompleting()) {
                            if (!job.tryAddNode(state, list, node)) {
                                retry = true
                            } else {
                                if (rootCause == null) {
                                    return node
                                }
                                // A child handler added while a root cause already exists is
                                // returned as the handle after being invoked below.
                                handle = node
                            }
                        }
                    }
                    if (retry) continue
                }
                val cause = rootCause
                // With a root cause, the handler is called at once only if requested, and the
                // handle is either that child node or NONE.
                if (cause != null) {
                    if (invokeImmediately) {
                        handler.invoke(cause)
                    }
                    return handle
                }
                // A plain add; failure means the state changed, so the loop starts over.
                if (job.tryAddNode(state, list, node)) {
                    return node
                }
            }
        }
    }
}
