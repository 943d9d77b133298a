package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The video editor screen (VideoEditActivity) as VideoEditPresenter drives it: its preview,
 * timeline, play button, panels and dialogs.
 */
public interface EditView extends ClipEditView, TimelineController, MvpView<VideoEditPresenter> {
    Intent getIntent();

    boolean isFinishing();

    /** The view the canvas (preview and item overlay) is laid out in. */
    View getEditContainer();

    /** The preview surface. */
    View getVideoView();

    /** The view each rendered frame is shown in. */
    View getFrameView();

    /** The range the timeline has selected, or null. */
    TimeRange getSeekRange();

    boolean isShowingFragment(Class fragment);

    void removeFragment(Class fragment);

    void requestRender();

    void refreshUi();

    void selectClipAt(int clipIndex, long positionInClip);

    void setCurrentClip(int clipIndex, long positionInClip);

    void setCurrentTime(long position);

    void setTimelineDuration(long duration);

    void setAutoPlay(boolean autoPlay);

    void setPlayIcon(int icon);

    void setEditEnabled(boolean enabled);

    void setSaveEnabled(boolean enabled);

    void setCancelVisible(boolean visible);

    void setLoading(boolean loading);

    void showProgress(boolean show);

    void showAudioLoading(boolean show);

    void setVideoQuality(int videoSize, int videoFps);

    void showFileSelection(Bundle args);

    void showAudioFragment(Bundle args);

    void showVolumeFragment(Bundle args);

    void showReverseFragment(Bundle args);

    void showTranscodingFragment(Bundle args);

    void showFilterFragment(Bundle args);

    void showEffectPanel();

    void showItemList();

    void showCopyAnimation();

    void showReplaceDurationHint(Runnable onConfirm);

    void showReplaceTooShortHint();

    void showEngineInitFailed();

    void showErrorToast(String message);

    void showLoadErrorDialog(int errorCode, String message);

    void showSaveErrorDialog(boolean retry, String message, int errorCode);

    void showSaveFailedDialog(int errorCode, int errorState, String message);

    void showNoSpaceDialog(long neededSpaceMb);

    void showDiscardDialog(boolean fromBack);

    void showExitDialog();

    void showRetrySave();

    void showResultPage();

    void onSaveSuccess(String resultPath);
}
