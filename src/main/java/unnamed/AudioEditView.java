package unnamed;

/**
 * The audio clip editor (AudioEditFragment) as its presenter drives it: the trim bar with the
 * clip's cut range and play head, the fade bars, the volume and the texts.
 */
public interface AudioEditView extends MvpView<AudioEditPresenter> {
    void setTitleText(String title);

    void setInfoText(String info);

    void setHintText(String hint);

    void setStartTimeText(long timeUs);

    void setEndTimeText(long timeUs);

    /** Shows the clip on the trim bar, with its cut range and volume. */
    void setAudioClipInfo(AudioClipInfo clipInfo);

    void setPlaybackProgress(float progress);

    /** How far past the left handle the fade-in shading reaches, as a part of the bar. */
    void setOverLayerProgressStart(float progress);

    /** How far before the right handle the fade-out shading reaches, as a part of the bar. */
    void setOverLayerProgressEnd(float progress);

    void setFadeInProgress(int progress);

    void setFadeOutProgress(int progress);

    void removeFragment(Class fragment);

    boolean isActive();
}
