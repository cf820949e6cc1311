/*
 * Exercises the app's voice channel under Robolectric: each test starts MainActivity, sometimes
 * with a search intent, and sends method calls on the voice channel through the engine's
 * messenger. Tests then check the replies, the voice.query calls sent back to Dart and what the
 * activity started. Speech runs two ways: an external speech screen started for a result and
 * answered through receiveResult, and an in-app SpeechRecognizer driven through its shadow's
 * triggers. The microphone permission goes through the real request path, with answerPermission
 * standing in for the system screen returning. Many calls answer late, so tests keep the Reply and
 * read its value after the event that completes it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.welvitia.theia.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {
    /**
     * The microphone permission that voice.requestPermission asks for and voice.recognize needs.
     */
    static final String MIC = "android.permission.RECORD_AUDIO";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Builds and sets up MainActivity with the given launch intent; null starts it with none.
     * Every test calls this first, since the other helpers use activity.
     */
    void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Sends a call and idles the main looper once. The reply may still be open when the call waits
     * on a permission result, a speech screen or a recognizer.
     */
    Messenger.Reply send(String method, Object args) {
        Messenger.Reply reply = activity.engine.messenger.send("theia/voice", method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * For calls expected to answer at once; fails with the method name otherwise.
     */
    Object answer(String method, Object args) {
        Messenger.Reply reply = send(method, args);
        assertTrue(method + " answered", reply.done);
        return reply.value;
    }

    /**
     * Queries reach Dart as voice.query only after Dart has asked for voice.pending; before that
     * they are held and this list stays empty.
     */
    List<Object> queriesToDart() {
        List<Object> queries = new ArrayList<>();
        for (Messenger.DartCall call : activity.engine.messenger.toDart) {
            if (call.channel.equals("theia/voice") && call.method.equals("voice.query")) queries.add(call.arguments);
        }
        return queries;
    }

    /**
     * Registers an activity in pkg that answers ACTION_RECOGNIZE_SPEECH; the DEFAULT category is
     * needed for an implicit start to match it.
     */
    void addSpeechScreen(String pkg) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName screen = new ComponentName(pkg, pkg + ".Speech");
        pm.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(screen, filter);
    }

    /**
     * A service with the RecognitionService interface filter is what makes in-app recognition
     * count as available.
     */
    void addRecognitionService() {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName service = new ComponentName("com.example.asr", "com.example.asr.Service");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /**
     * A results bundle shaped as SpeechRecognizer passes it to onResults and onPartialResults,
     * holding one candidate.
     */
    static Bundle heard(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> results = new ArrayList<>();
        results.add(text);
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, results);
        return bundle;
    }

    /** The system's permission screen returns, as Android delivers it to the activity. */
    void answerPermission(int... grantResults) {
        // The request intent is the one requestPermissions started. With no grant results the
        // names list is empty too, so the activity sees a request that ended without an answer.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", grantResults.length == 0 ? new String[0] : new String[]{MIC})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * Result data of a speech screen, holding one candidate.
     */
    static Intent speechResult(String text) {
        ArrayList<String> results = new ArrayList<>();
        results.add(text);
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results);
    }

    /**
     * The hints voice.listen takes: prompt and language go into the speech screen intent, while
     * missed and offline are toast texts.
     */
    static final Map<String, String> HINTS = Map.of("prompt", "Say a title", "language", "pl", "missed", "Missed", "offline", "Offline");

    // Search and play-from-search intents become voice queries.
    @Test
    public void searchIntentsBecomeVoiceQueries() {
        // The launch query is trimmed and held until Dart asks. After that, a later
        // play-from-search goes to Dart as voice.query at once.
        start(new Intent(Intent.ACTION_SEARCH).putExtra("query", "  cats "));
        assertEquals(Map.of("query", "cats", "source", "search"), answer("voice.pending", null));

        controller.newIntent(new Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH").putExtra("query", "jazz"));
        assertEquals(List.of(Map.of("query", "jazz", "source", "play")), queriesToDart());
    }

    // The capability calls answer from what the device has.
    @Test
    public void capabilityCallsAnswerFromTheDevice() {
        // With nothing installed every capability is false, and the permission state is ask
        // because it has never been requested.
        start(null);
        assertEquals(false, answer("voice.available", null));
        assertEquals(false, answer("voice.inApp", null));
        assertEquals(false, answer("voice.remoteMic", null));
        assertEquals("ask", answer("voice.permission", null));

        addSpeechScreen("com.example.asr");
        addRecognitionService();
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        assertEquals(true, answer("voice.available", null));
        assertEquals(true, answer("voice.inApp", null));
        assertEquals("granted", answer("voice.permission", null));
    }

    // A permission request is answered with what the system returns.
    @Test
    public void requestPermissionIsAnsweredFromTheSystem() {
        start(null);
        // The reply stays open until the permission screen returns. The request uses code 4818 and
        // records in theia_voice that it has asked.
        Messenger.Reply reply = send("voice.requestPermission", null);
        assertFalse(reply.done);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4818, request.requestCode);
        assertArrayEquals(new String[]{MIC}, request.requestedPermissions);
        assertTrue(activity.getSharedPreferences("theia_voice", 0).getBoolean("asked", false));

        // Granted both in the shadow and in the returned result, where 0 is PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        answerPermission(0);
        assertEquals("granted", reply.value);
    }

    // The speech screen answers a listen; a second listen meanwhile is busy.
    @Test
    public void speechScreenAnswersTheListen() {
        start(null);
        // No speech screen resolves, so listen answers unavailable at once.
        assertEquals(Map.of("outcome", "unavailable"), answer("voice.listen", HINTS));

        addSpeechScreen("com.example.asr");
        // The listen starts the speech screen for a result with code 4817, aimed at the resolved
        // package, with the language hint pl widened to pl-PL and the prompt copied.
        Messenger.Reply reply = send("voice.listen", HINTS);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4817, started.requestCode);
        assertEquals("com.example.asr", started.intent.getComponent().getPackageName());
        assertEquals("pl-PL", started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Say a title", started.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        // While that screen is open, a second listen answers busy at once.
        assertEquals(Map.of("outcome", "busy"), answer("voice.listen", HINTS));

        // The screen's text is trimmed; code -1 is RESULT_OK, and extras names the key the text
        // came from.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, speechResult(" hello "));
        Map result = (Map) reply.value;
        assertEquals("heard", result.get("outcome"));
        assertEquals("hello", result.get("text"));
        assertEquals(-1, result.get("code"));
        assertEquals(RecognizerIntent.EXTRA_RESULTS, result.get("extras"));
        assertTrue(result.containsKey("ms"));
    }

    // In-app recognition answers once, and a cancel ends a running session.
    @Test
    public void inAppRecognitionAnswersOnceAndCancels() {
        start(null);
        // Permission is checked before availability: denied first, then unavailable once granted,
        // because no recognition service exists yet.
        assertEquals(Map.of("outcome", "denied"), answer("voice.recognize", Map.of()));
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        assertEquals(Map.of("outcome", "unavailable"), answer("voice.recognize", Map.of()));

        addRecognitionService();
        // The recognizer starts with en widened to en-US and partial results requested; the reply
        // waits for its events.
        Messenger.Reply reply = send("voice.recognize", Map.of("language", "en"));
        assertFalse(reply.done);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals("en-US", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertTrue(listening.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        // busy is checked before the permission
        shadowOf(activity.getApplication()).denyPermissions(MIC);
        assertEquals(Map.of("outcome", "busy"), answer("voice.recognize", Map.of()));
        shadowOf(activity.getApplication()).grantPermissions(MIC);

        // A partial then a final result: the final text wins, and the recognizer is destroyed
        // after answering.
        shadowOf(recognizer).triggerOnPartialResults(heard("hel"));
        shadowOf(recognizer).triggerOnResults(heard("hello"));
        Map result = (Map) reply.value;
        assertEquals("heard", result.get("outcome"));
        assertEquals("hello", result.get("text"));
        assertTrue(shadowOf(recognizer).isDestroyed());

        // voice.cancel answers null at once and ends the running session with cancelled,
        // destroying its recognizer.
        Messenger.Reply cancelled = send("voice.recognize", Map.of());
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNull(answer("voice.cancel", null));
        assertEquals("cancelled", ((Map) cancelled.value).get("outcome"));
        assertTrue(shadowOf(second).isDestroyed());
    }

    /**
     * Before Dart asks for pending, queries are held, not sent, and only the last valid one is
     * kept. A play-from-search with no query counts as an empty query, while a search launched
     * from history and a VIEW intent are ignored. Reading pending clears it.
     */
    @Test
    public void queueBeforePendingHoldsOnlyTheLastQuery() {
        start(new Intent(Intent.ACTION_SEARCH).putExtra("query", "first"));
        controller.newIntent(new Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH"));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "from recents")
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("query", "other"));
        assertEquals(List.of(), queriesToDart());

        assertEquals(Map.of("query", "", "source", "play"), answer("voice.pending", null));
        assertNull(answer("voice.pending", null));
    }

    /**
     * Speech screen outcomes and the toasts they show, checked one listen after another in one
     * activity.
     */
    @Test
    public void speechScreenHintAndOutcomeRules() {
        start(null);
        addSpeechScreen("com.example.asr");

        // A quick cancel shows no hint.
        Messenger.Reply quickCancel = send("voice.listen", HINTS);
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ((Map) quickCancel.value).get("outcome"));
        assertEquals(0, ShadowToast.shownToastCount());

        // A cancel after 2.5 s shows the missed hint.
        Messenger.Reply lateCancel = send("voice.listen", HINTS);
        screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 3000 ms of looper time passes before the cancel, beyond the 2.5 s after which the missed
        // hint is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ((Map) lateCancel.value).get("outcome"));
        assertEquals("Missed", ShadowToast.getTextOfLatestToast());

        // Codes 3 and 4 (server, network) show the offline hint; "nothing" shows one at once.
        Messenger.Reply networkError = send("voice.listen", HINTS);
        screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_NETWORK_ERROR is one of the codes that pick the offline toast.
        shadowOf(activity).receiveResult(screen, RecognizerIntent.RESULT_NETWORK_ERROR, new Intent());
        assertEquals("nothing", ((Map) networkError.value).get("outcome"));
        assertEquals("Offline", ShadowToast.getTextOfLatestToast());

        // A result with no listen waiting is held as a query until Dart asks.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, speechResult("late"));
        assertEquals("nothing", ((Map) networkError.value).get("outcome"));
        assertEquals(Map.of("query", "late", "source", "search"), answer("voice.pending", null));
    }

    /**
     * In-app recognizer outcomes and hints, one session after another in one activity.
     */
    @Test
    public void recognizerHintAndOutcomeRules() {
        start(null);
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        addRecognitionService();
        Map<String, String> hints = Map.of("missed", "Missed", "offline", "Offline");

        // A network error picks the offline hint; a later event answers nothing more.
        Messenger.Reply offline = send("voice.recognize", hints);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        Object answered = offline.value;
        // Code 2 is ERROR_NETWORK; ms is 0 because no looper time passed since the start.
        assertEquals(Map.of("outcome", "nothing", "code", 2, "ms", 0L), answered);
        assertEquals("Offline", ShadowToast.getTextOfLatestToast());
        shadowOf(recognizer).triggerOnResults(heard("too late"));
        // The later result leaves the very same answer object in place.
        assertSame(answered, offline.value);

        // Without final text the last partial counts as heard.
        Messenger.Reply partial = send("voice.recognize", hints);
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnPartialResults(heard("hel"));
        // ERROR_NO_MATCH after a partial answers heard with the partial text.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("heard", ((Map) partial.value).get("outcome"));
        assertEquals("hel", ((Map) partial.value).get("text"));

        // 20 s without an answer ends the session with the missed hint.
        Messenger.Reply timedOut = send("voice.recognize", hints);
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // 20 s of looper time with no event times the session out and destroys its recognizer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("nothing", ((Map) timedOut.value).get("outcome"));
        assertEquals("Missed", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(recognizer).isDestroyed());

        // Leaving the activity cancels a running session.
        Messenger.Reply paused = send("voice.recognize", hints);
        // Pausing the activity ends the session with cancelled.
        controller.pause();
        assertEquals("cancelled", ((Map) paused.value).get("outcome"));
    }

    /**
     * Permission states across requests: ask until a refusal the system will no longer ask about,
     * then blocked.
     */
    @Test
    public void permissionStatesAndAnswers() {
        start(null);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        assertEquals("ask", answer("voice.permission", null));

        // An interrupted request answers "ask" and forgets that it asked.
        Messenger.Reply interrupted = send("voice.requestPermission", null);
        // A request made while another is open answers blocked at once.
        assertEquals("blocked", answer("voice.requestPermission", null));
        // An empty result answers the first request with ask and drops the asked record, so the
        // state reads ask again.
        answerPermission();
        assertEquals("ask", interrupted.value);
        assertEquals("ask", answer("voice.permission", null));

        // A refusal the system will ask again about, then one it will not.
        Messenger.Reply refusedOnce = send("voice.requestPermission", null);
        // Refused while the system would still show a rationale: denied now, with ask as the
        // state.
        pm.setShouldShowRequestPermissionRationale(MIC, true);
        answerPermission(-1);
        assertEquals("denied", refusedOnce.value);
        assertEquals("ask", answer("voice.permission", null));

        Messenger.Reply refusedAgain = send("voice.requestPermission", null);
        // Refused again with no rationale after having asked: blocked, and the state stays
        // blocked.
        pm.setShouldShowRequestPermissionRationale(MIC, false);
        answerPermission(-1);
        assertEquals("blocked", refusedAgain.value);
        assertEquals("blocked", answer("voice.permission", null));

        // A late second result answers nothing more.
        activity.onRequestPermissionsResult(4818, new String[]{MIC}, new int[]{0});
        assertEquals("blocked", refusedAgain.value);
    }
}
