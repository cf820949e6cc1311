/*
 * Drives the crash-reporting methods on the "theia/crash" channel end to end and then unit-tests
 * HostSanitizer.sanitizeLog. A loopback HttpServer stands in for the Sentry endpoint: each request
 * body is un-gzipped and queued, and items() splits it into envelope header and payload pairs. The
 * main test runs its calls in a set order: logFolder, a start without a DSN that must fail, a
 * start with a DSN, setInstallId, two captures, then stop. Sentry is static process-wide state, so
 * the finally block closes it whatever the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvitia.theia.MainActivity;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.hints.AbnormalExit;
import io.sentry.protocol.DebugImage;
import io.sentry.protocol.DebugMeta;
import io.sentry.protocol.Message;
import io.sentry.protocol.SentryException;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.SentryStackFrame;
import io.sentry.protocol.SentryStackTrace;
import io.sentry.protocol.User;
import io.sentry.util.HintUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
    // Literal test data only; none of these addresses is ever contacted.
    static final String APP_PATH = "/data/app/~~Xy9==/com.welvitia.theia-1";
    /**
     * One string carries a URL with a token query, an email address, a private and a public IPv4
     * address and a home path, so a single event exercises every masking rule at once.
     */
    static final String SECRET = "GET https://api.example.org:8443/v1/items?q=secret&token=abc123 failed"
            + " for bob@example.org on 192.168.1.20 via 203.0.113.7 in /home/bob/cache";

    /**
     * Posts the call and then pumps the main looper until the reply is done. That is at most 2000
     * rounds of 10 ms, about 20 s. idle() runs the handlers posted to the main thread, and the
     * sleep gives background work time to post its answer. A reply that never completes fails the
     * test rather than returning.
     */
    static Messenger.Reply send(MainActivity activity, String method, Object args) throws InterruptedException {
        Messenger.Reply reply = activity.engine.messenger.send("theia/crash", method, args);
        for (int i = 0; i < 2000 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(method + " answered", reply.done);
        return reply;
    }

    /**
     * Pairs alternate key and value, and a repeated key keeps its last value. An odd count throws
     * on pairs[i + 1], and a non-String key throws ClassCastException.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** The items of a Sentry envelope: item header and payload text, in turn. */
    static List<String> items(byte[] body) throws Exception {
        List<String> items = new ArrayList<>();
        // Skips the envelope's own header line. With no newline in the body, pos becomes length +
        // 1, the loop never runs and the list is empty.
        int pos = indexOf(body, 0) + 1;
        while (pos < body.length) {
            int end = indexOf(body, pos);
            String header = new String(body, pos, end - pos, StandardCharsets.UTF_8);
            // A blank line, as left by a trailing newline, ends the walk.
            if (header.isEmpty()) break;
            // When the item header gives a length, the payload is exactly that many bytes;
            // otherwise it runs to the next newline. Example: header {"type":"event","length":5}
            // followed by "abcde\n" gives stop = start + 5, and pos = stop + 1 steps over that
            // newline.
            int length = new JSONObject(header).optInt("length", -1);
            int start = end + 1;
            int stop = length >= 0 ? start + length : indexOf(body, start);
            // The list alternates header and payload, so every payload sits at its header's index
            // + 1, which the event lookup further down relies on.
            items.add(header);
            items.add(new String(body, start, stop - start, StandardCharsets.UTF_8));
            pos = stop + 1;
        }
        return items;
    }

    /**
     * Returns the index of the next '\n' at or after from, or body.length when there is none, so
     * the last line of a body needs no trailing newline.
     */
    static int indexOf(byte[] body, int from) {
        for (int i = from; i < body.length; i++) if (body[i] == '\n') return i;
        return body.length;
    }

    @Test
    public void crashReportsLeaveScrubbed() throws Exception {
        LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back to build the DSN.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // Bodies sent with gzip encoding are unpacked here so items() always sees plain
            // envelope text.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            received.add(out.toByteArray());
            // A length of -1 sends headers with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The plugin must report files/crash_log as its folder. A log written there before
            // start is expected to travel with the event as an attachment, which the filename and
            // "last log" checks confirm.
            File logFolder = new File((String) send(activity, "logFolder", null).value);
            assertEquals(new File(activity.getFilesDir(), "crash_log"), logFolder);
            logFolder.mkdirs();
            Files.write(new File(logFolder, "app-log-1.txt").toPath(), "last log".getBytes(StandardCharsets.UTF_8));

            // Without a DSN, start answers with an error code and Sentry stays disabled.
            Messenger.Reply noDsn = send(activity, "start", args("environment", "test"));
            assertNotNull("start without a DSN fails", noDsn.errorCode);
            assertFalse(Sentry.isEnabled());

            // The DSN points at the loopback server, so every envelope Sentry sends lands in the
            // received queue.
            String dsn = "http://key@127.0.0.1:" + server.getAddress().getPort() + "/1";
            assertNull(send(activity, "start", args("dsn", dsn, "environment", "test", "release", "theia@1")).errorCode);
            // After this the event's tags must hold only the install id. The screen tag and the
            // user email set just below are expected to be stripped.
            assertNull(send(activity, "setInstallId", args("id", "install-7")).errorCode);
            assertTrue(Sentry.isEnabled());
            Sentry.setTag("screen", "home");
            User user = new User();
            user.setEmail("bob@example.org");
            Sentry.setUser(user);

            // An event stamped a minute before CrashReportPlugin.sinceMillis must be dropped, and
            // captureEvent signals a drop by returning EMPTY_ID.
            SentryEvent old = new SentryEvent(new Date(CrashReportPlugin.sinceMillis - 60_000));
            assertEquals("an event from before since is dropped", SentryId.EMPTY_ID, Sentry.captureEvent(old));

            // Twenty-five breadcrumbs go in while the assertion allows at most 20, so the sent
            // list must be trimmed. Each one also carries every secret piece.
            for (int i = 0; i < 25; i++) Sentry.addBreadcrumb(new Breadcrumb("step " + i + ": " + SECRET));
            SentryEvent event = new SentryEvent();
            Message message = new Message();
            message.setMessage(SECRET);
            message.setParams(Collections.singletonList("bob@example.org"));
            event.setMessage(message);
            SentryStackFrame frame = new SentryStackFrame();
            frame.setPackage(APP_PATH + "/lib/arm64/libapp.so");
            frame.setAbsPath(APP_PATH + "/base.apk");
            SentryException exception = new SentryException();
            exception.setType("IllegalStateException");
            exception.setValue(SECRET);
            exception.setStacktrace(new SentryStackTrace(Collections.singletonList(frame)));
            event.setExceptions(Collections.singletonList(exception));
            DebugImage image = new DebugImage();
            image.setCodeFile(APP_PATH + "/lib/arm64/libapp.so");
            DebugMeta debugMeta = new DebugMeta();
            debugMeta.setImages(Collections.singletonList(image));
            event.setDebugMeta(debugMeta);
            // The AbnormalExit hint with mechanism "anr" rides along with the capture through
            // HintUtils.createWithTypeCheckHint.
            AbnormalExit exit = new AbnormalExit() {
                public String mechanism() { return "anr"; }
                public boolean ignoreCurrentThread() { return false; }
                public Long timestamp() { return null; }
            };
            SentryId id = Sentry.captureEvent(event, HintUtils.createWithTypeCheckHint(exit));

            List<String> items = null;
            // Each poll waits up to 30 s. Bodies that do not contain the event id are parsed and
            // discarded, and the loop ends when the matching body is found or a poll times out
            // with null.
            for (byte[] body; items == null && (body = received.poll(30, TimeUnit.SECONDS)) != null; ) {
                List<String> found = items(body);
                if (new String(body, StandardCharsets.UTF_8).contains(id.toString())) items = found;
            }
            assertNotNull("the event reached the loopback receiver", items);
            String all = String.join("\n", items);
            // None of the raw pieces may survive in any header or payload, attachments included.
            for (String secret : Arrays.asList("bob@example.org", "api.example.org", "abc123", "secret",
                    "192.168.1.20", "203.0.113.7", "/home/bob", "~~Xy9", "com.welvitia.theia-1")) {
                assertFalse(secret + " masked", all.contains(secret));
            }
            // Finds the item header of type event and parses the payload that follows it as the
            // event JSON.
            JSONObject json = new JSONObject(items.get(items.indexOf(
                    items.stream().filter(s -> s.contains("\"type\":\"event\"")).findFirst().get()) + 1));
            String value = json.getJSONObject("exception").getJSONArray("values").getJSONObject(0).getString("value");
            assertTrue(value, value.contains("https://<host>") && value.contains("<email>") && value.contains("<lan>")
                    && value.contains("<ip>") && value.contains("/home/<user>"));
            // Only the install segment of the app path becomes <app>; the lib/arm64 tail is kept.
            assertEquals("/data/app/<app>/lib/arm64/libapp.so",
                    json.getJSONObject("debug_meta").getJSONArray("images").getJSONObject(0).getString("code_file"));
            assertEquals("{\"install\":\"install-7\"}", json.getJSONObject("tags").toString());
            assertFalse(json.has("user"));
            JSONArray breadcrumbs = json.getJSONArray("breadcrumbs");
            assertTrue(breadcrumbs.length() > 0 && breadcrumbs.length() <= 20);
            assertTrue(all.contains("\"filename\":\"app-log-1.txt\""));
            assertTrue(all.contains("last log"));
            assertFalse(all.contains("app-log-2.txt"));

            // stop must succeed and leave Sentry disabled.
            assertNull(send(activity, "stop", null).errorCode);
            assertFalse(Sentry.isEnabled());
        } finally {
            Sentry.close();
            server.stop(0);
        }
    }

    @Test
    public void urlsKeepSchemeExtensionAndFirstQueryKey() {
        // A URL keeps its scheme, a masked host, the extension of its last path segment and only
        // the first query key without its value. Port, path and the remaining query pairs go.
        assertEquals("see https://<host>.json?lang", HostSanitizer.sanitizeLog("see https://cdn.example.net/a/b/list.json?lang=en&q=x"));
        // A private address with a port becomes <lan> with port and path dropped. A public one
        // becomes <ip> and keeps its trailing slash.
        assertEquals("http://<lan> and https://<ip>/", HostSanitizer.sanitizeLog("http://10.0.0.5:8080/api and https://203.0.113.9/"));
    }

    @Test
    public void hostsAreMaskedButExcludedDomainsAndLoopbackKept() {
        // A bare host name is masked too, and a :port after a host is dropped along with it.
        assertEquals("resolve host: <host> failed, then <host>", HostSanitizer.sanitizeLog("resolve host: media.example.net failed, then media.example.net:443"));
        // Hosts under an excluded domain stay as written, but the query value is still cut after
        // its key.
        assertEquals("https://api.vendor.example/v1/x?id", HostSanitizer.sanitizeLog("https://api.vendor.example/v1/x?id=5"));
        // Loopback names and addresses stay readable, and only localhost's port is removed.
        assertEquals("http://localhost/status and http://127.0.0.1/x", HostSanitizer.sanitizeLog("http://localhost:8080/status and http://127.0.0.1/x"));
    }

    @Test
    public void ipAddressesAreClassified() {
        // Private IPv4 with a port, link-local IPv6 and a public IPv6 are classified like their
        // IPv4 kin. Loopback and a five-part dotted number are left alone.
        assertEquals("lan <lan> <lan> <lan>, public <ip> <ip>, kept 127.0.0.1 1.2.3.4.5",
                HostSanitizer.sanitizeLog("lan 10.0.0.2 172.16.4.1:8080 fe80::1, public 203.0.113.7 2001:db8::7, kept 127.0.0.1 1.2.3.4.5"));
    }

    @Test
    public void emailsCredentialsQueriesAndUserPathsAreMasked() {
        // Plus-tagged local parts and multi-part domains are still recognized as one email.
        assertEquals("mail <email>", HostSanitizer.sanitizeLog("mail bob.smith+tv@example.co.uk"));
        // Credential keys are matched with either "=" or ": ", and the value is removed up to the
        // next "&".
        assertEquals("password=<removed> api_key: <removed>&x", HostSanitizer.sanitizeLog("password=hunter2 api_key: k-123&x"));
        // User-info in a URL disappears along with the host and path.
        assertEquals("fetch https://<host>?q", HostSanitizer.sanitizeLog("fetch https://bob:pw@h.example.org/x?q=secret"));
        // A channel or query value is replaced up to the next key, even when it spans several
        // words.
        assertEquals("play channel=<name> query=<name>", HostSanitizer.sanitizeLog("play channel=BBC One HD query=the news"));
        // Both Windows and Unix home folders lose only the user-name segment, and an empty input
        // stays empty.
        assertEquals("C:\\Users\\<user>\\AppData and /home/<user>/x", HostSanitizer.sanitizeLog("C:\\Users\\bob\\AppData and /home/bob/x"));
        assertEquals("", HostSanitizer.sanitizeLog(""));
    }
}
