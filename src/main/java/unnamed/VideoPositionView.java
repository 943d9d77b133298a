package unnamed;

/**
 * The ratio and position panel (VideoPositionFragment) as its presenter drives it.
 */
public interface VideoPositionView extends ClipEditView, MvpView<VideoPositionPresenter> {
    /** Marks the ratio chosen (-1 for none) and its index in the ratio list. */
    void setSelectedRatio(float ratio, int selectedRatioIndex);

    void setRatioLabel(String label);

    void setMaxProgress(int max);

    /** The zoom bar's position (50 is the clip's own scale). */
    void setZoomProgress(int progress);

    void setOffsetProgress(int progress);

    /** Fit/fill can be switched only for some clips. */
    void setFitFullEnabled(boolean enabled);

    /** Shows the clip's position mode (1 fit, 2 fill, 7 all clips) on the mode buttons. */
    void setPositionMode(int mode);

    void setApplyAllVisible(boolean visible);

    /** Shows the centre guide lines while the dragged clip is snapped to them. */
    void showAlignLines(boolean hideX, boolean hideY);

    void setBorderVisible(boolean showView, boolean drawBorder);

    // Hooks of the panel the presenter may call (the fragment takes them as no-ops or state).
    void onClipAdjusted(long us, int nonAdjustDuration, long totalDuration);

    void onTitleChanged(String title);

    void setTouchEnabledFlag(boolean enabled);

    void onTabSelected(int tab);

    void onProgressStarted(int progress);

    void onProgressStopped(int progress);

    void onTouchStateChanged(boolean isTouching);

    void onModeChanged(int mode);
}
