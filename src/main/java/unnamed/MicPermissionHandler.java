/*
 * Answers the voice channel's microphone permission and in-app speech recognition calls for one
 * Activity. permissionState and deniedAnswer turn the RECORD_AUDIO grant and a stored asked flag
 * into granted, ask, denied or blocked. While a session runs, the listener writes the peak level,
 * the partial text and the final text into the shared fields. Every way a session ends goes
 * through answer: final results, an error, the timeout runnable, cancel, or the activity pausing.
 * answer tears down the timeout and the recognizer before it replies, so the pending Result gets a
 * single success map and any later ending only cleans up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The microphone permission and in-app recognition helper of the voice channel. One recognizer
 * session at a time; its reply waits in pendingRecognizeResult and is answered once.
 */
public final class MicPermissionHandler {
    public final Activity activity;
    public final MethodChannel channel;
    /**
     * Bound to the main looper, the thread the timeout runnable runs on; answer removes that
     * runnable from this handler before anything else.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MethodChannel.Result pendingPermissionResult;
    /**
     * answer takes this reply and sets the field to null before replying, so a second ending finds
     * null and returns without replying.
     */
    public MethodChannel.Result pendingRecognizeResult;
    public SpeechRecognizer recognizer;

    /**
     * Toast texts for a session that heard nothing; an empty hint means no toast. offlineHint is
     * used for network and server error codes, missedHint for every other code.
     */
    public String missedHint = "";
    public String offlineHint = "";
    /**
     * partialCount and peakLevel only feed the log line written when a session ends.
     */
    public int partialCount;
    public float peakLevel;
    /**
     * The last non-blank partial text; answer reports it as heard when no final text arrives,
     * except on cancel.
     */
    public String lastPartial = "";
    /**
     * A SystemClock.elapsedRealtime reading; answer subtracts it to get the reported ms and to
     * apply the 2500 ms toast threshold.
     */
    public long listenStartTime;

    // Ends a session that is still listening 20 s after it started.
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Code 0 is none of the network or server codes, so a timeout that heard nothing shows
            // missedHint.
            answer(null, "nothing", 0);
        }
    };

    public final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // Keeps the highest level seen during the session, in the dB units the recognizer
            // reports.
            if (rmsdB > peakLevel) {
                peakLevel = rmsdB;
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            // The recognizer's error code passes through unchanged; it chooses the hint and is
            // sent back as code.
            answer(null, "nothing", error);
        }

        @Override
        public void onResults(Bundle results) {
            // firstText gives null for empty or blank results, and answer then falls back to
            // lastPartial.
            answer(firstText(results), "nothing", 0);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = firstText(partialResults);
            // Blank partials neither count nor replace an earlier partial, so once set,
            // lastPartial is never blank.
            if (text != null) {
                partialCount++;
                lastPartial = text;
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    public MicPermissionHandler(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /** The first recognized text, trimmed; null when there is none or it is blank. */
    public static String firstText(Bundle bundle) {
        // The key is the value of SpeechRecognizer.RESULTS_RECOGNITION; candidates come best match
        // first, so only index 0 is read.
        ArrayList results = bundle != null ? bundle.getStringArrayList("results_recognition") : null;
        if (results == null || results.isEmpty() || results.get(0) == null) {
            return null;
        }
        String text = ((String) results.get(0)).trim();
        // A result of only spaces trims to an empty string and is reported as null, the same as no
        // result.
        return text.length() > 0 ? text : null;
    }

    /**
     * "granted"; "ask" while the system would still show its dialog (never asked, or refused
     * once); otherwise the denied answer.
     */
    public final String permissionState() {
        if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again; the stored asked flag tells these apart. So when
        // this method reaches deniedAnswer, the answer is blocked.
        if (!activity.getSharedPreferences("theia_voice", Context.MODE_PRIVATE).getBoolean("asked", false)
                || activity.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
            return "ask";
        }
        return deniedAnswer();
    }

    /** "denied" when the system will ask again, "blocked" when it will not. */
    public final String deniedAnswer() {
        return activity.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO") ? "denied" : "blocked";
    }

    /** Stops the recognizer (destroying it) and answers a pending voice.recognize as cancelled. */
    public final void cancel() {
        answer(null, "cancelled", 0);
    }

    public final void onActivityPaused() {
        // Leaving the activity ends the session as cancelled, and answer destroys the recognizer.
        cancel();
    }

    /**
     * Ends the session: the timeout is dropped, the recognizer destroyed, and a pending reply
     * answered once. Without final text the last partial counts as heard; with nothing heard the
     * hint rules of the speech screen apply (network and server errors pick the offline hint).
     */
    public final void answer(String text, String outcome, int code) {
        // Removed first so the timeout cannot start a second ending after this one.
        handler.removeCallbacks(timeoutRunnable);
        SpeechRecognizer speechRecognizer = recognizer;
        // The field is cleared before destroy, so a callback that reaches answer during teardown
        // finds no recognizer to destroy again.
        recognizer = null;
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        MethodChannel.Result result = pendingRecognizeResult;
        pendingRecognizeResult = null;
        // With no pending call, the session was already answered or never started; the cleanup
        // above has still run.
        if (result == null) {
            return;
        }
        String heard = text;
        // Example: an error after the partial "turn on" is reported as heard with text "turn on",
        // while a cancel with the same partial stays cancelled and has no text.
        if (heard == null && !outcome.equals("cancelled") && lastPartial.length() > 0) {
            heard = lastPartial;
        }
        if (heard != null) {
            outcome = "heard";
        }
        long elapsed = SystemClock.elapsedRealtime() - listenStartTime;
        Log.i("TheiaVoice", "in-app listen end: " + outcome + " code=" + code + " partials=" + partialCount
                + " peak=" + peakLevel + " after=" + elapsed + "ms");
        // No toast when something was heard, or for a cancel under 2500 ms. A cancel after 1200 ms
        // is silent; one after 3000 ms shows missedHint because its code is 0.
        if (heard == null && (outcome.equals("nothing") || elapsed >= 2500L)) {
            String hint = (code == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || code == SpeechRecognizer.ERROR_NETWORK
                    || code == SpeechRecognizer.ERROR_SERVER || code == SpeechRecognizer.ERROR_SERVER_DISCONNECTED)
                    ? offlineHint : missedHint;
            if (hint.length() > 0) {
                Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
            }
        }
        // Keys in order: outcome, text only when something was heard, code, and ms as a Long.
        LinkedHashMap event = new LinkedHashMap();
        event.put("outcome", outcome);
        if (heard != null) {
            event.put("text", heard);
        }
        event.put("code", code);
        event.put("ms", elapsed);
        result.success(event);
    }
}
