package unnamed;

/**
 * A screen that shows the editor's timeline under it and follows the clip being added or
 * replaced: the selection keeps the timeline's position in step with the player.
 */
public interface TimelineListener {
    /** Scrolls the timeline to the position in the clip at the given index. */
    void updateTimelinePosition(int clipIndex, long positionUs);

    /** Seeks the timeline to the position in the clip at the given index. */
    void seekTimelinePosition(int clipIndex, long positionUs);
}
