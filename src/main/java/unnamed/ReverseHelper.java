/*
 * Reverses one timeline clip in one of three ways: it resumes a suspended save, reuses a reversed
 * file that ReverseCache already holds, or starts a fresh encode on the shared ReverseSaver. The
 * saver reports back through the SaveServiceClient.Callback methods. On success, the output file's
 * VideoFileInfo is loaded off the main thread, the cache is updated, and buildOutputClip maps the
 * clip's ranges onto the reversed file before the listener gets it. The fields progress, finished,
 * cancelled and cancelSent are shared by the saver callbacks, the progress timer and the public
 * cancel and retry methods. The save config is stored in AppPreferences so that a later instance
 * can resume or finish an interrupted save.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReverseHelper implements SaveServiceClient.Callback {
    private static final String TAG = "ReverseHelper";
    // Saver result while a save is still running
    private static final int SAVE_IN_PROGRESS = -100;
    /**
     * Process-wide saver from getInstance; cancelPendingReverse and canResume reach the same
     * object without an instance.
     */
    private final ReverseSaver reverseSaver;
    private final ReverseListener  listener;
    private final Context context;
    private final int trackIndex;
    /**
     * Copy taken after ensureTaskInfo, so it carries the pre-reverse TaskInfo; buildOutputClip
     * starts every result from it.
     */
    private final VideoClip baseClip;
    /**
     * Normalized copy (type 7, speed 1, state reset) used for the encode config, the space checks
     * and every ReverseCache lookup.
     */
    private final VideoClip preparedClip;
    /**
     * Null until startReverse or resumeSaving loads a config; deleteTempFiles and cancel check for
     * null before reading it.
     */
    private AudioSaveConfig saveInfo;
    /**
     * Last reported percent, never negative; the timer's stall check, the cancel analytics and
     * onServiceConnected read it.
     */
    private int progress;
    private boolean cancelled = false;
    private boolean finished = false;
    /**
     * Set when this instance took over a suspended save; onSaveProgress then treats state 3 as
     * completion.
     */
    private boolean resumed;
    /**
     * Makes each outcome analytics event fire once per attempt; reportRetry clears it and
     * saveState/restoreState carry it across recreation.
     */
    private boolean cancelSent = false;
    private long startTime;
    private ProgressTimer timer;

    public ReverseHelper(Context context, int trackIndex, VideoClip baseClip, ReverseListener listener) {
        this.context = context;
        this.listener = listener;
        this.trackIndex = trackIndex;

        // Runs before the copies below so that both baseClip and preparedClip start from a clip
        // that already has a TaskInfo.
        ensureTaskInfo(baseClip);

        // When true, the cache lookup below is skipped and a fresh encode starts, unless a
        // suspended save takes priority.
        boolean needModify = ReverseCache.INSTANCE.needModify(context, baseClip);

        this.preparedClip = prepareClip(baseClip, needModify);
        this.baseClip = baseClip.copy();

        this.reverseSaver = ReverseSaver.getInstance();

        // onStart precedes any other callback, even a result delivered synchronously from inside
        // this constructor.
        if (listener != null) {
            listener.onStart();
        }
        if (AppPreferences.isReverseSuspended(context)) {
            // The flag is cleared at once, so a failure during the resume does not leave it set
            // for the next instance.
            AppPreferences.setReverseSuspended(context, false);
            resumed = true;

            int status = reverseSaver.getResult();
            Logger.d("ReverseHelper", "Resuming previously suspended saves, result:" + status);

            // A status of -100 means the encode is still running and is re-attached; any other
            // value is handled as if the save had just ended: 1 loads the output's info, a
            // negative value fails, 0 is ignored.
            if (status == SAVE_IN_PROGRESS) {
                resumeSaving();
            } else {
                Logger.d("ReverseHelper", "process old save result:" + status);
                saveInfo = AppPreferences.getReverseSaveConfig(context);
                onSaveFinished(status);
            }
        } else {
            // Cache reuse passes isCacheReverse false, so finishReverse only marks the entry used
            // instead of writing a new one; the return skips the encode.
            if (!needModify) {
                String path = ReverseCache.INSTANCE.getCachedPath(preparedClip);
                if (!TextUtils.isEmpty(path)) {
                    VideoFileInfo info = ClipInfoLoader.getCachedInfo(path);
                    if (info == null) {
                        extractVideoInfo(path, false);
                    } else {
                        onVideoInfoReady(path,info, false);
                    }
                    return;
                }
            }
            startReverse();
        }
    }

    /**
     * An existing TaskInfo is kept as is, so a clip reversed before still points at its first
     * source file, which showResultToast and applyMatchedTrim compare against.
     */
    private TaskInfo ensureTaskInfo(VideoClip videoClip) {
        if (videoClip.getTaskInfo() == null) {
            videoClip.setTaskInfo( buildTaskInfo(videoClip));
        }
       return videoClip.getTaskInfo();
    }

    @SuppressLint("CheckResult")
    private void extractVideoInfo(String resultPath, boolean isCacheReverse) {
          // The load runs on the io scheduler, and a null result becomes a ReverseException so
          // that both kinds of failure reach onInfoError on the main thread.
          Observable.fromCallable(() -> {
                      VideoFileInfo info = loadVideoInfo(resultPath);
                      if (info == null) {
                          throw new ReverseException("cannot read the reversed file " + resultPath);
                      }
                      return info;
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(info -> onInfoLoaded(resultPath,isCacheReverse,info), throwable -> onInfoError(resultPath,throwable));
    }
    private void reportExtractError(String accessPath, Throwable throwable) {
        Logger.e(TAG, "reverse exception, path=" + accessPath , throwable);
        notifyFailure(throwable);
        Analytics.logEvent(this.context, "clip_reversecoding_extract_info", "reverse_extract_info_exception");
    }

    /**
     * Reached with a loaded info either from the constructor's cache hit or from extractVideoInfo;
     * each call logs one extract_info analytics event.
     */
    private void onVideoInfoReady(String reusePath,VideoFileInfo info, boolean isCacheReverse) {
        String resource;
         if (info == null) {
            Logger.d(TAG, "reverse failed, get video info is null, path=" + reusePath);
            notifyFailure(new ReverseException("reverse failed, VideoFileInfo is null, path=" + reusePath));
            resource = "reverse_extract_info_failed";
        } else {
            // The saver is stopped and detached before the result is built, so no late saver
            // callback reaches this instance afterwards.
            reverseSaver.stop();
            resetSaver();
            finishReverse(info,false,isCacheReverse);
            resource = "reverse_extract_info_success";
        }
        Analytics.logEvent(this.context, "clip_reversecoding_extract_info", resource);
    }

    private VideoFileInfo loadVideoInfo(String path) {
        return ClipInfoLoader.loadInfo(context, path);
    }

    private void onInfoLoaded(String path, boolean fromCache, VideoFileInfo info) {
            onVideoInfoReady(path, info, fromCache);
    }

    private void onInfoError(String path, Throwable throwable) {
        reportExtractError(path, throwable);
    }

    /**
     * Runs only when the config asks for watchProgress; the first tick comes after one second and
     * later ticks every second, since delay is used for both.
     */
    private void startProgressTimer() {
        if (saveInfo != null && saveInfo.watchProgress) {
            long delay = TimeUnit.SECONDS.toMillis(1);
            timer = new ProgressTimer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Read once into a local: stopTimer nulls the field, so a tick that fires
                    // after stopping returns without work.
                    ProgressTimer owner = timer;
                    if (owner == null) {
                        return;
                    }
                    // The timer ends itself once the saver result is no longer -100; otherwise
                    // isStalled gets the current percent and the .h264 temp file to judge
                    // progress.
                    if (reverseSaver.getResult() != SAVE_IN_PROGRESS) {
                        stopTimer();
                        return;
                    }
                     if(owner.isStalled(progress,saveInfo.tempPath + ".h264" )) {
                        ErrorReporter.report();
                        Analytics.logEvent(context,  "clip_reversecoding_issue", "precode_timeout");
                    }
                }
            }, delay, delay);
        }
    }

    /**
     * Seconds to microseconds, truncated toward zero: 1.5 gives 1,500,000.
     */
    private long secondsToMicros(double time) {
        return (long) (time * 1000 * 1000);
    }

    private void resumeSaving() {
        saveInfo = AppPreferences.getReverseSaveConfig(context);
        // With no stored config there is nothing to resume, and the method returns without a
        // listener call.
        if (saveInfo == null) {
            return;
        } else {

            // Bit rate divided by 1000, falling back to bitRate when videoBitRate is 0 or less;
            // for example, 8,000,000 gives 8000 for checkSpace.
            int needSecond = (saveInfo.videoBitRate > 0 ? saveInfo.videoBitRate : saveInfo.bitRate) / 1000;
            if (!checkSpace(preparedClip, needSecond, true)) {
                return;
            }
            // The callback is attached before resume, so progress and the finish result reach this
            // instance.
            reverseSaver.setCallback(this);
            reverseSaver.resume();

            Logger.d("ReverseHelper", "resume saving");
        }

    }

    private void notifyFailure(Throwable throwable) {
        cleanupReverse();
        listener.onError(throwable);
    }

    private void startReverse() {
        AudioSaveConfig config = ClipInfoLoader.createSaveConfig(context, preparedClip);
        if (config == null) {
            // A missing config goes through the normal failure path: -1 leads to reportFailed and
            // listener.onError.
            onSaveFinished(-1);
            return;
        }

        saveInfo = config;

        reportTrimInfo(config);
        // Stored before the space check and the start, so a later instance can load it through
        // getReverseSaveConfig to resume or finish this save.
        AppPreferences.setReverseSaveConfig(context, config);

        int needSecond = (config.videoBitRate > 0 ? config.videoBitRate : config.bitRate) / 1000;
        // On a failed check the listener has already had onNoSpace, and neither the timer nor the
        // saver is started.
        if (!checkSpace(preparedClip, needSecond, true)) {
            return;
        }

        // startTime feeds the timing ratio in reportPrecodeSuccess; playback is paused and the
        // watchdog started before the encode begins.
        startTime = System.currentTimeMillis();
        VideoPlaybackController.getInstance().pause();
        startProgressTimer();
        reverseSaver.start(saveInfo, this);

        Logger.d("ReverseHelper", "output, resolution=" + config.width + "x" + config.height + ", path=" + config.outputPath);
    }

    private void reportCancel(boolean isManual) {
        // Only the first cancel of an attempt is logged; a manual cancel also logs the percent it
        // reached.
        if (!cancelSent) {
            cancelSent = true;
            Analytics.logEvent(context, "clip_reversecoding_issue", isManual ? "precode_manual_cancel" : "precode_auto_cancel");

            if (isManual) {
                Analytics.logEvent(context, "reverse_cancel_time", progress + "");
            }
        }
    }

    private void reportFailed() {
        if (!cancelSent) {
            Analytics.logEvent(context, "clip_reversecoding_issue", "precode_failed");
            cancelSent = true;
        }
    }

    /**
     * Buckets a duration given in seconds: 150 gives "2m - 3m", 45 gives "31s - 60s", and exactly
     * 60 still falls in "31s - 60s".
     */
    private void reportOriginalDuration(long seconds) {
        String value;
        if (seconds > 60) {
            value = String.format("%dm - %dm", seconds / 60, seconds / 60 + 1);
            Analytics.logEvent(context, "reversed_clip_original_duration", value);
        } else if (seconds > 30) {
            value = "31s - 60s";
            Analytics.logEvent(context, "reversed_clip_original_duration", value);
        } else {
            if (seconds > 15) {
                value = "16s - 30s";
                Analytics.logEvent(context, "reversed_clip_original_duration", value);
            } else {
                value = "0s - 15s";
                Analytics.logEvent(context, "reversed_clip_original_duration", value);
            }
        }
    }

    /**
     * Static so that canResume can log without an instance; only a negative status is logged.
     */
    private static void reportSaveFailure(Context context,int status) {
        if(status<0){
            Analytics.logEvent(context, "clip_reversecoding_issue", "precode_failed");
        }
    }

    private void reportRetry() {
        cancelSent = false;
        Analytics.logEvent(context, "clip_reversecoding_issue", "precode_click_retry");
    }

    /**
     * Finer buckets for the encoded length: 200 gives ">3m", 125 gives "2m - 3m", 8 gives "6s -
     * 10s", and 0 or less logs nothing.
     */
    private void reportClipDuration(long seconds) {
        String value;
        if  (seconds > 180) {
            value = ">3m";
            Analytics.logEvent(context, "reversed_clip_duration", value);
        } else {
            if (seconds > 60) {
                value = String.format("%dm - %dm", seconds / 60, seconds / 60 + 1);
                Analytics.logEvent(context, "reversed_clip_duration", value);
            } else if (seconds > 30) {
                value = "31s - 60s";
                Analytics.logEvent(context, "reversed_clip_duration", value);
            } else if (seconds > 15) {
                value = "16s - 30s";
                Analytics.logEvent(context, "reversed_clip_duration", value);
            } else if (seconds > 10) {
                value = "11s - 15s";
                Analytics.logEvent(context, "reversed_clip_duration", value);
            } else if (seconds > 5) {
                value = "6s - 10s";
                Analytics.logEvent(context, "reversed_clip_duration", value);
            } else {
                if (seconds > 0) {
                    value = "0s - 5s";
                    Analytics.logEvent(context, "reversed_clip_duration", value);
                }
            }
        }
    }

    private void reportTrimInfo(AudioSaveConfig saveInfo) {
        long trim;
        String value;
        if (saveInfo == null) {
            return;
        } else {
          // Durations are kept in microseconds; the integer division turns them into whole
          // seconds, so 15,900,000 becomes 15.
          reportOriginalDuration(this.preparedClip.getOriginalDuration() / 1000 / 1000);
          reportClipDuration(saveInfo.duration / 1000 / 1000);

            // Ratio of the original length to the cut length, rounded: 60 s original with a 20 s
            // cut logs 3.
            trim = Math.round((float) this.preparedClip.getOriginalDuration() * 1.0F / (float) this.preparedClip.getCutDuration());
            value = trim + "";
            Analytics.logEvent(context, "reversed_clip_trim", value);
            Analytics.logEvent(context, "clip_reversecoding_issue", "precode_start");
        }
    }

    private void reportPrecodeSuccess() {
        if (!cancelSent) {
            Analytics.logEvent(context, "clip_reversecoding_issue", "precode_success");

            // Elapsed milliseconds times 1000 over the source length in microseconds gives encode
            // time per unit of source: 5000 ms for a 10 s clip logs 0.5.
            float dur = (float) (System.currentTimeMillis() - startTime) * 1000.0F / (float) preparedClip.getOriginalDuration();
            Analytics.logEvent(context, "reverse_precode_time", dur + "");
            cancelSent = true;
        }
    }

    private void showResultToast(VideoClip clip) {
        TaskInfo task = clip.getTaskInfo();
        // The output points back at the task's source file
        if (task != null && clip.getFilePath().equalsIgnoreCase(task.getFileInfo().getFilePath())) {
            ToastUtils.show(context, context.getString(StringIds.clipRestored), 1000, Gravity.CENTER, 0, DensityUtils.dpToPx(context, 20.0F));
        } else {
            ToastUtils.show(context, context.getString(StringIds.clipReversed), 1000, Gravity.CENTER, 0, DensityUtils.dpToPx(context, 20.0F));
        }
    }

    /**
     * The constructor does all the work; the instance is not returned, so a caller of this method
     * has no handle for cancel or retry.
     */
    public static void start(Context context, int trackIndex, VideoClip clip, ReverseListener listener) {
        new ReverseHelper(context, trackIndex, clip, listener);
    }

    /**
     * Reverses the clip at trackIndex for the editor: the reversed clip reaches callback's
     * onSuccess (as a MediaClip), a failure or lack of space its onFailure; a cancel ends
     * without a result.
     */
    public static ReverseHelper startReverse(Context context, int trackIndex, VideoClip clip, final ReverseCallback callback) {
        // Adapts ReverseListener to ReverseCallback; progress and cancel are dropped, and a null
        // output stays null instead of being wrapped.
        return new ReverseHelper(context, trackIndex, clip, new ReverseListener() {
            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(throwable);
            }

            @Override
            public void onOutput(VideoClip outputClip) {
                callback.onSuccess(outputClip == null ? null : new MediaClip(outputClip));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNoSpace(long neededSize) {
                callback.onFailure(new ReverseException("not enough space, " + neededSize + "M needed"));
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }

    private void applyTrimRange(VideoFileInfo info, VideoClip clip) {
        // With no cache entry for preparedClip, or a ranged one, the ranges are matched against
        // the entry and task; a plain entry uses mirroring only.
        if (!needsRebuild(preparedClip)) {
            applyDefaultTrim(info, clip);
        } else {
            applyMatchedTrim(info, clip);
        }
    }

    /**
     * Mirrors the timeline clip's three ranges into the reversed file: a range ending at e in the
     * old file starts at endValue - (e - oldStart) in the new file and keeps its length, capped at
     * endValue. Each result is then snapped by fitRange with shift as tolerance.
     */
    private void applyDefaultTrim(VideoFileInfo info, VideoClip clip1) {
        VideoClip playbackClip = currentClip();
        if (playbackClip == null) {
            return;
        }

        VideoFileInfo oldInfo = playbackClip.getFileInfo();
        long oldStart = secondsToMicros(oldInfo.getStartTime());
        long oldEnd = secondsToMicros(
                info.getFilePath().equalsIgnoreCase(clip1.getTaskInfo().getFileInfo().getFilePath()) ? oldInfo.getDuration() : info.getDuration());

        long shift = secondsToMicros(clip1.getTaskInfo().getFileInfo().getDuration()) - oldEnd;
        long startTrim = secondsToMicros(info.getStartTime());
        long endTrim = secondsToMicros(info.getDuration());
        long trimBefore = playbackClip.getTrimEnd() - playbackClip.getTrimStart();
        long trimAfter = playbackClip.getEndTime() - playbackClip.getStartTime();
        long duration = playbackClip.getCutDuration();
        long endValue = startTrim + endTrim;
        // Example: new file 0..10 s, old range 2..5 s with oldStart 0: base = 10 - 5 = 5 s, end =
        // min(10, 5 + 3) = 8 s, giving 5..8, the mirror of 2..5.
        long clipBase = Math.max(0L, endValue - (playbackClip.getEndTime() - oldStart));
        long[] fullRange = fitRange(info, shift, clipBase, Math.min(endValue, clipBase + trimAfter));
        long fullStart = fullRange[0];
        long fullEnd = fullRange[1];

        // Same mirroring for the trim range, using the trim end and trim length.
        clipBase = Math.max(0L, endValue - (playbackClip.getTrimEnd() - oldStart));
        long[] trimRange = fitRange(info, shift, clipBase, Math.min(endValue, clipBase + trimBefore));
        long beforeStart = trimRange[0];
        long beforeEnd = trimRange[1];

        // Same mirroring for the cut range, using the cut end and cut duration.
        clipBase = Math.max(0L, endValue - (playbackClip.getCutEnd() - oldStart));
        long[] continuousRange = fitRange(info, shift, clipBase, Math.min(endValue, clipBase + duration));
        long afterStart = continuousRange[0];
        long afterEnd = continuousRange[1];

        clip1.setStartTime(fullStart);
        clip1.setEndTime(fullEnd);
        clip1.setTrimEnd(beforeEnd);
        clip1.setTrimStart(beforeStart);
        clip1.setCutRange(afterStart, afterEnd);
    }

    /**
     * Three cases. If the result is the task's original file, the start, end and trim ranges are
     * restored from the TaskInfo and the cut is mirrored through the cache entry. If the result is
     * the cached reversed file, all ranges are mirrored through the entry. Otherwise
     * applyDefaultTrim handles it.
     */
    private void applyMatchedTrim(VideoFileInfo info, VideoClip baseClip) {
        TaskInfo task = baseClip.getTaskInfo();
        VideoFileInfo oldInfo = task.getFileInfo();
        ReverseCache.Entry entry = ReverseCache.INSTANCE.getEntry(preparedClip);
        VideoClip playbackClip = currentClip();
        if (playbackClip == null) {
            return;
        }

        long fullStart;
        long fullEnd;
        long beforeStart;
        long beforeEnd;
        long afterStart;
        long afterEnd;

        if (info.getFilePath().equalsIgnoreCase(oldInfo.getFilePath())) {
            long strictStart = secondsToMicros(playbackClip.getFileInfo().getStartTime());
            long strictDuration = secondsToMicros(playbackClip.getFileInfo().getDuration());
            // Tolerance for adjustSegment: the cached span minus the length of the timeline clip's
            // file.
            long liveRange = entry.endTime - entry.startTime - strictDuration;
            long liveStart = secondsToMicros(info.getStartTime());
            long liveEnd = liveStart + secondsToMicros(info.getDuration());
            // Distances of the timeline cut edges from its file start and file end; they become
            // the mirrored edges below.
            long leftShift = playbackClip.getCutStart() - strictStart;
            long rightShift = playbackClip.getCutEnd() - strictStart - strictDuration;
            // Example: entry 0..10 s, file starting at 0 and lasting 10 s, cut 2..7 s. leftShift
            // is 2 s and rightShift is -3 s, so the new cut is 3..8 s, clamped into the live file.
            beforeEnd = clampLong(entry.endTime - leftShift, liveStart, liveEnd);
            beforeStart = clampLong(entry.startTime - rightShift, liveStart, liveEnd);
            // Snaps the mirrored cut onto the task's stored cut when the lengths differ by under
            // 0.2 s; a null result keeps the mirrored values.
            long[] adjusted = adjustSegment(task, liveRange, beforeStart, beforeEnd);
            if (adjusted != null) {
                beforeStart = adjusted[0];
                beforeEnd = adjusted[1];
            }
            // Reversing back restores the pre-reverse ranges saved in the TaskInfo instead of
            // deriving them.
            fullEnd = task.getEndTime();
            fullStart = task.getStartTime();
            afterEnd = task.getTrimEnd();
            afterStart = task.getTrimStart();
        } else if (entry != null && info.getFilePath().equalsIgnoreCase(entry.path)) {
            long liveStart = secondsToMicros(info.getStartTime());
            long liveDuration = secondsToMicros(info.getDuration());
            long liveEnd = liveStart + liveDuration;
            long cachedDuration = entry.endTime - entry.startTime;
            long liveRange = cachedDuration - liveDuration;
            long leftShift = entry.startTime - playbackClip.getCutStart();
            long rightShift = entry.endTime - playbackClip.getCutEnd();
            // The timeline trim edges are clamped into the entry's span before mirroring, so an
            // edge outside it maps to the file bound.
            long trimBefore = clampLong(playbackClip.getTrimStart(), entry.startTime, entry.endTime);
            long trimAfter = clampLong(playbackClip.getTrimEnd(), entry.startTime, entry.endTime);
            // Mirror of the trim end: with entry 0..10 s, live start 0 and trim 1..6 s, clipBase =
            // 10 - 6 = 4 s and the full range becomes 4..9 s.
            long clipBase = clampLong(entry.endTime + liveStart - trimAfter, liveStart, liveEnd);
            long[] fullRange = fitRange(info, liveRange, clipBase,
                    clampLong(clipBase + (trimAfter - trimBefore), liveStart, liveEnd));
            fullStart = fullRange[0];
            fullEnd = fullRange[1];
            // Cut mirror: cut 2..7 s in entry 0..10 s gives start 0 + 3 and end 10 + (-2), that is
            // 3..8 s, kept inside the full range.
            clipBase = clampLong(liveStart + rightShift, fullStart, fullEnd);
            long[] trimRange = fitRange(info, liveRange, clipBase,
                    clampLong(liveEnd + leftShift, fullStart, fullEnd));
            beforeStart = trimRange[0];
            beforeEnd = trimRange[1];
            // In this case the trim range is the full range.
            afterStart = fullStart;
            afterEnd = fullEnd;
        } else {
            applyDefaultTrim(info, baseClip);
            return;
        }

        baseClip.setStartTime(fullStart);
        baseClip.setEndTime(fullEnd);
        baseClip.setTrimStart(afterStart);
        baseClip.setTrimEnd(afterEnd);
        baseClip.setCutRange(beforeStart, beforeEnd);
    }

    private void applyInfo(VideoFileInfo info, VideoClip clip) {
        clip.setFileInfo(info);
    }

    /**
     * Expects min <= max; when min > max it returns min.
     */
    private long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    private boolean isSupported(VideoFileInfo info) {
        return true;
    }

    /**
     * validate is true only after a fresh encode. The cache then gets the new file, with the cut
     * range when a rebuild was needed. If anything throws, it is printed, finished is set and the
     * listener gets onError.
     */
    private void finishReverse(VideoFileInfo info, boolean cancelled, boolean validate) {
        // Once a result, a cancel or an error has been delivered, later calls do nothing.
        if (finished) {
            return;
        }

        try {
            // Only cancel passes a null info; the listener then gets onCancel and no clip.
            if (info == null || cancelled) {
                listener.onCancel();
            } else {
                if (validate) {
                    // A fresh encode is recorded: with its cut range when a rebuild was needed,
                    // otherwise as a plain source-to-result mapping.
                    if (needsRebuild(preparedClip)) {
                        ReverseCache.INSTANCE.putRange(preparedClip.getTaskInfo().getFileInfo().getFilePath(), info.getFilePath(), preparedClip.getCutStart(), preparedClip.getCutEnd());
                    } else {
                        ReverseCache.INSTANCE.put(preparedClip.getTaskInfo().getFileInfo().getFilePath(), info.getFilePath());
                    }
                } else {
                    // A cache hit only marks its entry as used.
                    ReverseCache.INSTANCE.markUsed(preparedClip);
                }

                VideoClip output = buildOutputClip(info);
                showResultToast(output);
                listener.onOutput(output);
            }
            finished = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // finished is set before notifyFailure, so no later finishReverse can deliver a second
            // outcome; notifyFailure also stops the saver and deletes temp files.
            finished = true;
            notifyFailure(throwable);
        }
    }

    /**
     * Stops the shared saver for any instance. It logs the resend-cancel event only while the
     * suspended flag is set, and it does not clear the flag.
     */
    public static void cancelPendingReverse(Context context) {
        ReverseSaver saver = ReverseSaver.getInstance();
        saver.stop();

        if (AppPreferences.isReverseSuspended(context)) {
            Analytics.logEvent(context, "clip_reversecoding_issue", "precode_resend_cancel");
        }
    }

    private void cleanupReverse() {
        // Stop first, then detach the callback and disconnect, then delete the temp files the
        // encode was writing.
        reverseSaver.stop();
        resetSaver();
        deleteTempFiles();
    }

    private boolean checkSpace(VideoClip clip, int videoKbps, boolean notifyUi) {
        // The needed size in MB is estimated from the rate and cut duration and checked against
        // the precode directory; the log turns available bytes into MB by dividing by 1048576.
        long recordSize = SpaceCalculator.estimateReverseSizeMb(videoKbps, clip.getCutDuration());
        String logPath = AppUtils.getPrecodeDir(context);
        if (!StorageInfo.hasEnoughSpace(logPath, recordSize)) {
            // cancel passes false to decide quietly whether a suspension is worth keeping; the
            // other callers show the no-space state through onNoSpace.
            if (notifyUi) {
                listener.onNoSpace(recordSize);
            }
            Logger.d(TAG, "NoEnoughSpace/NeededSpace=" + recordSize + "M, AvailableSpace=" + StorageInfo.getAvailableBytes(logPath) / 1048576L + "M");
            Analytics.logEvent(context, "clip_reversecoding_issue", "no_space_available");
            return false;
        }
        return true;
    }

    private VideoClip prepareClip(VideoClip source, boolean fromCache) {
        // Encode input: clip type 7, the current volume kept as original volume, volume 1.01,
        // state reset, offset 0, speed 1 and unmuted.
        VideoClip reverseClip = new VideoClip(source);
        reverseClip.setClipType(7);
        reverseClip.setOriginalVolume(reverseClip.getVolume());
        reverseClip.setVolume(1.01F);

        reverseClip.resetState();
        reverseClip.setStartOffset(0L);
        reverseClip.setSpeed(1.0F);
        reverseClip.setMute(false);

        if (fromCache) {
            VideoFileInfo info = source.getFileInfo();
            if (!isSupported(info)) {
                long start = secondsToMicros(source.getFileInfo().getStartTime());
                long end = secondsToMicros(source.getFileInfo().getStartTime() + source.getFileInfo().getDuration());

                reverseClip.setStartTime(start);
                reverseClip.setEndTime(end);
                reverseClip.setTrimStart(start);
                reverseClip.setTrimEnd(end);
                reverseClip.setCutRange(start, end);
            }
        }

        return reverseClip;
    }

    private VideoClip buildOutputClip(VideoFileInfo info) {
        // Each result starts as a new copy of baseClip, takes the reversed file's info, then gets
        // ranges mapped by applyTrimRange.
        VideoClip output = new VideoClip(baseClip);
        applyInfo(info, output);
        applyTrimRange(info, output);
        return output;
    }

    /**
     * Snapshot of the pre-reverse ranges, a cloned file info and speed 1; applyMatchedTrim and
     * showResultToast later read it from the output clip.
     */
    private TaskInfo buildTaskInfo(VideoClip source) {
        TaskInfo reverseTask = new TaskInfo();
        reverseTask.setCutStart(source.getCutStart());
        reverseTask.setCutEnd(source.getCutEnd());
        reverseTask.setTrimStart(source.getTrimStart());
        reverseTask.setTrimEnd(source.getTrimEnd());
        reverseTask.setStartTime(source.getStartTime());
        reverseTask.setEndTime(source.getEndTime());
        reverseTask.setFileInfo( (VideoFileInfo) source.getFileInfo().clone());
        reverseTask.setSpeed(1.0F);
        return reverseTask;
    }

    private void deleteTempFiles() {
        if (saveInfo != null) {
            // The encode's two temp files share tempPath as stem; the .h264 one is also what the
            // watchdog inspects.
            DirUtils.deleteFile(saveInfo.tempPath + ".h264");
            DirUtils.deleteFile(saveInfo.tempPath + ".h");
        }
    }

    private void resetSaver() {
        // The callback is cleared before disconnecting, so no callback from the saver reaches this
        // instance afterwards.
        reverseSaver.setCallback(null);
        reverseSaver.disconnect();
    }

    /**
     * Aligns a candidate segment with the task's cut. If the lengths differ by 200,000 µs or more,
     * it returns null. With a matching edge, the task's other edge is taken when the length gap
     * fits within range. Otherwise the candidate is slid onto the nearer task edge, keeping its
     * length, when that shift is at most range. Example: task 3..8 s, candidate 3.05..8.05 s,
     * range 0.5 s: right is -0.05 s, so the result is 3..8 s.
     */
    private long[] adjustSegment(TaskInfo info, long range, long oldStart, long oldEnd) {
        long start = info.getCutStart();
        long end = info.getCutEnd();
        long adjust = end - start - (oldEnd - oldStart);
        if (Math.abs(adjust) >= 200000L) {
            return null;
        }

        boolean allow = Math.abs(adjust) <= Math.abs(range);
        if (info.getCutStart() == oldStart) {
            if (allow) {
                end = info.getCutEnd();
                start = oldStart;
            } else {
                start = oldStart;
                end = oldEnd;
            }
        } else if (info.getCutEnd() == oldEnd) {
            if (allow) {
                start = info.getCutStart();
            } else {
                start = oldStart;
            }
            end = oldEnd;
        } else {
            long left = oldStart - start;
            long right = end - oldEnd;
            if (Math.abs(left) < Math.abs(right)) {
                if (left <= range) {
                    end = oldEnd - left;
                } else {
                    start = oldStart;
                    end = oldEnd;
                }
            } else if (right <= range) {
                start = oldStart + right;
            } else {
                start = oldStart;
                end = oldEnd;
            }
        }

        return new long[]{start, end};
    }

    /**
     * Fits a candidate range to the file's bounds with the same rules as adjustSegment. A matching
     * edge keeps the file's other bound when the length gap is within range. Otherwise the
     * candidate slides onto the nearer file edge when that shift is at most range, or stays as it
     * is. Example: file 0..10 s, candidate 0.02..5.02 s, range 0.1 s: left is 0.02 s, giving 0..5
     * s.
     */
    private long[] fitRange(VideoFileInfo info, long range, long start, long end) {
        long srcStart = secondsToMicros(info.getStartTime());
        long srcDuration = secondsToMicros(info.getDuration());
        long srcEnd = srcDuration + srcStart;
        boolean allow = Math.abs(srcDuration - (end - start)) <= Math.abs(range);
        if (srcStart == start) {
            if (allow) {
                srcStart = start;
            } else {
                srcStart = start;
                srcEnd = end;
            }
        } else if (srcEnd == end) {
            if (!allow) {
                srcStart = start;
            }
            srcEnd = end;
        } else {
            long left = start - srcStart;
            long right = srcEnd - end;
            if (Math.abs(left) < Math.abs(right)) {
                if (left <= range) {
                    srcEnd = end - left;
                } else {
                    srcStart = start;
                    srcEnd = end;
                }
            } else if (right <= range) {
                srcStart = start + right;
            } else {
                srcStart = start;
                srcEnd = end;
            }
        }

        return new long[]{srcStart, srcEnd};
    }

    private VideoClip currentClip(){
       // May return null; both trim mappers then leave the output clip's ranges as copied from
       // baseClip.
       return  ClipManager.getInstance(context).getClip(trackIndex);
    }

    public boolean needsRebuild(VideoClip clip) {
        // The entry is looked up for preparedClip; no entry, or a ranged one, means the cut range
        // must be rebuilt.
        ReverseCache.Entry entry = ReverseCache.INSTANCE.getEntry(preparedClip);
        if (entry == null) {
            return true;
        }
        return entry.ranged;
    }

    public void restoreState(Bundle savedState) {
        // The key matches saveState, so the once-per-attempt analytics guard survives recreation.
        cancelSent = savedState.getBoolean("mIsSendResultEvent", false);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("mIsSendResultEvent", cancelSent);
    }

    public void retry() {
        // Progress is reset and the old encode and timer are stopped before startReverse writes a
        // new config; reportRetry then clears the analytics guard for the new attempt.
        progress = 0;
        reverseSaver.stop();
        listener.onProgress(0.0F);
        stopTimer();
        startReverse();
        Logger.d(TAG, "reverse retry");
        reportRetry();
    }

    @Override
    public void onServiceDisconnected() {
        Logger.d(TAG, "service disconnected");
    }

    @Override
    public void onSaveFinished(int status) {
        // Temp files are deleted and the timer is stopped for every outcome, before the status is
        // examined.
        deleteTempFiles();
        stopTimer();

        if (status < 0) {
            reportFailed();
            notifyFailure(new ReverseException("reverse failed, save video failed, result=" + status));
            return;
        }

        // A 0 result is left without callback or cache change; only a positive status counts as
        // success.
        if (status == 0) {
            Logger.d(TAG, "reverse error status, It may be the last cancellation status");
            return;
        }

        reportPrecodeSuccess();
        // isCacheReverse true makes finishReverse store this new file in ReverseCache.
        extractVideoInfo(saveInfo.outputPath, true);

        Logger.d(TAG, "onSaveFinished result=" + status);
    }

    @Override
    public void onSaveProgress(int state, int percent) {
        // Negative percents become 0; the listener gets a 0..1 fraction, e.g. 45 gives 0.45.
        progress = Math.max(0, percent);
        listener.onProgress(progress / 100.0F);
        // A resumed save is treated as finished when state 3 arrives, as with a positive result.
        if (resumed && state == 3) {
            onSaveFinished(1);
        }
    }

    @Override
    public void onServiceConnected(int status) {
        Logger.d(TAG, "service connected status=" + status);
        // After a reconnect the last known progress is sent again so the UI is current.
        listener.onProgress(progress / 100.0F);
    }

    public void cancel(boolean isManual) {
        // A second cancel, or a cancel after the result, does nothing.
        if(cancelled){
            return;
        }
        if(finished){
            return;
        }
        // An automatic cancel does not end the job: if space remains, the suspended flag is set so
        // a later instance can resume it, and this instance only detaches from the saver.
        if (!isManual) {

            if (saveInfo == null) {
                return;
            }
            int needSecond = (saveInfo.videoBitRate > 0 ? saveInfo.videoBitRate : saveInfo.bitRate) / 1000;
            if(checkSpace(preparedClip, needSecond, false)) {
                AppPreferences.setReverseSuspended(context, true);
            }
            resetSaver();

            return;
        }
        // A manual cancel stops everything, logs the cancel, and delivers onCancel through
        // finishReverse.
        cancelled = true;
        cleanupReverse();
        reportCancel(isManual);
        stopTimer();
        finishReverse(null, true, false);
    }

    /**
     * Safe to call repeatedly; the null field is also what makes a late tick stop itself.
     */
    public void  stopTimer(){
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The suspended flag is cleared when no config exists or when the save ended with a result of
     * 0 or less (a negative one is logged). It returns true while the save is still running or a
     * positive result is waiting; the constructor then handles that result through onSaveFinished.
     */
    public static boolean canResume(Context context) {
        if (!AppPreferences.isReverseSuspended(context)) {
            return false;
        }

        int status = ReverseSaver.getInstance().getResult();
        AudioSaveConfig config= AppPreferences.getReverseSaveConfig(context) ;
        if (config == null) {
            AppPreferences.setReverseSuspended(context, false);
            return false;
        }
        if (status != SAVE_IN_PROGRESS && status <= 0) {
            AppPreferences.setReverseSuspended(context, false);
            reportSaveFailure(context,status);

            return false;
        } else {
            Logger.d(TAG, "Resuming previously suspended saves");
            return true;
        }
    }

    /** A suspended reverse is waiting to be resumed (see canResume). */
    public static boolean hasPendingTask(Context context) {
        return canResume(context);
    }

    /**
     * onStart comes first; onProgress takes a 0..1 fraction and onNoSpace a size in MB; a finished
     * run ends with one of onOutput, onCancel or onError.
     */
    public interface ReverseListener {
        void onError(Throwable throwable);

        void onOutput(VideoClip outputClip);

        void onCancel();

        void onNoSpace(long neededSize);

        void onProgress(float progress);
        void onStart();
    }
}
