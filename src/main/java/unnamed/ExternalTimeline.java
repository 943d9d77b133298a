package unnamed;

/**
 * The track panel as the main seek bar drives it, so both scroll and zoom in step
 * (TimelineSeekBar.setExternalTimeline; TimelinePanel implements it through PanelCallback).
 */
public interface ExternalTimeline {
    void onScrollBy(int dx, int dy);

    boolean onZoomStarted();

    void onZoomFinished();

    void onZoomScaleChanged(float ppus);

    boolean isScrollIdle();

    void cancelCurrentTouch();

    void onItemsReloaded();

    boolean isSmoothScrolling();

    void setSmoothScrolling(boolean smoothScrolling);

    void stopScrolling();

    void onSelectionReset();
}
