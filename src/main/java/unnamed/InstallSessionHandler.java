/*
 * Answers Flutter method-channel calls for app self-update: install-permission checks, opening
 * settings screens, re-showing the Install screen, and inspect, install and diagnostics tasks. The
 * four task calls ("facts", "inspect", "install", "lastAttempt") go to one background thread, so
 * they run one at a time in arrival order. The settings, permission and reconfirm calls answer
 * directly on the calling thread. The constructor registers this handler on the channel and
 * publishes it in the static instance field; close undoes both and stops the executor.
 * pendingIntent, sessionId and installScreenShown are volatile, and reconfirm reads them to decide
 * whether to reopen the Install screen.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;

import com.welvitia.theia.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class InstallSessionHandler implements MethodChannel.MethodCallHandler, Closeable {
    public final Activity activity;
    public final MethodChannel channel;
    public final ExecutorService executor;
    public final Handler handler;
    /**
     * While true, reconfirm does not start pendingIntent again.
     */
    public volatile boolean installScreenShown;
    /**
     * The Intent that reconfirm starts to show the Install screen again; reconfirm sets it to null
     * once its session no longer exists.
     */
    public volatile Intent pendingIntent;
    /**
     * The install session that reconfirm looks up; it is -1 after construction.
     */
    public volatile int sessionId;

    /**
     * The most recently constructed handler; close clears it only while it still points to that
     * handler, so closing an older handler leaves a newer one in place.
     */
    public static volatile InstallSessionHandler instance;

    public InstallSessionHandler(MainActivity activity, MethodChannel channel) {
        // Dereferencing the argument makes a null activity fail here with NullPointerException.
        activity.getClass();
        this.activity = activity;
        this.channel = channel;
        // A single thread means queued tasks never overlap and finish in the order they were
        // submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.getClass();
        this.executor = executor;
        this.handler = new Handler(Looper.getMainLooper());
        // From here on, incoming calls reach onMethodCall.
        channel.setMethodCallHandler(this);
        instance = this;
        this.sessionId = -1;
    }

    /**
     * Returns the encoded bytes of each signing certificate, or an empty list when none are
     * available. For example, a single-signer package whose history holds two certificates yields
     * a list with one byte array.
     */
    public static List getSignatureBytes(PackageInfo packageInfo) {
        Signature[] signers;
        // signingInfo exists only from API 28, so older devices and packages without it use the
        // legacy signatures array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || packageInfo.signingInfo == null) {
            Signature[] legacySignatures = packageInfo.signatures;
            if (legacySignatures != null) {
                ArrayList certificates = new ArrayList(legacySignatures.length);
                for (Signature signature : legacySignatures) {
                    certificates.add(signature.toByteArray());
                }
                return certificates;
            }
        } else {
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers, every current signer is returned; otherwise only the first
            // entry of the certificate history is kept.
            if (signingInfo.hasMultipleSigners()) {
                signers = signingInfo.getApkContentsSigners();
            } else {
                signers = signingInfo.getSigningCertificateHistory();
                if (signers != null) {
                    List firstSigners = ArrayUtils.take(signers, 1);
                    signers = (Signature[]) firstSigners.toArray(new Signature[0]);
                } else {
                    signers = null;
                }
            }
            if (signers != null) {
                ArrayList certificates = new ArrayList(signers.length);
                for (Signature signer : signers) {
                    certificates.add(signer.toByteArray());
                }
                return certificates;
            }
        }
        // Reached when the chosen array is null.
        return CollectionsKt.emptyList();
    }

    @Override
    public final void close() {
        // Unregistering first stops new calls from reaching a handler whose executor is about to
        // shut down.
        this.channel.setMethodCallHandler(null);
        if (instance == this) {
            instance = null;
        }
        // shutdown lets tasks that are already queued finish but accepts no new ones.
        this.executor.shutdown();
    }

    /**
     * Abandons the sessions whose app package name equals this app's package name, and returns how
     * many matched, including those whose abandon call threw. Example: three sessions, two of them
     * with this package name, one failing to abandon, gives a return of 2.
     */
    public final int abandonStaleSessions(PackageInstaller packageInstaller) {
        Iterable mySessions = packageInstaller.getMySessions();
        mySessions.getClass();
        ArrayList idsAndPackages = new ArrayList(CollectionUtils.sizeOrDefault(mySessions));
        Iterator sessionIterator = mySessions.iterator();
        while (sessionIterator.hasNext()) {
            PackageInstaller.SessionInfo sessionInfo = (PackageInstaller.SessionInfo) sessionIterator.next();
            idsAndPackages.add(new Pair(Integer.valueOf(sessionInfo.getSessionId()), sessionInfo.getAppPackageName()));
        }
        String packageName = this.activity.getPackageName();
        packageName.getClass();
        ArrayList ownSessions = new ArrayList();
        for (Object session : idsAndPackages) {
            // areEqual handles null, so sessions with no package name are simply skipped.
            if (Intrinsics.areEqual(((Pair) session).second, packageName)) {
                ownSessions.add(session);
            }
        }
        ArrayList ownSessionIds = new ArrayList(CollectionUtils.sizeOrDefault(ownSessions));
        Iterator ownIterator = ownSessions.iterator();
        while (ownIterator.hasNext()) {
            ownSessionIds.add(Integer.valueOf(((Number) ((Pair) ownIterator.next()).first).intValue()));
        }
        // Each session is abandoned on its own; failures are ignored.
        Iterator idIterator = ownSessionIds.iterator();
        while (idIterator.hasNext()) {
            int id = ((Number) idIterator.next()).intValue();
            try {
                packageInstaller.abandonSession(id);
            } catch (Throwable failure) {
                // The failure is wrapped and discarded, so one bad session does not stop the rest.
                kotlin.ResultKt.createFailure(failure);
            }
        }
        if (!ownSessionIds.isEmpty()) {
            Log.i("theia-update", "Abandoned " + ownSessionIds.size() + " stale install sessions");
        }
        return ownSessionIds.size();
    }

    /**
     * Returns the free bytes on the volume holding the file. It tries StorageManager's allocatable
     * bytes first (API 26+), then StatFs, and returns -1 if both fail.
     */
    public final long getAvailableBytes(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageManager storageManager = this.activity.getSystemService(StorageManager.class);
                return storageManager.getAllocatableBytes(storageManager.getUuidForPath(file));
            }
        } catch (Exception e) {
            // A failure on the first route is only logged, and the StatFs route below is tried
            // instead.
            Log.i("theia-update", "Allocatable bytes unknown: ".concat(e.getClass().getSimpleName()));
        }
        try {
            // StatFs needs a path that exists, so a file path, including one not yet created, is
            // replaced by its parent folder. Example: cache/update.apk is measured at cache.
            if (!file.isDirectory()) {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    file = parentFile;
                }
            }
            String path = file.getPath();
            return new StatFs(path).getAvailableBytes();
        } catch (Exception ignored) {
            return -1L;
        }
    }

    /** Resolves the path and makes sure it lies inside the app's cache folder. */
    public final File resolveApkInCache(String path) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the check, so a path like
        // cache/../files/a.apk is rejected.
        File apkFile = new File(path).getCanonicalFile();
        File cacheDir = this.activity.getCacheDir().getCanonicalFile();
        String apkPath = apkFile.getPath();
        apkPath.getClass();
        // Adding the separator rejects sibling folders that share the prefix, such as
        // cache2/a.apk, and also the cache folder itself.
        if (!apkPath.startsWith(cacheDir.getPath() + File.separator)) {
            throw new SecurityException("The APK is not in the app's cache folder");
        }
        return apkFile;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result reply) {
        methodCall.getClass();
        // A switch on a null String throws NullPointerException, so a call with no method name
        // never reaches any case.
        switch (methodCall.method) {
            case "facts":
                // "facts" and "lastAttempt" both use DiagnosticsCollector, with modes 1 and 0;
                // each task is handed the reply and queued on the single executor thread.
                DiagnosticsCollector factsTask = new DiagnosticsCollector(this, 1);
                this.executor.execute(new TaskRunnable(factsTask, this, reply, 2));
                break;
            case "inspect":
                // "inspect" and "install" share ApkInstallCallable, with modes 0 and 1, and get
                // the whole call so they can read its arguments.
                ApkInstallCallable inspectTask = new ApkInstallCallable(this, methodCall, 0);
                this.executor.execute(new TaskRunnable(inspectTask, this, reply, 2));
                break;
            case "install":
                ApkInstallCallable installTask = new ApkInstallCallable(this, methodCall, 1);
                this.executor.execute(new TaskRunnable(installTask, this, reply, 2));
                break;
            case "lastAttempt":
                DiagnosticsCollector lastAttemptTask = new DiagnosticsCollector(this, 0);
                this.executor.execute(new TaskRunnable(lastAttemptTask, this, reply, 2));
                break;
            // Tries an ordered list of screens and replies with the name of the first one that
            // opened, or "none". Example: on API 28 with a manufacturer other than the one
            // checked, the order is app, list, security, developer, settings.
            case "openSettings":
                Activity activity = this.activity;
                // The package URI is used only by the "app" screen, to open this app's own entry.
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                int sdkInt = Build.VERSION.SDK_INT;
                String manufacturer = Build.MANUFACTURER;
                manufacturer.getClass();
                ArrayList screens = new ArrayList();
                // Per-app unknown-source screens exist only from API 26, so older devices start at
                // the developer or security screen.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    screens.addAll(ArrayUtils.asList(new String[]{"app", "list"}));
                }
                if (manufacturer.equalsIgnoreCase("Amazon")) {
                    String[] amazonScreens = {"developer", "security"};
                    screens.addAll(ArrayUtils.asList(amazonScreens));
                } else {
                    String[] otherScreens = {"security", "developer"};
                    screens.addAll(ArrayUtils.asList(otherScreens));
                }
                screens.add("settings");
                // Tries each settings screen in turn until one opens.
                Iterator remaining = screens.iterator();
                String screen;
                while (true) {
                    if (!remaining.hasNext()) {
                        screen = "none";
                        break;
                    }
                    screen = (String) remaining.next();
                    Intent intent;
                    switch (screen) {
                        case "developer":
                            intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                            break;
                        case "app":
                            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
                            break;
                        case "list":
                            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                            break;
                        case "security":
                            intent = new Intent("android.settings.SECURITY_SETTINGS");
                            break;
                        default:
                            // The default case serves the final "settings" entry.
                            intent = new Intent("android.settings.SETTINGS");
                            break;
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException notFound) {
                        Log.i("theia-update", "No " + screen + " settings screen");
                        continue;
                    } catch (SecurityException refused) {
                        Log.i("theia-update", "The " + screen + " settings screen refused");
                        continue;
                    }
                    // The loop ends only after startActivity returns normally, so the screen
                    // reported is the one actually launched.
                    break;
                }
                reply.success(screen);
                break;
            case "permission":
                Context context = this.activity;
                int sdk = Build.VERSION.SDK_INT;
                boolean perApp = sdk >= Build.VERSION_CODES.O;
                // From API 26 the grant is per app; before that it comes from the global legacy
                // setting, read as 0 when unset.
                boolean granted = perApp ? context.getPackageManager().canRequestPackageInstalls()
                        : Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0) == 1;
                String deviceManufacturer = Build.MANUFACTURER;
                deviceManufacturer.getClass();
                Pair[] entries = new Pair[6];
                entries[0] = new Pair("granted", Boolean.valueOf(granted));
                entries[1] = new Pair("perApp", Boolean.valueOf(perApp));
                entries[2] = new Pair("fire", Boolean.valueOf(deviceManufacturer.equalsIgnoreCase("Amazon")));
                // Checks whether the Google TV launcher is installed.
                boolean hasTvLauncher = false;
                try {
                    context.getPackageManager().getPackageInfo("com.google.android.apps.tv.launcherx", 0);
                    hasTvLauncher = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // Example results: the manufacturer that also sets "fire" gives "fireLegacy" up to
                // API 25 and "fire" after; the second manufacturer check gives "shield"; any other
                // device gives "googleTv" if the launcher package is present or the API is 31 or
                // higher, otherwise "androidTv".
                entries[3] = new Pair("family", deviceManufacturer.equalsIgnoreCase("Amazon") ? sdk <= Build.VERSION_CODES.N_MR1 ? "fireLegacy" : "fire" : deviceManufacturer.equalsIgnoreCase("NVIDIA") ? "shield" : (hasTvLauncher || sdk >= Build.VERSION_CODES.S) ? "googleTv" : "androidTv");
                entries[4] = new Pair("sdk", Integer.valueOf(Build.VERSION.SDK_INT));
                // "reopens" is true only below API 29.
                entries[5] = new Pair("reopens", Boolean.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q));
                Map map = Maps.mapOf(entries);
                reply.success(map);
                break;
            case "reconfirm":
                // Reading the volatile field once keeps this call consistent if another thread
                // clears it meanwhile.
                Intent pending = this.pendingIntent;
                boolean reopened = false;
                if (pending != null) {
                    PackageInstaller packageInstaller = this.activity.getPackageManager().getPackageInstaller();
                    packageInstaller.getClass();
                    // getSessionInfo returns null for an unknown id, including the initial -1, so
                    // a finished or abandoned session leads to pendingIntent being cleared.
                    PackageInstaller.SessionInfo sessionInfo = packageInstaller.getSessionInfo(this.sessionId);
                    boolean sessionExists = sessionInfo != null;
                    if (!sessionExists) {
                        this.pendingIntent = null;
                    }
                    boolean screenShown = this.installScreenShown;
                    if (sessionExists && !screenShown) {
                        try {
                            this.activity.startActivity(pending);
                            Log.i("theia-update", "Showed the Install screen again for session " + this.sessionId);
                            reopened = true;
                        } catch (Exception e) {
                            Log.i("theia-update", "Could not show the Install screen again: " + e.getMessage());
                        }
                    }
                }
                Boolean reopenedValue = Boolean.valueOf(reopened);
                // The reply is true only when an Intent was pending, its session still exists, the
                // screen was not marked shown, and startActivity returned normally.
                reply.success(reopenedValue);
                break;
            default:
                // Unknown method names are reported as not implemented, not as errors.
                reply.notImplemented();
                break;
        }
    }
}
