/*
 * Passes a capture policy value unchanged to the given AudioAttributes builder.
 */
package unnamed;

import android.media.AudioAttributes;

final class AudioCapturePolicy {
    public static void applyCapturePolicy(AudioAttributes.Builder builder, int allowedCapturePolicy) {
        builder.setAllowedCapturePolicy(allowedCapturePolicy);
    }
}
