package unnamed;

import com.jalralin.instashot.widget.FloatPoint;

import java.util.List;

/**
 * The trim panel (VideoTrimFragment) as TrimPresenter drives it: the trim bar's thumbs (progress 0
 * to 1 over the clip's source), the times shown, the tabs of the three operations (0 trim, 1 cut
 * the middle out, 2 split).
 */
public interface ITrimView extends MvpView<TrimPresenter>, TrimSeekListener, TrimClickListener {
    void setMediaClip(VideoClip clip);

    void refreshClip(VideoClip clip);

    void setStartProgress(float progress);

    void setEndProgress(float progress);

    float getStartProgress();

    void setSplitProgress(float progress);

    float getSplitProgress();

    void setSplits(List<Float> splits);

    List<Float> getSplits();

    List<FloatPoint> getSplitSeparators();

    void setIndicatorProgress(float progress);

    float getIndicatorProgress();

    /** The time (µs) shown at the play position. */
    void updateIndicatorTime(long timeUs);

    /** The length (µs) the clip will have. */
    void setEndTime(long timeUs);

    void setHandlesClickable(boolean clickable);

    void setTrimEnabled(int position, boolean enabled);

    void resetSeekBar();

    void setOperationType(int type);

    int getSelectedTabPosition();

    void selectTab(int position);

    void postSeekEvent(long timeUs);
}
