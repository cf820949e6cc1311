/*
 * Produces one of several device diagnostic results for a PlatformChannelHandler, chosen by the
 * kind given to the constructor and computed in each invoke() call from the handler's current
 * activity. Kind 0 answers whether the active network is a VPN. Kind 1 builds a map of paths,
 * device identity, TV and emulator flags, picture-check state, memory, hardware decoder and
 * display capabilities and audio output properties. Kinds 2 and 3 pass one LinkedHashMap through a
 * fixed sequence of helper collectors and return it, and kind 3 keeps part of that map in
 * SharedCache.map across calls. Any other kind reports the exit record of an earlier process, or
 * null. Many probes sit in their own try blocks so that a failing one leaves its entry null or
 * false instead of ending the call.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

/**
 * Implements Kotlin's Function0 so a caller can hold it as a no-argument function; kind and
 * handler are fixed at construction, and invoke() may be called repeatedly, querying the system
 * again each time except for the part kind 3 caches.
 */
public final class DiagnosticsSupplier implements Function0<Object> {
    // Selects which diagnostic snapshot invoke() produces.
    public final int kind;
    /**
     * Source of the Activity each branch queries; handler.activity is read on every invoke(), so
     * whatever activity it holds at call time is the one used.
     */
    public final PlatformChannelHandler handler;

