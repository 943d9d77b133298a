/*
 * Renders a project's audio into one output file on a background thread. startSavingIfNeeded
 * stores the SaveParams and starts a thread running saveAudio. That thread calls doSaveAudio,
 * which builds an EditablePlayer, adds the audio, video and picture-in-picture tracks, starts
 * playback and waits on this object's monitor. onStateChanged and release share the state field
 * under that monitor and wake the waiting thread when a final state arrives. saveAudio then logs
 * the outcome, records it in AppPreferences, reports failures to the handler, and releases the
 * player on every path.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalralin.instashot.player.AudioClipProperty;
import com.jalralin.instashot.player.AudioSaveParam;
import com.jalralin.instashot.player.BasePlayer;
import com.jalralin.instashot.player.EditablePlayer;
import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that renders the project's audio to saveParam.audioPath on a background thread
 * through an EditablePlayer. The player reports states through onStateChanged, which wakes the
 * waiting save thread.
 */
public class AudioSaver implements BasePlayer.OnStateChangedListener {
    /**
     * Volatile so the double-checked read in getInstance sees a saver whose init has already run.
     */
    private static volatile AudioSaver sInstance;
    /**
     * Kept from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;
    /**
     * Must be set before a save can fail, because saveAudio calls sendMessage on it directly.
     */
    private Handler handler;
    private SaveParams saveParam;
    /**
     * Cleared only by release, so startSavingIfNeeded starts no further save until release runs,
     * even after the thread has ended.
     */
    private Thread saveThread;
    /**
     * Guarded by this object's monitor; 0 is the reset value, and 8 marks a cancel that
     * onStateChanged will not overwrite.
     */
    private int state = 0;

    BasePlayer player;

    private AudioSaver(Context context) {
        this.context = context;
    }

    /**
     * Adds a track for each video clip that passes isClipValid, then one for each
     * picture-in-picture item. A video clip is faded in by the previous valid clip's transition
     * and faded out by its own; a shared transition gives each side half. Example: a shared
     * 1,000,000 µs transition gives the first clip fadeOutDuration 500000 with fadeOutEndOffsetUs
     * 500000, and the next clip fadeInDuration 500000 with fadeInStartOffsetUs 500000.
     */
    private void addTracksToPlayer() {
        // audio of consecutive video clips alternates between rows 4 and 5
        int row = 4;

        for (int i = 0; i < this.saveParam.videoClips.size(); i++) {
            VideoClip clip = this.saveParam.videoClips.get(i);
            if (this.isClipValid(clip)) {
                // A fade-in comes only from the immediately preceding clip, and only if that clip
                // is valid itself; otherwise the fade-in stays 0.
                int prevIndex = i - 1;
                VideoClip prevClip = null;
                if (prevIndex >= 0) {
                    VideoClip candidate = this.saveParam.videoClips.get(prevIndex);
                    if (this.isClipValid(candidate)) {
                        prevClip = candidate;
                    }
                }

                AudioClipProperty property = new AudioClipProperty();
                long startTimeInTrack = clip.getStartTimeInTrack();
                long startTime = clip.getStartTime();
                // In reverse mode, startTime is raised to where audio actually begins in the file.
                // startTimeInTrack becomes the gap between the end of the video stream and the end
                // of the audio stream, clamped to 0..clip duration. Example: video 0 s + 10 s and
                // audio 0 s + 9.5 s give 0.5 s, which is 500000 µs.
                if (this.saveParam.reverse) {
                    VideoFileInfo info = clip.getFileInfo();
                    startTime = Math.max((long) (Math.max(info.getAudioStreamStartTime(), info.getStartTime()) * 1000.0 * 1000.0), clip.getStartTime());
                    startTimeInTrack = Math.max(0L, Math.min((long) ((info.getVideoStreamStartTime() + info.getVideoStreamDuration()
                            - (info.getAudioStreamStartTime() + info.getAudioStreamDuration())) * 1E06), clip.getDurationUs()));
                }
                property.startTime = startTime;
                property.endTime = clip.getEndTime();
                property.startTimeInTrack = startTimeInTrack;
                property.fadeInDuration = 0L;
                property.fadeInStartOffsetUs = 0L;
                property.fadeOutDuration = 0L;
                property.fadeOutEndOffsetUs = 0L;
                property.volume = clip.getVolume();
                property.speed = clip.getSpeed();
                property.reverse = this.saveParam.reverse;
                if (prevClip != null && prevClip.getTransition() != null && prevClip.getTransition().getDuration() > 0L) {
                    long fadeInDuration;
                    if (prevClip.getTransition().isShared()) {
                        property.fadeInStartOffsetUs = prevClip.getTransition().getDuration() / 2L;
                        fadeInDuration = prevClip.getTransition().getDuration() / 2L;
                    } else {
                        fadeInDuration = prevClip.getTransition().getDuration();
                    }
                    property.fadeInDuration = fadeInDuration;
                }

                if (clip.getTransition() != null && clip.getTransition().getDuration() > 0L) {
                    if (clip.getTransition().isShared()) {
                        property.fadeOutDuration = clip.getTransition().getDuration() / 2L;
                        property.fadeOutEndOffsetUs = clip.getTransition().getDuration() / 2L;
                    } else {
                        property.fadeOutDuration = clip.getTransition().getDuration();
                    }
                }

                this.player.addTrack(row, clip.getFileInfo().getPath(), property);
                // Only clips that are actually added advance the row, so skipped clips don't break
                // the 4/5 alternation.
                if (row == 4) {
                    row = 5;
                } else {
                    row = 4;
                }
            }
        }

        List<PipMaskItem> pipClipList = saveParam.pipItems;
        if (pipClipList != null) {
            for (PipMaskItem item : pipClipList) {
                // Picture-in-picture items bypass isClipValid and transition fades and always play
                // forward; their track offset comes from the mask item, not the clip.
                VideoClip clip = item.getPipItem();

                AudioClipProperty property = new AudioClipProperty();
                property.startTime = clip.getStartTime();
                property.endTime = clip.getEndTime();
                property.startTimeInTrack = item.getStartTimeInTrack();
                property.fadeInDuration = 0L;
                property.fadeInStartOffsetUs = 0L;
                property.fadeOutDuration = 0L;
                property.fadeOutEndOffsetUs = 0L;
                property.volume = clip.getVolume();
                property.speed = clip.getSpeed();
                property.reverse = false;

                // picture-in-picture audio starts at row 6
                int row2 = item.getRow() + 6;
                // Example: an item on row 2 goes to player row 8.
                player.addTrack(row2, clip.getFileInfo().getPath(), property);
            }
        }
    }

