package unnamed;

/** The main timeline as the clip edit helper (VideoSingleEditDelegate) drives it: the editor screen. */
public interface TimelineController {
    int getCurrentClipIndex();

    /** Moves the timeline to the clip and the time in it. */
    void setCurrentClip(int clipIndex, long positionInClipUs);

    void updateTotalDuration(long durationUs);
}
