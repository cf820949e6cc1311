/*
 * Connects a Flutter method channel to Android speech input. onMethodCall dispatches "voice.*"
 * calls. Some are answered at once: availability, permission state and remote-mic detection.
 * "voice.listen" opens an external speech screen and parks its Result in pendingListenResult.
 * "voice.recognize" starts an in-app SpeechRecognizer whose state lives on the
 * MicPermissionHandler. handleIntent turns search and play-from-search intents into "voice.query"
 * calls, buffering one in pendingVoiceQuery until Dart calls "voice.pending".
 * buildRecognizerIntent supplies the recognizer intent used both to probe installed recognizers
 * and to launch them.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.welvitia.theia.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class TheiaVoiceChannelHandler implements MethodChannel.MethodCallHandler {

    // Assistant packages preferred when several speech screens are installed.
    public static final java.util.List SEARCH_PACKAGES = ArrayUtils.asList(new String[]{"com.google.android.katniss", "com.google.android.googlequicksearchbox"});

    /**
     * Maps two-letter language codes to region-qualified tags, for example "es" to "es-ES".
     */
    public static final Map LANGUAGE_MAP = Maps.mapOf(
            new Pair("en", "en-US"),
            new Pair("es", "es-ES"),
            new Pair("it", "it-IT"),
            new Pair("pl", "pl-PL"));

    public final Activity activity;
    public final io.flutter.plugin.common.MethodChannel channel;
    /**
     * Built from the same activity and channel; holds the in-app recognizer, its listener, timeout
     * handler and the pending permission and recognize results.
     */
    public final MicPermissionHandler speechHelper;

    /**
     * Non-null while a speech screen launched by voice.listen is outstanding; a second
     * voice.listen in that time is answered "busy" instead of replacing it.
     */
    public MethodChannel.Result pendingListenResult;
    /**
     * Holds only the latest query that arrived before Dart was ready; a later intent overwrites an
     * earlier one.
     */
    public Map pendingVoiceQuery;
    /**
     * Becomes true on the first "voice.pending" call and is never reset here, so later queries are
     * pushed immediately.
     */
    public boolean dartReady;
    /**
     * elapsedRealtime at the moment the external speech screen was launched.
     */
    public long listenStartTime;

    /**
     * Both hints are taken from voice.listen arguments, with a missing argument stored as the
     * empty string.
     */
    public String missedHint = "";
    public String offlineHint = "";

    /**
     * Registers itself as the channel handler as the last step, after every field it needs is set.
     */
    public TheiaVoiceChannelHandler(MainActivity activity, io.flutter.plugin.common.MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
        this.speechHelper = new MicPermissionHandler(activity, channel);
        channel.setMethodCallHandler(this);
    }

    /**
     * Probes with a bare recognizer intent (no prompt, no language); true as soon as one resolved
     * entry has an activityInfo, false for an empty list.
     */
    public final boolean hasRecognizerActivity() {
        java.util.List resolveInfos = activity.getPackageManager().queryIntentActivities(buildRecognizerIntent(null, null), 0);
        if (!resolveInfos.isEmpty()) {
            java.util.Iterator it = resolveInfos.iterator();
            while (it.hasNext()) {
                Object resolveInfo = it.next();
                if (((android.content.pm.ResolveInfo) resolveInfo).activityInfo != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the two search actions below produce a query; a null or other action leaves queryArgs
     * null, so nothing is sent or stored.
     */
    public final void handleIntent(android.content.Intent intent) {
        // 0x100000: the activity was relaunched from the recents list
        if (intent == null || (intent.getFlags() & android.content.Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        String query;
        String source;
        String action = intent.getAction();
        Map queryArgs = null;
        if (action != null) {
            // The hash code only narrows the case; the equals check inside each case confirms the
            // action, so a colliding string falls through to break.
            switch (action.hashCode()) {
                case 612674716:
                    if (action.equals("android.media.action.MEDIA_PLAY_FROM_SEARCH")) {
                        String rawQuery = intent.getStringExtra("query");
                        // The extra is trimmed and a missing one becomes "", so the map always
                        // carries a string, e.g. "  jazz " becomes "jazz".
                        query = rawQuery != null ? StringUtils.trim(rawQuery).toString() : null;
                        if (query == null) {
                            query = "";
                        }
                        // The source label tells Dart which action produced the query: "play"
                        // here, "search" below.
                        source = "play";
                        queryArgs = Maps.mapOf(
                                new Pair("query", query),
                                new Pair("source", source));
                    }
                    break;
                case 2068413101:
                    if (action.equals("android.intent.action.SEARCH")) {
                        String rawQuery = intent.getStringExtra("query");
                        query = rawQuery != null ? StringUtils.trim(rawQuery).toString() : null;
                        if (query == null) {
                            query = "";
                        }
                        source = "search";
                        queryArgs = Maps.mapOf(
                                new Pair("query", query),
                                new Pair("source", source));
                    }
                    break;
            }
        }

        if (queryArgs != null) {
            // Before Dart has called voice.pending, invoking "voice.query" could go unheard, so
            // the query is buffered instead.
            if (dartReady) {
                channel.invokeMethod("voice.query", queryArgs, null);
            } else {
                // Kept until the Dart side asks for it with "voice.pending"
                pendingVoiceQuery = queryArgs;
            }
        }
    }

    @Override // MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object match;
        Object defaultMatch;
        String method = call.method;
        switch (method.hashCode()) {
            case -1620285171:
                if (method.equals("voice.available")) {
                    result.success(Boolean.valueOf(hasRecognizerActivity()));
                    return;
                }
                break;
            case -1128839424:
                if (method.equals("voice.inApp")) {
                    // Unlike voice.available, which looks for a speech activity, this checks
                    // whether the in-process SpeechRecognizer service exists.
                    result.success(Boolean.valueOf(SpeechRecognizer.isRecognitionAvailable(speechHelper.activity)));
                    return;
                }
                break;
            case -816736586:
                if (method.equals("voice.cancel")) {
                    speechHelper.cancel();
                    result.success(null);
                    return;
                }
                break;
            case -781834021:
                if (method.equals("voice.pending")) {
                    // Returns the buffered query (or null) once, then clears it so a repeated call
                    // does not replay it.
                    dartReady = true;
                    result.success(pendingVoiceQuery);
                    pendingVoiceQuery = null;
                    return;
                }
                break;
            case -551520765:
                if (method.equals("voice.listen")) {
                    // The hints are stored before the busy check, so even a rejected call replaces
                    // the previous ones.
                    String missed = call.argument("missed");
                    if (missed == null) {
                        missed = "";
                    }
                    missedHint = missed;
                    String offline = call.argument("offline");
                    if (offline == null) {
                        offline = "";
                    }
                    offlineHint = offline;
                    String prompt = call.argument("prompt");
                    String language = call.argument("language");
                    if (pendingListenResult != null) {
                        result.success(Collections.singletonMap("outcome", "busy"));
                        return;
                    }

                    Activity listenActivity = activity;
                    PackageManager packageManager = listenActivity.getPackageManager();
                    // Same bare probe intent as hasRecognizerActivity; candidates keeps only
                    // entries with a non-null activityInfo.
                    Iterable<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(buildRecognizerIntent(null, null), 0);
                    
                    ArrayList candidates = new ArrayList();
                    for (ResolveInfo info : resolveInfos) {
                        if (info.activityInfo != null) {
                            candidates.add(info.activityInfo);
                        }
                    }

                    // A single speech screen is used directly; otherwise a known assistant, then the system default
                    ActivityInfo activityInfo;
                    if (candidates.size() == 1) {
                        activityInfo = (ActivityInfo) candidates.get(0);
                    } else {
                        activityInfo = null;
                    }
                    
                    if (activityInfo == null) {
                        // SEARCH_PACKAGES order sets priority. With candidates from
                        // "com.google.android.googlequicksearchbox" and
                        // "com.google.android.katniss", katniss is checked first and wins.
                        Iterator packages = SEARCH_PACKAGES.iterator();
                        while (packages.hasNext()) {
                            Iterator candidateIt = candidates.iterator();
                            String searchPackage = (String) packages.next();
                            while (true) {
                                if (!candidateIt.hasNext()) {
                                    match = null;
                                    break;
                                }
                                match = candidateIt.next();
                                if (Intrinsics.areEqual(((ActivityInfo) match).packageName, searchPackage)) {
                                    break;
                                }
                            }
                            ActivityInfo assistant = (ActivityInfo) match;
                            if (assistant != null) {
                                activityInfo = assistant;
                                break;
                            }
                        }
                    }

                    // Last resort: the system default for the probe intent, accepted only if its
                    // package is also among the candidates.
                    if (activityInfo == null) {
                        android.content.Intent recognizerIntent = buildRecognizerIntent(null, null);
                        android.content.ComponentName resolvedComponent = recognizerIntent.resolveActivity(packageManager);
                        // "android" is the system chooser, not a real recognizer
                        if (resolvedComponent != null && !Intrinsics.areEqual(resolvedComponent.getPackageName(), "android")) {
                            // If the default package is not in candidates, defaultMatch ends as
                            // null and no component is pinned.
                            java.util.Iterator candidateIt = candidates.iterator();
                            while (true) {
                                if (!candidateIt.hasNext()) {
                                    defaultMatch = null;
                                    break;
                                }
                                defaultMatch = candidateIt.next();
                                if (Intrinsics.areEqual(((android.content.pm.ActivityInfo) defaultMatch).packageName, resolvedComponent.getPackageName())) {
                                    break;
                                }
                            }
                            activityInfo = (android.content.pm.ActivityInfo) defaultMatch;
                        }
                    }

                    // A null component leaves the choice of speech screen to the system.
                    android.content.ComponentName componentName = activityInfo != null ? new android.content.ComponentName(activityInfo.packageName, activityInfo.name) : null;
                    // "unavailable" is returned only when nothing was picked and no recognizer
                    // activity exists. Two unknown candidates with a chooser default still launch,
                    // unpinned.
                    if (componentName == null && !hasRecognizerActivity()) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    }

                    try {
                        android.content.Intent speechIntent = buildRecognizerIntent(prompt, language);
                        if (componentName != null) {
                            speechIntent.setComponent(componentName);
                        }
                        // Android delivers the outcome to the activity's onActivityResult with
                        // request code 4817.
                        listenActivity.startActivityForResult(speechIntent, 4817);
                        // The Result is parked only after the launch succeeded; if
                        // startActivityForResult throws, the field stays null and the call is
                        // answered below.
                        pendingListenResult = result;
                        listenStartTime = android.os.SystemClock.elapsedRealtime();
                        
                        Object systemService = listenActivity.getSystemService("uimode");
                        if (!(systemService instanceof android.app.UiModeManager)) {
                            systemService = null;
                        }
                        android.app.UiModeManager uiModeManager = (android.app.UiModeManager) systemService;
                        // Recomputes the same TV check as buildRecognizerIntent, for the log line
                        // only; true means PREFER_OFFLINE was put on the intent.
                        boolean preferOffline = !(uiModeManager != null && uiModeManager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
                        String target = componentName != null ? componentName.flattenToShortString() : null;
                        if (target == null) {
                            target = "system pick";
                        }
                        // The raw language and its mapped tag are both logged, each shown as
                        // "none" when null.
                        String tag = language == null ? "none" : language;
                        String mappedTag = LanguageTagMapper.toTag(language);
                        if (mappedTag == null) {
                            mappedTag = "none";
                        }
                        Log.i("TheiaVoice", "speech screen opened: " + target + " offlineHint=" + preferOffline + " language=" + tag + " tag=" + mappedTag);
                        return;
                    } catch (android.content.ActivityNotFoundException e) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    } catch (SecurityException e) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    }
                }
                break;
            case -400930814:
                if (method.equals("voice.requestPermission")) {
                    Activity helperActivity = speechHelper.activity;
                    // Already granted answers "granted". A request still outstanding answers the
                    // current state instead of prompting twice. Otherwise the Result is parked and
                    // left unanswered here.
                    if (helperActivity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        result.success("granted");
                        return;
                    } else if (speechHelper.pendingPermissionResult != null) {
                        result.success(speechHelper.permissionState());
                        return;
                    } else {
                        speechHelper.pendingPermissionResult = result;
                        // Records in the "theia_voice" preferences that the prompt has been shown;
                        // apply() writes asynchronously.
                        helperActivity.getSharedPreferences("theia_voice", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();
                        Log.i("TheiaVoice", "asking for the microphone");
                        // The user's answer comes back through the activity's permission callback
                        // with request code 4818.
                        helperActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 4818);
                        return;
                    }
                }
                break;
            case 97314514:
                if (method.equals("voice.recognize")) {
                    // Checks run in a fixed order: busy, then missing RECORD_AUDIO, then no
                    // recognition service; the first that fails decides the outcome.
                    String language = call.argument("language");
                    String missed = call.argument("missed");
                    if (missed == null) {
                        missed = "";
                    }
                    String offline = call.argument("offline");
                    if (offline == null) {
                        offline = "";
                    }

                    Activity helperActivity = speechHelper.activity;
                    if (speechHelper.pendingRecognizeResult != null) {
                        result.success(Collections.singletonMap("outcome", "busy"));
                        return;
                    } else if (helperActivity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        result.success(Collections.singletonMap("outcome", "denied"));
                        return;
                    } else if (!SpeechRecognizer.isRecognitionAvailable(helperActivity)) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    } else {
                        // Per-session counters are reset before listening so values from an
                        // earlier session do not carry over.
                        speechHelper.missedHint = missed;
                        speechHelper.offlineHint = offline;
                        speechHelper.partialCount = 0;
                        speechHelper.peakLevel = 0.0f;
                        speechHelper.lastPartial = "";
                        speechHelper.listenStartTime = android.os.SystemClock.elapsedRealtime();

                        String mappedTag = LanguageTagMapper.toTag(language);

                        android.speech.SpeechRecognizer recognizer;
                        // createSpeechRecognizer may throw; the failure is logged and treated like
                        // a null recognizer, answering "unavailable".
                        try {
                            recognizer = SpeechRecognizer.createSpeechRecognizer(helperActivity);
                        } catch (RuntimeException e) {
                            Log.w("TheiaVoice", "recognizer not created: " + e.getMessage());
                            recognizer = null;
                        }
                        
                        if (recognizer == null) {
                            result.success(Collections.singletonMap("outcome", "unavailable"));
                            return;
                        }

                        // Result and recognizer are stored before the listener is set and
                        // listening starts, so listener callbacks find them.
                        speechHelper.pendingRecognizeResult = result;
                        speechHelper.recognizer = recognizer;
                        recognizer.setRecognitionListener(speechHelper.listener);
                        
                        // Unlike buildRecognizerIntent, this intent asks for partial results and
                        // names the calling package, but sets no prompt and no offline preference.
                        android.content.Intent listenIntent = new android.content.Intent("android.speech.action.RECOGNIZE_SPEECH");
                        listenIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                        listenIntent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                        listenIntent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                        listenIntent.putExtra("calling_package", helperActivity.getPackageName());
                        if (mappedTag != null) {
                            listenIntent.putExtra("android.speech.extra.LANGUAGE", mappedTag);
                        }
                        
                        try {
                            // Listing input devices only feeds the log; any runtime failure is
                            // logged and recognition proceeds.
                            Object audioService = helperActivity.getSystemService("audio");
                            // 1: input devices only
                            android.media.AudioDeviceInfo[] audioDevices = ((android.media.AudioManager) audioService).getDevices(android.media.AudioManager.GET_DEVICES_INPUTS);
                            Log.i("TheiaVoice", "audio inputs: [" + ArrayUtils.joinToString(audioDevices, new DeviceFormatter(3, speechHelper), 30) + "]");
                        } catch (RuntimeException e) {
                            Log.w("TheiaVoice", "audio inputs unreadable: " + e.getMessage());
                        }

                        Log.i("TheiaVoice", "in-app listen start: tag=".concat(mappedTag != null ? mappedTag : "none"));
                        recognizer.startListening(listenIntent);
                        // Arms a 20000 ms (20 s) timeout on the helper's handler once listening
                        // has started.
                        speechHelper.handler.postDelayed(speechHelper.timeoutRunnable, 20000L);
                        return;
                    }
                }
                break;
            case 394126949:
                if (method.equals("voice.remoteMic")) {
                    // Only on API 29 and later; otherwise false is returned without scanning
                    // devices.
                    boolean hasRemoteMic = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // KEYCODE_VOICE_ASSIST and KEYCODE_SEARCH
                        int[] voiceKeys = {KeyEvent.KEYCODE_VOICE_ASSIST, KeyEvent.KEYCODE_SEARCH};
                        int[] deviceIds = InputDevice.getDeviceIds();
                        for (int deviceId : deviceIds) {
                            InputDevice inputDevice = InputDevice.getDevice(deviceId);
                            // 257: keyboard source
                            if (inputDevice != null && inputDevice.isExternal() && !inputDevice.isVirtual() && inputDevice.supportsSource(InputDevice.SOURCE_KEYBOARD)) {
                                // hasKeys returns one flag per keycode in the same order, so index
                                // 0 is VOICE_ASSIST and index 1 is SEARCH.
                                boolean[] hasVoiceKeys = inputDevice.hasKeys(Arrays.copyOf(voiceKeys, 2));
                                int length = hasVoiceKeys.length;
                                for (int i = 0; i < length; i++) {
                                    if (hasVoiceKeys[i]) {
                                        // A device reporting only SEARCH gives {false, true}; the
                                        // loop matches at i = 1 and logs "SEARCH". break leaves
                                        // only this inner loop, so every matching device is
                                        // logged.
                                        String keyName = hasVoiceKeys[0] ? "VOICE_ASSIST" : "SEARCH";
                                        hasRemoteMic = true;
                                        Log.i("TheiaVoice", "remote mic: " + inputDevice.getName() + " has " + keyName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    result.success(Boolean.valueOf(hasRemoteMic));
                    return;
                }
                break;
            case 2069278731:
                if (method.equals("voice.permission")) {
                    // Reports the helper's current permission state without prompting.
                    result.success(speechHelper.permissionState());
                    return;
                }
                break;
        }
        result.notImplemented();
    }

    /**
     * With null prompt and language this builds the bare probe intent; only MAX_RESULTS 1 and the
     * free-form model are always set.
     */
    public final android.content.Intent buildRecognizerIntent(String prompt, String language) {
        android.content.Intent intent = new android.content.Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
        
        Object systemService = activity.getSystemService("uimode");
        if (!(systemService instanceof android.app.UiModeManager)) {
            systemService = null;
        }
        android.app.UiModeManager uiModeManager = (android.app.UiModeManager) systemService;
        // Offline recognition is preferred everywhere except on televisions (mode type 4)
        if (uiModeManager == null || uiModeManager.getCurrentModeType() != android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            intent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
        }
        
        if (prompt != null) {
            intent.putExtra("android.speech.extra.PROMPT", prompt);
        }

        // When the mapper yields null, neither language extra is set and the recognizer uses its
        // own default.
        String mappedTag = LanguageTagMapper.toTag(language);
        if (mappedTag != null) {
            intent.putExtra("android.speech.extra.LANGUAGE", mappedTag);
            intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", mappedTag);
        }
        return intent;
    }
}
