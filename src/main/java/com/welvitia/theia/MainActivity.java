/*
 * Hosts the Flutter UI and bridges it to Android for voice input, updates, platform calls, crash
 * reports and lifecycle events. configureFlutterEngine creates the method-channel handlers, and
 * the other callbacks route key presses, activity results, permission answers, pauses, new intents
 * and resumes to them, skipping voice work while voiceController is null. Voice calls wait in
 * pending MethodChannel.Result fields, each cleared before it is answered, so every call gets at
 * most one reply. onCreate sets a process-wide FlutterInjector before super.onCreate and adapts
 * orientation, system bars and key focus to TV or phone devices.
 */
package com.welvitia.theia;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.BaseFlutterActivity;
import unnamed.CollectionUtils;
import unnamed.Check;
import unnamed.CrashReportPlugin;
import unnamed.DefaultRenderSurfaceHandler;
import unnamed.ProcessState;
import unnamed.EventMap;
import unnamed.FlutterJniFactory;
import unnamed.FlutterInjector;
import unnamed.FocusController;
import unnamed.FocusView;
import unnamed.InjectorConfig;
import unnamed.InstallSessionHandler;
import unnamed.LayoutUtils;
import unnamed.LifecycleNotifier;
import unnamed.Maps;
import unnamed.Messenger;
import unnamed.MicPermissionHandler;
import unnamed.NamedThreadFactory;
import unnamed.Pair;
import unnamed.PlatformChannelHandler;
import unnamed.SessionHelper;
import unnamed.StringUtils;
import unnamed.TextureFactory;
import unnamed.TextureHost;
import unnamed.TheiaVoiceChannelHandler;
import unnamed.WindowUtils;

