/*
 * Pre-transcodes a copy of a clip through the SaveServiceClient singleton and reports progress,
 * success, failure, cancellation or lack of space to a TranscodingListener. The constructor either
 * starts a new save or picks up one suspended earlier, using a flag and the save parameters kept
 * in AppPreferences. A positive save result leads to reading the output file's info on an io
 * thread, and the outcome is delivered back on the main thread. isFinished keeps the final
 * listener result to one call, and isSendResultEvent keeps the analytics outcome to one event
 * until a retry.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PreTranscodingHelper implements SaveServiceClient.Callback {
    private final String tag;
    private Context context;
    private TranscodingListener listener;
    /**
     * Set by notifyResult so that onSuccess or onNoInfo is delivered at most once.
     */
    private boolean isFinished;
    private boolean isCancelled;
    private SaveServiceClient saveClient;
    /**
     * True only when this helper reattached to a save started before it was constructed.
     * updateProgress then treats step 3 as completion.
     */
    private boolean isResuming;
    private MediaClip clip;
    private SaveParams saveParams;
    /**
     * Guards the success, failure and cancel analytics so only the first is logged. It is reset by
     * retry and kept across instance state.
     */
    private boolean isSendResultEvent;

    public PreTranscodingHelper(Context context, MediaClip config, TranscodingListener callback) {
        this.tag = "PreTranscodingHelper";
        this.isFinished = false;
        this.isCancelled = false;
        this.isSendResultEvent = false;
        this.context = context;
        this.listener = callback;
        this.clip = createTranscodeClip(config);
        SaveServiceClient client = SaveServiceClient.getInstance();
        this.saveClient = client;
        // The flag is cleared first, so a later helper does not try to resume the same save again.
        if (AppPreferences.isSavingSuspended(this.context)) {
            AppPreferences.setSavingSuspended(this.context, false);
            this.isResuming = true;
            int ret = this.saveClient.getResult();
            Logger.debug("PreTranscodingHelper", "Resuming previously suspended saves, result:" + ret);
            // A result of -100 makes the helper reconnect and keep waiting. Any other code is
            // handled as a finished save, using the parameters stored when the save started.
            if (ret == -100) {
                resumeSaving();
            } else {
                Logger.debug("PreTranscodingHelper", "process old save result:" + ret);
                this.saveParams = AppPreferences.getVideoTransCodeInfo(this.context);
                onSaveFinished(ret);
            }
        } else {
            startTranscoding();
        }
    }

    private void reportFailed() {
        if (!this.isSendResultEvent) {
            Analytics.logEvent(this.context, "clip_transcoding_issue", "precode_failed");
            this.isSendResultEvent = true;
        }
    }

    /**
     * Only negative codes are logged, so codes 0 and above produce no event.
     */
    private static void reportOldSaveResult(Context context, int ret) {
        if (ret < 0) {
            Analytics.logEvent(context, "clip_transcoding_issue", "precode_failed");
        }
    }

    private void reportRetry() {
        this.isSendResultEvent = false;
        Analytics.logEvent(this.context, "clip_transcoding_issue", "precode_click_retry");
    }

    private void reportSuccess() {
        if (!this.isSendResultEvent) {
            Analytics.logEvent(this.context, "clip_transcoding_issue", "precode_success");
            this.isSendResultEvent = true;
        }
    }

    /**
     * Cancels the save, disconnects and deletes temp files before telling the listener about the
     * error.
     */
    private void handleError(Throwable throwable) {
        stopTranscoding();
        this.listener.onError(throwable);
    }

    private void notifyResult(VideoFileInfo fileInfo, boolean isCancel) {
        if (this.isFinished) {
            return;
        }
        this.isFinished = true;
        // A cancel, or missing info, ends in onNoInfo instead of onSuccess.
        if (fileInfo == null || isCancel) {
            this.listener.onNoInfo();
        } else {
            this.listener.onSuccess(MediaClip.fromVideoFileInfo(fileInfo));
        }
    }

    private void stopTranscoding() {
        this.saveClient.cancelSave();
        releaseService();
        deleteTempFiles();
    }

    private static VideoFileInfo getVideoFileInfo(Context context, String dstPath) {
        return TranscodingUtils.getVideoFileInfo(context, dstPath);
    }

    private void extractVideoInfo(String path) {
        // Video info is read on the io scheduler. A null result is turned into a
        // TranscodingException so it reaches onExtractError, and both outcomes are handled on the
        // main thread.
        Observable.fromCallable(() -> {
            VideoFileInfo info = getVideoFileInfo(this.context, path);
            if (info == null) {
                throw new TranscodingException("transcoding failed, VideoFileInfo is null, path=" + path);
            }
            return info;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(videoFileInfo -> onExtractInfo(path, videoFileInfo), throwable -> onExtractError(path, throwable));
    }

    private void startTranscoding() {
        SaveParams saveParams = TranscodingUtils.createSaveParams(this.context, this.clip);
        Analytics.logEvent(this.context, "clip_transcoding_issue", "precode_start");
        // Missing parameters go through onSaveFinished(-1), which logs a failure and reports the
        // error to the listener.
        if (saveParams == null) {
            onSaveFinished(-1);
            return;
        }
        long videoDuration = saveParams.duration;
        // Duration is in µs and is passed as whole seconds, for example 90,500,000 µs becomes 90.
        boolean saveEnough = checkStorageSpace(this.clip, videoDuration / 1_000_000L);
        // When space is short, checkStorageSpace has already called onNoSpace, and no save is
        // started.
        if (!saveEnough) {
            return;
        }
        // The parameters are stored before the save starts, so a later suspended run can read the
        // output path and duration.
        AppPreferences.setVideoTransCodeInfo(this.context, saveParams);
        this.saveParams = saveParams;
        this.saveClient.startSave(saveParams, this);
        Trace.log(this.tag, "output, resolution=" + saveParams.width + "x" + saveParams.height + ", path=" + saveParams.outputPath);
    }

    private void releaseService() {
        this.saveClient.setCallback(null);
        this.saveClient.disconnect();
    }

    /**
     * Reattaches to a save that is still running. The stored parameters restore the output path
     * that onSaveFinished reads.
     */
    private void resumeSaving() {
        SaveParams saveResult = AppPreferences.getVideoTransCodeInfo(this.context);
        this.saveParams = saveResult;
                long transcodingDurationMs = saveResult.duration;
        boolean saveEnough = checkStorageSpace(this.clip, transcodingDurationMs / 1_000_000L);
        if (!saveEnough) {
            return;
        }
        this.saveClient.setCallback(this);
        this.saveClient.connect();
        Logger.debug("PreTranscodingHelper", "resume saving");
    }

    /**
     * Cancels any save on the shared client. If the suspended flag is set, it also logs a
     * resend-cancel event, but it leaves the flag as it is.
     */
    public static void cancelPending(Context context) {
        SaveServiceClient.getInstance().cancelSave();
        if (AppPreferences.isSavingSuspended(context)) {
            Analytics.logEvent(context, "clip_transcoding_issue", "precode_resend_cancel");
        }
    }

    private void reportCancel(boolean isManual) {
        if (!this.isSendResultEvent) {
            this.isSendResultEvent = true;
            Analytics.logEvent(this.context, "clip_transcoding_issue", isManual ? "precode_manual_cancel" : "precode_auto_cancel");
        }
    }

    private boolean checkStorageSpace(VideoClip config, long videoDuration) {
        // Bitrates are divided by 1000, and the whole-second duration is scaled back to µs, so a
        // fraction of a second is dropped. The size is in megabytes, as the log shows.
        long compressSize = SpaceCalculator.estimateSizeMb(BitrateCalculator.calculateBitrate(Collections.singletonList(config), null) / 1000,
                BitrateCalculator.getAudioBitrate(Collections.singletonList(config), null) / 1000, videoDuration * 1_000_000L);
        String dir = AppUtils.getPrecodeDir(this.context);
        boolean hasEnoughSpace = StorageInfo.hasEnoughSpace(dir, compressSize);
        if (!hasEnoughSpace) {
            // The listener receives the same megabyte estimate that was checked.
            this.listener.onNoSpace(compressSize);
            Trace.log(this.tag, "NoEnoughSpace" + "/" + "NeededSpace=" + compressSize + "M, AvailableSpace=" + (StorageInfo.getAvailableBytes(dir) / 1024 / 1024) + "M");
            Analytics.logEvent(this.context, "clip_transcoding_issue", "no_space_available");
            return false;
        }
        return true;
    }

    /**
     * Copies the clip so the caller's instance is left untouched, then sets the full original
     * length, speed 1 and start time 0.
     */
    private MediaClip createTranscodeClip(MediaClip config) {
        MediaClip clip = new MediaClip(config);
        clip.setVideoType(7);
        clip.setCutEndTime(clip.getOriginalDuration());
        clip.setSpeed(1.0f);
        clip.updateDurations();
        clip.setStartTime(0L);
        return clip;
    }

    /**
     * Removes the two temp outputs derived from tempPath. Nothing is removed if no parameters were
     * ever set.
     */
    private void deleteTempFiles() {
        if (this.saveParams != null) {
            FileUtils.delete(this.saveParams.tempPath + ".h264");
            FileUtils.delete(this.saveParams.tempPath + ".h");
        }
    }

    /** A suspended pre-transcode is waiting to be resumed (see hasSuspendedSave). */
    public static boolean hasPendingTask(Context context) {
        return hasSuspendedSave(context);
    }

    /**
     * True only if the flag is set, stored parameters exist and the result is -100 or positive.
     * Missing parameters, or a result of 0 or below, clear the flag instead, and negative codes
     * are logged as a failure.
     */
    public static boolean hasSuspendedSave(Context context) {
        if (!AppPreferences.isSavingSuspended(context)) {
            return false;
        }
        int code = SaveServiceClient.getInstance().getResult();
        SaveParams saveParams = AppPreferences.getVideoTransCodeInfo(context);
        if (saveParams == null) {
            AppPreferences.setSavingSuspended(context, false);
            return false;
        }
        if (code == -100 || code > 0) {
            Logger.debug("PreTranscodingHelper", "Resuming previously suspended saves");
            return true;
        } else {
            AppPreferences.setSavingSuspended(context, false);
            reportOldSaveResult(context, code);
            return false;
        }
    }

    private void onExtractInfo(String path, VideoFileInfo videoFileInfo) {
        String event;
        String whichFail;
        if (videoFileInfo == null) {
            Logger.debug(this.tag, "transcoding failed, get video info is null, path=" + path);
            handleError(new TranscodingException("transcoding failed, VideoFileInfo is null, path=" + path));
            event = "clip_transcoding_extract_info";
            whichFail = "precode_extract_info_failed";
        } else {
            // The save is cancelled and the service released before success is reported, which
            // ends this helper's use of the client.
            this.saveClient.cancelSave();
            releaseService();
            notifyResult(videoFileInfo, false);
            event = "clip_transcoding_extract_info";
            whichFail = "precode_extract_info_success";
        }
        Analytics.logEvent(this.context, event, whichFail);
    }

    private void onExtractError(String path, Throwable error) {
        Logger.error(this.tag, "transcoding exception, path=" + path, error);
        handleError(error);
        Analytics.logEvent(this.context, "clip_transcoding_extract_info", "precode_extract_info_exception");
    }

    @Override // SaveServiceClient.Callback
    public void onServiceDisconnected() {
        Logger.debug(this.tag, "service disconnected");
    }

    @Override // SaveServiceClient.Callback
    public void onSaveFinished(int resultCode) {
        deleteTempFiles();
        // Negative codes are failures, 0 is ignored without any listener call, and positive codes
        // go on to read the output file.
        if (resultCode < 0) {
            reportFailed();
            handleError(new TranscodingException("transcoding failed, save video failed, result=" + resultCode));
        } else if (resultCode == 0) {
            Logger.debug(this.tag, "transcoding error status, It may be the last cancellation status");
        } else {
            reportSuccess();
            Logger.debug(this.tag, "onSaveFinished result=" + resultCode + ", ex=" + android.util.Log.getStackTraceString(new Exception()));
            // This relies on saveParams having been set by startTranscoding, resumeSaving or the
            // constructor.
            extractVideoInfo(this.saveParams.outputPath);
        }
    }

    @Override // SaveServiceClient.Callback
    public void updateProgress(int totalProgress, int progress) {
        Logger.debug(this.tag, "step=" + totalProgress + ", updateProgress = " + progress);
        // Negative progress clamps to 0, and the percentage becomes a fraction, so 45 becomes
        // 0.45.
        this.listener.onProgress(Math.max(0, progress) / 100.0f);
        // While resuming, reaching step 3 is taken as a finished save with result 1.
        if (this.isResuming && totalProgress == 3) {
            onSaveFinished(1);
        }
    }

    @Override // SaveServiceClient.Callback
    public void onServiceConnected(int status) {
        Logger.debug(this.tag, "service connected status=" + status);
    }

    public void cancel(boolean isManual) {
        Logger.debug(this.tag, "cancel, isClick " + isManual);
        if (this.isCancelled) {
            return;
        }
        if (this.isFinished) {
            return;
        }
        // An automatic cancel only suspends the save: it sets the flag and disconnects without
        // cancelling, so a later helper can resume it.
        if (!isManual) {
            AppPreferences.setSavingSuspended(this.context, true);
            releaseService();
            return;
        }
        // A manual cancel stops the save for good, logs the cancel, and ends in onNoInfo.
        this.isCancelled = true;
        stopTranscoding();
        reportCancel(isManual);
        notifyResult(null, true);
    }

    /**
     * Only the analytics guard is restored, under the same key that onSaveInstanceState writes.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.isSendResultEvent = savedInstanceState.getBoolean("mIsSendResultEvent", false);
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mIsSendResultEvent", this.isSendResultEvent);
    }

    /**
     * Resets progress to 0 before restarting. The analytics guard is cleared after
     * startTranscoding returns.
     */
    public void retry() {
        this.saveClient.cancelSave();
        this.listener.onProgress(0.0f);
        startTranscoding();
        Logger.debug(this.tag, "transcoding retry");
        reportRetry();
    }

    public interface TranscodingListener {
        void onError(Throwable th);

        /** Ended without a result (cancelled, or nothing to read); same as onCancelled by default. */
        default void onNoInfo() {
            onCancelled();
        }

        default void onCancelled() {
        }

        /**
         * neededSpace is the megabyte estimate from checkStorageSpace.
         */
        void onNoSpace(long neededSpace);

        void onProgress(float progress);

        void onSuccess(MediaClip mediaClip);
    }
}