    /**
     * Stores the arguments only; no probe runs until invoke().
     */
    public DiagnosticsSupplier(PlatformChannelHandler platformChannelHandler, int kind) {
        this.kind = kind;
        this.handler = platformChannelHandler;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 returns a Boolean and kinds 1 to 3 return maps; every other value, negative ones
        // included, falls to the exit-info branch, which may return null.
        switch (this.kind) {
            case 0: {
                Activity activity = this.handler.activity;
                // getClass() is called only for its side effect: it throws NullPointerException at
                // once if the handler has no activity.
                activity.getClass();
                ConnectivityManager connectivityManager =
                        activity.getSystemService(ConnectivityManager.class);
                boolean vpnActive = false;
                if (connectivityManager != null) {
                    // The lookups are inside the try because they can throw SecurityException when
                    // network-state access is not granted; that case, a missing
                    // ConnectivityManager, no active network and no capabilities all report false.
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities =
                                    connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null
                                    && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                vpnActive = true;
                            }
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                return Boolean.valueOf(vpnActive);
            }
            case 1: {
                // Shared empty fallback: it replaces the decoder list when codec enumeration fails
                // and stands in for the current display mode when the display has none.
                List emptyList = CollectionsKt.emptyList();
                Activity activity = this.handler.activity;
                activity.getClass();
                PackageManager packageManager = activity.getPackageManager();
                // When no ActivityManager is available memoryInfo is never filled, so totalRam
                // reports its default 0 and lowRam reports false.
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager =
                        activity.getSystemService(ActivityManager.class);
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                }
                List decoders;
                try {
                    // Encoders are skipped and only decoders judged hardware accelerated are kept.
                    // Any exception during enumeration throws away the partial list and uses the
                    // empty one, so every decoder-based entry below then sees no decoders.
                    MediaCodecInfo[] codecInfos =
                            new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                    codecInfos.getClass();
                    ArrayList<MediaCodecInfo> hardwareDecoders = new ArrayList<>();
                    decoders = hardwareDecoders;
                    for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                        if (!mediaCodecInfo.isEncoder()) {
                            String name = mediaCodecInfo.getName();
                            name.getClass();
                            boolean hardwareAccelerated;
                            // From Android 10 the platform flag decides; older releases use a name
                            // check with Locale.ROOT lowercasing, so OMX.google.h264.decoder
                            // becomes omx.google.h264.decoder, matches the first prefix and is
                            // dropped as software.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                hardwareAccelerated =
                                        mediaCodecInfo.isHardwareAccelerated();
                            } else {
                                String lowerCase = name.toLowerCase(Locale.ROOT);
                                lowerCase.getClass();
                                hardwareAccelerated =
                                        !lowerCase.startsWith("omx.google.")
                                                && !lowerCase.startsWith("c2.android.");
                            }
                            if (hardwareAccelerated) {
                                hardwareDecoders.add(mediaCodecInfo);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    decoders = emptyList;
                }
                // getFilesDir and getCacheDir are not guarded, so an exception from them
                // propagates out of invoke(); the external Movies directory may be unavailable and
                // is then reported as null.
                Pair filesDirEntry = new Pair("filesDir", activity.getFilesDir().getAbsolutePath());
                Pair cacheDirEntry =
                        new Pair("cacheDir", activity.getCacheDir().getAbsolutePath());
                File externalFilesDir = activity.getExternalFilesDir("Movies");
                Pair moviesDirEntry =
                        new Pair(
                                "moviesDir", externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null);
                // Stays null if any step of the notices refresh throws, so callers get no path
                // rather than the path of a directory whose refresh failed.
                String noticesPath = null;
                try {
                    File filesDir = activity.getFilesDir();
                    File noticesDir = new File(filesDir, "notices");
                    File versionFile = new File(noticesDir, ".version");
                    // The package's lastUpdateTime as a decimal string is the stamp compared with
                    // the contents of the .version file.
                    String lastUpdateTime =
                            String.valueOf(
                                    activity.getPackageManager().getPackageInfo(
                                            activity.getPackageName(), 0).lastUpdateTime);
                    // Re-extract the bundled notices whenever the installed package changed.
                    if (!versionFile.exists() || !FileUtils.readText(versionFile).equals(lastUpdateTime)) {
                        // The directory is cleared and refilled before the stamp is written, so if
                        // copying throws the old stamp is left in place and the next call repeats
                        // the extraction.
                        FileUtils.clearDirectory(noticesDir);
                        AssetCopier.copyAssets(activity, "notices", noticesDir);
                        FileUtils.writeText(versionFile, lastUpdateTime);
                    }
                    noticesPath = noticesDir.getAbsolutePath();
                } catch (Exception ignored) {
                }
                Pair noticesDirEntry = new Pair("noticesDir", noticesPath);
                // sdk, release, manufacturer and model are copied from android.os.Build unchanged.
                Pair sdkEntry = new Pair("sdk", Build.VERSION.SDK_INT);
                Pair releaseEntry = new Pair("release", Build.VERSION.RELEASE);
                Pair manufacturerEntry = new Pair("manufacturer", Build.MANUFACTURER);
                Pair modelEntry = new Pair("model", Build.MODEL);
                // Read from the global device_name setting and trimmed; null when the setting is
                // unset or reading it throws.
                String deviceName = null;
                try {
                    String setting = Settings.Global.getString(activity.getContentResolver(), "device_name");
                    if (setting != null) {
                        deviceName = StringUtils.trim(setting).toString();
                    }
                } catch (Exception ignored) {
                }
                Pair deviceNameEntry = new Pair("deviceName", deviceName);
                // Counts as TV when the UI mode type is television or the package manager reports
                // either feature string; a missing UiModeManager only removes the first test.
                PackageManager tvPackageManager = activity.getPackageManager();
                UiModeManager uiModeManager =
                        activity.getSystemService(UiModeManager.class);
                Integer modeType =
                        uiModeManager != null ? Integer.valueOf(uiModeManager.getCurrentModeType()) : null;
                boolean isTv =
                        (modeType != null && modeType.intValue() == Configuration.UI_MODE_TYPE_TELEVISION)
                                || tvPackageManager.hasSystemFeature("android.software.leanback")
                                || tvPackageManager.hasSystemFeature("amazon.hardware.fire_tv");
                Boolean isTvValue = isTv;
                Pair isTvEntry = new Pair("isTv", isTvValue);
                // Reported separately from isTv, which the same feature string also makes true.
                Boolean isFireTv =
                        packageManager.hasSystemFeature("amazon.hardware.fire_tv");
                Pair isFireTvEntry = new Pair("isFireTv", isFireTv);
                String hardware = Build.HARDWARE;
                hardware.getClass();
                // True if any one of four build markers matches: the hardware string contains
                // ranchu or goldfish, the fingerprint starts with generic, or the product starts
                // with sdk_.
                Boolean isEmulator =
                        StringUtils.contains(hardware, "ranchu", false)
                                || StringUtils.contains(hardware, "goldfish", false)
                                || Build.FINGERPRINT.startsWith("generic")
                                || Build.PRODUCT.startsWith("sdk_");
                Pair isEmulatorEntry = new Pair("isEmulator", isEmulator);
                String installer = null;
                try {
                    PackageManager installerPackageManager = activity.getPackageManager();
                    // Android 11 and later read the installer from getInstallSourceInfo, older
                    // releases from getInstallerPackageName; a null or blank name and any
                    // exception all report null.
                    String installingPackageName =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                    ? installerPackageManager.getInstallSourceInfo(
                                    activity.getPackageName()).getInstallingPackageName()
                                    : installerPackageManager.getInstallerPackageName(activity.getPackageName());
                    installer =
                            (installingPackageName == null || StringUtils.isBlank(installingPackageName)) ? null : installingPackageName;
                } catch (Exception ignored) {
                }
                Pair installerEntry = new Pair("installer", installer);
                // Picture-check state lives in private preferences; the boolean returned by the
                // first MediaUtils.deleteDevFile call decides whether the stored values are wiped
                // before use.
                SharedPreferences sharedPreferences =
                        activity.getApplicationContext().getSharedPreferences("theia_picture_check", Context.MODE_PRIVATE);
                boolean clearRequested = MediaUtils.deleteDevFile(activity, "picture-check-clear", false);
                boolean croppingTextureOff;
                if (clearRequested) {
                    // Both keys are removed together so no stale version stamp is left behind, and
                    // the flag reports false for this call.
                    sharedPreferences.edit().remove("croppingTextureOff").remove("croppingTextureOffVersion")
                            .apply();
                    // Called again, this time with true, after the wipe; only the first call's
                    // boolean steers the branches.
                    MediaUtils.deleteDevFile(activity, "picture-check-clear", true);
                    croppingTextureOff = false;
                } else if (!sharedPreferences.getBoolean("croppingTextureOff", false)) {
                    croppingTextureOff = false;
                } else {
                    // The stored flag only applies to the app version that recorded it.
                    long storedVersion = sharedPreferences.getLong("croppingTextureOffVersion", -1L);
                    long currentVersion = -2L;
                    try {
                        currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
                    } catch (Throwable ignored) {
                    }
                    croppingTextureOff = storedVersion == currentVersion;
                }
                Boolean croppingTextureOffValue = croppingTextureOff;
                Pair croppingTextureOffEntry = new Pair("croppingTextureOff", croppingTextureOffValue);
                // Holds the value of MediaUtils.isForceFail for this activity as returned.
                Pair pictureCheckForcedEntry = new Pair("pictureCheckForced", MediaUtils.isForceFail(activity));
                List gpuMarks = ImpellerSupport.gpuMarks;
                // renderer is skia only while ImpellerSupport.skiaEnabled holds true, and default
                // otherwise.
                String renderer =
                        ImpellerSupport.skiaEnabled.getValue() ? "skia" : "default";
                Pair rendererEntry = new Pair("renderer", renderer);
                Boolean lowRam = activityManager != null ? activityManager.isLowRamDevice() : false;
                Pair lowRamEntry = new Pair("lowRam", lowRam);
                Long totalRam = memoryInfo.totalMem;
                Pair totalRamEntry = new Pair("totalRam", totalRam);
                // Both counts come from MediaUtils.maxInstancesForType over the filtered hardware
                // decoder list, so software decoders never count and an enumeration failure passes
                // an empty list.
                Pair videoDecodersEntry = new Pair("videoDecoders", MediaUtils.maxInstancesForType("video/avc", decoders));
                Pair hevcDecodersEntry = new Pair("hevcDecoders", MediaUtils.maxInstancesForType("video/hevc", decoders));
                // Picks the first hardware decoder in codec-list order that lists video/avc,
                // matched through Intrinsics.areEqual. It stays null if there is none.
                Iterator it = decoders.iterator();
                MediaCodecInfo avcDecoder = null;
                findAvc:
                while (it.hasNext()) {
                    MediaCodecInfo candidate = (MediaCodecInfo) it.next();
                    String[] supportedTypes = candidate.getSupportedTypes();
                    supportedTypes.getClass();
                    int length = supportedTypes.length;
                    for (int i = 0; i < length; i++) {
                        if (Intrinsics.areEqual(supportedTypes[i], "video/avc")) {
                            avcDecoder = candidate;
                            break findAvc;
                        }
                    }
                }
                // Reports that decoder's codec name, or null when no kept decoder lists video/avc.
                Pair avcDecoderEntry =
                        new Pair("avcDecoder", avcDecoder != null ? avcDecoder.getName() : null);
                // Checks every supported mode of the default display plus its current mode, which
                // may repeat one of them without changing the answer; any exception while reading
                // modes reports false.
                boolean uhdDisplay = false;
                try {
                    DisplayManager displayManager =
                            activity.getSystemService(DisplayManager.class);
                    // A missing DisplayManager or display becomes an empty mode array, so the loop
                    // has nothing to test and uhdDisplay stays false.
                    Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
                    Display.Mode[] supportedModes = display != null ? display.getSupportedModes() : null;
                    if (supportedModes == null) {
                        supportedModes = new Display.Mode[0];
                    }
                    Collection modeList = ArrayUtils.toList(supportedModes);
                    Display.Mode mode = display != null ? display.getMode() : null;
                    Collection currentModes = emptyList;
                    if (mode != null) {
                        currentModes = CollectionsKt.listOf(mode);
                    }
                    ArrayList allModes = new ArrayList(currentModes.size() + modeList.size());
                    allModes.addAll(modeList);
                    allModes.addAll(currentModes);
                    if (!allModes.isEmpty()) {
                        Iterator modeIterator = allModes.iterator();
                        while (modeIterator.hasNext()) {
                            Display.Mode candidateMode = (Display.Mode) modeIterator.next();
                            // Example: 3840x2160 has max 3840 and min 2160, so it passes, and so
                            // does 2160x3840 in portrait; 3840x1600 fails the 2000 minimum and
                            // 2560x1440 fails both bounds.
                            int physicalWidth = candidateMode.getPhysicalWidth();
                            int physicalHeight = candidateMode.getPhysicalHeight();
                            // A 4K-class panel in either orientation.
                            if (Math.max(physicalWidth, physicalHeight) >= 3600 && Math.min(physicalWidth, physicalHeight) >= 2000) {
                                uhdDisplay = true;
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    uhdDisplay = false;
                }
                Pair uhdDisplayEntry = new Pair("uhdDisplay", uhdDisplay);
                // Becomes true once any kept decoder supports a 3840x2160 frame for video/hevc or
                // video/avc; the labelled break ends the search at the first hit.
                boolean uhdDecoder = false;
                Iterator decoderIterator = decoders.iterator();
                findUhd:
                while (decoderIterator.hasNext()) {
                    MediaCodecInfo codecInfo = (MediaCodecInfo) decoderIterator.next();
                    String[] codecTypes = codecInfo.getSupportedTypes();
                    codecTypes.getClass();
                    // Only these two types are tested, so a decoder listing neither is passed over
                    // without a capabilities query.
                    ArrayList videoTypes = new ArrayList();
                    for (String type : codecTypes) {
                        if (Intrinsics.areEqual(type, "video/hevc") || Intrinsics.areEqual(type, "video/avc")) {
                            videoTypes.add(type);
                        }
                    }
                    if (!videoTypes.isEmpty()) {
                        Iterator typeIterator = videoTypes.iterator();
                        while (typeIterator.hasNext()) {
                            // Each type is queried in its own try, so a lookup that throws for one
                            // type still lets the next type and the next decoder be checked.
                            try {
                                MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType((String) typeIterator.next()).getVideoCapabilities();
                                if (videoCapabilities != null && videoCapabilities.isSizeSupported(3840, 2160)) {
                                    uhdDecoder = true;
                                    break findUhd;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                Pair uhdDecoderEntry = new Pair("uhdDecoder", uhdDecoder);
                // The audio value is read as a string from AudioManager.getProperty and converted
                // with StringUtils.toIntOrNull; a missing AudioManager, an absent property or an
                // exception leaves it null.
                Integer sampleRate = null;
                try {
                    AudioManager audioManager =
                            activity.getSystemService(AudioManager.class);
                    String property = audioManager != null ? audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE") : null;
                    sampleRate = property != null ? StringUtils.toIntOrNull(property) : null;
                } catch (Exception ignored) {
                }
                Pair outputSampleRateEntry = new Pair("outputSampleRate", sampleRate);
                // Same lookup for frames per buffer, in its own try so a failure here does not
                // null the sample rate and the reverse.
                Integer framesPerBuffer = null;
                try {
                    AudioManager audioManager =
                            activity.getSystemService(AudioManager.class);
                    String property = audioManager != null ? audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER") : null;
                    framesPerBuffer = property != null ? StringUtils.toIntOrNull(property) : null;
                } catch (Exception ignored) {
                }
                // Every call that reaches this point passes all 25 pairs, in the order they were
                // computed, with null values where a probe produced nothing.
                return Maps.mapOf(new Pair[] {
                        filesDirEntry,
                        cacheDirEntry,
                        moviesDirEntry,
                        noticesDirEntry,
                        sdkEntry,
                        releaseEntry,
                        manufacturerEntry,
                        modelEntry,
                        deviceNameEntry,
                        isTvEntry,
                        isFireTvEntry,
                        isEmulatorEntry,
                        installerEntry,
                        croppingTextureOffEntry,
                        pictureCheckForcedEntry,
                        rendererEntry,
                        lowRamEntry,
                        totalRamEntry,
                        videoDecodersEntry,
                        hevcDecodersEntry,
                        avcDecoderEntry,
                        uhdDisplayEntry,
                        uhdDecoderEntry,
                        outputSampleRateEntry,
                        new Pair("outputFramesPerBuffer", framesPerBuffer)});
            }
            case 2: {
                PlatformChannelHandler platformChannelHandler = this.handler;
                LinkedHashMap registryEntries = CollectorRegistry.entries;
                Activity activity = platformChannelHandler.activity;
                activity.getClass();
                // All four collectors receive this same fresh map and run in order; each throw is
                // swallowed so one failing collector does not stop the ones after it, and the map
                // is returned with whatever was gathered.
                LinkedHashMap snapshot = new LinkedHashMap();
                DeviceInfoCollector hardwareCollector =
                        new DeviceInfoCollector(activity, snapshot, 0);
                try {
                    hardwareCollector.invoke();
                } catch (Throwable ignored) {
                }
                DeviceInfoCollector displayCollector =
                        new DeviceInfoCollector(activity, snapshot, 1);
                try {
                    displayCollector.invoke();
                } catch (Throwable ignored) {
                }
                DeviceInfoCollector graphicsCollector =
                        new DeviceInfoCollector(activity, snapshot, 2);
                try {
                    graphicsCollector.invoke();
                } catch (Throwable ignored) {
                }
                RuntimeInfoCollector cpuCoresCollector =
                        new RuntimeInfoCollector(snapshot, 2);
                try {
                    cpuCoresCollector.invoke();
                } catch (Throwable ignored) {
                }
                return snapshot;
            }
            case 3: {
                PlatformChannelHandler platformChannelHandler = this.handler;
                ThermalChangeLog thermalChangeLog = SharedCache.thermalLog;
                Activity activity = platformChannelHandler.activity;
                activity.getClass();
                // The static part is collected once and reused on later calls.
                LinkedHashMap cached = SharedCache.map;
                // On an empty cache a new map is passed to DeviceInfoCollector kind 3,
                // RuntimeInfoCollector kind 3, DeviceOutputProbe kind 1 and RuntimeInfoCollector
                // kinds 0 and 1, in that order.
                if (cached == null) {
                    cached = new LinkedHashMap();
                    DeviceInfoCollector buildCollector =
                            new DeviceInfoCollector(activity, cached, 3);
                    try {
                        buildCollector.invoke();
                    } catch (Throwable ignored) {
                    }
                    RuntimeInfoCollector kernelCollector =
                            new RuntimeInfoCollector(cached, 3);
                    // The outer try assigns SharedCache.map on both the normal and the failure
                    // path, so while it stays set the one-time collection is not repeated on later
                    // calls.
                    try {
                        try {
                            kernelCollector.invoke();
                        } catch (Throwable ignored) {
                        }
                        UUID uuid = Identifiers.uuid;
                        DeviceOutputProbe refreshRateProbe =
                                new DeviceOutputProbe(activity, cached, 1);
                        try {
                            refreshRateProbe.invoke();
                        } catch (Throwable ignored) {
                        }
                        RuntimeInfoCollector localeCollector =
                                new RuntimeInfoCollector(cached, 0);
                        try {
                            localeCollector.invoke();
                        } catch (Throwable ignored) {
                        }
                        RuntimeInfoCollector timeZoneCollector =
                                new RuntimeInfoCollector(cached, 1);
                        try {
                            timeZoneCollector.invoke();
                        } catch (Throwable ignored) {
                        }
                        Unit unit = Unit.INSTANCE;
                        SharedCache.map = cached;
                    } catch (Throwable ignored) {
                        SharedCache.map = cached;
                    }
                }
                // Per-call collectors receive a copy, so whatever they add stays out of
                // SharedCache.map.
                LinkedHashMap snapshot = new LinkedHashMap(cached);
                // DeviceInfoCollector kinds 4 to 7 and then DeviceOutputProbe kind 0 run on every
                // call, each with its own swallowed failure.
                DeviceInfoCollector memoryCollector =
                        new DeviceInfoCollector(activity, snapshot, 4);
                try {
                    memoryCollector.invoke();
                } catch (Throwable ignored) {
                }
                DeviceInfoCollector storageCollector =
                        new DeviceInfoCollector(activity, snapshot, 5);
                try {
                    storageCollector.invoke();
                } catch (Throwable ignored) {
                }
                DeviceInfoCollector thermalCollector =
                        new DeviceInfoCollector(activity, snapshot, 6);
                try {
                    thermalCollector.invoke();
                } catch (Throwable ignored) {
                }
                DeviceInfoCollector networkCollector =
                        new DeviceInfoCollector(activity, snapshot, 7);
                try {
                    try {
                        networkCollector.invoke();
                    } catch (Throwable ignored) {
                    }
                    UUID uuid = Identifiers.uuid;
                    DeviceOutputProbe audioProbe =
                            new DeviceOutputProbe(activity, snapshot, 0);
                    try {
                        audioProbe.invoke();
                    } catch (Throwable ignored) {
                    }
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable ignored) {
                }
                return snapshot;
            }
            default: {
                PlatformChannelHandler platformChannelHandler = this.handler;
                ChannelKeys channelKeys = ExitInfoSources.channelKeys;
                Activity activity = platformChannelHandler.activity;
                activity.getClass();
                ApplicationExitInfo applicationExitInfo;
                // Exit records need Android 11; on older releases, without an ActivityManager,
                // with no record, or when the first record belongs to this process, the branch
                // returns null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityManager activityManager =
                            activity.getSystemService(ActivityManager.class);
                    // Only report the exit of an earlier process, not of this one.
                    if (activityManager != null
                            && (applicationExitInfo = CollectionsKt.firstOrNull(ActivityLists.processExitInfos(activityManager, activity.getPackageName()))) != null
                            && applicationExitInfo.getPid() != android.os.Process.myPid()) {
                        // reason keeps the raw platform code and reasonName a readable label;
                        // codes not listed below map to unknown.
                        Pair reasonEntry = new Pair("reason", applicationExitInfo.getReason());
                        String reasonName;
                        switch (applicationExitInfo.getReason()) {
                            case ApplicationExitInfo.REASON_EXIT_SELF:
                                reasonName = "exit self";
                                break;
                            case ApplicationExitInfo.REASON_SIGNALED:
                                reasonName = "signaled";
                                break;
                            case ApplicationExitInfo.REASON_LOW_MEMORY:
                                reasonName = "low memory";
                                break;
                            case ApplicationExitInfo.REASON_CRASH:
                                reasonName = "crash";
                                break;
                            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                                reasonName = "native crash";
                                break;
                            case ApplicationExitInfo.REASON_ANR:
                                reasonName = "anr";
                                break;
                            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                                reasonName = "initialization failure";
                                break;
                            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                                reasonName = "permission change";
                                break;
                            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                                reasonName = "excessive resource usage";
                                break;
                            case ApplicationExitInfo.REASON_USER_REQUESTED:
                                reasonName = "user requested";
                                break;
                            case ApplicationExitInfo.REASON_USER_STOPPED:
                                reasonName = "user stopped";
                                break;
                            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                                reasonName = "dependency died";
                                break;
                            case ApplicationExitInfo.REASON_OTHER:
                                reasonName = "other";
                                break;
                            case ApplicationExitInfo.REASON_FREEZER:
                                reasonName = "freezer";
                                break;
                            case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE:
                                reasonName = "package state change";
                                break;
                            case ApplicationExitInfo.REASON_PACKAGE_UPDATED:
                                reasonName = "package updated";
                                break;
                            default:
                                reasonName = "unknown";
                                break;
                        }
                        Pair reasonNameEntry = new Pair("reasonName", reasonName);
                        // Timestamp, status, importance, description, PSS and RSS are copied
                        // straight from the record without conversion.
                        Long timestamp = applicationExitInfo.getTimestamp();
                        Pair timestampEntry = new Pair("timestampMs", timestamp);
                        Integer status =
                                applicationExitInfo.getStatus();
                        Pair statusEntry = new Pair("status", status);
                        Integer importance =
                                applicationExitInfo.getImportance();
                        Pair importanceEntry = new Pair("importance", importance);
                        String description = applicationExitInfo.getDescription();
                        Pair descriptionEntry = new Pair("description", description);
                        Long pss = applicationExitInfo.getPss();
                        Pair pssEntry = new Pair("pssKb", pss);
                        Long rss = applicationExitInfo.getRss();
                        Pair rssEntry = new Pair("rssKb", rss);
                        int reason = applicationExitInfo.getReason();
                        // Only native crashes and ANRs get a trace; any other reason leaves it
                        // null, and so does a missing stream or an Exception while reading it.
                        String trace = null;
                        if (reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                            // Native crash: the trace stream holds a tombstone.
                            MultiFormatFunction tombstoneFormatter =
                                    new MultiFormatFunction(2);
                            try {
                                // If formatting throws, the stream and the failure go to
                                // MediaUtils.closeWithSuppressed before the failure is rethrown,
                                // where the outer catch drops any Exception; on success the stream
                                // is closed and the result is cast to String.
                                Closeable traceStream = applicationExitInfo.getTraceInputStream();
                                if (traceStream != null) {
                                    Object decoded;
                                    try {
                                        decoded = tombstoneFormatter.invoke(traceStream);
                                    } catch (Throwable failure) {
                                        MediaUtils.closeWithSuppressed(traceStream, failure);
                                        throw failure;
                                    }
                                    traceStream.close();
                                    trace = (String) decoded;
                                }
                            } catch (Exception ignored) {
                            }
                        } else if (reason == ApplicationExitInfo.REASON_ANR) {
                            try {
                                InputStream traceStream = applicationExitInfo.getTraceInputStream();
                                if (traceStream != null) {
                                    String text;
                                    try {
                                        // Keep at most the first 128 KiB of the ANR trace.
                                        byte[] buffer = new byte[131072];
                                        // Reads repeat until the buffer is full or read returns
                                        // -1, because one read may return fewer bytes than asked.
                                        // Example: a 50000-byte trace ends with length 50000; a
                                        // 200000-byte trace stops at 131072 and the rest is left
                                        // unread.
                                        int length = 0;
                                        while (length < 131072) {
                                            int read = traceStream.read(buffer, length, 131072 - length);
                                            if (read < 0) {
                                                break;
                                            }
                                            length += read;
                                        }
                                        // Decoded as UTF-8; a multibyte character cut at the byte
                                        // limit turns into a replacement character rather than an
                                        // error.
                                        Charset charset = StandardCharsets.UTF_8;
                                        text = new String(buffer, 0, length, charset);
                                    } catch (Throwable failure) {
                                        MediaUtils.closeWithSuppressed(traceStream, failure);
                                        throw failure;
                                    }
                                    traceStream.close();
                                    trace = text;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        Pair traceEntry = new Pair("trace", trace);
                        // traceKind follows the reason alone, tombstone for native crashes and anr
                        // for ANRs, so it is set even when reading failed and trace is null.
                        int traceReason = applicationExitInfo.getReason();
                        String traceKind = null;
                        if (traceReason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                            traceKind = "tombstone";
                        } else if (traceReason == ApplicationExitInfo.REASON_ANR) {
                            traceKind = "anr";
                        }
                        // Ten pairs describe the earlier process's exit, with null values kept for
                        // absent description, trace or traceKind.
                        return Maps.mapOf(new Pair[] {
                                reasonEntry, reasonNameEntry, timestampEntry, statusEntry, importanceEntry, descriptionEntry, pssEntry, rssEntry, traceEntry, new Pair("traceKind", traceKind)});
                    }
                }
                return null;
            }
        }
    }
}
