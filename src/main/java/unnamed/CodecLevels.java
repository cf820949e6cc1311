/*
 * Pairs parallel tables: the flag at each index of a flag array matches the level at the same
 * index of its level array.
 */
package unnamed;

/**
 * Level flags of MediaCodecInfo.CodecProfileLevel and the level numbers they stand for (level
 * times ten, as level_idc counts them; AVC level 1b is 9).
 */
public final class CodecLevels {
    // HEVCMainTierLevel1 .. HEVCMainTierLevel62; the high-tier flag of a level is the next bit.
    public static final int[] HEVC_LEVEL_FLAGS = {
            0x1, 0x4, 0x10, 0x40, 0x100, 0x400, 0x1000, 0x4000, 0x10000, 0x40000, 0x100000, 0x400000, 0x1000000};
    /**
     * Thirteen entries, one per flag; HEVC flag 0x400 sits at index 5, so it maps to 40.
     */
    public static final int[] HEVC_LEVELS = {10, 20, 21, 30, 31, 40, 41, 50, 51, 52, 60, 61, 62};
    // AVCLevel1, AVCLevel1b, AVCLevel11 .. AVCLevel62
    public static final int[] AVC_LEVEL_FLAGS = {
            0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000,
            0x8000, 0x10000, 0x20000, 0x40000, 0x80000};
    /**
     * Twenty entries; AVC flags are consecutive bits, so flag 0x100 at index 8 maps to 30.
     */
    public static final int[] AVC_LEVELS = {10, 9, 11, 12, 13, 20, 21, 22, 30, 31, 32, 40, 41, 42, 50, 51, 52, 60, 61, 62};

    private CodecLevels() {
    }
}
