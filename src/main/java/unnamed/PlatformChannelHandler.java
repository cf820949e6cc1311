/*
 * Answers Flutter method-channel calls for the host activity, dispatching each call by its method
 * name. Blocking queries (diagnostics, storage, decoder capabilities and keystore access) are
 * queued onto a single background thread through runOnExecutor. All other cases reply at once on
 * the thread that delivered the call. Wake control pairs a display-flag setter with a holder of
 * the activity and an optional partial wake lock. The video cases toggle FlutterRenderer's static
 * GL-texture flag and can persist a preference that turns the cropping texture off.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.welvitia.theia.MainActivity;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PlatformChannelHandler implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final MethodChannel channel;
    public final TextureHost registry;
    /**
     * A single worker runs queued tasks one at a time in submission order, so a slow task delays
     * every later one.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AppContextHolder contextHolder;
    public final SlotHolder wakeController;

    public PlatformChannelHandler(MainActivity mainActivity, MethodChannel methodChannel, TextureHost textureHost) {
        this.activity = mainActivity;
        this.channel = methodChannel;
        this.registry = textureHost;
        // requireNonNull makes construction fail with a NullPointerException if the activity has
        // no application context.
        this.contextHolder = new AppContextHolder(Objects.requireNonNull(mainActivity.getApplicationContext()));
        // The first slot is the setter for the display flag. The second is a holder whose first
        // slot is the activity and whose second slot later receives the partial wake lock.
        this.wakeController = new SlotHolder(new DeviceFormatter(1, this), new SlotHolder(mainActivity), 5, false);
        // Registration comes last, so every field is assigned before the channel can dispatch a
        // call here.
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Keeps blocking work off the thread that delivers method calls. The reply is handed to
     * TaskRunnable together with the work.
     */
    public final void runOnExecutor(MethodChannel.Result result, Function0 work) {
        TaskRunnable task = new TaskRunnable(work, this, result, 0);
        executor.execute(task);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Function0 work;
        // getClass is used only to throw a NullPointerException early if the call is null.
        methodCall.getClass();
        // Starts true; the link and share cases clear it when startActivity throws, replying false
        // instead of an error.
        boolean success = true;
        boolean held = false;
        SlotHolder wakeController = this.wakeController;
        Activity activity = this.activity;
        // Any method name not listed falls to notImplemented. The number given to
        // DiagnosticsSupplier picks its query, and each use here passes a different value.
        switch (methodCall.method) {
            case "host.facts":
                work = new DiagnosticsSupplier(this, 1);
                runOnExecutor(result, work);
                return;
            case "exit.last":
                work = new DiagnosticsSupplier(this, 4);
                runOnExecutor(result, work);
                return;
            case "storage.freeBytes":
                MediaQueryTask freeSpaceTask = new MediaQueryTask(this, methodCall);
                runOnExecutor(result, freeSpaceTask);
                return;
            case "power.keepAwake":
                Boolean displayArg = methodCall.argument("display");
                // A missing display argument counts as true.
                boolean keepDisplayOn = displayArg != null ? displayArg.booleanValue() : true;
                DeviceFormatter setter = (DeviceFormatter) wakeController.first;
                if (keepDisplayOn) {
                    setter.invoke(Boolean.TRUE);
                } else {
                    // With display false, the display flag is cleared and a partial wake lock
                    // keeps the CPU running instead. A lock that is already held is reused rather
                    // than acquired again.
                    setter.invoke(Boolean.FALSE);
                    SlotHolder controller = (SlotHolder) wakeController.second;
                    PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) controller.second;
                    if (wakeLock != null && wakeLock.isHeld()) {
                        held = true;
                    }
                    if (!held) {
                        PowerManager powerManager = ((Activity) controller.first).getSystemService(PowerManager.class);
                        // If the system has no PowerManager, no lock is taken, but the call still
                        // replies success.
                        if (powerManager != null) {
                            // A partial wake lock keeps the CPU on while allowing the screen to
                            // turn off.
                            PowerManager.WakeLock newLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "theia:work");
                            // Not reference counted, so a single release frees the lock however
                            // many times it was acquired.
                            newLock.setReferenceCounted(false);
                            // Acquired without a timeout, so it stays held until something
                            // releases it.
                            newLock.acquire();
                            controller.second = newLock;
                        }
                    }
                }
                result.success(null);
                return;
            case "power.allowSleep":
                wakeController.allowSleep();
                result.success(null);
                return;
            case "link.open":
                Object urlArg = methodCall.argument("url");
                // A missing url throws a NullPointerException here, before any reply is sent; the
                // same holds for text in share.text.
                urlArg.getClass();
                try {
                    // Uri.parse does not validate the string, so a bad url surfaces only as an
                    // exception from startActivity.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String) urlArg)));
                } catch (ActivityNotFoundException | SecurityException e) {
                    success = false;
                }
                result.success(success);
                return;



            case "link.openInApp":
                String url = methodCall.argument("url");
                url.getClass();
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

                    Bundle bundle = new Bundle();
                    // The session key must be present, even with a null binder, to ask a browser
                    // that supports Custom Tabs to open one. Title visibility 1 shows the page
                    // title.
                    bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                    bundle.putInt("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    success = false;
                }
                result.success(success);
                return;
            case "share.text":
                Object textArg = methodCall.argument("text");
                textArg.getClass();
                try {
                    Intent sendIntent = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", (String) textArg);

                    // A chooser is used so the user picks the receiving app each time; the null
                    // argument means the chooser has no title.
                    activity.startActivity(Intent.createChooser(sendIntent, null));
                } catch (ActivityNotFoundException e) {
                    success = false;
                }
                result.success(success);
                return;



            case "review.request":
                activity.getClass();
                // Always replies "unavailable"; the getClass call only checks that the activity is
                // not null.
                result.success("unavailable");
                return;
            case "perf.log":
                String message = methodCall.argument("message");
                // A null message is logged as an empty string.
                Log.i("theia-perf", message == null ? "" : message);
                result.success(null);
                return;


            case "decoder.caps":
                MediaQueryTask decoderTask = new MediaQueryTask(methodCall);
                runOnExecutor(result, decoderTask);
                return;
            case "video.pictureFallback":
                // The preference is written unless isForceFail is true and deleteDevFile returns
                // false. When isForceFail is false, deleteDevFile is never called.
                if (!MediaUtils.isForceFail(activity) || MediaUtils.deleteDevFile(activity, "picture-check-force-persist", false)) {
                    SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("theia_picture_check", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean("croppingTextureOff", true);
                    // Stays -2 if the package lookup throws anything, because Throwable is caught.
                    long versionCode = -2;
                    try {
                        versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
                    } catch (Throwable ignored) {
                    }
                    // Both keys go out in one editor, and apply writes them asynchronously.
                    editor.putLong("croppingTextureOffVersion", versionCode).apply();
                }
                // The flag is checked first so the log line appears only when the flag actually
                // changes; the same holds in video.croppingTexture.
                if (FlutterRenderer.debugForceSurfaceProducerGlTextures) {
                    FlutterRenderer.debugForceSurfaceProducerGlTextures = false;
                    Log.i("VideoTexture", "Video textures are Flutter's own again");
                }
                result.success(null);
                return;
            case "video.croppingTexture":
                if (!FlutterRenderer.debugForceSurfaceProducerGlTextures) {
                    FlutterRenderer.debugForceSurfaceProducerGlTextures = true;
                    Log.i("VideoTexture", "Video textures are SurfaceTextures, which apply the decoder's crop");
                }
                result.success(null);
                return;
            case "video.pictureSamples":
                activity.getClass();
                TextureHost textureHost = this.registry;
                // The reply is an empty list when there is no texture host or when inspection
                // throws. Errors are logged, never sent back to Dart.
                Object samples = CollectionsKt.emptyList();
                if (textureHost != null) {
                    try {
                        boolean forceFail = MediaUtils.isForceFail(activity);
                        Iterable players = MediaUtils.findVideoOutputSurfaces(textureHost);
                        // The size only sets the initial capacity of the list.
                        ArrayList info = new ArrayList<>(CollectionUtils.sizeOrDefault(players));
                        for (TextureRegistry.SurfaceProducer producer : (Iterable<TextureRegistry.SurfaceProducer>) players) {
                            Map description;
                            // In force-fail mode, each producer is described by a fixed map: its
                            // id, kind "surface texture" and frameTimeNs 0, instead of the result
                            // of describeSurface.
                            if (forceFail) {
                                Pair idPair = new Pair("id", producer.id());
                                description = Maps.mapOf(idPair, new Pair("kind", "surface texture"), new Pair("frameTimeNs", 0L));
                            } else {
                                description = MediaUtils.describeSurface(producer);
                            }
                            info.add(description);
                        }
                        samples = info;
                    } catch (Throwable error) {
                        Log.w("PictureProbe", "Could not look at the video textures", error);
                    }
                }
                result.success(samples);
                return;

            case "device.diag":
                work = new DiagnosticsSupplier(this, 2);
                runOnExecutor(result, work);
                return;
            case "net.systemVpn":
                work = new DiagnosticsSupplier(this, 0);
                runOnExecutor(result, work);
                return;
            case "env.diag":
                work = new DiagnosticsSupplier(this, 3);
                runOnExecutor(result, work);
                return;
            // The number given to KeystoreTask separates save (0), read (1) and delete (2); the
            // call itself is passed through for its arguments.
            case "keystore.save":
                KeystoreTask saveTask = new KeystoreTask(this, methodCall, 0);
                runOnExecutor(result, saveTask);
                return;
            case "keystore.read":
                KeystoreTask readTask = new KeystoreTask(this, methodCall, 1);
                runOnExecutor(result, readTask);
                return;
            case "keystore.delete":
                KeystoreTask deleteTask = new KeystoreTask(this, methodCall, 2);
                runOnExecutor(result, deleteTask);
                return;
            default:
                result.notImplemented();
                return;
        }
    }
}
