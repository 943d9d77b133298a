package unnamed;

/**
 * The transition panel (VideoTransitionFragment) as its presenter drives it.
 */
public interface ITransitionView extends VideoView {
    void onLoadingChanged(boolean loading);

    void onPanelStateChanged(boolean visible, boolean playAnim);

    void onPlayStateChanged(boolean playing);

    void onPlayheadMoved(int position);

    void onProgressUpdate(long currentPosition, int currentPercentage, long totalDuration);

    void onTransitionChanged(TransitionSelectEvent event);

    void postSeekEvent(long us);

    void setProgressRange(int offsetValue, int endValue);

    void setSwitchVisible(boolean visible);

    void setToggleVisible(boolean visible);

    void showExportResult(boolean success, String message, int path);

    /** Moves the main timeline's play head to the clip and offset. */
    void updateSeekPosition(int clipIndex, long positionInClipUs);
}
