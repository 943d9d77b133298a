package unnamed;

import android.util.Pair;

/** Encoder settings for a save of a given size. */
public final class EncodeParamsCalculator {
    private EncodeParamsCalculator() {
    }

    /**
     * Bit rate (kbit/s) for width x height at fps: 0.1 bit per pixel per frame, at least 1000.
     * For example 1920 x 1080 at 30 fps gives 6220.
     */
    public static int bitrateForSize(int width, int height, int fps) {
        long bits = (long) width * height * Math.max(fps, 1) / 10L;
        return (int) Math.max(1000L, bits / 1000L);
    }

    /**
     * (video bit rate in kbit/s, encoder quality 0..100) for a save at size (even sides) of
     * the aspect ratio: quality rises for small sizes, which need a denser stream to look sharp.
     */
    public static Pair<Integer, Integer> computeEncodeParams(CellSize size, float aspectRatio) {
        int width = size.getWidth();
        int height = size.getHeight();
        int bitrate = bitrateForSize(width, height, 30);
        int shortSide = Math.min(width, height);
        int quality = shortSide >= 1080 ? 70 : shortSide >= 720 ? 80 : 90;
        return new Pair<>(bitrate, quality);
    }
}
