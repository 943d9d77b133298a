/*
 * Drives a progress view while a Transcoder processes one clip. onEnter rebuilds the clip from
 * JSON in the request bundle, shows 0% and creates the Transcoder. The Transcoder's callback feeds
 * progress, success, cancel, failure and finish back to the view. cancel, retry, and state save
 * and restore all call that Transcoder, so they rely on onEnter having run first.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;

public class ReversePresenter extends BaseMvpPresenter<ReverseView> {

  private final String tag = "ReversePresenter";
  private Transcoder transcoder;
  private VideoClip clip;
  private int clipIndex;

  public ReversePresenter(ReverseView transcoding) {
    super(transcoding);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The null check covers a destroy that arrives before onEnter has created the transcoder.
    if (transcoder != null) transcoder.release();
  }

  private VideoClip restoreClip(Bundle bundle) {
    clipIndex = bundle.getInt("Key.Current.Clip.Index");
    String clipJson = bundle.getString("Key.Media.Clip.Json");
    com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder().registerTypeAdapter(Matrix.class, new MatrixAdapter());
    // These are the reflection modifier flags FINAL (16), TRANSIENT (128) and STATIC (8), so Gson
    // skips any field declared with one of them.
    builder = builder.excludeFieldsWithModifiers(16, 128, 8);
    // The anonymous subclass keeps the VideoItem type available at runtime for fromJson.
    com.google.gson.reflect.TypeToken<VideoItem> typeReference = new com.google.gson.reflect.TypeToken<VideoItem>() { };
    VideoItem videoItem = builder.create().fromJson(clipJson, typeReference.getType());
    return new VideoClip(videoItem);
  }

  /**
   * Requires clip to be set, because the message reads the clip's path, size and durations. A null
   * throwable logs the message alone.
   */
  private void logError(String message, Throwable e) {
    FileLogger.error(tag, message
        + ", transcoding file=" + clip.getPath()
        + ", resolution="+ new android.util.Size(clip.getWidth(), clip.getHeight())
        + "\uff0ccutDuration=" + clip.getCutDuration()
        + ", totalDuration=" + clip.getTotalDuration(), e);
  }

  @Override
  public String getTag() {
    return tag;
  }

  private void showProgress() {
    view.setCancelable(true);
    view.showSourcePath(clip.getPath());
    view.setTitle("0%");
  }

  @Override public void onEnter(Intent intent, Bundle requestBundle, Bundle bundle) {
    super.onEnter(intent, requestBundle, bundle);
    clip = restoreClip(requestBundle);
    showProgress();
    transcoder = new Transcoder(context, clipIndex, clip, new TranscodeCallback(clipIndex, clip) {

      @Override public void onSuccess(VideoClip result) {
        // A result that arrives after the view has finished is dropped, and the base handling is
        // skipped too.
        if (view.isFinished()) return;
        super.onSuccess(result);
        view.dismiss();
      }

      @Override public void onProgress(float progress) {
        super.onProgress(progress);
        view.updateProgress(progress);
      }

      @Override public void onCancel() {
        super.onCancel();
        view.dismiss();
      }

      // On finish, the view's text changes to the completed state, the view is dismissed, and the
      // export result is shown with the compress duration.
      @Override public void onFinished(long compressDuration) {
        super.onFinished(compressDuration);
        onTranscodeFinished(compressDuration);
      }

      @Override public void onFailure(Throwable throwable) {
        if (view.isFinished()) return;
        super.onFailure(throwable);
        view.showError();
      }
    });
    logError("transcoding clip start", null);
  }

  private void onTranscodeFinished(long compressDuration) {
    view.setTitle(context.getString(R.string.reversed));
    view.setMessage(context.getString(R.string.reverse_finished));
    view.setButtonText(context.getString(R.string.go_to_use));
    view.dismiss();
    ExportResultHelper.showResult(view.getViewContext(), compressDuration);
  }

  @Override public void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    transcoder.saveState(outState);
  }

  @Override public void onRestoreState(Bundle savedState) {
    super.onRestoreState(savedState);
    transcoder.restoreState(savedState);
  }

  /**
   * A cancel made by the user leaves the view open; any other cancel dismisses it here.
   */
  public void cancel(boolean fromUser) {
    transcoder.cancel(fromUser);
    if (!fromUser) view.dismiss();
    FileLogger.info(tag, "cancel, isClick " + fromUser);
  }

  public void retry() {
    transcoder.retry();
    FileLogger.info(tag, "retry transcoding");
  }
}
