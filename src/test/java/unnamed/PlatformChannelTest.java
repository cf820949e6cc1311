/*
 * Exercises the "theia/platform" channel methods under Robolectric: host facts, decoder choice and
 * capabilities, free storage, diagnostics, wake locks, links and sharing, the keystore, video
 * texture switches and two MediaUtils helpers. Each test starts by clearing process-wide statics
 * that one JVM keeps between tests, then builds a fresh MainActivity. send pumps the main looper
 * until a reply completes, and call also demands that it carries no error. Shadow classes feed the
 * device facts: codecs, statfs, connectivity, power and build values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import com.welvitia.theia.MainActivity;


import io.flutter.embedding.engine.renderer.FlutterRenderer;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest {
    MainActivity activity;

    @Before
    public void start() {
        // Runs before the activity is built, so the keystore is in place before any channel call
        // can reach it.
        KeystoreHardware.install();
        // process-wide state that one JVM keeps across tests
        SharedCache.map = null;
        MediaUtils.forceFailCache = null;
        FlutterRenderer.debugForceSurfaceProducerGlTextures = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void forgetForcedFailure() {
        MediaUtils.forceFailCache = null;
    }

    /**
     * Pumps up to 1000 rounds of 10 ms, about 10 s, and fails if the reply never completes.
     */
    Messenger.Reply send(String method, Object args) throws InterruptedException {
        Messenger.Reply reply = activity.engine.messenger.send("theia/platform", method, args);
        for (int i = 0; i < 1000 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(method + " answered", reply.done);
        return reply;
    }

    Object call(String method, Object args) throws InterruptedException {
        // Fails with the whole reply in the message when an error code is set, otherwise returns
        // the value.
        Messenger.Reply reply = send(method, args);
        assertNull(method + " failed: " + reply, reply.errorCode);
        return reply.value;
    }

    /**
     * Pairs alternate key and value, and the last value wins for a repeated key. An odd count
     * throws on pairs[i + 1].
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * profileLevels alternates profile and level; an odd trailing value is ignored because the
     * count is halved and rounded down. Every fake codec is a decoder for a 3840x2160 format with
     * flexible YUV420 output.
     */
    static MediaCodecInfo decoder(String name, boolean hardware, String mime, int... profileLevels) {
        MediaCodecInfo.CodecProfileLevel[] levels = new MediaCodecInfo.CodecProfileLevel[profileLevels.length / 2];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profileLevels[2 * i];
            levels[i].level = profileLevels[2 * i + 1];
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setIsHardwareAccelerated(hardware)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 3840, 2160)).setProfileLevels(levels)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build();
    }

    // host.facts, decoder.caps and storage.freeBytes answer with the device's facts.
    @Test
    public void hostFactsDecoderCapsAndFreeBytes() throws Exception {
        // One hardware AVC decoder with profile 8 at level flag 0x800, which decoder.caps must
        // report as level 40.
        ShadowMediaCodecList.addCodec(decoder("c2.vendor.avc.decoder", true, "video/avc", 8, 0x800));
        Map<?, ?> facts = (Map<?, ?>) call("host.facts", null);
        assertEquals(activity.getFilesDir().getAbsolutePath(), facts.get("filesDir"));
        assertEquals(false, facts.get("isTv"));
        assertEquals("c2.vendor.avc.decoder", facts.get("avcDecoder"));
        assertEquals(false, facts.get("croppingTextureOff"));
        // noticesDir must hold the notices text and a .version file.
        File notices = new File((String) facts.get("noticesDir"));
        assertTrue(FileUtils.readText(new File(notices, "NOTICES.txt")).contains("Apache"));
        assertTrue(new File(notices, ".version").exists());

        Map<?, ?> caps = (Map<?, ?>) call("decoder.caps", args("mime", "video/avc", "width", 1920, "height", 1080, "fps", 30.0));
        assertEquals("c2.vendor.avc.decoder", caps.get("name"));
        assertEquals(40, ((Map<?, ?>) caps.get("profiles")).get(8));
        assertEquals(true, caps.get("sizeSupported"));
        assertTrue(caps.containsKey("dolbyVision"));

        // Registers 1000 blocks, 300 free and 250 available for filesDir. The expected answer is
        // available blocks times a 4096-byte block, asked for a path that does not exist yet.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 300, 250);
        Object free = call("storage.freeBytes", args("path", activity.getFilesDir() + "/not/yet/there"));
        assertEquals(250L * 4096, free);
    }

    // device.diag, env.diag and net.systemVpn report the device, its environment and a VPN transport.
    @Test
    public void deviceAndEnvDiagAndSystemVpn() throws Exception {
        FeatureInfo vulkan = new FeatureInfo();
        vulkan.name = "android.hardware.vulkan.version";
        // Packs the version as major << 22 | minor << 12, which device.diag must print as "1.3.0".
        vulkan.version = (1 << 22) | (3 << 12);
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(vulkan);
        Map<?, ?> device = (Map<?, ?>) call("device.diag", null);
        assertEquals("robolectric", device.get("hardware"));
        assertEquals("1.3.0", device.get("vulkan"));
        Map<?, ?> env = (Map<?, ?>) call("env.diag", null);
        assertTrue(env.containsKey("make"));
        assertTrue(env.containsKey("ramTotalMB"));
        assertTrue(env.containsKey("dataFreeMB"));

        // The active network starts without a VPN transport; adding TRANSPORT_VPN to its
        // capabilities flips the answer to true.
        assertEquals(false, call("net.systemVpn", null));
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        assertEquals(true, call("net.systemVpn", null));
    }

    // power.keepAwake lets the screen turn off under one partial wake lock; power.allowSleep releases it.
    @Test
    public void keepAwakeAndAllowSleep() throws Exception {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With display false, no keep-screen-on flag is set, but a partial wake lock is held.
        call("power.keepAwake", args("display", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // not stacked: a second call keeps the one lock
        call("power.keepAwake", args("display", false));
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        // Without a display argument, the screen is kept on as well.
        call("power.keepAwake", args());
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        // allowSleep clears the flag and releases the same lock taken above.
        call("power.allowSleep", null);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        assertFalse(lock.isHeld());
    }

    // link.open, link.openInApp and share.text start their activities; review.request and perf.log answer.
    @Test
    public void linksShareReviewAndPerfLog() throws Exception {
        assertEquals(true, call("link.open", args("url", "https://example.org/a")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(true, call("link.openInApp", args("url", "https://example.org/b")));
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        // The in-app link carries the custom tabs session extra, which marks it as a custom tab
        // intent.
        assertTrue(inApp.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertEquals(true, call("share.text", args("text", "hello")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // In this environment, review.request answers with the string "unavailable".
        assertEquals("unavailable", call("review.request", null));
        call("perf.log", args("message", "frame 12ms"));
        assertTrue(ShadowLog.getLogsForTag("theia-perf").stream().anyMatch(l -> l.msg.equals("frame 12ms")));
    }

    // keystore.save stores the value encrypted; keystore.read gives it back until keystore.delete.
    @Test
    public void keystoreSaveReadDelete() throws Exception {
        call("keystore.save", args("key", "token", "value", "s3cret"));
        // The stored preference value must not contain the plaintext.
        String stored = activity.getSharedPreferences(KeystoreTask.PREFS, 0).getString("token", null);
        assertFalse(stored.contains("s3cret"));
        assertEquals("s3cret", call("keystore.read", args("key", "token")));
        call("keystore.delete", args("key", "token"));
        // Reading a deleted key answers null, not an error.
        assertNull(call("keystore.read", args("key", "token")));
    }

    // video.croppingTexture and video.pictureFallback switch the texture kind; pictureSamples lists them.
    @Test
    public void croppingTextureSamplesAndFallback() throws Exception {
        call("video.croppingTexture", null);
        assertTrue(FlutterRenderer.debugForceSurfaceProducerGlTextures);
        // Creates one video output with handle 7 on the media_kit_video channel. Its reply is not
        // awaited; the next call's looper pumping lets it finish before pictureSamples lists it.
        activity.engine.messenger.send("com.alexmercerind/media_kit_video", "VideoOutputManager.Create", args("handle", 7));
        List<?> samples = (List<?>) call("video.pictureSamples", null);
        assertEquals(1, samples.size());
        assertEquals("surface texture", ((Map<?, ?>) samples.get(0)).get("kind"));
        call("video.pictureFallback", null);
        assertFalse(FlutterRenderer.debugForceSurfaceProducerGlTextures);
        // After the fallback, host.facts reports croppingTextureOff as true.
        assertEquals(true, ((Map<?, ?>) call("host.facts", null)).get("croppingTextureOff"));
    }

    // Rules: the first hardware decoder is chosen; AVC takes its highest level, HEVC tests each
    // main-tier flag with its high-tier bit; only software decoders give {}.
    @Test
    public void decoderChoiceAndLevelMapping() throws Exception {
        // The software HEVC decoder is added first, so picking the hardware one proves order alone
        // does not decide.
        ShadowMediaCodecList.addCodec(decoder("c2.android.hevc.decoder", false, "video/hevc", 1, 0x1));
        ShadowMediaCodecList.addCodec(decoder("c2.vendor.hevc.decoder", true, "video/hevc", 1, 0x2000, 2, 0x4 | 0x100));
        ShadowMediaCodecList.addCodec(decoder("c2.vendor.avc.decoder", true, "video/avc", 8, 0x800 | 0x1000, 1, 0x2));
        ShadowMediaCodecList.addCodec(decoder("c2.android.vp9.decoder", false, "video/x-vnd.on2.vp9"));

        Map<?, ?> hevc = (Map<?, ?>) call("decoder.caps", args("mime", "video/hevc"));
        assertEquals("c2.vendor.hevc.decoder", hevc.get("name"));
        Map<?, ?> hevcProfiles = (Map<?, ?>) hevc.get("profiles");
        // Profile 1 at flag 0x2000 maps to 41, and profile 2 with flags 0x4 | 0x100 maps to 31.
        assertEquals(41, hevcProfiles.get(1));
        assertEquals(31, hevcProfiles.get(2));
        Map<?, ?> avcProfiles = (Map<?, ?>) ((Map<?, ?>) call("decoder.caps", args("mime", "video/avc"))).get("profiles");
        // AVC flags 0x800 | 0x1000 give 41, the higher of the two, and profile 1 at 0x2 gives 9.
        assertEquals(41, avcProfiles.get(8));
        assertEquals(9, avcProfiles.get(1));
        // The only VP9 decoder is software, so the answer is an empty map.
        assertTrue(((Map<?, ?>) call("decoder.caps", args("mime", "video/x-vnd.on2.vp9"))).isEmpty());
    }

    // Rule: the static part of env.diag is built once per process; per-call values are fresh.
    @Test
    public void envDiagStaticPartCachedOncePerProcess() throws Exception {
        // The manufacturer changes after the first env.diag call. A cached "First" proves the
        // static part was built once, while thermalNow follows the new status and never enters
        // SharedCache.map.
        ShadowBuild.setManufacturer("First");
        call("env.diag", null);
        ShadowBuild.setManufacturer("Second");
        shadowOf(activity.getSystemService(PowerManager.class)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        Map<?, ?> env = (Map<?, ?>) call("env.diag", null);
        assertEquals("First", env.get("make"));
        assertEquals("severe", env.get("thermalNow"));
        assertFalse(SharedCache.map.containsKey("thermalNow"));
    }

    // Rule: the force-fail marker counts only for .dev packages, and the answer holds for the process.
    @Test
    public void forceFailMarkerOnlyForDevPackages() throws Exception {
        Context app = activity.getApplicationContext();
        assertTrue(new File(app.getExternalFilesDir(null), "picture-check-force-fail").createNewFile());
        // The marker file exists, but the regular package name does not count it.
        assertFalse(MediaUtils.isForceFail(app));
        // Clearing the cache lets the next call decide afresh.
        MediaUtils.forceFailCache = null;
        Context dev = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.welvitia.theia.dev";
            }
        };
        assertTrue(MediaUtils.isForceFail(dev));
        new File(app.getExternalFilesDir(null), "picture-check-force-fail").delete();
        // The marker has been deleted, yet the answer stays true because it is cached for the
        // process.
        assertTrue(MediaUtils.isForceFail(dev));
    }

    // Rule: the recursive delete removes the folder itself, not just what it holds.
    @Test
    public void deleteRecursivelyRemovesTheFolder() throws Exception {
        File root = new File(activity.getCacheDir(), "old");
        assertTrue(new File(root, "sub").mkdirs());
        assertTrue(new File(root, "sub/a.bin").createNewFile());
        // deleteRecursively must return true and remove root itself along with its nested folder
        // and file.
        assertTrue(MediaUtils.deleteRecursively(root));
        assertFalse(root.exists());
    }
}
