package com.jalralin.track.seekbar;

/**
 * A seek on the main seek bar that was worked out for a clip and time: the cell to show and how
 * far into it the time lies.
 */
public class SeekTarget {
    public final int clipIndex;
    public final long timestampUs;
    public final int position;
    public final float cellOffset;

    public SeekTarget(int clipIndex, long timestampUs, int position, float cellOffset) {
        this.clipIndex = clipIndex;
        this.timestampUs = timestampUs;
        this.position = position;
        this.cellOffset = cellOffset;
    }

    public boolean isValid() {
        return position >= 0;
    }

    public boolean matches(int clipIndex, long timestampUs) {
        return this.clipIndex == clipIndex && this.timestampUs == timestampUs;
    }

    /**
     * The offset from the bar's left edge that puts the time under the playhead at playheadX.
     */
    public float getOffset(int playheadX) {
        return playheadX - cellOffset;
    }
}
