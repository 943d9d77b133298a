package unnamed;

/**
 * A panel that previews the clip it edits (cut, transition) as BaseVideoPresenter drives it: the
 * loading state, the play state, the position on the main timeline and the time texts.
 */
public interface VideoView extends MvpView {
    void showLoading(boolean loading);

    void setControlsEnabled(boolean enabled);

    /** The play head's time on the whole video (µs). */
    void updatePosition(long us);

    void updateDuration(long us);

    void showPauseState(boolean paused);

    /** The player's state (2 paused, 3 playing, 4 ended). */
    void updatePlayerState(int state);

    void showClipPosition(int clipIndex, long positionInClipUs);

    void updateSeekBar(long us, int clipIndex, long positionInClipUs);

    void scrollToClip(int clipIndex, long positionInClipUs);

    /** Redraws the preview's item overlay. */
    void refresh();

    default boolean isFragmentShowing(Class fragment) {
        return isShowing(fragment);
    }
}
