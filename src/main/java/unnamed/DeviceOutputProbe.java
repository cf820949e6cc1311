/*
 * Collects audio-output or display capabilities of the device into a map, and kind chooses which
 * probe runs when invoked. The audio probe labels each output device, gathers passthrough
 * encodings and the highest channel count of HDMI outputs, and records the mixer's sample rate and
 * buffer size. The display probe records rounded refresh rates and whether the rate can switch.
 * Both write into the map given at construction, so several probes can fill one map. A missing
 * system service leaves the map untouched.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.view.Display;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeviceOutputProbe implements Function0 {
    public final int kind;
    public final Context context;
    /**
     * Output map that the probes add entries to; a key written again replaces the earlier value.
     */
    public final LinkedHashMap values;

    public DeviceOutputProbe(Context context, LinkedHashMap values, int kind) {
        this.kind = kind;
        this.context = context;
        this.values = values;
    }

    private static Unit populateAudio(AudioManager audioManager, LinkedHashMap values) {
        // Only output devices are listed; inputs are excluded by this flag.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        ArrayList labels = new ArrayList(devices.length);
        for (AudioDeviceInfo device : devices) {
            int type = device.getType();
            // Known device types map to short labels; other types fall back to
            // KeyValueFormat.format with the key "type" and the numeric code.
            String label = type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER ? "speaker"
                    : (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) ? "wired"
                    : (type == AudioDeviceInfo.TYPE_LINE_ANALOG || type == AudioDeviceInfo.TYPE_LINE_DIGITAL) ? "line"
                    : type != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ? type != AudioDeviceInfo.TYPE_HDMI ? type != AudioDeviceInfo.TYPE_HDMI_ARC
                    ? (type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_HEADSET) ? "usb" : KeyValueFormat.format("type", type)
                    : "hdmi-arc" : "hdmi" : "bluetooth";
            labels.add(label);
        }
        // Labels are de-duplicated before joining with commas, so two speakers and a USB headset
        // produce "speaker" once and "usb" once.
        values.put("audioOutputs", CollectionUtils.joinToString(CollectionUtils.distinct(labels), ",", null, null, null, 62));
        // A LinkedHashSet keeps encodings in first-seen order and drops those reported by more
        // than one HDMI device.
        LinkedHashSet encodingNames = new LinkedHashSet();
        for (AudioDeviceInfo device : devices) {
            // Encodings and channel counts are read only from HDMI and HDMI ARC outputs.
            if (device.getType() == AudioDeviceInfo.TYPE_HDMI || device.getType() == AudioDeviceInfo.TYPE_HDMI_ARC) {
                int[] encodings = device.getEncodings();
                for (int encoding : encodings) {
                    // Encodings not named here fall back to KeyValueFormat.format with the key
                    // "enc" and the numeric code.
                    encodingNames.add(encoding != AudioFormat.ENCODING_PCM_16BIT ? encoding != AudioFormat.ENCODING_AAC_LC
                            ? encoding != AudioFormat.ENCODING_DOLBY_TRUEHD ? encoding != AudioFormat.ENCODING_E_AC3_JOC
                            ? encoding != AudioFormat.ENCODING_AC3 ? encoding != AudioFormat.ENCODING_E_AC3
                            ? encoding != AudioFormat.ENCODING_DTS ? encoding != AudioFormat.ENCODING_DTS_HD
                            ? KeyValueFormat.format("enc", encoding)
                            : "dtshd" : "dts" : "eac3" : "ac3" : "eac3joc" : "truehd" : "aac" : "pcm16");
                }
                int[] channelCounts = device.getChannelCounts();
                // An empty channel array leaves max null, so no hdmiMaxChannels entry is written;
                // a single count is used as it is.
                Integer max = channelCounts.length == 0 ? null : channelCounts[0];
                int lastIndex = channelCounts.length - 1;
                // Linear scan for the maximum starting at index 1, e.g. counts {2, 8, 6} end with
                // highest 8.
                if (1 <= lastIndex) {
                    int highest = channelCounts[0];
                    int index = 1;
                    while (true) {
                        int count = channelCounts[index];
                        if (highest < count) {
                            highest = count;
                        }
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                    max = Integer.valueOf(highest);
                }
                if (max != null) {
                    // With several HDMI devices each one writes this key, so the last device
                    // scanned wins.
                    values.put("hdmiMaxChannels", Integer.valueOf(max.intValue()));
                }
            }
        }
        // The passthrough entry is written only when at least one HDMI encoding was found.
        if (!encodingNames.isEmpty()) {
            values.put("passthroughEncodings", CollectionUtils.joinToString(encodingNames, ",", null, null, null, 62));
        }
        // These values are stored as the strings AudioManager returns, which can be null.
        values.put("outputSampleRate", audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE"));
        values.put("outputFramesPerBuffer", audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER"));
        return Unit.INSTANCE;
    }

    private static Unit populateDisplay(Display display, LinkedHashMap values) {
        Display.Mode[] supportedModes = display.getSupportedModes();
        ArrayList rates = new ArrayList(supportedModes.length);
        for (Display.Mode mode : supportedModes) {
            // Rates are rounded to whole hertz, so 59.94 and 60.0 both become 60.
            rates.add(Integer.valueOf(Math.round(mode.getRefreshRate())));
        }
        // Duplicates are removed and the rest sorted, e.g. modes at 60, 90 and 60 give "60,90".
        List distinctRates = CollectionUtils.sorted(CollectionUtils.distinct(rates));
        Map map = values;
        map.put("refreshRates", CollectionUtils.joinToString(distinctRates, ",", null, null, null, 62));
        // Switching is reported when more than one distinct rounded rate exists.
        map.put("refreshSwitching", Boolean.valueOf(distinctRates.size() > 1));
        boolean noAlternatives = false;
        // Alternative refresh rates need API level S, so on older releases seamlessSwitch is left
        // absent from the map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            float[] alternativeRefreshRates = display.getMode().getAlternativeRefreshRates();
            if (alternativeRefreshRates.length == 0) {
                noAlternatives = true;
            }
            // True when the current mode lists at least one alternative rate.
            map.put("seamlessSwitch", Boolean.valueOf(!noAlternatives));
        }
        return Unit.INSTANCE;
    }

    // kind 0 probes the audio outputs, any other kind the default display
    @Override
    public final Object invoke() {
        // Both branches return Unit, so the caller gets no signal of whether a service was
        // available.
        switch (this.kind) {
            case 0:
                AudioManager audioManager = this.context.getSystemService(AudioManager.class);
                if (audioManager != null) {
                    return populateAudio(audioManager, this.values);
                }
                return Unit.INSTANCE;
            default:
                DisplayManager displayManager = this.context.getSystemService(DisplayManager.class);
                // Only the default display is probed; a missing DisplayManager or display skips
                // the probe.
                Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                if (display != null) {
                    return populateDisplay(display, this.values);
                }
                return Unit.INSTANCE;
        }
    }
}
