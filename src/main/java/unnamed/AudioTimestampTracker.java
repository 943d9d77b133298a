/*
 * Turns the frame position reported by an AudioTrack timestamp into a running total that keeps
 * growing past counter wraps. Each updateTimestamp call polls the track, and the getters return
 * values from the last successful poll, so totalFrames stays zero until one succeeds.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

final class AudioTimestampTracker {

    private final AudioTrack audioTrack;
    private long lastFramePosition;
    private final AudioTimestamp timestamp;
    private long totalFrames;
    private long wrapCount;

    public AudioTimestampTracker(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        this.timestamp = new AudioTimestamp();
    }

    public final long getTotalFrames() {
        return this.totalFrames;
    }

    public final long getTimestampMicros() {
        return this.timestamp.nanoTime / 1000;
    }

    public final boolean updateTimestamp() {
        boolean hasTimestamp = this.audioTrack.getTimestamp(this.timestamp);
        if (hasTimestamp) {
            long framePosition = this.timestamp.framePosition;
            // A decreasing frame position means the 32-bit counter wrapped around
            if (this.lastFramePosition > framePosition) {
                this.wrapCount++;
            }
            this.lastFramePosition = framePosition;
            // Example: after one wrap, a position of 100 gives 100 + 4294967296 = 4294967396.
            this.totalFrames = framePosition + (this.wrapCount << 32);
        }
        return hasTimestamp;
    }
}
