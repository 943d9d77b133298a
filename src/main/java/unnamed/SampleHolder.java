/*
 * Reusable record of one sample's track type, offset, length, timestamp and flags, with a
 * CryptoInfo created once per holder and kept across calls.
 */
package unnamed;

import android.media.MediaCodec;

final class SampleHolder {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public int trackType;
    public int position;
    public int length;
    public long timestampUs;
    public int bufferFlags;

    public SampleHolder() {
        this.cryptoInfo = new MediaCodec.CryptoInfo();
    }

    /**
     * Overwrites all five scalar fields; cryptoInfo is left as it was.
     */
    public final void set(int type, int position, int length, long timestamp, int flags) {
        this.trackType = type;
        // The position argument is not used; the position always starts at 0.
        this.position = 0;
        this.length = length;
        this.timestampUs = timestamp;
        this.bufferFlags = flags;
    }
}
