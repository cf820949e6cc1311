/*
 * Robolectric tests of the main activity's start. They cover injector install, phone versus TV
 * window setup, the lifecycle messages sent to Dart and the TV voice key. freshProcess resets the
 * process-wide static flags before each test so that state left by an earlier test cannot change
 * the outcome. makeTv fakes a TV, call sends a channel message and waits for its answer, and sent
 * counts the messages recorded as sent to Dart.
 */
package com.welvitia.theia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.BaseFlutterActivity;
import unnamed.ProcessState;
import unnamed.FlutterInjector;
import unnamed.FocusView;
import unnamed.Messenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void freshProcess() {
        ProcessState.initialized = false;
        FlutterInjector.initialized = false;
        FlutterInjector.instance = null;
    }

    private static void makeTv(boolean uiModeTv, String feature) {
        if (uiModeTv) {
            // Sets the UI mode type that uiModeTv stands for. A given feature is reported as
            // present by the shadow package manager.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class)).setCurrentModeType(4);
        }
        if (feature != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
        }
    }

    private static Messenger.Reply call(MainActivity activity, String channel, String method, Object args) throws InterruptedException {
        Messenger.Reply reply = activity.engine.messenger.send(channel, method, args);
        // Work posted to the main looper runs only when the test idles it, so the loop idles every
        // 10 ms until the reply is done or 20 seconds pass. The assert then fails a hung call
        // instead of letting it wait forever.
        for (long end = System.currentTimeMillis() + 20_000; !reply.done && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return reply;
    }

    private static long sent(MainActivity activity, String channel, String method) {
        // Matches on channel and method only, so every repeated send of the same method adds one.
        return activity.engine.messenger.toDart.stream()
                .filter(c -> c.channel.equals(channel) && c.method.equals(method)).count();
    }

    // The start installs the injector, sets up the phone window and focus view, and every channel answers.
    @Test
    public void startInstallsInjectorAndCreatesEveryChannel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        FlutterInjector injector = FlutterInjector.instance;
        // The injector and its config share one executor, and the activity keeps that same
        // injector.
        assertNotNull(injector.config.executor);
        assertSame(injector.executor, injector.config.executor);
        assertSame(injector, activity.injector);
        // The phone setup gives cutout mode 1, fully transparent bar colors and orientation -1.
        // The TV test expects 0 for both cutout mode and orientation instead.
        assertEquals(1, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getNavigationBarColor());
        assertEquals(-1, activity.getRequestedOrientation());

        // The content view holds exactly the focus controller's view and lets its descendants take
        // focus before itself.
        ViewGroup content = activity.findViewById(BaseFlutterActivity.CONTENT_VIEW_ID);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FocusView);
        assertSame(activity.focusController.view, content.getChildAt(0));
        assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, content.getDescendantFocusability());

        // Each channel answering with its expected value type shows the handlers were registered
        // during setup.
        assertTrue(call(activity, "theia/voice", "voice.available", null).value instanceof Boolean);
        assertTrue(call(activity, "theia/platform", "storage.freeBytes", Map.of("path", "/tmp")).value instanceof Long);
        assertTrue(((Map<?, ?>) call(activity, "theia/update", "permission", null).value).containsKey("granted"));
        assertTrue(((String) call(activity, "theia/crash", "logFolder", null).value).endsWith("crash_log"));
        assertNotNull(activity.lifecycleNotifier);
    }

    // The injector is tried once per process; when Flutter already read it, the try is only logged.
    @Test
    public void injectorIsTriedOnceAndOnlyLoggedWhenAlreadyRead() {
        // Simulates a process where Flutter already read the injector. The activity must keep this
        // instance and log a single FrameGuard line.
        FlutterInjector first = new FlutterInjector();
        FlutterInjector.instance = first;
        FlutterInjector.initialized = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(first, FlutterInjector.instance);
        assertTrue(ShadowLog.getLogsForTag("FrameGuard").get(0).msg.startsWith("Not installed: Cannot change"));

        // With the log cleared, a second activity in the same process makes no further try and
        // logs nothing.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(first, FlutterInjector.instance);
        assertTrue(ShadowLog.getLogsForTag("FrameGuard").isEmpty());
    }

    // A TV (UI mode, leanback or Fire TV) is landscape and gets no phone window setup.
    @Test
    public void tvIsLandscapeWithoutPhoneWindow() {
        // Each row is one way to look like a TV: the UI mode alone, or one of two system features
        // with the normal UI mode.
        Object[][] tvs = {{true, null}, {false, "android.software.leanback"}, {false, "amazon.hardware.fire_tv"}};
        for (Object[] tv : tvs) {
            freshProcess();
            makeTv((Boolean) tv[0], (String) tv[1]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, activity.getRequestedOrientation());
            assertFalse(activity.isPhoneUi());
            assertEquals(0, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
            // The mode type and feature are put back so the next row sees only its own TV signal.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class)).setCurrentModeType(1);
            if (tv[1] != null) {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature((String) tv[1], false);
            }
        }
    }

    // "resumed" goes to Dart on each resume but the first.
    @Test
    public void resumedIsSentOnEveryResumeButTheFirst() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup resumes the activity once without sending anything; each later pause and resume
        // adds exactly one message.
        assertEquals(0, sent(activity, "theia/lifecycle", "resumed"));
        controller.pause().resume();
        assertEquals(1, sent(activity, "theia/lifecycle", "resumed"));
        controller.pause().resume();
        assertEquals(2, sent(activity, "theia/lifecycle", "resumed"));
    }

    // On a TV with Dart ready, a first search or assist key-down sends voice.key and the rest of the press is consumed.
    @Test
    public void tvVoiceKeySendsVoiceKeyAndSwallowsThePress() throws Exception {
        makeTv(false, "android.software.leanback");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Answering voice.pending is what makes Dart count as ready; without it the key passes
        // through, as the next test shows.
        call(activity, "theia/voice", "voice.pending", null);

        for (int key : new int[]{84, 231}) {
            // The first key-down (repeat count 0) is consumed and sends voice.key. The repeat and
            // the key-up are consumed without sending, and the key-up clears voiceKeyHeld.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0)));
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 1)));
            assertTrue(activity.voiceKeyHeld);
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0)));
            assertFalse(activity.voiceKeyHeld);
        }
        assertEquals(2, sent(activity, "theia/voice", "voice.key"));
    }

    // Not a TV, Dart not ready, a listen pending, or a repeat as the first key-down: the key passes.
    @Test
    public void voiceKeyPassesThroughOtherwise() throws Exception {
        MainActivity phone = Robolectric.buildActivity(MainActivity.class).setup().get();
        call(phone, "theia/voice", "voice.pending", null);
        // A phone with Dart ready still passes the key through.
        phone.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 84, 0));
        assertFalse(phone.voiceKeyHeld);

        makeTv(true, null);
        MainActivity tv = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A TV whose Dart has not yet answered voice.pending passes it too.
        tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 84, 0));
        assertFalse(tv.voiceKeyHeld);

        call(tv, "theia/voice", "voice.pending", null);
        // Once Dart is ready, a first key-down that is already a repeat (count 3) does not count
        // as a press.
        tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 231, 3));
        assertFalse(tv.voiceKeyHeld);

        // A listen already pending, set directly on the voice controller, also lets the key
        // through.
        tv.voiceController.pendingListenResult = new Messenger.Reply();
        tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 84, 0));
        assertFalse(tv.voiceKeyHeld);

        assertEquals(0, sent(phone, "theia/voice", "voice.key") + sent(tv, "theia/voice", "voice.key"));
    }
}
