/*
 * Derives an integer bitrate from the frame area.
 */
package unnamed;

public class BitrateUtils {
    private static final float BITRATE_COEFFICIENT = 3000.0F;

    public static int computeBitrate(int height, int width) {
        // 640 by 640 gives 3000, and 1280 by 720 gives 921600 × 3000 / 409600 = 6750.
        return (int) (height * BITRATE_COEFFICIENT * width / 640.0f / 640.0f);
    }
}
