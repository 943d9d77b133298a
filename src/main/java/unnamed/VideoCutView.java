package unnamed;

/**
 * The cut panels (the clip cut of VideoCutPresenter, the audio cut of VideoAudioCutPresenter) as
 * their presenters drive them. Each panel has calls the other has not: those do nothing unless the
 * panel showing them overrides them.
 */
public interface VideoCutView extends VideoView {
    void setVideoSize(int width, int height);

    // VideoCutPresenter
    default void setCutVisible(boolean visible) {
    }

    default void showLoadError(int errorCode, String message) {
    }

    default void setCurrentPosition(long us) {
    }

    default void setPlayerVisible(boolean visible) {
    }

    default void setSeekEnabled(boolean enabled) {
    }

    /** Shows the clip on the cut timeline, its cut range being cutDurationUs long. */
    default void addTempClip(VideoClip clip, long cutDurationUs) {
    }

    default void setInteractive(boolean interactive) {
    }

    // VideoAudioCutPresenter (VideoAudioCutFragment)
    default boolean isKeepAudioChecked() {
        return false;
    }

    default void setKeepAudioVisible(boolean visible) {
    }

    default void setPlayEnabled(boolean enabled) {
    }

    default void setControlsEnabled(boolean enabled) {
    }

    default void setLoading(boolean loading) {
    }

    default void setLoadingEnabled(boolean enabled) {
    }

    default void setTextureVisible(boolean visible) {
    }

    default void setAudioClip(AudioClipInfo clipInfo) {
    }

    default void setWaveAnimating(boolean animating) {
    }

    default void setAddAudioVisible(boolean visible) {
    }

    default android.view.View getCutContainer() {
        return null;
    }

    /** The cut's end handle (the left thumb of the audio cut bar). */
    default void setLeftProgressView(float progress) {
    }

    /** The cut's start handle (the right thumb of the audio cut bar). */
    default void setRightProgressView(float progress) {
    }

    default void setDuration(long durationUs) {
    }

    /** The time at a seek bar's progress (BasePlayerPresenter.onSeekChanged). */
    default void setItemTime(int progress, long timeUs) {
    }

    default void setProgress(float progress) {
    }

    default void setCurrentTime(long timeUs) {
    }

    default void hideAudioPanel() {
    }

    default void setPlaying(boolean playing) {
    }

    default void onClipAdjusted(long timeUs, int selectedThumb, long timeDuration) {
    }

    default boolean handleBackPress() {
        return false;
    }

    /** Asks for the name and type of the audio file to write. */
    default void showAudioImportDialog() {
    }

    default void showDialog(Class fragment) {
    }
}
