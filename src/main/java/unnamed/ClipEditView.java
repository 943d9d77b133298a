package unnamed;

import android.animation.Animator;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.Map;

/**
 * A panel over the main timeline that a clip-editing presenter drives: the timeline's clip
 * indexes and seek position, the play button and time texts (BaseVideoFragment and
 * VideoEditActivity implement it).
 */
public interface ClipEditView {
    void showError(int errorCode, String errorMessage);

    void setSeekPosition(int clipIndex, long us);

    void seekToPosition(int clipIndex, long us);

    void onSeekingChanged(boolean seeking);

    void onTimelineStateChanged(boolean interactive);

    void animateSeekTo(int clipIndex, long us, Animator.AnimatorListener listener);

    /** The clip the timeline has selected (0 when it has none). */
    int getSelectedClipIndex();

    /** The clip under the timeline's play head. */
    int getCurrentClipIndex();

    void setPlayState(int playState);

    void onPreviewVisibilityChanged(boolean visible);

    void updateTimeText(long us);

    void updateProgressText(long us);

    void invalidateItemView();

    void setTitleBarVisible(boolean visible);

    void showConfirmDialog(int drawable, int savePercentage, String format);

    /** Shows the items' keyframe states of the place the timeline is animating to. */
    void setKeyframes(Map<GraphicItem, MetadataContainer> keyframes);
}
