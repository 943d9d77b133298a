package com.jalralin.track.seekbar;

/**
 * Where a seek on the main seek bar goes: the cell now under the playhead, the target cell's
 * position (cell, offset in cell, strip x) and how far to scroll to reach it.
 */
public class ScrollTarget {
    public int cellIndex;
    public int[] cellPosition;
    public float scrollOffset;
}
