package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.InputDevice;

import com.welvitia.theia.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Bridges the voice method channel to Android. It opens a system speech screen for an activity
 * result, runs in-app recognition through MicPermissionHandler, and forwards search and play
 * intents to Dart.
 */
public final class TheiaVoiceChannelHandler implements MethodChannel.MethodCallHandler {

    // Assistant packages preferred when several speech screens are installed.
    public static final java.util.List SEARCH_PACKAGES = ArrayUtils.asList(new String[]{"com.google.android.katniss", "com.google.android.googlequicksearchbox"});

    /**
     * Short language codes paired with the regional tag each stands for, e.g. "pl" to "pl-PL".
     */
    public static final Map LANGUAGE_MAP = Maps.mapOf(
            new Pair("en", "en-US"),
            new Pair("es", "es-ES"),
            new Pair("it", "it-IT"),
            new Pair("pl", "pl-PL"));

    public final Activity activity;
    public final io.flutter.plugin.common.MethodChannel channel;
    public final MicPermissionHandler speechHelper;

    public MethodChannel.Result pendingListenResult;
    public Map pendingVoiceQuery;
    public boolean dartReady;
    public long listenStartTime;

    public String missedHint = "";
    public String offlineHint = "";

    /**
     * Registers itself as the channel's handler, so calls can only arrive once the fields above
     * are set.
     */
    public TheiaVoiceChannelHandler(MainActivity activity, io.flutter.plugin.common.MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
        this.speechHelper = new MicPermissionHandler(activity, channel);
        channel.setMethodCallHandler(this);
    }

