/*
 * Stores a playback volume and a mute flag behind the instance's monitor, and reads the device's
 * music-stream level as a 0..1 fraction.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeController {

    private float volume = 1.0f;
    private boolean muted = false;

    private synchronized boolean isVolumeValid() {
        return volume >= 0;
    }

    public static float getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0f;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: level 7 of 15 gives about 0.47. A zero maximum returns 0 rather than dividing.
        return max == 0 ? 0f : (float) current / max;
    }

    /**
     * A negative stored volume reads as 1.0; setVolume does not cap values above 1, so those pass
     * through.
     */
    public final synchronized float getVolume() {
        return isVolumeValid() ? volume : 1.0f;
    }

    public final synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final synchronized void setVolume(float volume) {
        this.volume = volume;
    }

    public final synchronized boolean isMuted() {
        return muted;
    }

}
