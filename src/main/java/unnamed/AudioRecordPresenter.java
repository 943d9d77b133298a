/*
 * Presenter for recording a voice-over against the video timeline. startRecording mutes the video,
 * starts playback and starts a WAV recorder on a new file; stopRecording stops both and hands the
 * file to an asynchronous loader whose listener turns a long enough result into a timeline audio
 * clip. The current file path, the start and end positions in microseconds and the clip index are
 * kept in fields and saved to and restored from the instance-state bundle. Later calls (finish,
 * cancel, discard) find the recorded clip by comparing clip paths with that saved path.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalralin.instashot.fragment.video.AudioRecordFragment;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioRecordPresenter extends MultipleClipEditPresenter<AudioRecordView> {
    private final String presenterTag = "AudioRecordPresenter";
    private long startPositionUs = -1;
    private long endPositionUs = -1;
    private int mediaClipIndex = -1;
    private boolean hasStarted = false;
    private Runnable updateTask;
    private WavRecorder recordTask;
    private String audioSavePath;

    // Deletes the recorded file once its audio item is removed.
    private TimelineItemListener mediaListener = new ItemSelectionCallback() {
        @Override
        public void onItemDeleted(TimelineItem item) {
            super.onItemDeleted(item);
            if (item instanceof AudioClipInfo) {
                AudioClipInfo clip = (AudioClipInfo) item;
                CollectionUtils.deleteFile(clip.getPath());
            }
        }
    };

    /**
     * Receives the asynchronous load result started in stopRecording; onSuccess accepts only
     * results of at least 100000 microseconds (0.1 s).
     */
    private AudioConvertHelper.AudioConvertListener recordListener = new AudioConvertHelper.AudioConvertListener() {
        @Override
        public void onStart() {
            view.setLooping(true);
        }

        @Override
        public void onFinish() {
            view.setLooping(false);
        }

        @Override
        public void onCancel() {
            view.setLooping(false);
        }

        @Override
        public void onSuccess(AudioInfo result) {
            if (isValidResult(result)) {
                TimelineClip clip = buildClip(result);
                audioClipManager.addClip(clip);
                playbackController.addAudio(clip);

                refreshTimeline();

                // The clip's start and end time are passed as both the source range and the
                // timeline range.
                WaveformCache.INSTANCE.getWaveform(clip.getPath(), clip.getStartTime(), clip.getStartTime() + clip.getDuration(),
                        clip.getStartTime(), clip.getStartTime() + clip.getDuration());
                view.pausePlayback();
                view.setLooping(false);
            } else {
                handleRecordFailure(result);
            }
        }
    };

    private AudioConvertHelper audioRecorder = new AudioConvertHelper();

    public AudioRecordPresenter(AudioRecordView view) {
        super(view);
        audioClipManager.addListener(mediaListener);
        // May be null when the recorder cannot be created, so every later use of recordTask checks
        // for null first.
        recordTask = createRecordTask();
    }

    private WavRecorder createRecordTask() {
        try {
            return new WavRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, context.getString(R.string.record_error));
            FileLogger.error("AudioRecordPresenter", new RecordTaskException("Create recording task failed", e).getMessage(), e);
        }
        return null;
    }

    @Override
    public String getTag() {
        return presenterTag;
    }

    @Override
    public boolean interceptBackPressed() {
        // With no saved path or while counting down the press is not consumed; otherwise it is
        // consumed only when the recorder is initialised but idle.
        if (cannotRecord()) {
            return false;
        }
        return isRecordingReady();
    }

    public void startRecording() {
        prepareRecording();
        // Record mode and zero video volume are set first so the video audio is silenced before
        // playback starts.
        playbackController.start();

        String savePath = newAudioFilePath();
        audioSavePath = savePath;

        if (recordTask != null && recordTask.start(savePath)) {
            // The view only seeks when start succeeded; on failure record mode is undone and the
            // fresh file is deleted.
            view.seekTo(startPositionUs);
        } else {
            resetRecorderState();
            handleRecordCancelled();
        }
    }

    public void stopRecording() {
        if (isRecording()) {
            recordTask.stop();
            playbackController.pause();

            // The end position is read before record mode is left, and is shown as the duration
            // while the file is still loading.
            endPositionUs = currentPositionUs();
            view.setDuration(endPositionUs);
            resetRecorderState();
            audioRecorder.loadAudioInfo(context, audioSavePath, recordListener);
        }
    }

    public void cancelRecordingSession() {
        TimelineClip clip = findRecordClip();
        if (clip != null) {
            removeClip(clip);
        }
        view.showDialog(AudioRecordFragment.class);
        view.setMuted(false);
    }

    public void finishRecording() {
        TimelineClip recordedClip = findRecordClip();
        // The single-clip check runs before the dialog and mute calls, and its result decides the
        // mute state.
        final boolean wasSingleClip = isSingleRecord();
        if (recordedClip != null) {
            playbackController.pause();
            audioClipManager.selectClip(recordedClip);
        }
        view.showDialog(AudioRecordFragment.class);
        view.setMuted(wasSingleClip);
        BackForwardManager.getInstance().performAction(EventType.AUDIO_RECORD);
    }

    public void discardRecording() {
        TimelineClip recordedClip = findRecordClip();
        if (recordedClip != null) {
            removeClip(recordedClip);
        }
        audioSavePath = null;
        // Replaces any pending stop-playback task; it is only posted later by cancelUpdate.
        scheduleUpdate();
        showRecordedResult();
    }

    public void toggleRecording() {
        if (recordTask != null) {
            if (isRecording()) {
                stopRecording();
            } else {
                // When not recording, the toggle drops the current recorded clip and returns to
                // the record dialog.
                cancelRecordingSession();
            }
        }
    }

    @Override
    public void onCreate(Intent intent, Bundle args, Bundle savedState) {
        super.onCreate(intent, args, savedState);

        // Without a recorder there is nothing to record, so the presenter falls back to playback
        // and the record dialog straight away.
        if (recordTask == null) {
            view.resumePlayback();
            view.showDialog(AudioRecordFragment.class);
            view.setMuted(false);
        }

        // Start position and clip index are captured only on a fresh start; after recreation they
        // come from onRestoreInstanceState.
        if (savedState == null) {
            startPositionUs = playbackController.getCurrentPosition();
            mediaClipIndex = getCurrentClipIndex();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        startPositionUs = state.getLong("mStartPositionUs", -1);
        endPositionUs = state.getLong("mEndPositionUs", -1);
        mediaClipIndex = state.getInt("mMediaClipIndex", 0);
        audioSavePath = state.getString("mAudioSavePath", null);
        // Both positions default to -1, so the view is repositioned only when a recording range
        // was saved.
        if (startPositionUs != -1 && endPositionUs != -1) {
            view.seekTo(startPositionUs);
            view.setDuration(endPositionUs);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putLong("mStartPositionUs", startPositionUs);
        out.putLong("mEndPositionUs", endPositionUs);
        out.putInt("mMediaClipIndex", mediaClipIndex);
        out.putString("mAudioSavePath", audioSavePath);
    }

    private void scheduleUpdate() {
        // The previous task is removed from the main thread first so at most one stop-playback
        // task is pending.
        if (updateTask != null) {
            MainThreadHelper.remove(updateTask);
        }
        updateTask = new Runnable() {
            @Override
            public void run() {
                view.stopPlayback();
            }
        };
    }

    private void showRecordedResult() {
        // hasStarted stays false until the seek animation ends, which keeps onPlayerStateChanged
        // from posting the pending task too early.
        hasStarted = false;
        view.release();
        ClipKey viewKey = findClipPosition(startPositionUs);
        view.animateSeekTo(viewKey.clipIndex, viewKey.offset, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hasStarted = true;
                view.updateTimeText(
                        getSeekPosition(viewKey.clipIndex, viewKey.offset));
            }
        });
        seekToClip(viewKey.clipIndex, viewKey.offset, true, true);
    }

    private void showSaveFailed() {
        ToastUtils.showWithDuration(context, context.getString(R.string.min_duration_hint)
                + String.format(" > %.1fs", toSeconds(100000.0F)), Toast.LENGTH_SHORT);
    }

    private void showRecordError() {
        ToastUtils.showRes(context, R.string.record_error, Toast.LENGTH_SHORT);
    }

    private float toSeconds(float duration) {
        return duration / TimeUnit.SECONDS.toMicros(1);
    }

    private void resetRecorderState() {
        playbackController.exitRecordMode();
        playbackController.setVideoVolume(1.0f);
    }

    private void handleRecordFailure(AudioInfo result) {
        // A null result keeps the file; only a non-null result shorter than 0.1 s is deleted.
        if (result != null && result.getDuration() < 100000.0) {
            CollectionUtils.deleteFile(result.getPath());
        }
        showSaveFailed();
        view.showDialog(AudioRecordFragment.class);
        view.setMuted(false);
    }

    private void handleRecordCancelled() {
        showRecordError();
        CollectionUtils.deleteFile(audioSavePath);
        view.showDialog(AudioRecordFragment.class);
        view.setMuted(false);
    }

    private boolean isValidResult(AudioInfo result) {
        return result != null && result.getDuration() >= 100000.0;
    }

    private boolean isSingleRecord() {
        return audioClipManager.getClipCount() == 1;
    }

    private TimelineClip buildClip(AudioInfo result) {
        // The clip uses its whole length: cut and clip ranges both run from 0 to the duration, at
        // speed 1 and full volume, placed at the recording start.
        TimelineClip clip = new TimelineClip(null);
        clip.setPath(result.getPath());
        clip.setStartTime(startPositionUs);
        clip.setDuration((long) result.getDuration());
        clip.setCutStartTime(0L);
        clip.setCutEndTime(clip.getDuration());
        clip.setClipStartTime(0L);
        clip.setClipEndTime(clip.getDuration());
        clip.setVolume(1.0f);
        clip.setColor(Color.parseColor("#D46466"));
        clip.setSpeed(1.0f);
        clip.setName(nextRecordName());
        return clip;
    }

    private int nextRecordIndex() {
        // Names are parsed as numbers: clips named "01" and "02" whose paths contain "record" give
        // max(1, 2, 3) = 3; an unparseable name leaves index at -1, adding 0, which never raises
        // the result.
        int maxIndex = 1;
        for (TimelineClip clip : audioClipManager.getClips()) {
            if (!TextUtils.isEmpty(clip.getName()) && StringUtils.contains(clip.getPath(), "record")) {
                int index = -1;
                try {
                    index = Integer.parseInt(clip.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                maxIndex = Math.max(maxIndex, index + 1);
            }
        }

        return maxIndex;
    }

    private String newAudioFilePath() {
        String path = AppUtils.getRecordDir(context) + File.separator
                + AppUtils.buildEditedFileName("Recorder_", ".wav");
        // The file is created up front so the recorder writes to an existing path.
        CollectionUtils.createFile(path);
        return path;
    }

    private void removeClip(TimelineClip clip) {
        // Playback is paused before the audio is removed from the player and the clip manager.
        playbackController.pause();
        playbackController.removeAudio(clip);
        audioClipManager.removeClip(clip);
    }

    private boolean cannotRecord() {
        return view.isCountingDown()
                || audioSavePath == null;
    }

    private void cancelUpdate() {
        if (updateTask != null) {
            // The pending task runs one animation frame later; clearing the field lets isBusy
            // report false again.
            MainThreadHelper.postDelayed(updateTask, ValueAnimator.getFrameDelay());
            updateTask = null;
        }
    }

    private String nextRecordName() {
        int index = nextRecordIndex();
        // Indices below 10 get a leading zero: 3 gives "03", 12 gives "12".
        if (index < 10) {
            return String.format(Locale.ENGLISH, "0%d", index);
        }
        return String.format(Locale.ENGLISH, "%d", index);
    }

    private TimelineClip findRecordClip() {
        // An empty or null path means no recording belongs to this session, so no clip is
        // searched.
        if (TextUtils.isEmpty(audioSavePath)) {
            return null;
        }
        for (TimelineClip clip : audioClipManager.getClips()) {
            if (TextUtils.equals(clip.getPath(), audioSavePath)) {
                return clip;
            }
        }
        return null;
    }

    private long currentPositionUs() {
        TimeRange info = view.getMediaInfo();
        if (info != null) {
            // Position is the clip's timeline start plus the offset inside it, e.g. a clip
            // starting at 2000000 with offset 500000 gives 2500000; without media info the player
            // position is used.
            return clipManager.getClipStartTime(info.clipIndex) + info.offsetUs;
        } else {
            return playbackController.getCurrentPosition();
        }
    }

    // Recorder state 1 with recording state 3 means a recording is running.
    private boolean isRecording() {
        return recordTask != null
                && recordTask.getState() == 1
                && recordTask.getRecordingState() == 3;
    }

    private void prepareRecording() {
        playbackController.enterRecordMode();
        playbackController.setVideoVolume(0.0f);
    }

    public boolean isBusy() {
        // Also busy while a stop-playback task has been scheduled but not yet posted.
        return isRecording() || updateTask != null;
    }

    public boolean isRecordingReady() {
        // Recording state 1 here, against 3 in isRecording, marks a recorder that is ready but not
        // running.
        return recordTask != null
                && recordTask.getState() == 1
                && recordTask.getRecordingState() == 1;
    }

    @Override
    public void onPlayerStateChanged(int oldb, int oldt, int newl, int newb) {
        // Player states 4 and 2 end an ongoing recording.
        if (oldb == 4
                || oldb == 2) {
            stopRecording();
        }
        super.onPlayerStateChanged(oldb, oldt, newl, newb);

        // State 1 arms hasStarted; any later state change then posts the pending stop-playback
        // task.
        if (oldb == 1) {
            this.hasStarted = true;
        } else if (hasStarted) {
            cancelUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordTask != null) {
            recordTask.release();
        }
        playbackController.pause();
        // The listener is removed so the clip manager no longer calls into this destroyed
        // presenter.
        audioClipManager.removeListener(mediaListener);
    }

    @Override
    public void onPositionChanged(long currentUs) {
        super.onPositionChanged(currentUs);
        if (isRecording()) {
            // While recording, the shown duration follows the playback position.
            view.setDuration(currentUs);
        }
    }
}
