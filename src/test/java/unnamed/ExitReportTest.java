/*
 * Tests the "exit.last" call on "theia/platform", which reports the newest ApplicationExitInfo
 * left by an earlier process, and the protobuf tombstone decoding behind its native-crash traces.
 * varint and msg build protobuf bytes by hand, so each tombstone field the decoder reads is set
 * exactly. exitLast pumps the main looper until the reply completes, and the remaining tests call
 * MultiFormatFunction and TombstoneParser.iterateRecords directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Looper;

import com.welvitia.theia.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class ExitReportTest {
    // Protobuf writers: a varint field (wire type 0) and a length-delimited one (wire type 2).
    static void varint(ByteArrayOutputStream out, long v) {
        // Writes seven bits per byte, low bits first, with the high bit set on every byte but the
        // last. Example: 300 gives 0xAC then 0x02. The shift is unsigned, so a negative value such
        // as -6 always takes ten bytes.
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    /**
     * Arguments alternate field number and value. A Number becomes a varint field with tag number
     * << 3, and a String (as UTF-8) or byte[] becomes a length-delimited field with tag (number <<
     * 3) | 2. Nested messages are passed as the byte[] of an inner msg call, and any other value
     * type throws ClassCastException.
     */
    static byte[] msg(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            int number = (Integer) fields[i];
            Object value = fields[i + 1];
            if (value instanceof Number) {
                varint(out, number << 3);
                varint(out, ((Number) value).longValue());
            } else {
                byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
                varint(out, (number << 3) | 2);
                varint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }

    // tombstone.proto: Tombstone{arch 1, build_fingerprint 2, pid 5, tid 6, signal_info 10, causes 15,
    // threads 16 (map entry: key 1, Thread 2)}, Signal{number 1, name 2, code 3, code_name 4,
    // has_fault_address 8, fault_address 9}, Thread{id 1, name 2, current_backtrace 4},
    // BacktraceFrame{rel_pc 1, function_name 4, function_offset 5, file_name 6, build_id 8}.
    static byte[] tombstone(byte[] signal) {
        // frame0 sets every frame field the decoder prints. frame1 sets only rel_pc, so its line
        // must end in "(unknown)".
        byte[] frame0 = msg(1, 0x4fb18L, 4, "abort", 5, 164, 6, "/system/lib64/libc.so", 8, "a1b2");
        byte[] frame1 = msg(1, 0x1234L);
        byte[] crashing = msg(1, 4243, 2, "RenderThread", 4, frame0, 4, frame1);
        byte[] other = msg(1, 4242, 2, "main", 4, msg(1, 0x99L, 6, "/system/lib64/libart.so"));
        // pid 4242 is the thread named main and tid 4243 is RenderThread. The thread map entries
        // are keyed by thread id, and the expected output shows only the entry whose key equals
        // tid.
        return msg(1, 1, 2, "google/panther:15", 5, 4242, 6, 4243, 10, signal,
                15, msg(1, "null pointer dereference"), 16, msg(1, 4242, 2, other), 16, msg(1, 4243, 2, crashing));
    }

    static String decode(byte[] bytes) {
        // Feeds the bytes to MultiFormatFunction built with 2 and casts its answer to the decoded
        // text.
        return (String) new MultiFormatFunction(2).invoke(new ByteArrayInputStream(bytes));
    }

    @Test
    public void exitLastReportsTheNewestExitOfAnEarlierProcess() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no exit records at all, exit.last answers null rather than an error.
        assertNull(exitLast(activity));

        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // The numeric reason comes back as given, with a readable reasonName added. Pss and rss
        // arrive as long kB values.
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(4000)
                .setReason(ApplicationExitInfo.REASON_LOW_MEMORY).setTimestamp(1700000000000L).setStatus(9)
                .setImportance(400).setDescription("lmk").setPss(2048).setRss(4096).build());
        Map<?, ?> report = exitLast(activity);
        assertEquals(3, report.get("reason"));
        assertEquals("low memory", report.get("reasonName"));
        assertEquals(1700000000000L, report.get("timestampMs"));
        assertEquals(9, report.get("status"));
        assertEquals(400, report.get("importance"));
        assertEquals("lmk", report.get("description"));
        assertEquals(2048L, report.get("pssKb"));
        assertEquals(4096L, report.get("rssKb"));
        // A record without a trace stream reports neither trace nor traceKind.
        assertNull(report.get("trace"));
        assertNull(report.get("traceKind"));

        // The ANR trace is built past 140000 characters so the report's cut at 131072 characters
        // is visible; the trace must equal exactly that prefix.
        StringBuilder anr = new StringBuilder("----- pid 4100 at 2026-12-15 -----\n");
        while (anr.length() < 140000) anr.append("  at com.welvitia.theia.Main.run(Main.java:1)\n");
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(4100)
                .setReason(ApplicationExitInfo.REASON_ANR).setTraceInputStream(
                        new ByteArrayInputStream(anr.toString().getBytes(StandardCharsets.UTF_8))).build());
        report = exitLast(activity);
        assertEquals("anr", report.get("reasonName"));
        assertEquals("anr", report.get("traceKind"));
        assertEquals(anr.substring(0, 131072), report.get("trace"));

        // has_fault_address is 1 here, so the signal line gains "fault addr 0xdead". The
        // no-fault-address test shows it missing otherwise.
        byte[] signal = msg(1, 11, 2, "SIGSEGV", 3, 1, 4, "SEGV_MAPERR", 8, 1, 9, 0xdeadL);
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(4242)
                .setReason(ApplicationExitInfo.REASON_CRASH_NATIVE)
                .setTraceInputStream(new ByteArrayInputStream(tombstone(signal))).build());
        report = exitLast(activity);
        assertEquals("native crash", report.get("reasonName"));
        assertEquals("tombstone", report.get("traceKind"));
        // pc is printed as 16 hex digits, followed by the file, then function+offset and BuildId
        // in parentheses when present.
        assertEquals("format: protobuf\narch: arm64\nbuild_fingerprint: google/panther:15\npid: 4242\ntid: 4243\n"
                + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0xdead\n"
                + "cause: null pointer dereference\n"
                + "backtrace: RenderThread\n"
                + "#00 pc 000000000004fb18 /system/lib64/libc.so (abort+164) (BuildId: a1b2)\n"
                + "#01 pc 0000000000001234 (unknown)\n", report.get("trace"));

        // The newest record belongs to the running process. The answer is then null instead of
        // falling back to the older native crash.
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                .setPid(android.os.Process.myPid()).setReason(ApplicationExitInfo.REASON_CRASH).build());
        assertNull(exitLast(activity));
    }

    /**
     * Waits up to 500 rounds of 10 ms, sleeping before each idle, and fails unless the reply is
     * done without an error code.
     */
    static Map<?, ?> exitLast(MainActivity activity) throws InterruptedException {
        Messenger.Reply reply = activity.engine.messenger.send("theia/platform", "exit.last", null);
        for (int i = 0; i < 500 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("exit.last answered: " + reply, reply.done && reply.errorCode == null);
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void recordsCarryTheirWireTypesAndNestedPayloads() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Field 5 takes one tag byte plus two varint bytes for 300. Field 16 needs a two-byte tag,
        // since 16 << 3 | 2 is 130, then one length byte. The nested payload therefore starts at
        // offset 3 + 2 + 1 = 6 and is 2 bytes long.
        byte[] start = msg(5, 300L, 16, msg(1, 7));
        out.write(start, 0, start.length);
        out.write(0x19); // field 3, wire type 1 (fixed64)
        out.write(new byte[8], 0, 8);
        out.write(0x25); // field 4, wire type 5 (fixed32)
        out.write(new byte[4], 0, 4);
        out.write(0x0B); // field 1, wire type 3: no longer a field, the walk stops
        out.write(0x08);
        byte[] data = out.toByteArray();
        List<RecordHeader> records = new ArrayList<>();
        // Walks the whole buffer and hands each top-level record to the callback without
        // descending into nested payloads.
        TombstoneParser.iterateRecords(data, 0, data.length, r -> records.add(r));
        // Four records: the varint, the nested message, then the fixed64 and fixed32 fields whose
        // bodies are skipped by their fixed widths. The trailing 0x08 is never read.
        assertEquals(4, records.size());
        assertEquals(5, records.get(0).fieldNumber);
        assertEquals(300L, records.get(0).varint);
        RecordHeader nested = records.get(1);
        assertEquals(16, nested.fieldNumber);
        assertEquals(2, nested.wireType);
        assertEquals(6, nested.offset);
        assertEquals(2, nested.size);
        assertEquals(1, records.get(2).wireType);
        assertEquals(5, records.get(3).wireType);

        List<RecordHeader> inner = new ArrayList<>();
        // Walking the nested payload's own offset and size yields its single field 1 = 7.
        TombstoneParser.iterateRecords(data, nested.offset, nested.size, r -> inner.add(r));
        assertEquals(1, inner.size());
        assertEquals(1, inner.get(0).fieldNumber);
        assertEquals(7L, inner.get(0).varint);
    }

    @Test
    public void onlyTheCrashingThreadIsPrintedAndAFaultAddressOnlyWhenPresent() {
        // No has_fault_address field here, so the line stops after the code name; a negative code
        // prints with its sign.
        String text = decode(tombstone(msg(1, 6, 2, "SIGABRT", 3, -6, 4, "SI_TKILL")));
        assertTrue(text, text.contains("\nsignal 6 (SIGABRT), code -6 (SI_TKILL)\n"));
        assertTrue(text, text.contains("backtrace: RenderThread\n"));
        // The other thread's name and libart.so frame must not appear, since only the crashing
        // thread's backtrace is printed.
        assertTrue(text, !text.contains("libart.so") && !text.contains("main"));
    }

    @Test
    public void aStreamThatIsNoProtobufIsKeptAsText() {
        String text = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
                + "Build fingerprint: 'google/panther:15'\npid: 4242, tid: 4243, name: RenderThread\n";
        // Text that does not parse as protobuf comes back unchanged.
        assertEquals(text, decode(text.getBytes(StandardCharsets.UTF_8)));
    }
}
