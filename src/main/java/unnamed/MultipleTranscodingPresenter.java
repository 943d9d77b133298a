/*
 * Transcodes a queue of clips one at a time and drives a progress view. processCreate starts the
 * chain with transcodeNextClip, which takes the next item from the shared TranscodingClipManager,
 * builds a MediaClip and creates a PreTranscodingHelper for it. The helper's listener moves on to
 * the next item after success or failure. When no item is left the view is told that all clips are
 * done. Cancel and no-space end the chain without moving on. Save and restore pass the current
 * helper's state and the manager's state through the same bundle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class MultipleTranscodingPresenter extends BaseMvpPresenter<MultipleTranscodingView> {
    private final String tag = "MultipleTranscodingPresenter";
    private PreTranscodingHelper transcodingTask;
    private TranscodingClipManager clipManager;

    public MultipleTranscodingPresenter(MultipleTranscodingView editPageView) {
        super(editPageView);
        this.clipManager = TranscodingClipManager.getInstance();
    }

    /**
     * Finds the clip's position in the manager's list by matching file paths, then formats percent
     * and position. For progress 0.42 on the second of five clips the text is "42%...(2 / 5)". If
     * no path matches, i ends at the list size, so the position shows size + 1.
     */
    private String getProgressText(String inputPath, float progress) {
        List<TranscodingItem> taskList = this.clipManager.getItems(super.context);

        int i;
        // The loop has no body; it only advances i until a path matches or the list ends.
        for(i = 0; i < taskList.size() && !TextUtils.equals(taskList.get(i).clip.getFileInfo().getFilePath(), inputPath); ++i) {
            ;
        }

        return String.format("%d%%...(%d / %d)", new Object[]{Integer.valueOf((int)(progress * 100.0F)), Integer.valueOf(i + 1), Integer.valueOf(taskList.size())});
    }

    /**
     * Used for every stage, including start, success and cancel, not only failures; error is
     * non-null only for the failure case. Progress in the message is always computed with 0.
     */
    private void logTranscodingError(String message, MediaClip clip, Throwable error) {
        String transcodingFile = clip.getPath();
        CellSize transcodingResolution = new CellSize(clip.getWidth(), clip.getHeight());
        FileLogger.error("MultipleTranscodingPresenter", message + ", progress=" + this.getProgressText(transcodingFile, 0.0F) + ", transcoding file=" + transcodingFile + ", resolution=" + transcodingResolution + "\uff0ccutDuration=" + clip.getCutDuration() + ", totalDuration=" + clip.getTotalDuration(), error);
    }

    /**
     * Shows the no-space dialog and fills its message and button labels from string resources.
     */
    private void showInsufficientSpaceError(long requiredSize) {
        String title = super.context.getString(StringIds.insufficient_space_message);
        this.model.showNoSpaceDialog();
        this.model.setProgressText(title);
        this.model.setConfirmText(super.context.getString(StringIds.insufficient_space_confirm));
        this.model.setCancelText(super.context.getString(StringIds.insufficient_space_cancel));
    }

    /**
     * Resets the bar to 0 and shows the clip's path and its place in the queue; callers pass 0 at
     * the start of a clip.
     */
    private void showClipStart(MediaClip clip, float progress) {
        this.model.setProgress(0.0F);
        this.model.setCurrentPath(clip.getPath());
        this.model.setProgressText(this.getProgressText(clip.getPath(), progress));
    }

    private void transcodeNextClip() {
        final TranscodingItem task = this.clipManager.getNextItem(super.context);
        // A null item means the queue is empty, which ends the chain.
        if(task == null) {
            FileLogger.debug("MultipleTranscodingPresenter", "all clip transcoding finished");
            this.model.onAllClipsTranscoded();
        } else {
            // Each item gets its own MediaClip built from its clip info; the listener below holds
            // on to both the clip and the item.
            final MediaClip clip = new MediaClip(task.clipInfo);
            this.showClipStart(clip, 0.0F);
            this.transcodingTask = new PreTranscodingHelper(super.context, clip, new PreTranscodingHelper.TranscodingListener() {
                @Override
                public void onCancelled() {
                    // Cancel only logs; the chain does not go on to the next item.
                    MultipleTranscodingPresenter.this.logTranscodingError("transcoding canceled", clip, null);
                }

                @Override
                public void onError(Throwable error) {
                    MultipleTranscodingPresenter.this.logTranscodingError("transcoding failed", clip, error);
                    // The item is marked failed and the chain goes on, so one failure does not
                    // stop the remaining clips.
                    task.markFailed();
                    MultipleTranscodingPresenter.this.transcodeNextClip();
                }

                @Override
                public void onProgress(float progress) {
                    MultipleTranscodingPresenter.this.model.setProgressText(MultipleTranscodingPresenter.this.getProgressText(clip.getPath(), progress));
                }

                @Override
                public void onSuccess(MediaClip output) {
                    MultipleTranscodingPresenter.this.logTranscodingError("transcoding finished", clip, null);
                    task.setTranscodedClip(MultipleTranscodingPresenter.this.context, output);
                    // The path is remapped only when the clip plays its whole length, so output
                    // from a trimmed clip does not replace the source path.
                    if(clip.getPlayDuration() == clip.getTotalDuration()) {
                        UriResolver.instance.updatePath(clip.getPath(), output.getPath());
                    }

                    // Calling from the callback means each clip starts only after the one before
                    // it has finished.
                    MultipleTranscodingPresenter.this.transcodeNextClip();
                }

                @Override
                public void onNoSpace(long requiredSize) {
                    // Shows the dialog and logs the size, but does not call transcodeNextClip, so
                    // the chain stops here.
                    MultipleTranscodingPresenter.this.showInsufficientSpaceError(requiredSize);
                    MultipleTranscodingPresenter.this.logTranscodingError("transcoding insufficient disk space, " + requiredSize, clip, null);
                }
            });
            // Logged after the helper for this clip has been created.
            this.logTranscodingError("transcoding clip start", clip, null);
        }
    }

    @Override
    public String getTag() {
        return "MultipleTranscodingPresenter";
    }

    @Override
    public void processCreate(Intent intent, Bundle savedState, Bundle bundle) {
        super.processCreate(intent, savedState, bundle);
        this.transcodeNextClip();
    }

    @Override
    public void processRestoreState(Bundle data) {
        super.processRestoreState(data);
        // transcodingTask stays null until a first clip has been picked, so restore skips it when
        // the queue was empty.
        if(this.transcodingTask != null) {
            this.transcodingTask.restoreState(data);
        }

        this.clipManager.restoreState(super.context, data);
    }

    @Override
    public void processSaveState(Bundle data) {
        super.processSaveState(data);
        if(this.transcodingTask != null) {
            this.transcodingTask.saveState(data);
        }

        this.clipManager.saveState(super.context, data);
    }

    /**
     * The flag is passed on to the helper; the view is dismissed even when no helper exists.
     */
    public void cancelTranscoding(boolean userCanceled) {
        if(this.transcodingTask != null) {
            this.transcodingTask.cancel(userCanceled);
        }

        this.model.dismiss();
    }
}
