/*
 * MVP view contract bound to VideoPreviewPresenter. It has a few state queries (visible area,
 * lock, playback) and setters through which the presenter pushes text, progress, ranges, selection
 * and visibility into the screen.
 */
package unnamed;

import android.graphics.Rect;

/**
 * View side of the video preview screen (VideoPreviewFragment), driven by VideoPreviewPresenter.
 */
public interface StickerEditView extends MvpView<VideoPreviewPresenter> {
    void clearFocus();

    Rect getVisibleRect();

    boolean isLocked();

    boolean isPlaying();

    void setDisplayText(String text);

    void setLockSelection(boolean lockSelection);

    void setPlayerVisible(boolean visible);

    void setProgress(int progress);

    void setRange(int start, int end);

    void setSelectedIndex(int index);

    void setTabPosition(int position);

    void setTimelineEnabled(boolean enabled);

    void setTitle(String title);

    void setToolsVisible(boolean visible);
}
