package com.jalralin.instashot.widget;

/**
 * One part of a clip cut at the trim bar's split marks: its start and end as progress (0 to 1)
 * over the clip's kept range.
 */
public class SplitRange {
    public float start;
    public float end;

    public SplitRange(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