public final class MainActivity extends BaseFlutterActivity {
    public DefaultRenderSurfaceHandler renderSurface;
    public LifecycleNotifier lifecycleNotifier;
    public InstallSessionHandler installSession;
    public TheiaVoiceChannelHandler voiceController;
    public FocusController focusController;
    /**
     * True from a voice-key press that asked Dart to listen until that press's ACTION_UP, so its
     * repeats and release never reach the base dispatch.
     */
    public boolean voiceKeyHeld = false;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        event.getClass();
        int keyCode = event.getKeyCode();
        // Search and voice-assist keys
        if (!(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_VOICE_ASSIST)) {
            return super.dispatchKeyEvent(event);
        }
        PackageManager packageManager = getPackageManager();
        UiModeManager uiModeManager = getSystemService(UiModeManager.class);
        boolean isTv = uiModeManager != null
                ? uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                : false;
        // Voice keys count only on TV-like devices (television UI mode, the leanback feature or
        // the Fire TV feature); elsewhere they go to the normal dispatch.
        if (!isTv
                && !packageManager.hasSystemFeature("android.software.leanback")
                && !packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            return super.dispatchKeyEvent(event);
        }
        // Only the first ACTION_DOWN of a press decides, and repeats keep that decision. Example:
        // a down with repeat 0 while Dart is ready and no listen is waiting sends "voice.key" and
        // returns true; later repeats return true, and ACTION_UP clears the flag and also returns
        // true.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            TheiaVoiceChannelHandler controller = this.voiceController;
            if (controller != null && controller.dartReady && controller.pendingListenResult == null) {
                Log.i("TheiaVoice", "voice key, asking Dart to listen");
                controller.channel.invokeMethod("voice.key", null, null);

                this.voiceKeyHeld = true;
            } else {
                this.voiceKeyHeld = false;
            }
        }

        // Swallow the rest of a key press that started listening
        if (this.voiceKeyHeld) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.voiceKeyHeld = false;
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True only when the theia_android_mobile resource is true and none of the three TV signals
     * used in dispatchKeyEvent is present.
     */
    public final boolean isPhoneUi() {
        if (!getResources().getBoolean(R.bool.theia_android_mobile)) {
            return false;
        }
        PackageManager packageManager = getPackageManager();
        UiModeManager uiModeManager = getSystemService(UiModeManager.class);
        return !((uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || packageManager.hasSystemFeature("android.software.leanback")
                || packageManager.hasSystemFeature("amazon.hardware.fire_tv"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        TheiaVoiceChannelHandler controller = this.voiceController;
        // Result of the speech recognition screen
        if (controller != null && requestCode == 4817) {
            String heard = null;
            // The text comes from the first RESULTS entry, then the "query" extra, then
            // EXTRA_TEXT; it is trimmed and an empty text becomes null, e.g. "  play news " gives
            // "play news" and "   " gives null.
            if (data != null) {
                ArrayList candidates = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                String top = (String) (candidates != null ? CollectionsKt.firstOrNull(candidates) : null);
                if (top == null)
                    top = data.getStringExtra("query");
                if (top == null) {
                    CharSequence text = data.getCharSequenceExtra("android.intent.extra.TEXT");
                    top = text != null ? text.toString() : null;
                }
                if (top != null) {
                    String trimmed = StringUtils.trim(top).toString();
                    heard = trimmed.length() > 0 ? trimmed : null;
                }
            }

            MethodChannel.Result pending = controller.pendingListenResult;
            EventMap event;
            // With no listen call waiting, only the text length is logged; a non-empty text goes
            // to Dart as "voice.query" with source "search", or is parked in pendingVoiceQuery
            // until Dart is ready, replacing any earlier parked query.
            if (pending == null) {
                String logPrefix = "speech result with no one waiting: heard=";
                int heardLength = heard != null ? heard.length() : 0;
                Log.i("TheiaVoice", logPrefix + heardLength + " chars");
                if (heard == null) {
                    return;
                } else {
                    Map queryArgs = Maps.mapOf(new Pair("query", heard), new Pair("source", "search"));
                    if (controller.dartReady) {
                        controller.channel.invokeMethod("voice.query", queryArgs, null);
                    } else {
                        controller.pendingVoiceQuery = queryArgs;
                    }

                    return;
                }
            } else {
                // The pending result is cleared first, so a later speech result finds nobody
                // waiting and takes the query path above.
                controller.pendingListenResult = null;
                String extraNames = null;
                if (data != null) {
                    BaseBundle extras = data.getExtras();
                    if (extras != null) {
                        Set extraKeys = extras.keySet();
                        if (extraKeys != null) {
                            extraNames = CollectionUtils.joinToString(CollectionUtils.toList(extraKeys), ",", null, null, null, 62);
                        }
                    }
                }

                // extraNames is empty when there is no data, no extras bundle or no key set.
                if (extraNames == null) {
                    extraNames = "";
                }

                String action = data != null ? data.getAction() : null;
                boolean hasData = data != null;
                // The number of confidence scores, or -1 when the
                // extra is absent.
                int confidenceCount = -1;
                // Like confidenceCount, resultCount is -1 when there is no data or the extra is
                // absent, which keeps "absent" apart from an empty list (0) in the log.
                int resultCount;
                if (data != null) {
                    ArrayList results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                    resultCount = results != null ? results.size() : -1;
                } else {
                    resultCount = -1;
                }

                if (data != null) {
                    float[] scores = data.getFloatArrayExtra("android.speech.extra.CONFIDENCE_SCORES");
                    if (scores != null) {
                        confidenceCount = scores.length;
                    }
                }

                Log.i("TheiaVoice",
                        "speech detail: action=" + action + " data=" + hasData + " results=" + resultCount
                                + " confidences=" + confidenceCount + " resultCode=" + resultCode);
                // elapsed uses the monotonic clock from listenStartTime, so wall-clock changes do
                // not affect it.
                long elapsed = SystemClock.elapsedRealtime() - controller.listenStartTime;
                Log.i("TheiaVoice",
                        "speech screen closed: code=" + resultCode + " heard="
                                + (heard != null ? heard.length() : 0) + " chars extras=[" + extraNames + "] after="
                                + elapsed + "ms");
                // Heard text wins over the result code; RESULT_CANCELED without text is
                // "cancelled", and any other code without text is "nothing".
                String outcome;
                if (heard != null) {
                    outcome = "heard";
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    outcome = "cancelled";
                } else {
                    outcome = "nothing";
                }

                // A hint toast appears when nothing was heard, unless the screen was cancelled
                // within 2500 ms. Example: a cancel after 1200 ms shows nothing, while a cancel
                // after 3000 ms or a "nothing" at any time shows a hint. Network and server errors
                // pick offlineHint, other codes missedHint, and an empty hint shows no toast.
                if (heard == null && (outcome.equals("nothing") || elapsed >= 2500L)) {
                    String hint;
                    if (resultCode != RecognizerIntent.RESULT_NETWORK_ERROR && resultCode != RecognizerIntent.RESULT_SERVER_ERROR) {
                        hint = controller.missedHint;
                    } else {
                        hint = controller.offlineHint;
                    }

                    if (hint.length() > 0) {
                        Toast.makeText(controller.activity, hint, Toast.LENGTH_SHORT).show();
                    }
                }

                // The reply holds outcome, code, extras, ms and, only when something was heard,
                // text; the map is locked before it is passed to success.
                event = new EventMap(8);
                event.put("outcome", outcome);
                if (heard != null) {
                    event.put("text", heard);
                }

                event.put("code", resultCode);
                event.put("extras", extraNames);
                event.put("ms", elapsed);
                event.checkNotLocked();
                event.locked = true;
                if (event.size <= 0) {
                    event = EventMap.EMPTY;
                    event.getClass();
                }

                pending.success(event);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void configureFlutterEngine(TextureHost engine) {
        // The start: every channel's handler on the engine's messenger, then the launch intent.
        Messenger messenger = engine.messenger;
        this.voiceController = new TheiaVoiceChannelHandler(this, new MethodChannel(messenger, "theia/voice"));
        this.installSession = new InstallSessionHandler(this, new MethodChannel(messenger, "theia/update"));
        // PlatformChannelHandler and CrashReportPlugin are not kept in fields; only the voice,
        // update, lifecycle and focus objects are read later by this class.
        new PlatformChannelHandler(this, new MethodChannel(messenger, "theia/platform"), engine);
        new CrashReportPlugin(this, new MethodChannel(messenger, "theia/crash"));
        this.lifecycleNotifier = new LifecycleNotifier(new MethodChannel(messenger, "theia/lifecycle"));
        this.focusController = new FocusController();
        this.voiceController.handleIntent(getIntent());
    }

    @Override
    public final void cleanUpFlutterEngine(TextureHost engine) {
        // The update handler stops taking calls, so a later install status counts as the app closed.
        this.installSession.close();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Supplies a custom injector before the Flutter engine reads it
        if (!ProcessState.initialized) {
            ProcessState.initialized = true;

            try {
                FlutterJniFactory factory = new FlutterJniFactory(17);
                NamedThreadFactory threadFactory = new NamedThreadFactory(0);
                threadFactory.threadCount = 0;
                // The same cached thread pool goes to both the config and the injector.
                ExecutorService executor = Executors.newCachedThreadPool(threadFactory);
                TextureFactory textureFactory = new TextureFactory();
                InjectorConfig config = new InjectorConfig();
                config.debugLogs = false;
                config.strict = false;
                config.textureFactory = textureFactory;
                config.executor = executor;
                FlutterInjector injector = new FlutterInjector();
                injector.config = config;
                injector.flutterJniFactory = factory;
                injector.executor = executor;
                if (FlutterInjector.initialized) {
                    throw new IllegalStateException(
                            "Cannot change the FlutterInjector instance once it's been read. If you're trying to dependency inject, be sure to do so at the beginning of the program");
                }

                FlutterInjector.instance = injector;
            } catch (IllegalStateException exception) {
                Log.w("FrameGuard", "Not installed: " + exception.getMessage());
            }
        }

        PackageManager packageManager = getPackageManager();
        UiModeManager uiModeManager = getSystemService(UiModeManager.class);
        boolean isTv = uiModeManager != null
                ? uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                : false;
        // TV-like devices, detected by the same three signals as dispatchKeyEvent, are fixed to
        // landscape, and the request is made before the base onCreate.
        if (isTv
                || packageManager.hasSystemFeature("android.software.leanback")
                || packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        // On the phone UI the system bars get color 0 with light-bar mode off; from API level Q
        // their flags are also cleared and edge-to-edge layout applied.
        if (this.isPhoneUi()) {
            SessionHelper.setLightBars(this.getWindow(), false);
            this.getWindow().setStatusBarColor(0);
            this.getWindow().setNavigationBarColor(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WindowUtils.clearSystemBarFlags(this.getWindow());
                WindowUtils.applyEdgeToEdge(this.getWindow());
            }
        }

        // From API level P the phone UI allows the cutout mode, and the changed attributes are set
        // back on the window so the change is applied.
        if (this.isPhoneUi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            LayoutUtils.allowCutoutMode(attrs);
            window.setAttributes(attrs);
        }

        // The focus view is added only when focusController already exists here; it is created in
        // configureFlutterEngine, and without it nothing is added.
        ViewGroup viewGroup = this.findViewById(BaseFlutterActivity.CONTENT_VIEW_ID);
        if (viewGroup != null) {
            if (this.focusController != null) {
                FocusController controller = this.focusController;
                if (controller.view == null) {
                    // Adds a 1x1 focusable view that receives key focus for the container
                    Context context = viewGroup.getContext();
                    FocusView focusView = new FocusView(controller, viewGroup, context);
                    focusView.setFocusable(true);
                    focusView.setFocusableInTouchMode(true);
                    focusView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    // The container's earlier descendant focusability is saved on the controller
                    // before switching to FOCUS_AFTER_DESCENDANTS, under which the container takes
                    // focus only when no descendant wants it.
                    controller.savedDescendantFocusability = viewGroup.getDescendantFocusability();
                    viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    viewGroup.addView(focusView, new FrameLayout.LayoutParams(1, 1));
                    controller.view = focusView;
                    // If the container already holds focus, that focus moves to the new view.
                    if (viewGroup.isFocused()) {
                        focusView.requestFocus();
                    }
                } else {
                    // When controller.view is already set, Check.fail is called instead of adding
                    // a second view.
                    Check.fail("Check failed.");
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Later intents go to the voice handler, as the launch intent does in
        // configureFlutterEngine; before that handler exists only the base class sees them.
        intent.getClass();
        super.onNewIntent(intent);
        TheiaVoiceChannelHandler controller = this.voiceController;
        if (controller != null) {
            controller.handleIntent(intent);
        }
    }

    @Override
    public final void onPause() {
        TheiaVoiceChannelHandler controller = this.voiceController;
        if (controller != null) {
            MicPermissionHandler speechHelper = controller.speechHelper;
            // The pause reaches speechHelper before the base class.
            speechHelper.onActivityPaused();
        }

        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        TheiaVoiceChannelHandler controller = this.voiceController;
        if (controller != null) {
            MicPermissionHandler speechHelper = controller.speechHelper;
            speechHelper.getClass();
            // Microphone permission request
            if (requestCode == 4818) {
                String answer;
                // Only the first grant result is read; an empty array, which Android sends for an
                // interrupted request, gives null and is logged as "none".
                if (grantResults.length == 0) {
                    answer = null;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    answer = "granted";
                } else {
                    answer = "denied";
                }

                String shown = answer;
                if (answer == null) {
                    shown = "none";
                }

                Log.i("TheiaVoice", "microphone answer: " + shown);
                // After an interrupted request the theia_voice "asked" flag is reset to false and
                // written asynchronously with apply.
                if (answer == null) {
                    Context context = speechHelper.activity;
                    context.getSharedPreferences("theia_voice", Context.MODE_PRIVATE).edit().putBoolean("asked", false).apply();
                }

                // The waiting result is taken and cleared before replying "granted", "ask" for an
                // interrupted request, or speechHelper.deniedAnswer() for a denial; with no caller
                // waiting nothing is sent.
                MethodChannel.Result result = speechHelper.pendingPermissionResult;
                speechHelper.pendingPermissionResult = null;
                if (result != null) {
                    String reply;
                    if (!Intrinsics.areEqual(answer, "granted")) {
                        if (answer == null) {
                            reply = "ask";
                        } else {
                            reply = speechHelper.deniedAnswer();
                        }
                    } else {
                        reply = "granted";
                    }

                    result.success(reply);
                }

                // The handled request code returns without the base class; other codes, or any
                // code while voiceController is null, go to super.
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LifecycleNotifier notifier = this.lifecycleNotifier;
        if (notifier != null) {
            // The first resume only sets resumedOnce, and each later resume sends "resumed" to
            // Dart. Example: launch sends nothing, and coming back from the home screen sends one
            // call.
            if (notifier.resumedOnce) {
                notifier.channel.invokeMethod("resumed", null, null);
            }
            notifier.resumedOnce = true;
        }
    }
}
