package unnamed;

/**
 * The photo-clip duration panel (ImageDurationFragment) as its presenter drives it.
 */
public interface ImageDurationView extends ClipEditView, MvpView<ImageDurationPresenter> {
    void setProgress(int progress);

    void setSeekBarVisible(boolean visible);

    void setTextAlwaysShown(boolean showAlways);

    /** Long photo durations (over 10 s) check the box that takes them off the bar. */
    void onStateChanged(boolean checked);

    /** Apply-to-all shows only when there is more than one clip. */
    void onVisibleChanged(boolean visible);

    void setApplyAllVisible(boolean visible);

    void postDuration(long durationUs);

    void updatePosition(int clipIndex, long positionInClipUs);

    void updateRemainingDuration(long us);

    void onPlaybackProgress(long position, int index, long duration);
}