    public static AudioSaver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AudioSaver.class) {
                if (sInstance == null) {
                    AudioSaver saver = new AudioSaver(context);
                    saver.init();
                    sInstance = saver;
                }
            }
        }

        return sInstance;
    }

    private void init() {
    }

    /**
     * A clip contributes audio only if its volume is at least 0.01, its file has audio, it isn't
     * flagged to skip audio, and the audio stream overlaps the clip's start..end range in µs.
     * Example: audio starting at 2 s and lasting 3 s ends at 5,000,000 µs, so a clip starting at
     * 6,000,000 µs is rejected.
     */
    private boolean isClipValid(VideoClip clip) {
        if (clip.getVolume() < 0.01F) {
            return false;
        } else if (!clip.getFileInfo().hasAudio()) {
            return false;
        } else if (clip.shouldSkipAudio()) {
            return false;
        } else {
            long microsPerSecond = TimeUnit.SECONDS.toMicros(1L);
            double audioStart = clip.getFileInfo().getAudioStreamStartTime();
            double audioDuration = clip.getFileInfo().getAudioStreamDuration();
            if ((audioStart + audioDuration) * (double) microsPerSecond < (double) clip.getStartTime()) {
                return false;
            } else {
                return !(clip.getFileInfo().getAudioStreamStartTime() * (double) microsPerSecond >= (double) clip.getEndTime());
            }
        }
    }

    // error (5), finished (7) or cancelled (8)
    private boolean isFinalState(int state) {
        return state == 5 || state == 7 || state == 8;
    }

    /**
     * A positive result is confirmed by probing the written file. A file that cannot be probed is
     * only logged, with neither a success nor a failure event.
     */
    private void saveAudio() {
        try {
            Analytics.logEvent(this.context, "SaveAudio", "Start");
            int result = this.doSaveAudio();
            // Checked before the result, so a cancelled save, for which doSaveAudio returns -1, is
            // never counted as a failure.
            if (this.state == 8) {
                FileLogger.info("AudioSaver", "STATE_SAVE_CANCELLED");
            } else if (result > 0 && VideoEditor.probeAudio(this.context, this.saveParam.audioPath) == null) {
                FileLogger.info("AudioSaver", "ERROR_SAVE_AUDIO_BAD_FILE "
                        + CollectionUtils.describeFile(this.saveParam.audioPath) + ", mState=" + this.state);
            } else {
                Context eventContext;
                String label;
                if (result > 0) {
                    AppPreferences.setAudioSaved(this.context, true);
                    eventContext = this.context;
                    label = "Success";
                } else {
                    eventContext = this.context;
                    label = "Fail";
                }

                Analytics.logEvent(eventContext, "SaveAudio", label);
                // A failure is stored in AppPreferences, sent to the handler with the result in
                // arg2, and passed to ErrorReporter.
                if (result <= 0) {
                    AppPreferences.setAudioSaveResult(this.context, result);
                    Message message = Message.obtain(this.handler, 20482);
                    message.arg1 = -6145;
                    message.arg2 = result;
                    this.handler.sendMessage(message);
                    ErrorReporter.report(this.context, ErrorReporter.AUDIO_SAVE_ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the save succeeds, fails, throws or is cancelled.
            this.releasePlayer();
        }
    }

    private void startThread() {
        this.saveThread = new Thread(() -> this.saveAudio());
        this.saveThread.start();
    }

    public Thread getThread() {
        return this.saveThread;
    }

    /**
     * Called by the player. Any final state wakes the wait in doSaveAudio; other states only
     * update state. State 5 is also logged to analytics together with its error code.
     */
    @Override
    public void onStateChanged(int newState, int error) {
        FileLogger.info("AudioSaver", "onStateChanged=" + newState + ", " + error);
        if (newState == 5) {
            Analytics.logEvent(this.context, "SaveAudioError", error + "");
        }

        synchronized (this) {
            FileLogger.info("AudioSaver", "Change state from " + this.state + " to " + newState);
            if (this.state == 8) {
                // cancelled: the player's later states don't put the save thread back to waiting
                return;
            }
            this.state = newState;
            if (this.isFinalState(newState)) {
                this.notifyAll();
            }
        }
    }

    /**
     * Setting state 8 ends the wait in doSaveAudio, which then returns -1. The join holds the
     * class lock, so startSavingIfNeeded cannot start another save meanwhile. state is set back to
     * 0 only after the thread has ended, so the ending thread still sees the cancel.
     */
    public void release() {
        synchronized (this) {
            this.state = 8;
            this.notifyAll();
        }

        synchronized (AudioSaver.class) {
            Thread thread = this.saveThread;
            if (thread != null && thread.isAlive()) {
                try {
                    this.saveThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        this.saveThread = null;
        synchronized (this) {
            this.state = 0;
        }

        this.releasePlayer();
        FileLogger.info("AudioSaver", "release");
    }

    /**
     * Synchronized and null-checked, so the calls from saveAudio's finally and from release can
     * both run; whichever comes second does nothing.
     */
    public void releasePlayer() {
        synchronized (this) {
            if (this.player != null) {
                this.player.release();
                this.player.setOnStateChangedListener(null);
                this.player = null;
            }
        }
    }

    /**
     * Blocks until the player reaches a final state, then returns 1 only for state 7 and -1
     * otherwise. Output is always 2 channels at 44100 Hz. state is reset first so a final state
     * left from an earlier run cannot end the wait early, unless the save was cancelled meanwhile.
     */
    public int doSaveAudio() throws InterruptedException {
        AudioSaveParam param = new AudioSaveParam();
        param.outputPath = this.saveParam.audioPath;
        param.bitRate = this.saveParam.bitRate;
        param.channelLayout = 3L;
        param.channels = 2;
        param.format = 8;
        param.freq = 44100;
        FileLogger.info("AudioSaver", "saveAudio bitrate=" + this.saveParam.bitRate);
        synchronized (this) {
            // a cancel (8) that came before this thread got here stays: the wait below ends at once
            if (this.state != 8) {
                this.state = 0;
            }
        }
        // The listener is attached before any track is added and before start, so no state change
        // from this run is missed.
        this.player = new EditablePlayer(3, param, EncodePrefs.isNativeGlesRenderSupported(this.context));
        this.player.setOnStateChangedListener(this);

        for (int i = 0; i < this.saveParam.audioClips.size(); ++i) {
            AudioClipInfo clipInfo = this.saveParam.audioClips.get(i);
            if (clipInfo != null && clipInfo.getPath() != null) {
                int row = clipInfo.getRow();
                AudioClipProperty property = clipInfo.getAudioClipProperty();
                FileLogger.debug("AudioSaver", "row = " + row + ", startTimeInTrack = " + property.startTimeInTrack
                        + ", endTimeInTrack = " + (property.startTimeInTrack + property.endTime));
                this.player.addTrack(row, clipInfo.getPath(), property);
            }
        }

        this.addTracksToPlayer();
        AudioClipProperty property = new AudioClipProperty();
        property.startTimeInTrack = 0L;
        property.startTime = 0L;
        property.endTime = this.saveParam.duration;
        property.speed = 1.0F;
        property.volume = 1.0F;
        this.player.addTrack(200, "", property);
        this.player.seekTo(-1, 0L, true);
        this.player.start();
        synchronized (this) {
            // The loop guards against spurious wakeups. If state is already final, for example
            // after an earlier cancel, the thread does not wait at all.
            while (!this.isFinalState(this.state)) {
                this.wait();
            }
        }

        FileLogger.info("AudioSaver", "mState = " + this.state);
        return this.state == 7 ? 1 : -1;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSaveParam(SaveParams saveParam) {
        this.saveParam = saveParam;
    }

    /**
     * Starts a save only if none has started since the last release and the output file isn't both
     * marked saved and present on disk; otherwise it only logs. saveParam is replaced only when a
     * thread starts.
     */
    public void startSavingIfNeeded(SaveParams save) {
        synchronized (AudioSaver.class) {
            if (saveThread != null || (AppPreferences.isAudioSaved(context) && CollectionUtils.exists(save.audioPath))) {
                FileLogger.info("AudioSaver", "startSavingIfNeeded " + (saveThread != null) + ", " + AppPreferences.isAudioSaved(context));
            } else {
                if (saveThread == null) {
                    saveParam = save;
                    startThread();
                }
            }
        }
    }
}
