package unnamed;

import android.os.Bundle;

import java.util.List;

/**
 * The clip volume panel (VideoVolumeFragment) as its presenter drives it.
 */
public interface VideoVolumeView extends ClipEditView, MvpView<VideoVolumePresenter> {
    /** The clips shown in the panel's row. */
    void setClips(List<VideoClip> clips);

    void setSelectedItem(int index);

    void scrollToItem(int index);

    /** Shows the clip's volume state (icon, badge) on its row item. */
    void updateClipState(VideoClip clip);

    void setSeekBarProgress(float progress);

    void setVolumeText(int percent);

    /** A clip without sound (a photo, a blank clip) has no volume to change. */
    void setVolumeEnabled(boolean enabled);

    void setAdjustVolumeEnabled(boolean enabled);

    void setAdjustLayoutVisible(boolean visible);

    void setItemSelected(boolean selected);

    void refreshTimeline();

    void updateEditState();

    void updateProgress(long time, int type, long duration);

    void showVideoTrackFragment(Bundle args);
}
