package unnamed;

/**
 * The import panel (VideoImportFragment) as VideoImportPresenter drives it: the loaded video, the
 * section being cut from it, and where the panel was opened from.
 */
public interface VideoImportView extends MvpView<VideoImportPresenter> {
    void setContentVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    void setPlaybackIconVisible(boolean visible);

    void onClipLoaded(MediaClip clip);

    void setVideoSize(int width, int height);

    /** The start and end handles and the play position, as parts of the whole video (0..1). */
    void setStartProgress(float progress);

    void setEndProgress(float progress);

    void setProgress(float progress);

    void setCurrentPosition(long positionUs);

    void setDuration(long durationUs);

    void updateTotalDuration(long durationUs);

    void setSelectedClip(int clipIndex, long positionUs);

    void updateClipPosition(int clipIndex, long positionUs);

    boolean isFragmentShowing(Class fragment);

    /** True when applying puts the clip into the project; false when it only goes back to the selection. */
    boolean shouldRestorePlayer();

    boolean isFromSelection();

    boolean isFromShareAction();
}
