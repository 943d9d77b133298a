package unnamed;

import android.graphics.Rect;

/**
 * View side of the sticker editing screen. It is tied to ItemEditPresenter through MvpView.
 */
public interface StickerEditView extends MvpView<ItemEditPresenter> {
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