    /**
     * True when at least one activity answering RECOGNIZE_SPEECH has activityInfo. An empty query
     * result gives false.
     */
    public final boolean hasRecognizerActivity() {
        java.util.List resolveInfos = activity.getPackageManager().queryIntentActivities(buildRecognizerIntent(null, null), 0);
        if (!resolveInfos.isEmpty()) {
            java.util.Iterator it = resolveInfos.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((android.content.pm.ResolveInfo) next).activityInfo != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only SEARCH and MEDIA_PLAY_FROM_SEARCH produce a query. Any other action, or a null action,
     * is ignored.
     */
    public final void handleIntent(android.content.Intent intent) {
        // 0x100000: the activity was relaunched from the recents list
        if (intent == null || (intent.getFlags() & 1048576) != 0) {
            return;
        }
        String query;
        String source;
        String action = intent.getAction();
        Map hashMapOf = null;
        if (action != null) {
            // The hash only narrows the case. The equals check still decides, so a colliding
            // string does not match.
            switch (action.hashCode()) {
                case 612674716:
                    if (action.equals("android.media.action.MEDIA_PLAY_FROM_SEARCH")) {
                        String stringExtra = intent.getStringExtra("query");
                        // The query is trimmed, and a missing extra becomes "", so Dart always
                        // receives a string.
                        query = stringExtra != null ? StringUtils.trim(stringExtra).toString() : null;
                        if (query == null) {
                            query = "";
                        }
                        source = "play";
                        hashMapOf = Maps.mapOf(
                                new Pair("query", query),
                                new Pair("source", source));
                    }
                    break;
                case 2068413101:
                    if (action.equals("android.intent.action.SEARCH")) {
                        String stringExtra2 = intent.getStringExtra("query");
                        query = stringExtra2 != null ? StringUtils.trim(stringExtra2).toString() : null;
                        if (query == null) {
                            query = "";
                        }
                        source = "search";
                        hashMapOf = Maps.mapOf(
                                new Pair("query", query),
                                new Pair("source", source));
                    }
                    break;
            }
        }

        // Before Dart is ready only one query is held, and a later intent replaces an earlier one.
        if (hashMapOf != null) {
            if (dartReady) {
                channel.invokeMethod("voice.query", hashMapOf, null);
            } else {
                // Kept until the Dart side asks for it with "voice.pending"
                pendingVoiceQuery = hashMapOf;
            }
        }
    }

    @Override // MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object obj;
        Object obj2;
        String str = call.method;
        switch (str.hashCode()) {
            case -1620285171:
                if (str.equals("voice.available")) {
                    result.success(Boolean.valueOf(hasRecognizerActivity()));
                    return;
                }
                break;
            case -1128839424:
                if (str.equals("voice.inApp")) {
                    result.success(Boolean.valueOf(SpeechRecognizer.isRecognitionAvailable(speechHelper.activity)));
                    return;
                }
                break;
            case -816736586:
                if (str.equals("voice.cancel")) {
                    speechHelper.cancel();
                    result.success(null);
                    return;
                }
                break;
            case -781834021:
                if (str.equals("voice.pending")) {
                    // From here on, intents go to Dart directly instead of being queued.
                    dartReady = true;
                    // This may be null when nothing was queued. It is cleared after sending so it
                    // is delivered once.
                    result.success(pendingVoiceQuery);
                    pendingVoiceQuery = null;
                    return;
                }
                break;
            case -551520765:
                if (str.equals("voice.listen")) {
                    String str2 = (String) call.argument("missed");
                    if (str2 == null) {
                        str2 = "";
                    }
                    missedHint = str2;
                    String str3 = (String) call.argument("offline");
                    if (str3 == null) {
                        str3 = "";
                    }
                    offlineHint = str3;
                    String str4 = (String) call.argument("prompt");
                    String language = (String) call.argument("language");
                    // Only one speech screen may be outstanding, because its answer is held in
                    // pendingListenResult.
                    if (pendingListenResult != null) {
                        result.success(Collections.singletonMap("outcome", "busy"));
                        return;
                    }

                    Activity activity2 = activity;
                    PackageManager packageManager = activity2.getPackageManager();
                    Iterable<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(buildRecognizerIntent(null, null), 0);
                    
                    ArrayList arrayList = new ArrayList();
                    for (ResolveInfo info : queryIntentActivities) {
                        if (info.activityInfo != null) {
                            arrayList.add(info.activityInfo);
                        }
                    }

                    // A single speech screen is used directly; otherwise a known assistant, then the system default
                    ActivityInfo activityInfo;
                    if (arrayList.size() == 1) {
                        activityInfo = (ActivityInfo) arrayList.get(0);
                    } else {
                        activityInfo = null;
                    }
                    
                    if (activityInfo == null) {
                        // The order of SEARCH_PACKAGES decides: the first listed package that is
                        // installed wins.
                        Iterator it = SEARCH_PACKAGES.iterator();
                        while (it.hasNext()) {
                            Iterator it2 = arrayList.iterator();
                            String str5 = (String) it.next();
                            while (true) {
                                if (!it2.hasNext()) {
                                    obj = null;
                                    break;
                                }
                                obj = it2.next();
                                if (Intrinsics.areEqual(((ActivityInfo) obj).packageName, str5)) {
                                    break;
                                }
                            }
                            ActivityInfo info2 = (ActivityInfo) obj;
                            if (info2 != null) {
                                activityInfo = info2;
                                break;
                            }
                        }
                    }

                    // This is reached with several or no candidates and no known assistant. The
                    // system default is used only if it is among the candidates.
                    if (activityInfo == null) {
                        android.content.Intent intentBuildRecognizerIntent = buildRecognizerIntent(null, null);
                        android.content.ComponentName resolvedComponent = intentBuildRecognizerIntent.resolveActivity(packageManager);
                        // "android" is the system chooser, not a real recognizer
                        if (resolvedComponent != null && !Intrinsics.areEqual(resolvedComponent.getPackageName(), "android")) {
                            java.util.Iterator it = arrayList.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    obj2 = null;
                                    break;
                                }
                                obj2 = it.next();
                                if (Intrinsics.areEqual(((android.content.pm.ActivityInfo) obj2).packageName, resolvedComponent.getPackageName())) {
                                    break;
                                }
                            }
                            // This stays null when the default package is not a candidate, leaving
                            // the choice to the system.
                            activityInfo = (android.content.pm.ActivityInfo) obj2;
                        }
                    }

                    android.content.ComponentName componentName = activityInfo != null ? new android.content.ComponentName(activityInfo.packageName, activityInfo.name) : null;
                    // With no component but some recognizer installed, the intent is sent without
                    // a component and the system picks.
                    if (componentName == null && !hasRecognizerActivity()) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    }

                    try {
                        android.content.Intent intentBuildRecognizerIntent2 = buildRecognizerIntent(str4, language);
                        if (componentName != null) {
                            intentBuildRecognizerIntent2.setComponent(componentName);
                        }
                        // The result is stored only after the launch succeeds. If the launch
                        // throws, the catch blocks answer this call instead.
                        activity2.startActivityForResult(intentBuildRecognizerIntent2, 4817);
                        pendingListenResult = result;
                        // elapsedRealtime is monotonic, so a measured duration is unaffected by
                        // wall clock changes.
                        listenStartTime = android.os.SystemClock.elapsedRealtime();
                        
                        Object systemService = activity2.getSystemService("uimode");
                        if (!(systemService instanceof android.app.UiModeManager)) {
                            systemService = null;
                        }
                        android.app.UiModeManager uiModeManager = (android.app.UiModeManager) systemService;
                        // Uses the same rule as PREFER_OFFLINE in buildRecognizerIntent: true
                        // except in television mode (4). It is only logged.
                        boolean z = !(uiModeManager != null && uiModeManager.getCurrentModeType() == 4);
                        String str6 = componentName != null ? componentName.flattenToShortString() : null;
                        if (str6 == null) {
                            str6 = "system pick";
                        }
                        String tag = language == null ? "none" : language;
                        String mappedTag = LanguageTagMapper.toTag(language);
                        if (mappedTag == null) {
                            mappedTag = "none";
                        }
                        Log.i("TheiaVoice", "speech screen opened: " + str6 + " offlineHint=" + z + " language=" + tag + " tag=" + mappedTag);
                        return;
                    } catch (android.content.ActivityNotFoundException unused) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    } catch (SecurityException unused2) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    }
                }
                break;
            case -400930814:
                if (str.equals("voice.requestPermission")) {
                    Activity activity3 = speechHelper.activity;
                    // 0 is PERMISSION_GRANTED, so no dialog is shown.
                    if (activity3.checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                        result.success("granted");
                        return;
                    } else if (speechHelper.pendingPermissionResult != null) {
                        result.success(speechHelper.permissionState());
                        return;
                    } else {
                        speechHelper.pendingPermissionResult = result;
                        // Records that the microphone was asked for at least once, before the
                        // dialog is shown.
                        activity3.getSharedPreferences("theia_voice", 0).edit().putBoolean("asked", true).apply();
                        Log.i("TheiaVoice", "asking for the microphone");
                        activity3.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 4818);
                        return;
                    }
                }
                break;
            case 97314514:
                if (str.equals("voice.recognize")) {
                    String str5 = (String) call.argument("language");
                    String str6 = (String) call.argument("missed");
                    if (str6 == null) {
                        str6 = "";
                    }
                    String str7 = (String) call.argument("offline");
                    if (str7 == null) {
                        str7 = "";
                    }

                    Activity activity4 = speechHelper.activity;
                    // Checks run in order, busy, then permission, then availability, and each
                    // answers with its own outcome.
                    if (speechHelper.pendingRecognizeResult != null) {
                        result.success(Collections.singletonMap("outcome", "busy"));
                        return;
                    } else if (activity4.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                        result.success(Collections.singletonMap("outcome", "denied"));
                        return;
                    } else if (!SpeechRecognizer.isRecognitionAvailable(activity4)) {
                        result.success(Collections.singletonMap("outcome", "unavailable"));
                        return;
                    } else {
                        speechHelper.missedHint = str6;
                        speechHelper.offlineHint = str7;
                        // Per-session counters are reset so values from the previous session do
                        // not carry over.
                        speechHelper.partialCount = 0;
                        speechHelper.peakLevel = 0.0f;
                        speechHelper.lastPartial = "";
                        speechHelper.listenStartTime = android.os.SystemClock.elapsedRealtime();

                        MicPermissionHandler micPermissionHandler = speechHelper;
                        String mappedTag = LanguageTagMapper.toTag(str5);

                        android.speech.SpeechRecognizer speechRecognizerCreateSpeechRecognizer;
                        try {
                            // Creation can throw. Both a throw and a null recognizer are answered
                            // as "unavailable".
                            speechRecognizerCreateSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity4);
                        } catch (RuntimeException e) {
                            Log.w("TheiaVoice", "recognizer not created: " + e.getMessage());
                            speechRecognizerCreateSpeechRecognizer = null;
                        }
                        
                        if (speechRecognizerCreateSpeechRecognizer == null) {
                            result.success(Collections.singletonMap("outcome", "unavailable"));
                            return;
                        }

                        // Set only after a recognizer exists, so an "unavailable" answer never
                        // leaves a result pending.
                        speechHelper.pendingRecognizeResult = result;
                        speechHelper.recognizer = speechRecognizerCreateSpeechRecognizer;
                        speechRecognizerCreateSpeechRecognizer.setRecognitionListener(speechHelper.listener);
                        
                        android.content.Intent intent2 = new android.content.Intent("android.speech.action.RECOGNIZE_SPEECH");
                        intent2.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                        // Unlike buildRecognizerIntent, partial results are requested here and
                        // only LANGUAGE is set.
                        intent2.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                        intent2.putExtra("android.speech.extra.MAX_RESULTS", 1);
                        intent2.putExtra("calling_package", activity4.getPackageName());
                        if (mappedTag != null) {
                            intent2.putExtra("android.speech.extra.LANGUAGE", mappedTag);
                        }
                        
                        // The device list is only logged. A failure to read it does not stop
                        // listening.
                        try {
                            Object systemService2 = activity4.getSystemService("audio");
                            // 1: input devices only
                            android.media.AudioDeviceInfo[] audioDevices = ((android.media.AudioManager) systemService2).getDevices(1);
                            Log.i("TheiaVoice", "audio inputs: [" + ArrayUtils.joinToString(audioDevices, new DeviceFormatter(3, micPermissionHandler), 30) + "]");
                        } catch (RuntimeException e) {
                            Log.w("TheiaVoice", "audio inputs unreadable: " + e.getMessage());
                        }

                        Log.i("TheiaVoice", "in-app listen start: tag=".concat(mappedTag != null ? mappedTag : "none"));
                        speechRecognizerCreateSpeechRecognizer.startListening(intent2);
                        // 20000 ms means the timeout runnable runs 20 s after listening starts
                        // unless it is removed first.
                        micPermissionHandler.handler.postDelayed(micPermissionHandler.timeoutRunnable, 20000L);
                        return;
                    }
                }
                break;
            case 394126949:
                if (str.equals("voice.remoteMic")) {
                    boolean remoteKeyCodes = false;
                    // InputDevice.isExternal needs API 29. Older versions always answer false.
                    if (Build.VERSION.SDK_INT >= 29) {
                        // KEYCODE_VOICE_ASSIST and KEYCODE_SEARCH
                        int[] originalSupportedKeys = {231, 84};
                        int[] deviceIds = InputDevice.getDeviceIds();
                        for (int deviceId : deviceIds) {
                            InputDevice inputDevice = InputDevice.getDevice(deviceId);
                            // 257: keyboard source
                            if (inputDevice != null && inputDevice.isExternal() && !inputDevice.isVirtual() && inputDevice.supportsSource(257)) {
                                // hasKeys returns one flag per keycode in the same order, so index
                                // 0 is VOICE_ASSIST and index 1 is SEARCH.
                                boolean[] hasOriginalKeys = inputDevice.hasKeys(Arrays.copyOf(originalSupportedKeys, 2));
                                int length = hasOriginalKeys.length;
                                for (int i = 0; i < length; i++) {
                                    if (hasOriginalKeys[i]) {
                                        // When a device has both keys, VOICE_ASSIST is reported.
                                        String str8 = hasOriginalKeys[0] ? "VOICE_ASSIST" : "SEARCH";
                                        remoteKeyCodes = true;
                                        Log.i("TheiaVoice", "remote mic: " + inputDevice.getName() + " has " + str8);
                                        // This leaves only the key loop. Later devices are still
                                        // checked and logged.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    result.success(Boolean.valueOf(remoteKeyCodes));
                    return;
                }
                break;
            case 2069278731:
                if (str.equals("voice.permission")) {
                    result.success(speechHelper.permissionState());
                    return;
                }
                break;
        }
        // Unknown names, and names whose hash matched but whose text did not, end here.
        result.notImplemented();
    }

    /**
     * A null prompt or an unmapped language leaves the matching extras out. Only one result is
     * requested.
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
        if (uiModeManager == null || uiModeManager.getCurrentModeType() != 4) {
            intent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
        }
        
        if (prompt != null) {
            intent.putExtra("android.speech.extra.PROMPT", prompt);
        }

        String mappedTag = LanguageTagMapper.toTag(language);
        if (mappedTag != null) {
            intent.putExtra("android.speech.extra.LANGUAGE", mappedTag);
            // Both extras carry the same tag, so either one a recognizer reads gives the same
            // language.
            intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", mappedTag);
        }
        return intent;
    }
}
