/*
 * Runs the dialog shown while a clip is transcoded. onCreate decodes the clip from JSON in the
 * arguments, fills the view, and creates a TranscodeTask whose callbacks update progress, show an
 * error or a low-space prompt, and finish by posting a TranscodingFinishedEvent. cancel, retry and
 * the state save and restore methods all forward to that task. Each of them uses the clip and
 * task, so onCreate must run first.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;

public class PreTranscodingPresenter extends BaseMvpPresenter<TranscodingView> {
    private VideoClip clip;
    private TranscodeTask transcodeTask;
    private final String tag = "PreTranscodingPresenter";

    @Override
    public String getTag() {
        return tag;
    }

    public PreTranscodingPresenter(TranscodingView transcodingView) {
        super(transcodingView);
    }

    @Override
    public void onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onCreate(intent, args, savedInstanceState);
        // The clip is set before the task and the log call, since both read it.
        this.clip = createClipFromBundle(args);
        showInitialState();
        transcodeTask = new TranscodeTask(this.context, this.clip, new TranscodeTask.Callback() {

            @Override // unnamed.TranscodeTask.Callback
            public void onCancelled() {
                // A cancel posts a finished event with no clip and the cancel flag before the
                // dialog closes.
                PreTranscodingPresenter.this.finishWith(null, true);
                PreTranscodingPresenter.this.view.dismiss();
                PreTranscodingPresenter.this.logTranscodingEvent("transcoding canceled", null);
            }

            @Override // unnamed.TranscodeTask.Callback
            public void onFailed(Throwable throwable) {
                // A failure keeps the dialog open with the error and posts no event, so retry can
                // still restart the task.
                PreTranscodingPresenter.this.view.showError();
                PreTranscodingPresenter.this.logTranscodingEvent("transcoding failed", throwable);
            }

            @Override // unnamed.TranscodeTask.Callback
            public void onProgress(float progress) {
                PreTranscodingPresenter.this.view.setProgress(progress);
            }

            @Override // unnamed.TranscodeTask.Callback
            public void onFinished(VideoClip clipModel) {
                // Logs first, then posts the transcoded clip through finishWith and closes the
                // dialog.
                PreTranscodingPresenter.this.logTranscodingEvent("transcoding finished", null);
                PreTranscodingPresenter.this.finishWith(clipModel, false);
                PreTranscodingPresenter.this.view.dismiss();
            }

            @Override // unnamed.TranscodeTask.Callback
            public void onInsufficientSpace(long neededMb) {
                // Shows the low-space prompt; the required size goes only to the log.
                PreTranscodingPresenter.this.showInsufficientSpace(neededMb);
                PreTranscodingPresenter.this.logTranscodingEvent("transcoding insufficient disk space, " + neededMb, null);
            }
        });
        logTranscodingEvent("transcoding clip start", null);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Task state is saved with the presenter's bundle, so the task must already exist.
        this.transcodeTask.saveState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.transcodeTask.restoreState(bundle);
    }

    private VideoClip createClipFromBundle(Bundle bundle) {
        // The clip arrives as JSON under this key; Gson needs a separate adapter to read Matrix
        // values.
        String string = bundle.getString("Key.Media.Clip.Json");
        // skips final, transient and static fields
        VideoItem timingParams = new com.google.gson.GsonBuilder().registerTypeAdapter(Matrix.class, new MatrixAdapter())
                .excludeFieldsWithModifiers(java.lang.reflect.Modifier.FINAL, java.lang.reflect.Modifier.TRANSIENT, java.lang.reflect.Modifier.STATIC)
                .create().fromJson(string, VideoItem.class);
        // The decoded item is wrapped in a clip with a fixed z-index and speed, a recomputed
        // matrix and an offset of 0.
        VideoClip mediaClip = new VideoClip(timingParams);
        mediaClip.setZIndex(7);
        mediaClip.setTrimStart(mediaClip.getTrimStart());
        mediaClip.setPlaybackSpeed(1.01f);
        mediaClip.updateMatrix();
        mediaClip.setOffset(0L);
        return mediaClip;
    }

    public void cancel(boolean z) {
        this.transcodeTask.cancelTranscoding(z);
        // When z is false the dialog is closed here; when z is true it stays open after the cancel
        // request.
        if (!z) {
            this.view.dismiss();
        }
        FileLogger.debug(tag, "cancel, isClick " + z);
    }

    public void retry() {
        this.transcodeTask.restart();
        FileLogger.debug(tag, "retry transcoding");
    }

    private void logTranscodingEvent(String str, Throwable th) {
        // Every event, including a start or a finish, is logged at error level with path,
        // resolution, cut duration and total duration; th may be null.
        FileLogger.error(tag, str + ", transcoding file=" + this.clip.getPath() + ", resolution=" + new CellSize(this.clip.getWidth(), this.clip.getHeight()) + "，cutDuration=" + this.clip.getCutDuration() + ", totalDuration=" + this.clip.getDuration(), th);
    }

    private void showInsufficientSpace(long j) {
        String sufficientSpaceMsg = context.getString(StringIds.insufficient_space_message);
        // Clears the progress and replaces the message and button texts with the low-space
        // wording.
        this.view.resetProgress();
        this.view.setMessage(sufficientSpaceMsg);
        this.view.setPositiveText(context.getString(StringIds.insufficient_space_confirm));
        this.view.setNegativeText(context.getString(StringIds.insufficient_space_cancel));
    }

    private void showInitialState() {
        this.view.setCancelable(true);
        this.view.setFilePath(this.clip.getPath());
        this.view.setMessage(context.getString(StringIds.transcoding_message));
    }

    private void finishWith(VideoClip clipModel, boolean z) {
        // A cancel, or a finish that carries no clip, posts an event with a null clip and the flag
        // set.
        if (z || clipModel == null) {
            eventBus.post(new TranscodingFinishedEvent(null, true));
            return;
        }
        // The original path is mapped to the transcoded file before the event is posted.
        UriResolver.instance.updatePath(this.clip.getPath(), clipModel.getPath());
        eventBus.post(new TranscodingFinishedEvent(clipModel, false));
    }
}
