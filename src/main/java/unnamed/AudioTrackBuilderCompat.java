/*
 * Forwards the offloaded-playback flag to an AudioTrack.Builder and returns the setter's result.
 */
package unnamed;

import android.media.AudioTrack;

public final class AudioTrackBuilderCompat {
    public static AudioTrack.Builder applyOffloadedPlayback(AudioTrack.Builder builder, boolean enabled) {
        return builder.setOffloadedPlayback(enabled);
    }
}
