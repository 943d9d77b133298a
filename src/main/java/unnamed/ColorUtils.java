/*
 * Blends two packed ARGB colors by a fraction, mixing red, green and blue in linear light rather
 * than directly on the stored sRGB values. Each color channel is unpacked to 0..1, decoded with
 * srgbToLinear, interpolated, re-encoded with linearToSrgb and repacked; alpha is interpolated as
 * stored.
 */
package unnamed;

public class ColorUtils {
    /**
     * Standard sRGB decode: a linear segment below 0.04045, a 2.4 power curve above it.
     */
    private static float srgbToLinear(float value) {
        return value <= 0.04045f ? value / 12.92f : (float) Math.pow((value + 0.055f) / 1.055f, 2.4f);
    }
    
    /**
     * Inverse of srgbToLinear, with the switch point at 0.0031308 in linear space.
     */
    private static float linearToSrgb(float value) {
        return value <= 0.0031308f ? value * 12.92f : (float) (Math.pow(value, 1.0f / 2.4f) * 1.055f - 0.055f);
    }
    
    // Blends two ARGB colors, interpolating the color channels in linear space.
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        // Equal colors skip all float work and return the exact input.
        if (startColor == endColor) {
            return startColor;
        } else {
            float startAlpha = (float)(startColor >> 24 & 255) / 255.0F;
            float startRed = srgbToLinear((float)(startColor >> 16 & 255) / 255.0F);
            float startGreen = srgbToLinear((float)(startColor >> 8 & 255) / 255.0F);
            float startBlue = srgbToLinear((float)(startColor & 255) / 255.0F);
            float endRed = srgbToLinear((float)(endColor >> 16 & 255) / 255.0F);
            float endGreen = srgbToLinear((float)(endColor >> 8 & 255) / 255.0F);
            float endBlue = srgbToLinear((float)(endColor & 255) / 255.0F);
            float endAlpha = (float)(endColor >> 24 & 255) / 255.0F;
            // Black to white at fraction 0.5 gives linear 0.5, which encodes to about 0.735 and
            // rounds to 188, not the 128 a plain sRGB average would give.
            float red = linearToSrgb(startRed + (endRed - startRed) * fraction);
            float green = linearToSrgb(startGreen + (endGreen - startGreen) * fraction);
            float blue = linearToSrgb(startBlue + (endBlue - startBlue) * fraction);
            // Alpha is not gamma-encoded, so it is mixed without conversion.
            float alpha = startAlpha + (endAlpha - startAlpha) * fraction;
            
            return Math.round(alpha * 255.0F) << 24 | Math.round(red * 255.0F) << 16 | Math.round(green * 255.0F) << 8 | Math.round(blue * 255.0F);
        }
    }
}
