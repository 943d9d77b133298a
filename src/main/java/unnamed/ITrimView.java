package unnamed;

import com.jalralin.instashot.widget.FloatPoint;
import com.jalralin.instashot.widget.SplitRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trim panel (VideoTrimFragment) as TrimPresenter and its split delegate drive it: the trim
 * bar's thumbs (progress 0 to 1 over the clip's source; over its kept range in the split tab),
 * the times shown, the tabs of the three operations (0 trim, 1 cut the middle out, 2 split).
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

    // The split tab (VideoSplitDelegate): there the bar spans the clip's kept range, 0 to 1.

    /** The editor's whole length (µs) after the clip list changed. */
    void setTotalDuration(long durationUs);

    /** Whether the split thumb leaves a part long enough on both of its sides. */
    boolean isSplitPositionValid();

    /** The split thumb can be moved (true) or not. */
    void setSplitEnabled(boolean enabled);

    /** Split marks are placed: the other tabs wait until they are applied or removed. */
    void setHasSplits(boolean hasSplits);

    /** The play position on the bar. */
    default float getCutProgress() {
        return getIndicatorProgress();
    }

    default void setProgress(float progress) {
        setIndicatorProgress(progress);
    }

    default void resetSplits() {
        setSplits(new ArrayList<>());
    }

    /**
     * The parts the clip is cut into: between the split marks, or at the split thumb when no mark
     * is placed and the thumb's place is valid. One part (0 to 1) when there is nothing to cut.
     */
    default List<SplitRange> getSplitRanges() {
        List<Float> cuts = getSplits();
        if (cuts.isEmpty() && isSplitPositionValid()) {
            cuts.add(getSplitProgress());
        }
        Collections.sort(cuts);
        List<SplitRange> ranges = new ArrayList<>();
        float start = 0f;
        for (float cut : cuts) {
            if (cut > start && cut < 1f) {
                ranges.add(new SplitRange(start, cut));
                start = cut;
            }
        }
        ranges.add(new SplitRange(start, 1f));
        return ranges;
    }
}
