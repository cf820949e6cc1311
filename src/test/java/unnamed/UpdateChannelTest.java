/*
 * Drives the app's update channel end to end under Robolectric. Each test starts MainActivity and
 * sends method calls on the update channel through the engine's messenger. It idles the main
 * looper until the reply is done, then checks the reply, the calls the app sent back to Dart, the
 * installer sessions and two preference files. install writes its attempt record to
 * "update_attempt" and a reopen marker to "theia_update", and the broadcast tests read both back
 * after sending install status or package-replaced intents. The two shadows at the top let
 * Android's own APK parser verify the v2 signature that signV2 writes, so inspect can run on a
 * signed file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;

import com.welvitia.theia.InstallStatusReceiver;
import com.welvitia.theia.MainActivity;
import com.welvitia.theia.PackageReplacedReceiver;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The two shadows are listed on the class, so they are in place for every test in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpdateChannelTest.IncrementalFiles.class, UpdateChannelTest.FileReads.class})
public class UpdateChannelTest {
    /**
     * Android maps an APK into memory to check its v2 signature, through a buffer class the JVM does not let it
     * build; the files it reads instead (incremental ones) go through FileReads.
     */
    @Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
    public static class IncrementalFiles {
        /**
         * Answering true for every descriptor sends the signature check down the path that reads
         * through ReadFileDataSource, which FileReads replaces, instead of mapping the file into
         * memory.
         */
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            return true;
        }
    }

    /** Reads the signed parts of an APK with a FileChannel, where Android uses pread. */
    @Implements(className = "android.util.apk.ReadFileDataSource", isInAndroidSdk = false)
    public static class FileReads {
        /**
         * The shadowed ReadFileDataSource itself; its fields are read by reflection below.
         */
        @RealObject Object source;

        /**
         * Replaces the pread-based read: it reads size bytes starting at the source's own file
         * position plus offset, then hands them to the digester's consume method, which is how the
         * data reaches the digest being checked.
         */
        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size) throws IOException {
            // mFd and mFilePosition are the source's descriptor and the start of the region it
            // covers; offset is relative to that start.
            FileDescriptor fd = ReflectionHelpers.getField(source, "mFd");
            long start = ReflectionHelpers.<Long>getField(source, "mFilePosition");
            ByteBuffer buffer = ByteBuffer.allocate(size);
            // A positional FileChannel read leaves the channel's own position untouched, as pread
            // does.
            new FileInputStream(fd).getChannel().read(buffer, start + offset);
            // flip makes the buffer readable from its start up to the bytes just read, which is
            // what consume gets.
            buffer.flip();
            ReflectionHelpers.callInstanceMethod(digester, "consume", ReflectionHelpers.ClassParameter.from(ByteBuffer.class, buffer));
        }
    }

    // The extra key under which PackageInstaller puts the status code in its status broadcasts.
    static final String STATUS = "android.content.pm.extra.STATUS";
    Application app;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    MainActivity activity;
    PackageInstaller installer;

    // Each test gets a fresh application and a MainActivity that has gone through setup, so its
    // engine and messenger exist before the first call.
    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        installer = app.getPackageManager().getPackageInstaller();
    }

    // Sends a call on the update channel and waits for its reply. The app may answer from work
    // posted to the main looper, so the loop idles that looper every 5 ms until the reply is done
    // or 20 s of wall time have passed. A reply that never finishes fails the assertion below
    // instead of hanging the test.
    Messenger.Reply call(String method, Object args) throws InterruptedException {
        Messenger.Reply reply = activity.engine.messenger.send("theia/update", method, args);
        for (long end = System.currentTimeMillis() + 20_000; !reply.done && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return reply;
    }

    // Builds a map from alternating keys and values, e.g. args("path", p, "versionCode", 2) gives
    // {path=p, versionCode=2}. Keys must be strings, a repeated key keeps its last value, and an
    // odd count throws at keysAndValues[i + 1].
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The arguments of every call the app sent to Dart under this method name. */
    List<Object> sent(String method) {
        List<Object> found = new ArrayList<>();
        for (Messenger.DartCall c : activity.engine.messenger.toDart) if (c.method.equals(method)) found.add(c.arguments);
        return found;
    }

    // The arguments of the newest install.status call, or null when none was sent; tests read its
    // state, reason and legacy fields.
    Map<?, ?> lastStatus() {
        List<Object> statuses = sent("install.status");
        return statuses.isEmpty() ? null : (Map<?, ?>) statuses.get(statuses.size() - 1);
    }

    // Where install records its last attempt: session, stage, outcome, target, sha, status, reason
    // and message.
    SharedPreferences attempt() {
        return app.getSharedPreferences("update_attempt", 0);
    }

    // Holds the reopen_after_install_at marker that a successful install sets and that later
    // broadcasts clear.
    SharedPreferences marker() {
        return app.getSharedPreferences("theia_update", 0);
    }

    // Writes content to a file of that name in the cache folder, the only folder inspect accepts,
    // replacing any earlier file of the same name.
    File cacheFile(String name, byte[] content) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    // Uppercase hex, two digits a byte, with separator only between bytes: {1, 0xAB} with ":"
    // gives "01:AB". The tests use ":" for signer digests and "" for the APK hash that install
    // checks.
    static String hex(byte[] bytes, String separator) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(out.length() > 0 ? separator : "").append(String.format("%02X", b));
        return out.toString();
    }

    // SHA-256 over the parts in order, the same as hashing their concatenation; used for APK
    // hashes, signer digests and the v2 chunk digests.
    static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) digest.update(part);
        return digest.digest();
    }

    /** Installs bytes through the channel and answers the session id recorded for it. */
    int install(byte[] apk) throws Exception {
        File file = cacheFile("update.apk", apk);
        call("install", args("path", file.getPath(), "sha256", hex(sha256(apk), ""), "versionCode", 2));
        // The versionCode sent is always 2; -1 means install recorded no session.
        return attempt().getInt("session", -1);
    }

    // Idling after sending lets the receivers the broadcast reaches run before the test checks
    // what they did.
    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // An explicit status broadcast to InstallStatusReceiver, shaped as PackageInstaller sends one.
    // The statuses -1, 0 and 3 used by the tests are STATUS_PENDING_USER_ACTION, STATUS_SUCCESS
    // and STATUS_FAILURE_ABORTED.
    Intent status(int session, int status) {
        return new Intent(app, InstallStatusReceiver.class).putExtra("android.content.pm.extra.SESSION_ID", session).putExtra(STATUS, status);
    }

    /** Whether the broadcast that the manifest receiver of this class kept pending is finished. */
    boolean finished(Class<?> receiverClass) {
        // The receiver instance comes from the application's registered receivers. Its original
        // pending result is the one a receiver that keeps its broadcast pending must finish, and
        // that result's future completes when it does.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiverClass.isInstance(receiver)) {
                return shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone();
            }
        }
        throw new AssertionError(receiverClass + " is not registered");
    }

    // facts reports the signers, the storage, the installer and the open sessions
    @Test
    public void factsReportSignersStorageInstallerAndSessions() throws Exception {
        // The package info gets legacy signatures and no signingInfo. The single signer reported
        // must therefore come from that certificate, as the SHA-256 of its bytes in
        // colon-separated hex.
        byte[] certificate = {1, 2, 3, 4};
        android.content.pm.PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signingInfo = null;
        own.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(certificate)};
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // One open session, counted as openSessions below; mode 1 is MODE_FULL_INSTALL.
        installer.createSession(new PackageInstaller.SessionParams(1));

        Map<?, ?> facts = (Map<?, ?>) call("facts", null).value;
        assertEquals(Arrays.asList(hex(sha256(certificate), ":")), facts.get("signers"));
        assertEquals(false, facts.get("adopted"));
        assertTrue((Long) facts.get("cacheFree") >= 0);
        assertEquals("com.android.vending", facts.get("installer"));
        assertEquals(1, facts.get("openSessions"));
        assertEquals(35, facts.get("sdk"));
        assertEquals(Build.MANUFACTURER, facts.get("manufacturer"));
    }

    // inspect reads an APK made from the aapt-built resources, signed with APK Signature Scheme v2 by the test
    @Test
    public void inspectReadsPackageVersionsAndSigners() throws Exception {
        // A fresh EC key and certificate on every run. The expected signer digest is computed from
        // the same certificate, so it matches even though it changes between runs.
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        byte[] certificate = selfSigned(keys);
        // The resource zip is read from the build output, and signV2 inserts a signing block so
        // Android accepts it as an APK.
        File apk = cacheFile("inspect.apk", signV2(Files.readAllBytes(Paths.get("target/resources.ap_")), keys, certificate));

        Map<?, ?> info = (Map<?, ?>) call("inspect", args("path", apk.getPath())).value;
        assertEquals("com.welvitia.theia", info.get("package"));
        assertEquals(1L, info.get("versionCode"));
        assertEquals("1.0", info.get("versionName"));
        assertEquals(Arrays.asList(hex(sha256(certificate), ":")), info.get("signers"));
        assertEquals(app.getPackageName(), info.get("ownPackage"));
        assertNotNull(info.get("ownVersionCode"));
    }

    // install abandons stale sessions, streams and hashes the APK, and commits the session
    @Test
    public void installAbandonsStaleSessionsStreamsHashesAndCommits() throws Exception {
        // A session for the app's own package, created before install; install must abandon it, so
        // getSessionInfo answers null for it afterwards.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
        params.setAppPackageName(app.getPackageName());
        int stale = installer.createSession(params);
        // 100 000 zero bytes. Progress of 65 then 100 fits writes of 65536 bytes with the percent
        // rounded down: 65536 × 100 / 100000 = 65.536 → 65.
        byte[] apk = new byte[100_000];
        File file = cacheFile("update.apk", apk);

        Messenger.Reply reply = call("install", args("path", file.getPath(), "sha256", hex(sha256(apk), ""), "versionCode", 2));
        assertEquals(1, reply.value);
        assertNull(installer.getSessionInfo(stale));
        int session = attempt().getInt("session", -1);
        assertNotNull(installer.getSessionInfo(session));
        assertEquals(Arrays.asList(65, 100), sent("install.progress"));
        assertEquals("commit", attempt().getString("stage", null));
        assertEquals("committed", attempt().getString("outcome", null));
        assertEquals(2L, attempt().getLong("target", 0));
        // Only the first 12 hex digits of the APK hash are stored.
        assertEquals(hex(sha256(apk), "").substring(0, 12), attempt().getString("sha", null));
        assertTrue(marker().contains("reopen_after_install_at"));
    }

    // Install status broadcasts reach Dart while the app is open
    @Test
    public void installStatusBroadcastsReachDart() throws Exception {
        int session = install(new byte[10]);
        controller.windowFocusChanged(false);
        Intent screen = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending-action status that carries the confirm screen in EXTRA_INTENT starts that
        // screen and reports confirming; reconfirm then starts the same screen once more.
        broadcast(status(session, -1).putExtra(Intent.EXTRA_INTENT, screen));
        assertEquals(screen.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("confirming", lastStatus().get("state"));
        assertEquals(true, call("reconfirm", null).value);
        assertEquals(screen.getAction(), shadowOf(app).getNextStartedActivity().getAction());

        // The same status without a screen to show is reported as a failure with reason dialog.
        broadcast(status(session, -1));
        assertEquals("failed", lastStatus().get("state"));
        assertEquals("dialog", lastStatus().get("reason"));
        broadcast(status(session, 0));
        assertEquals("success", lastStatus().get("state"));
        // The legacy code is passed through as is. The aborted status also removes the reopen
        // marker and records status and reason in the attempt preferences.
        broadcast(status(session, 3).putExtra("android.content.pm.extra.LEGACY_STATUS", -115));
        assertEquals("canceled", lastStatus().get("state"));
        assertEquals(-115, lastStatus().get("legacy"));
        assertFalse(marker().contains("reopen_after_install_at"));
        assertEquals(3, attempt().getInt("status", 0));
        assertEquals("canceled", attempt().getString("reason", null));
    }

    // With the app closed, the install status is recorded and a success reopens the app
    @Test
    public void installSuccessWithTheAppClosedIsRecordedAndReopens() throws Exception {
        int session = install(new byte[10]);
        // With the activity destroyed, the receiver itself records the status and starts
        // MainActivity.
        controller.destroy();
        Intent success = status(session, 0);
        broadcast(success);
        assertEquals(0, attempt().getInt("status", -9));
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        // The broadcast is still pending right after the activity start and is finished once 2 s
        // of main looper time have passed.
        assertFalse(finished(InstallStatusReceiver.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished(InstallStatusReceiver.class));
    }

    // MY_PACKAGE_REPLACED reopens the app and then finishes the broadcast
    @Test
    public void packageReplacedReopensTheAppAndFinishes() {
        // The test sets the reopen marker first, as install does, and expects it removed after the
        // reopen.
        marker().edit().putLong("reopen_after_install_at", System.currentTimeMillis()).commit();
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
        broadcast(replaced);
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), reopened.getComponent());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity, such as a receiver.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(marker().contains("reopen_after_install_at"));
        assertFalse(finished(PackageReplacedReceiver.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished(PackageReplacedReceiver.class));
    }

    // lastAttempt, permission and openSettings answer as Dart expects
    @Test
    public void lastAttemptPermissionAndOpenSettings() throws Exception {
        install(new byte[10]);
        Map<?, ?> last = (Map<?, ?>) call("lastAttempt", null).value;
        assertEquals(2L, last.get("target"));
        assertEquals("committed", last.get("outcome"));
        // lastAttempt hands the record over once: the second call answers null.
        assertNull(call("lastAttempt", null).value);

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Map<?, ?> permission = (Map<?, ?>) call("permission", null).value;
        assertEquals(true, permission.get("granted"));
        assertEquals(true, permission.get("perApp"));
        assertEquals("googleTv", permission.get("family"));
        assertEquals(false, permission.get("reopens"));

        // Without activity checking every start succeeds, so the first screen tried, the per-app
        // unknown-sources screen for this package, is the one opened and named app.
        assertEquals("app", call("openSettings", null).value);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }

    // Each stage that fails is the one recorded and reported, and the session is abandoned
    @Test
    public void failedStagesAreRecordedReportedAndAbandoned() throws Exception {
        File file = cacheFile("update.apk", new byte[10]);
        // No versionCode and a wrong hash: the hash check fails after the write stage, target
        // falls back to 0, and the session is abandoned so none remains.
        Messenger.Reply wrongHash = call("install", args("path", file.getPath(), "sha256", "00"));
        assertEquals("SecurityException", wrongHash.errorCode);
        assertEquals(args("stage", "hash", "reason", "hash"), wrongHash.errorDetails);
        assertEquals("hash", attempt().getString("stage", null));
        assertEquals("failed", attempt().getString("outcome", null));
        assertEquals(0L, attempt().getLong("target", -1));
        assertEquals("The APK changed after it was checked", attempt().getString("message", null));
        assertTrue(installer.getMySessions().isEmpty());

        // A missing file fails while writing, before any hash is taken, and also leaves no
        // session.
        Messenger.Reply missing = call("install", args("path", new File(app.getCacheDir(), "gone.apk").getPath(), "sha256", "00"));
        assertEquals("FileNotFoundException", missing.errorCode);
        assertEquals(args("stage", "write", "reason", "write"), missing.errorDetails);
        assertEquals("write", attempt().getString("stage", null));
        assertTrue(installer.getMySessions().isEmpty());
    }

    // Progress goes out in steps of at least 5 %, and 100 always goes out once
    @Test
    public void progressGoesOutInFivePercentSteps() throws Exception {
        // 40 × 65536 bytes: each 65536-byte write adds 2.5 %, so every second write crosses a 5 %
        // step and exactly 5, 10 … 100 go out.
        install(new byte[40 * 65536]);
        List<Object> expected = new ArrayList<>();
        for (int percent = 5; percent <= 100; percent += 5) expected.add(percent);
        assertEquals(expected, sent("install.progress"));

        // Clearing the recorded calls keeps the first install's progress out of the second check.
        activity.engine.messenger.toDart.clear();
        // 30 × 65536 + 100 bytes is 31 writes. After 28 writes the percent is 1835008 × 100 /
        // 1966180 = 93. After 29 it is 96, only 3 above 93, so it is held back. After 30 it is 99,
        // 6 above, so it is sent, and the short last write gives 100.
        install(new byte[30 * 65536 + 100]);
        List<Object> progress = sent("install.progress");
        assertEquals(Arrays.asList(93, 99, 100), progress.subList(progress.size() - 3, progress.size()));
    }

    // A broadcast of another session is ignored, open or closed
    @Test
    public void broadcastsOfOtherSessionsAreIgnored() throws Exception {
        // session + 1 is never the session install created, so neither the open app nor the closed
        // one reacts: no status to Dart, no status recorded and no activity started.
        int session = install(new byte[10]);
        activity.engine.messenger.toDart.clear();
        broadcast(status(session + 1, 0));
        assertNull(lastStatus());
        assertFalse(attempt().contains("status"));

        controller.destroy();
        broadcast(status(session + 1, 0));
        assertFalse(attempt().contains("status"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // openSettings tries the screens in the manufacturer's order and names the first that opens
    @Test
    public void openSettingsTriesScreensInOrder() throws Exception {
        // With activity checking on, starting an intent that nothing resolves fails, so with no
        // settings screen resolvable openSettings answers none.
        shadowOf(app).checkActivities(true);
        assertEquals("none", call("openSettings", null).value);

        resolvable("android.settings.SECURITY_SETTINGS");
        resolvable("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        // Both screens resolve. The default manufacturer tries the security screen first, while
        // the manufacturer set below puts the developer screen first.
        assertEquals("security", call("openSettings", null).value);
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("developer", call("openSettings", null).value);
    }

    // Registers a settings activity for the bare action, so that intent resolves under
    // checkActivities.
    void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = action;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    // Only files inside the cache folder are read, and a file that is no APK fails
    @Test
    public void inspectReadsOnlyApksInTheCacheFolder() throws Exception {
        // Three paths that must be refused: one that climbs out of the cache folder through "..",
        // one in a sibling folder whose path only starts with the cache path, and the cache folder
        // itself.
        File outside = new File(app.getCacheDir(), "../files/a.apk");
        File sibling = new File(app.getCacheDir().getPath() + "2", "a.apk");
        for (File file : new File[] {outside, sibling, app.getCacheDir()}) {
            assertEquals("SecurityException", call("inspect", args("path", file.getPath())).errorCode);
        }
        // A file inside the cache folder that is no zip passes the path check and fails only when
        // Android parses it.
        File notApk = cacheFile("not.apk", new byte[] {1, 2, 3});
        Messenger.Reply reply = call("inspect", args("path", notApk.getPath()));
        assertEquals("IllegalStateException", reply.errorCode);
        assertEquals("Android could not read the APK", reply.errorMessage);
    }

    /** A self-signed X.509 certificate for the key pair. */
    static byte[] selfSigned(KeyPair keys) throws Exception {
        // Fills the to-be-signed part with the same name as issuer and subject, serial 1 and the
        // ECDSA-with-SHA-256 algorithm. It signs that part's DER encoding with the private key and
        // wraps body, algorithm and signature in one DER sequence, the X.509 certificate layout.
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        X500Name name = new X500Name("CN=theia-test");
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setSignature(algorithm);
        tbs.setStartDate(new Time(new Date(0)));
        tbs.setEndDate(new Time(new Date(4102444800000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate body = tbs.generateTBSCertificate();
        return new DERSequence(new ASN1Encodable[] {body, algorithm, new DERBitString(sign(keys, body.getEncoded()))}).getEncoded();
    }

    // SHA256withECDSA over data with the private key, returning the signature in the encoding the
    // JDK provider produces.
    static byte[] sign(KeyPair keys, byte[] data) throws Exception {
        java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    /** Little-endian length-prefixed concatenation, the v2 signing block's framing. */
    static byte[] prefixed(byte[]... parts) {
        // Each call adds one 4-byte little-endian length of the joined parts: prefixed(a, b) is
        // len(a)+len(b), a, b. prefixed() is four zero bytes, the empty attribute list used in
        // signV2.
        int length = 0;
        for (byte[] part : parts) length += part.length;
        ByteBuffer out = ByteBuffer.allocate(4 + length).order(ByteOrder.LITTLE_ENDIAN).putInt(length);
        for (byte[] part : parts) out.put(part);
        return out.array();
    }

    // A 4-byte little-endian int, e.g. 0x0201 becomes 01 02 00 00.
    static byte[] int32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /** Signs a zip with APK Signature Scheme v2 (ECDSA with SHA-256, algorithm 0x0201). */
    static byte[] signV2(byte[] zip, KeyPair keys, byte[] certificate) throws Exception {
        // The end-of-central-directory record is taken to be the last 22 bytes, so the zip must
        // have no archive comment; bytes 16 to 19 of that record hold the central directory's
        // offset.
        int eocd = zip.length - 22;
        int centralDirectory = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        // The three sections the v2 scheme digests: entries, central directory and end record.
        byte[][] sections = {Arrays.copyOfRange(zip, 0, centralDirectory), Arrays.copyOfRange(zip, centralDirectory, eocd),
                Arrays.copyOfRange(zip, eocd, zip.length)};
        java.io.ByteArrayOutputStream chunkDigests = new java.io.ByteArrayOutputStream();
        int chunks = 0;
        for (byte[] section : sections) {
            // Each section is cut into 1 MiB chunks (1 << 20 bytes, the last one shorter); each
            // chunk's digest is SHA-256 of 0xa5, its little-endian length and its bytes.
            for (int at = 0; at < section.length; at += 1 << 20, chunks++) {
                byte[] chunk = Arrays.copyOfRange(section, at, Math.min(section.length, at + (1 << 20)));
                chunkDigests.write(sha256(new byte[] {(byte) 0xa5}, int32(chunk.length), chunk));
            }
        }
        // The top digest is SHA-256 of 0x5a, the chunk count and all chunk digests in order. The
        // end record hashed here still holds the old central directory offset, which equals where
        // the signing block will start, as the scheme requires.
        byte[] digest = sha256(new byte[] {0x5a}, int32(chunks), chunkDigests.toByteArray());
        // Signed data holds a digests list with one algorithm and digest pair, a certificates list
        // with one certificate, and an empty additional-attributes list.
        byte[] signedData = prefixed(prefixed(prefixed(int32(0x0201), prefixed(digest))), prefixed(prefixed(certificate)), prefixed());
        // The signature covers the signed data without its own length prefix, hence the copy from
        // index 4.
        byte[] signature = sign(keys, Arrays.copyOfRange(signedData, 4, signedData.length));
        // One signer made of signed data, a signatures list with one algorithm and signature pair,
        // and the public key in its X.509 encoding. It is wrapped as a list of signers and then as
        // the value of the block's single pair.
        byte[] signers = prefixed(prefixed(signedData, prefixed(prefixed(int32(0x0201), prefixed(signature))), prefixed(keys.getPublic().getEncoded())));
        // The size field counts everything after itself: the 8-byte pair length, the 4-byte ID,
        // the signers, the repeated size and the 16-byte magic. The buffer adds the 8 bytes of the
        // leading size field.
        long size = 8 + 4 + signers.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) (8 + size)).order(ByteOrder.LITTLE_ENDIAN);
        // 0x7109871a is the ID of the v2 signature pair. The size appears at both ends, so a
        // reader can find the block by working backwards from the magic at the central directory.
        block.putLong(size).putLong(4 + signers.length).putInt(0x7109871a).put(signers).putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the entries and the central directory.
        out.put(sections[0]).put(block.array()).put(sections[1]).put(sections[2]);
        // The central directory has moved by the block's length, so the offset field at byte 16 of
        // the copied end record is rewritten.
        out.putInt(eocd + block.capacity() + 16, centralDirectory + block.capacity());
        return out.array();
    }
}
