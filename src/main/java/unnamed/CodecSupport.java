package unnamed;

/**
 * The result of probing the device's H.264 encoder, as one int: bit 0 supported, bit 1 main
 * profile, bit 2 high profile, bit 3 only low levels, bit 12 the probe timed out; the largest
 * size is width << 24 | height << 16 in sixteenths, so 1920x1088 is (120, 68).
 */
public final class CodecSupport {
    public static final int SUPPORTED = 0x1;
    public static final int MAIN_PROFILE = 0x2;
    public static final int HIGH_PROFILE = 0x4;
    public static final int LOW_LEVEL = 0x8;
    public static final int TIMEOUT = 0x1000;

    private CodecSupport() {
    }

    public static int pack(boolean supported, boolean main, boolean high, boolean lowLevel, int width, int height) {
        int value = (supported ? SUPPORTED : 0) | (main ? MAIN_PROFILE : 0) | (high ? HIGH_PROFILE : 0) | (lowLevel ? LOW_LEVEL : 0);
        return value | ((Math.min(width / 16, 255)) << 24) | ((Math.min(height / 16, 255)) << 16);
    }

    public static boolean isSupported(int value) {
        return (value & SUPPORTED) != 0;
    }

    public static boolean isTimeout(int value) {
        return (value & TIMEOUT) != 0;
    }

    public static boolean isLowLevel(int value) {
        return (value & LOW_LEVEL) != 0;
    }

    public static boolean supportsMainProfile(int value) {
        return (value & MAIN_PROFILE) != 0;
    }

    public static boolean supportsHighProfile(int value) {
        return (value & HIGH_PROFILE) != 0;
    }

    /** The largest width and height the encoder takes. */
    public static int[] getSize(int value) {
        return new int[]{((value >>> 24) & 0xff) * 16, ((value >>> 16) & 0xff) * 16};
    }
}
