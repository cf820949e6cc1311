/*
 * Runs a deferred query through invoke, with the branch fixed by the constructor used. The
 * two-argument constructor sets mode 1, which reports free storage bytes for the "path" argument.
 * The one-argument constructor sets mode 0, which lists non-encoder codecs supporting the "mime"
 * type, picks the first hardware-accelerated one, and fills an ordered map with its name, best
 * level per profile, size, rate and bitrate limits, and the device's Dolby Vision profiles. Most
 * platform failures are swallowed, so the map comes back with whatever keys were filled before the
 * failure.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.StatFs;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;

import kotlin.jvm.functions.Function0;

public final class MediaQueryTask implements Function0 {
    public final MethodCall call;
    /**
     * Selects the branch in invoke; only 1 and 0 are assigned, and any value other than 1 takes
     * the decoder branch.
     */
    public final int mode;

    /**
     * Selects mode 1, the free-space query, for the given call.
     */
    public MediaQueryTask(PlatformChannelHandler platformChannelHandler, MethodCall methodCall) {
        this.mode = 1;
        this.call = methodCall;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 1:
                // A missing path makes new File throw NullPointerException, since the argument is
                // passed straight in.
                String path = (String) this.call.argument("path");
                // Walk up to the nearest existing directory to query its free space
                File file = new File(path);
                // For example, "/data/x/new/clip.mp4" with only "/data/x" present ends at
                // "/data/x"; null comes back only when no ancestor exists, as with a relative path
                // whose top part is missing.
                while (file != null && !file.exists()) {
                    file = file.getParentFile();
                }
                if (file != null) {
                    // Reports the bytes available to applications on that filesystem, boxed as
                    // Long.
                    return Long.valueOf(new StatFs(file.getPath()).getAvailableBytes());
                }
                return null;
            default:
                MethodCall methodCall = this.call;
                Object mimeArgument = methodCall.argument("mime");
                // The mime type is required, and a missing one throws before any codec lookup;
                // width, height and fps below fall back to 0, which turns off the checks that use
                // them.
                Objects.requireNonNull(mimeArgument);
                String mime = (String) mimeArgument;
                Integer widthArgument = methodCall.argument("width");
                int width = widthArgument != null ? widthArgument.intValue() : 0;
                Integer heightArgument = methodCall.argument("height");
                int height = heightArgument != null ? heightArgument.intValue() : 0;
                Double fpsArgument = methodCall.argument("fps");
                double fps = fpsArgument != null ? fpsArgument.doubleValue() : 0.0d;
                // LinkedHashMap keeps insertion order: name, profiles, sizeSupported,
                // sizeRateSupported, maxBitrate, dolbyVision, each present only if reached.
                LinkedHashMap result = new LinkedHashMap();
                MediaCodecInfo codecInfo = null;
                try {
                    MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                    ArrayList decoders = new ArrayList();
                    for (MediaCodecInfo info : codecInfos) {
                        // Only decoders count, and the break adds a codec once even if it lists
                        // the mime type more than once.
                        if (!info.isEncoder()) {
                            String[] supportedTypes = info.getSupportedTypes();
                            int length = supportedTypes.length;
                            for (int i = 0; i < length; i++) {
                                if (StringUtils.equalsIgnoreCase(supportedTypes[i], mime)) {
                                    decoders.add(info);
                                    break;
                                }
                            }
                        }
                    }
                    // Pick the first hardware-accelerated decoder
                    Iterator it = decoders.iterator();
                    Object candidate;
                    while (true) {
                        if (it.hasNext()) {
                            candidate = it.next();
                            MediaCodecInfo info = (MediaCodecInfo) candidate;
                            boolean hardwareAccelerated;
                            // Before Android 10 isHardwareAccelerated is unavailable, so names
                            // starting with the platform software prefixes are treated as software
                            // and every other name as hardware.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                String lowerCase = info.getName().toLowerCase(Locale.US);
                                hardwareAccelerated = !lowerCase.startsWith("omx.google.") && !lowerCase.startsWith("c2.android.");
                            } else {
                                hardwareAccelerated = info.isHardwareAccelerated();
                            }
                            if (hardwareAccelerated) {
                                break;
                            }
                        } else {
                            // When no decoder is hardware-accelerated the candidate is null, so a
                            // device with only software decoders yields an empty map rather than a
                            // software codec.
                            candidate = null;
                            break;
                        }
                    }
                    codecInfo = (MediaCodecInfo) candidate;
                } catch (Exception ignored) {
                }
                // An empty map also results when listing codecs throws, because codecInfo then
                // stays null.
                if (codecInfo != null) {
                    result.put("name", codecInfo.getName());
                    MediaCodecInfo.CodecCapabilities codecCapabilities;
                    try {
                        codecCapabilities = codecInfo.getCapabilitiesForType(mime);
                    } catch (Exception ignored) {
                        // If capabilities for the type cannot be read, the reply carries only the
                        // decoder name.
                        return result;
                    }
                    LinkedHashMap profiles = new LinkedHashMap();
                    MediaCodecInfo.CodecProfileLevel[] codecProfileLevels = codecCapabilities.profileLevels;
                    for (MediaCodecInfo.CodecProfileLevel codecProfileLevel : codecProfileLevels) {
                        // Each profile/level pair is converted to a level number using the
                        // CodecLevels tables; mime types other than HEVC and AVC map every level
                        // to 0.
                        int level = codecProfileLevel.level;
                        String lowerMime = mime.toLowerCase(Locale.US);
                        int mappedLevel = 0;
                        if (lowerMime.equals("video/hevc")) {
                            for (int i = 0; i < 13; i++) {
                                int flag = CodecLevels.HEVC_LEVEL_FLAGS[i];
                                // An entry matches when level has either the flag bit or the bit
                                // just above it, and the last matching index overwrites earlier
                                // ones rather than keeping a maximum.
                                if ((level & (flag | (flag << 1))) != 0) {
                                    mappedLevel = CodecLevels.HEVC_LEVELS[i];
                                }
                            }
                        } else if (lowerMime.equals("video/avc")) {
                            for (int i = 0; i < 20; i++) {
                                // For AVC every matching entry is checked and the largest mapped
                                // level is kept.
                                if ((CodecLevels.AVC_LEVEL_FLAGS[i] & level) != 0) {
                                    int avcLevel = CodecLevels.AVC_LEVELS[i];
                                    if (avcLevel > mappedLevel) {
                                        mappedLevel = avcLevel;
                                    }
                                }
                            }
                        }
                        Number currentLevel = (Number) profiles.get(Integer.valueOf(codecProfileLevel.profile));
                        int currentValue = currentLevel != null ? currentLevel.intValue() : 0;
                        // Keeps the highest mapped level per profile, and the containsKey test
                        // records a profile even when its level maps to 0; for example levels
                        // mapping to 3, 5 and 4 for profile 1 leave profile 1 at 5.
                        if (mappedLevel > currentValue || !profiles.containsKey(Integer.valueOf(codecProfileLevel.profile))) {
                            profiles.put(Integer.valueOf(codecProfileLevel.profile), Integer.valueOf(mappedLevel));
                        }
                    }
                    result.put("profiles", profiles);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                    // The size check needs positive width and height, and the size-and-rate check
                    // also needs fps above 0; an exception keeps only the keys already added.
                    if (videoCapabilities != null && width > 0 && height > 0) {
                        try {
                            result.put("sizeSupported", Boolean.valueOf(videoCapabilities.isSizeSupported(width, height)));
                            if (fps > 0.0d) {
                                result.put("sizeRateSupported", Boolean.valueOf(videoCapabilities.areSizeAndRateSupported(width, height, fps)));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (videoCapabilities != null) {
                        try {
                            // The upper bound of the bitrate range in bits per second, widened to
                            // Long; a failure just omits the key.
                            result.put("maxBitrate", Long.valueOf(videoCapabilities.getBitrateRange().getUpper().intValue()));
                        } catch (Exception ignored) {
                        }
                    }
                    // TreeSet drops duplicates and sorts, so decoders reporting DvheSt twice and
                    // DvheStn once give [5, 8].
                    TreeSet dolbyVisionProfiles = new TreeSet();
                    try {
                        // Dolby Vision support is gathered from every decoder on the device,
                        // independent of the chosen codec and of the requested mime type.
                        MediaCodecInfo[] allCodecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                        ArrayList dolbyVisionDecoders = new ArrayList();
                        for (MediaCodecInfo info : allCodecInfos) {
                            if (!info.isEncoder()) {
                                String[] supportedTypes = info.getSupportedTypes();
                                int length = supportedTypes.length;
                                for (int i = 0; i < length; i++) {
                                    if (StringUtils.equalsIgnoreCase(supportedTypes[i], "video/dolby-vision")) {
                                        dolbyVisionDecoders.add(info);
                                        break;
                                    }
                                }
                            }
                        }
                        Iterator it = dolbyVisionDecoders.iterator();
                        while (it.hasNext()) {
                            MediaCodecInfo.CodecProfileLevel[] dolbyProfileLevels = ((MediaCodecInfo) it.next()).getCapabilitiesForType("video/dolby-vision").profileLevels;
                            for (MediaCodecInfo.CodecProfileLevel dolbyProfileLevel : dolbyProfileLevels) {
                                Integer profileNumber = null;
                                // The platform Dolby Vision profile constants become the profile
                                // numbers 4 to 10, and any other constant is ignored.
                                switch (dolbyProfileLevel.profile) {
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr:
                                        profileNumber = 4;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn:
                                        profileNumber = 5;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth:
                                        profileNumber = 6;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb:
                                        profileNumber = 7;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt:
                                        profileNumber = 8;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe:
                                        profileNumber = 9;
                                        break;
                                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvav110:
                                        profileNumber = 10;
                                        break;
                                }
                                if (profileNumber != null) {
                                    dolbyVisionProfiles.add(Integer.valueOf(profileNumber.intValue()));
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Added even when empty, or when the lookup threw partway, in which case it
                    // lists the profiles collected before the failure.
                    result.put("dolbyVision", CollectionUtils.toList(dolbyVisionProfiles));
                }
                return result;
        }
    }

    /**
     * Mode 0 selects the decoder query branch in invoke.
     */
    public MediaQueryTask(MethodCall methodCall) {
        this.mode = 0;
        this.call = methodCall;
    }
}
