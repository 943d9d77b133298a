/*
 * Blends two ARGB colors by a fraction t, mixing red, green and blue in linear light through the
 * sRGB transfer curve and mixing alpha directly.
 */
package unnamed;

public class ColorInterpolator {
    private static float srgbToLinear(float srgb) {
        // Below 0.04045 the curve is linear (divide by 12.92) and above it the 2.4 power segment
        // applies; linearToSrgb inverts both pieces.
        return (srgb <= 0.04045f) ? (srgb / 12.92f) : ((float) Math.pow((double) ((srgb + 0.055f) / 1.055f), 2.4000000953674316));
    }

    private static float linearToSrgb(float linear) {
        return (linear <= 0.0031308f) ? (linear * 12.92f) : (float) (Math.pow(linear, 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776);
    }

    /**
     * A t of 0 gives the start color and 1 gives the end color. Halfway from black to white, the
     * linear value 0.5 converts back to about 0.735, so each channel becomes 188 rather than the
     * 128 of a plain blend.
     */
    public static int interpolateColor(float t, int startColor, int endColor) {

        // Equal colors return at once and skip the float round trip.
        if (startColor == endColor) {
            return startColor;
        }

        float startAlpha = ((startColor >> 24) & 0xFF) / 255.0f;
        float startRed = ((startColor >> 16) & 0xFF) / 255.0f;
        float startGreen = ((startColor >> 8) & 0xFF) / 255.0f;
        float startBlue = (startColor & 0xFF) / 255.0f;

        startRed = srgbToLinear(startRed);
        startGreen = srgbToLinear(startGreen);
        startBlue = srgbToLinear(startBlue);

        float endRed = ((endColor >> 16) & 0xFF) / 255.0f;
        float endGreen = ((endColor >> 8) & 0xFF) / 255.0f;
        float endBlue = (endColor & 0xFF) / 255.0f;

        endRed = srgbToLinear(endRed);
        endGreen = srgbToLinear(endGreen);
        endBlue = srgbToLinear(endBlue);

        float interpR = linearToSrgb(lerp(startRed, endRed, t)) * 255.0f;
        float interpG = linearToSrgb(lerp(startGreen, endGreen, t)) * 255.0f;
        float interpB = linearToSrgb(lerp(startBlue, endBlue, t)) * 255.0f;
        float interpA = lerp(startAlpha, ((endColor >> 24) & 0xFF) / 255.0f, t);

        return (Math.round(interpA * 255.0f) << 24) | (Math.round(interpR) << 16) |
                (Math.round(interpG) << 8) | Math.round(interpB);
    }

    private static float lerp(float start, float end, float t) {
        return start + t * (end - start);
    }
}
