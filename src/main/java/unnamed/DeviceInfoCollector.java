/*
 * Fills a shared insertion-ordered map with one group of device diagnostics each time it is
 * invoked. The group is picked by the section number given at construction: 0 is build, CPU and
 * heap class; 1 is display modes, HDR and color; 2 is GPU and Impeller; 3 is device identity and
 * OS build; 4 is RAM; 5 is storage; 6 is thermal state; any other value is the network. Several
 * instances can share one map, and each call writes only its own keys into it. Each block queries
 * Android system services directly, and a service lookup that returns null leaves that block's
 * keys out.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Display;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DeviceInfoCollector implements Function0 {
    /**
     * Chooses the block that invoke runs: 0 to 6 pick a named group, and every other value,
     * negatives included, falls to the network block.
     */
    public final int section;
    public final Activity context;
    /**
     * Insertion-ordered, so keys come out in the order the blocks write them; the network block
     * also passes this same map to its detail helpers.
     */
    public final LinkedHashMap info;

    public DeviceInfoCollector(Activity activity, LinkedHashMap map, int section) {
        this.section = section;
        this.context = activity;
        this.info = map;
    }

    /**
     * Runs only the block for this.section and always returns Unit.INSTANCE; the result is the map
     * writes, not the return value.
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int section = this.section;
        Activity activity = this.context;
        Map map = this.info;
        switch (section) {
            case 0:
                int sdkInt = Build.VERSION.SDK_INT;
                map.put("hardware", Build.HARDWARE);
                map.put("board", Build.BOARD);
                map.put("product", Build.PRODUCT);
                map.put("fingerprint", Build.FINGERPRINT);
                // The SoC fields exist only from API 31, so older devices get no "soc" key;
                // manufacturer and model are joined by a space and passed through
                // StringUtils.trim.
                if (sdkInt >= Build.VERSION_CODES.S) {
                    map.put("soc", StringUtils.trim(Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL).toString());
                }
                String[] abis = Build.SUPPORTED_ABIS;
                map.put("abis", ArrayUtils.joinToString(abis, null, 62));
                map.put("process64", android.os.Process.is64Bit());
                String libDir = TextHelpers.stripTrailing(activity.getApplicationInfo().nativeLibraryDir, '/');
                map.put("libDir", libDir);
                ActivityManager activityManager = activity.getSystemService(ActivityManager.class);
                // Both values are the per-app heap limits in MB reported by ActivityManager;
                // without the service neither key is written.
                if (activityManager != null) {
                    map.put("memoryClassMB", Integer.valueOf(activityManager.getMemoryClass()));
                    map.put("largeMemoryClassMB", Integer.valueOf(activityManager.getLargeMemoryClass()));
                }
                return unit;
            case 1:
                // index is the loop counter over the supported modes; hdrTypeList stays null until
                // one of the HDR branches fills it.
                int index = 0;
                List hdrTypeList = null;
                DisplayManager displayManager = activity.getSystemService(DisplayManager.class);
                if (displayManager != null) {
                    Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                    if (display != null) {
                        Display.Mode mode = display.getMode();
                        map.put("displayMode", CollectorRegistry.describeMode(mode));
                        Display.Mode[] supportedModes = display.getSupportedModes();
                        ArrayList modeDescriptions = new ArrayList(supportedModes.length);
                        int length = supportedModes.length;
                        while (index < length) {
                            Display.Mode supportedMode = supportedModes[index];
                            modeDescriptions.add(CollectorRegistry.describeMode(supportedMode));
                            index++;
                        }
                        // Only the first 24 mode descriptions are joined with ", ", which keeps
                        // the value bounded on displays that list many modes.
                        map.put("displayModes", CollectionUtils.joinToString(CollectionUtils.take(modeDescriptions, 24), ", ", null, null, null, 62));
                        int sdk = Build.VERSION.SDK_INT;
                        // From API 34 the HDR types come from the active mode; below that they
                        // come from HdrCapabilities, and a null capabilities object or null array
                        // becomes an empty list.
                        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            int[] supportedHdrTypes = display.getMode().getSupportedHdrTypes();
                            hdrTypeList = ArraysKt.toList(supportedHdrTypes);
                        } else {
                            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
                            if (hdrCapabilities != null) {
                                int[] hdrTypeIds = hdrCapabilities.getSupportedHdrTypes();
                                if (hdrTypeIds != null) {
                                    hdrTypeList = ArraysKt.toList(hdrTypeIds);
                                }
                            }
                            if (hdrTypeList == null) {
                                hdrTypeList = CollectionsKt.emptyList();
                            }
                        }
                        String hdrTypes = CollectionUtils.joinToString(hdrTypeList, ",", null, null, new MultiFormatFunction(1), 30);
                        // With no HDR types the join is empty, and it is written as "none" instead
                        // of an empty string.
                        if (hdrTypes.length() == 0) {
                            hdrTypes = "none";
                        }
                        map.put("hdrTypes", hdrTypes);
                        // Wide-gamut and window color-mode queries need API 26, so older devices
                        // skip both keys.
                        if (sdk >= Build.VERSION_CODES.O) {
                            map.put("wideColorGamut", display.isWideColorGamut());
                            int colorMode = activity.getWindow().getColorMode();
                            // Window color modes 0 to 3 get fixed names; any other value is passed
                            // to KeyValueFormat.format with the "mode" label.
                            String colorModeName = colorMode != 0 ? colorMode != 1 ? colorMode != 2 ? colorMode != 3 ? KeyValueFormat.format("mode", colorMode) : "hdr10bit" : "hdr" : "wideGamut" : "default";
                            map.put("windowColorMode", colorModeName);
                        }
                        // The window's requested mode id is written beside the display's active
                        // mode id; a preferred id of 0 means the window has not requested a mode.
                        map.put("preferredModeId", Integer.valueOf(activity.getWindow().getAttributes().preferredDisplayModeId));
                        map.put("activeModeId", Integer.valueOf(mode.getModeId()));
                    }
                    // Reached whether or not a default display was found, so a missing display
                    // adds no keys at all.
                    return unit;
                }
                return unit;
            case 2:
                // The GL ES version is written only when the service, its configuration info and
                // the version string are all non-null.
                ActivityManager configManager = activity.getSystemService(ActivityManager.class);
                if (configManager != null) {
                    ConfigurationInfo deviceConfigurationInfo = configManager.getDeviceConfigurationInfo();
                    if (deviceConfigurationInfo != null) {
                        String glEsVersion = deviceConfigurationInfo.getGlEsVersion();
                        if (glEsVersion != null) {
                            map.put("glEsVersion", glEsVersion);
                        }
                    }
                }
                FeatureInfo[] systemAvailableFeatures = activity.getPackageManager().getSystemAvailableFeatures();
                int featureCount = systemAvailableFeatures.length;
                int featureIndex = 0;
                FeatureInfo featureInfo;
                // A linear search for the first feature named android.hardware.vulkan.version;
                // featureInfo ends as null when no feature matches, and that later yields "none".
                while (true) {
                    if (featureIndex >= featureCount) {
                        featureInfo = null;
                        break;
                    }
                    featureInfo = systemAvailableFeatures[featureIndex];
                    if (Intrinsics.areEqual(featureInfo.name, "android.hardware.vulkan.version")) {
                        break;
                    }
                    featureIndex++;
                }
                String vulkanVersion;
                if (featureInfo != null) {
                    int version = featureInfo.version;
                    // Unpacks the Vulkan version integer: the major part is the bits above 22, the
                    // minor part is 10 bits from bit 12, and the patch is the low 12 bits. For
                    // example, 4198400 (1<<22 | 1<<12) gives "1.1.0".
                    vulkanVersion = (version >> 22) + "." + ((version >> 12) & 1023) + "." + (version & 4095);
                } else {
                    vulkanVersion = "none";
                }
                map.put("vulkan", vulkanVersion);
                BaseBundle metaData;
                try {
                    metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
                } catch (PackageManager.NameNotFoundException e) {
                    // The checked NameNotFoundException is rethrown unchanged; the throw keyword
                    // only tells the compiler this branch ends, because rethrow itself throws.
                    throw rethrow(e);
                }
                Object impellerValue;
                String impellerSetting;
                // A value set for the Impeller key in the manifest is reported as its toString.
                // When the meta-data, the key or the text is missing, the shared lazy flag
                // decides: true writes the "off (...)" text and false writes "default".
                if (metaData == null
                        || (impellerValue = metaData.get("io.flutter.embedding.android.EnableImpeller")) == null
                        || (impellerSetting = impellerValue.toString()) == null) {
                    List gpuMarks = ImpellerSupport.gpuMarks;
                    impellerSetting = ImpellerSupport.lazyDefault.getValue() ? "off (NVIDIA, Broadcom or SwiftShader)" : "default";
                }
                map.put("impellerSetting", impellerSetting);
                // The registry's entries are merged last, so any key they share with the ones
                // above replaces the earlier value.
                map.putAll(CollectorRegistry.collect());
                return unit;
            case 3:
                map.put("make", Build.MANUFACTURER);
                map.put("model", Build.MODEL);
                map.put("codename", Build.DEVICE);
                map.put("brand", Build.BRAND);
                map.put("release", Build.VERSION.RELEASE);
                map.put("sdk", Integer.valueOf(Build.VERSION.SDK_INT));
                map.put("incremental", Build.VERSION.INCREMENTAL);
                map.put("buildId", Build.ID);
                map.put("buildType", Build.TYPE);
                map.put("securityPatch", Build.VERSION.SECURITY_PATCH);
                // True when the manufacturer equals "Amazon" with case ignored.
                map.put("fireOs", StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "Amazon"));
                map.put("fontScale", Float.valueOf(activity.getResources().getConfiguration().fontScale));
                map.put("densityDpi", Integer.valueOf(activity.getResources().getDisplayMetrics().densityDpi));
                return unit;
            case 4:
                ActivityManager memoryManager = activity.getSystemService(ActivityManager.class);
                if (memoryManager != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    memoryManager.getMemoryInfo(memoryInfo);
                    // Byte counts are divided by 1048576 (1024 * 1024) using long division, so
                    // values are cut down to whole MB; 3,000,000,000 bytes gives 2861.
                    map.put("ramTotalMB", Long.valueOf(memoryInfo.totalMem / 1048576));
                    map.put("ramAvailMB", Long.valueOf(memoryInfo.availMem / 1048576));
                    map.put("ramLowThresholdMB", Long.valueOf(memoryInfo.threshold / 1048576));
                    map.put("lowMemoryNow", Boolean.valueOf(memoryInfo.lowMemory));
                    map.put("lowRamDevice", Boolean.valueOf(memoryManager.isLowRamDevice()));
                }
                return unit;
            case 5:
                // Free and total space are read for the partition that holds the app's internal
                // files directory; shared-storage free space is added only when that directory
                // exists.
                StatFs statFs = new StatFs(activity.getFilesDir().getPath());
                map.put("dataFreeMB", Long.valueOf(statFs.getAvailableBytes() / 1048576));
                map.put("dataTotalMB", Long.valueOf(statFs.getTotalBytes() / 1048576));
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null && externalStorageDirectory.exists()) {
                    map.put("sharedFreeMB", Long.valueOf(new StatFs(externalStorageDirectory.getPath()).getAvailableBytes() / 1048576));
                }
                return unit;
            case 6:
                ThermalChangeLog thermalChangeLog = SharedCache.thermalLog;
                // The thermal status API needs API 29, so older devices get no thermal keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PowerManager powerManager = activity.getApplicationContext().getSystemService(PowerManager.class);
                    if (powerManager != null) {
                        // SharedCache.listening is static, so the listener is added and the first
                        // status is recorded only on the first section-6 call in the process;
                        // later calls only read.
                        if (!SharedCache.listening) {
                            SharedCache.listening = true;
                            powerManager.addThermalStatusListener(new ThermalStatusListener());
                            SharedCache.record(powerManager.getCurrentThermalStatus());
                        }
                        int currentThermalStatus = powerManager.getCurrentThermalStatus();
                        String thermalStatus;
                        // Each PowerManager status constant is mapped to its name, and an unknown
                        // status is written as its plain number.
                        switch (currentThermalStatus) {
                            case PowerManager.THERMAL_STATUS_NONE:
                                thermalStatus = "none";
                                break;
                            case PowerManager.THERMAL_STATUS_LIGHT:
                                thermalStatus = "light";
                                break;
                            case PowerManager.THERMAL_STATUS_MODERATE:
                                thermalStatus = "moderate";
                                break;
                            case PowerManager.THERMAL_STATUS_SEVERE:
                                thermalStatus = "severe";
                                break;
                            case PowerManager.THERMAL_STATUS_CRITICAL:
                                thermalStatus = "critical";
                                break;
                            case PowerManager.THERMAL_STATUS_EMERGENCY:
                                thermalStatus = "emergency";
                                break;
                            case PowerManager.THERMAL_STATUS_SHUTDOWN:
                                thermalStatus = "shutdown";
                                break;
                            default:
                                thermalStatus = String.valueOf(currentThermalStatus);
                                break;
                        }
                        map.put("thermalNow", thermalStatus);
                        ThermalChangeLog changeLog = SharedCache.thermalLog;
                        // The shared change log is joined with "," while its monitor is held.
                        synchronized (changeLog) {
                            map.put("thermalChanges", CollectionUtils.joinToString(changeLog, ",", null, null, null, 62));
                        }
                    }
                }
                return unit;
            default:
                // Every section other than 0 to 6 runs this block.
                ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
                if (connectivityManager != null) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    // With no active network only netTransport is written, as "none".
                    if (activeNetwork == null) {
                        map.put("netTransport", "none");
                    } else {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (networkCapabilities != null) {
                            ArrayList transports = new ArrayList();
                            // Each NetworkTransports entry is a ValuePair whose first value is a
                            // transport id; the entries this network has are kept in table order
                            // and joined with "+".
                            for (Object entry : NetworkTransports.entries) {
                                if (networkCapabilities.hasTransport(((Number) ((ValuePair) entry).first).intValue())) {
                                    transports.add(entry);
                                }
                            }
                            map.put("netTransport", CollectionUtils.joinToString(transports, "+", null, null, new MultiFormatFunction(9), 30));
                            // Metered is the negation of NOT_METERED.
                            map.put("netVpn", networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                            map.put("netValidated", networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                            map.put("netCaptivePortal", networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));
                            map.put("netMetered", !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
                            // These are the link bandwidth estimates from NetworkCapabilities, in
                            // Kbps.
                            map.put("netDownKbps", networkCapabilities.getLinkDownstreamBandwidthKbps());
                            map.put("netUpKbps", networkCapabilities.getLinkUpstreamBandwidthKbps());
                            NetworkCapabilityDetails capabilityDetails = new NetworkCapabilityDetails(0, networkCapabilities, this.info);
                            // optional details; failures are ignored
                            try {
                                capabilityDetails.invoke();
                            } catch (Throwable ignored) {
                            }
                        }
                        // Link details are collected even when the capabilities were null, and any
                        // Throwable is swallowed, so the private DNS lookup below still runs.
                        NetworkLinkDetails linkDetails = new NetworkLinkDetails(connectivityManager, activeNetwork, this.info);
                        try {
                            linkDetails.invoke();
                        } catch (Throwable ignored) {
                        }
                        try {
                            // Reads the global "private_dns_mode" setting; an unset (null) value
                            // is written as "default", and an exception leaves the key out.
                            String privateDnsMode = Settings.Global.getString(activity.getContentResolver(), "private_dns_mode");
                            map.put("netPrivateDnsMode", privateDnsMode == null ? "default" : privateDnsMode);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return unit;
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
