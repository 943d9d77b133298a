package unnamed;

/**
 * The speed panel (VideoSpeedFragment) as its presenter drives it.
 */
public interface VideoSpeedView extends ClipEditView, MvpView<VideoSpeedPresenter> {
    /** The play head in the clip, as µs and percent of the clip, and the clip's length. */
    void updatePlayback(long positionUs, int percentage, long totalDurationUs);

    /** A photo clip has no speed to change. */
    void setEditEnabled(boolean enabled);

    void setTitle(String title);

    /** Shows the clip's speed in percent (100 is normal). */
    void setSpeed(float speedPercent);
}
