/*
 * Polls an AudioTrack's timestamp at a rate set by a five-state machine and exposes the latest
 * frame position and its time in microseconds. The nested tracker reads the timestamp and extends
 * its frame counter past wraps. The outer poller throttles those reads and changes state as
 * timestamps appear, advance or stop. Before KitKat there is no tracker, so maybeUpdateTimestamp
 * always returns false and reset() leaves the state as it is.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTimestampPoller {
    private int state;
    private long lastSystemTimeUs;
    private long intervalUs;
    private long lastCheckUs;
    private long lastFrameTime;
    private final TimestampTracker positionTracker;

    @TargetApi(19)
    private static final class TimestampTracker {
        private final AudioTimestamp timestamp;
        private long wrapCount;
        private long lastRawFramePosition;
        private long extendedFramePosition;
        private final AudioTrack audioTrack;

        public TimestampTracker(AudioTrack track) {
            this.audioTrack = track;
            this.timestamp = new AudioTimestamp();
        }

        public long getFramePosition() {
            return this.extendedFramePosition;
        }

        public long getNanoTimeUs() {
            return this.timestamp.nanoTime / 1000;
        }

        public boolean updateTimestamp() {
            boolean updated = this.audioTrack.getTimestamp(this.timestamp);
            if (updated) {
                long framePosition = this.timestamp.framePosition;
                // Any decrease counts as a wrap. After 4,294,967,000, a raw value of 200 raises
                // wrapCount to 1 and gives 200 + 4,294,967,296 = 4,294,967,496.
                if (this.lastRawFramePosition > framePosition) {
                    this.wrapCount++;
                }
                this.lastRawFramePosition = framePosition;
                this.extendedFramePosition = framePosition + (this.wrapCount << 32);
            }

            return updated;
        }
    }

    public AudioTimestampPoller(AudioTrack track) {
        if (VersionCompat.isAtLeastKitKat()) {
            positionTracker = new TimestampTracker(track);
            reset();
        } else {
            positionTracker = null;
            setState(3);
        }
    }

    /**
     * Poll intervals are 5,000 µs in states 0 and 1, 10,000,000 µs in states 2 and 3, and 500,000
     * µs in state 4; any other value throws. Entering state 0 also zeroes lastCheckUs, so the next
     * poll is not throttled, and stamps lastSystemTimeUs as the start of that state.
     */
    private void setState(int i) {
        this.state = i;
        long interval = 5000;
        if (i != 0) {
            if (i != 1) {
                if (i != 2 && i != 3) {
                    if (i != 4) {
                        throw new IllegalStateException();
                    }
                    interval = 500000;
                } else {
                    interval = 10000000;
                }
            }
        } else {
            this.lastCheckUs = 0;
            this.lastFrameTime = -1;
            this.lastSystemTimeUs = System.nanoTime() / 1000;
        }
        this.intervalUs = interval;
    }

    public void resumeIfPaused() {
        if (this.state == 4) {
            reset();
        }
    }

    public long getFramePosition() {
        TimestampTracker timestampTracker = positionTracker;
        return timestampTracker != null ? timestampTracker.getFramePosition() : -1L;
    }

    public long getSystemTimeUs() {
        TimestampTracker timestampTracker = positionTracker;
        return timestampTracker != null ? timestampTracker.getNanoTimeUs() : -9223372036854775807L;
    }

    public boolean isPlayingState() {
        int i = this.state;
        return i == 1 || i == 2;
    }

    public boolean isPlayingUnderrun() {
        return this.state == 2;
    }

    public boolean maybeUpdateTimestamp(long nanoTimeMs) {
        boolean updated = false;
        // With intervalUs 10,000,000 and lastCheckUs 1,000,000, a call at 5,000,000 has a gap of
        // only 4,000,000 and reads nothing. nanoTimeMs is compared with values taken from
        // System.nanoTime() / 1000, so it must use that clock and unit.
        if (positionTracker == null || nanoTimeMs - this.lastCheckUs < this.intervalUs) {
            return false;
        }
        this.lastCheckUs = nanoTimeMs;
        boolean updateTimestamp = positionTracker.updateTimestamp();
        int i = this.state;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            return updateTimestamp;
                        }
                        throw new IllegalStateException();
                    } else if (updateTimestamp) {
                        reset();
                    }
                } else if (!updateTimestamp) {
                    reset();
                }
            } else if (updateTimestamp) {
                // Only a frame position past the one recorded on entering state 1 moves to state
                // 2. A failed read in state 1 or state 2 goes back to state 0.
                if (positionTracker.getFramePosition() > lastFrameTime) {
                    setState(2);
                }
            } else {
                reset();
            }
        } else if (updateTimestamp) {
            // A timestamp older than the start of state 0 is ignored: false is returned and the
            // state is kept.
            if (positionTracker.getNanoTimeUs() < lastSystemTimeUs) {
                return updated;
            }
            lastFrameTime = positionTracker.getFramePosition();
            setState(1);
        } else if (nanoTimeMs - lastSystemTimeUs > 500000) {
            setState(3);
        }
        updated = updateTimestamp;
        return updated;
    }

    public void pause() {
        this.setState(4);
    }

    public void reset() {
        if (this.positionTracker != null) {
            this.setState(0);
        }
    }
}
