// Stand-in for the native player behind EditablePlayer (libisplayer), a Robolectric shadow
// registered in robolectric.properties. As the preview player (type 0) it keeps the clips, the
// picture-in-picture slots and the audio tracks it is given, and a clock that runs on the main
// looper while playing; it posts each frame (FrameInfo: the clip or the two clips of a
// transition, and the pip clips showing) and each state (0 idle, 1 seeking, 2 paused, 3 playing,
// 4 completed) through EditablePlayer.postEventFromNative. Nothing is decoded or drawn: there is
// no GPU on the host. In its saving mode (type 3, with an AudioSaveParam) start() mixes the audio
// tracks into the param's file (AudioMixer) and posts 7 (saved) or 5 (error).
package com.jalralin.instashot.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Implements(value = EditablePlayer.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowEditablePlayer {
    private static final String TAG = "ShadowEditablePlayer";
    private static final int EVENT_FRAME = 0;
    private static final int EVENT_STATE = 1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEEKING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_ERROR = 5;
    private static final int STATE_SAVED = 7;
    private static final int TYPE_AUDIO_SAVE = 3;
    private static final long FRAME_INTERVAL_MS = 33L;
    private static final int PIP_SLOTS = 4;

    private final List<Clip> clips = new ArrayList<>();
    private final TreeMap<Integer, Clip> pips = new TreeMap<>();
    private final TreeMap<Integer, AudioMixer.Track> tracks = new TreeMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Runnable seekDone = this::seekDone;
    private Object weakPlayer;
    private int type;
    private Object data;
    private int state = STATE_IDLE;
    private boolean resumeAfterSeek;
    /** Position while not playing; while playing, the position and uptime it started from. */
    private long positionUs;
    private long playStartMs;
    private float playbackSpeed = 1f;
    private FrameInfo lastFrame;

    private static final class Clip {
        final SurfaceHolder holder;
        VideoClipProperty property;

        Clip(SurfaceHolder holder, VideoClipProperty property) {
            this.holder = holder;
            this.property = property;
        }
    }

    @Implementation
    protected void native_setup(Object weakThiz, int type, Object data, boolean hwCodec) {
        this.weakPlayer = weakThiz;
        this.type = type;
        this.data = data;
    }

    @Implementation
    protected synchronized int native_addVideoClip(int index, String path, SurfaceHolder surface, VideoClipProperty property) {
        if (property == null) {
            return -1;
        }
        clips.add(Math.max(0, Math.min(index, clips.size())), new Clip(surface, property));
        if (surface != null) {
            surface.createSurface();
        }
        return 0;
    }

    @Implementation
    protected synchronized int native_updateVideoClip(int index, VideoClipProperty property) {
        if (index < 0 || index >= clips.size() || property == null) {
            return -1;
        }
        clips.get(index).property = property;
        return 0;
    }

    @Implementation
    protected synchronized int native_deleteVideoClip(int index) {
        if (index < 0 || index >= clips.size()) {
            return -1;
        }
        release(clips.remove(index));
        positionUs = Math.min(positionUs, duration());
        return 0;
    }

    /** Puts a clip into picture-in-picture slot index; no path empties the slot. */
    @Implementation
    protected synchronized int native_addPipClip(int index, String path, SurfaceHolder surface, VideoClipProperty property) {
        Clip old = path == null || property == null ? pips.remove(index) : pips.put(index, new Clip(surface, property));
        if (old != null && old.holder != surface) {
            release(old);
        }
        if (path != null && surface != null) {
            surface.createSurface();
        }
        return 0;
    }

    @Implementation
    protected synchronized int native_addAudioClip(int index, String path, AudioClipProperty property) {
        tracks.put(index, new AudioMixer.Track(path, property));
        return 0;
    }

    @Implementation
    protected synchronized int native_updateAudioClip(int from, int to, AudioClipProperty property) {
        AudioMixer.Track track = tracks.remove(from);
        if (track == null) {
            return -1;
        }
        tracks.put(to, new AudioMixer.Track(track.path, property));
        return 0;
    }

    @Implementation
    protected synchronized int native_deleteAudioClip(int index, int deleteIndex) {
        return tracks.remove(index) != null ? 0 : -1;
    }

    @Implementation
    protected synchronized long native_getCurrentPosition() {
        if (state != STATE_PLAYING) {
            return positionUs;
        }
        long elapsedUs = (long) ((SystemClock.uptimeMillis() - playStartMs) * 1000L * playbackSpeed);
        return Math.min(duration(), positionUs + elapsedUs);
    }

    /** Seeks to time inside clip index (a negative index: to time on the timeline). */
    @Implementation
    protected synchronized int native_seek(int index, long time, boolean accurate) {
        if (type == TYPE_AUDIO_SAVE) {
            return 0; // the saving mode mixes the whole timeline
        }
        long target = index < 0 ? time : index < clips.size() ? startOf(index) + time : duration();
        if (state == STATE_PLAYING) {
            resumeAfterSeek = true;
            handler.removeCallbacks(tick);
        } else if (state != STATE_SEEKING) {
            resumeAfterSeek = false;
        }
        positionUs = Math.max(0L, Math.min(target, duration()));
        setState(STATE_SEEKING, 0);
        handler.removeCallbacks(seekDone);
        handler.post(seekDone);
        return 0;
    }

    /** The sought frame is shown, then the player plays on if it was playing, else it is paused. */
    private synchronized void seekDone() {
        postFrame(positionUs);
        if (state == STATE_SEEKING) {
            if (resumeAfterSeek) {
                play();
            } else {
                setState(STATE_PAUSED, 0);
            }
        }
    }

    @Implementation
    protected synchronized int native_start() {
        if (type == TYPE_AUDIO_SAVE) {
            return saveAudio();
        }
        if (state == STATE_PLAYING) {
            return 0;
        }
        if (clips.isEmpty()) {
            return -1;
        }
        if (positionUs >= duration()) {
            positionUs = 0L;
        }
        play();
        return 0;
    }

    private void play() {
        playStartMs = SystemClock.uptimeMillis();
        setState(STATE_PLAYING, 0);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private synchronized void tick() {
        if (state != STATE_PLAYING) {
            return;
        }
        long position = native_getCurrentPosition();
        postFrame(position);
        if (position >= duration()) {
            positionUs = duration();
            setState(STATE_COMPLETED, 0);
        } else {
            handler.postDelayed(tick, FRAME_INTERVAL_MS);
        }
    }

    @Implementation
    protected synchronized int native_pause() {
        resumeAfterSeek = false;
        if (state == STATE_PLAYING) {
            stopClock();
            // the picture stays on the frame where the clock stopped, as a decoder shows it
            postFrame(positionUs);
            setState(STATE_PAUSED, 0);
        }
        return 0;
    }

    private void stopClock() {
        positionUs = native_getCurrentPosition();
        handler.removeCallbacks(tick);
    }

    /**
     * The requests without a call of their own (BasePlayer): 1 a state (1 seeking, 2 paused,
     * 3 playing, other states stop the clock there), 2 prepare, 3 stop, 4 playback speed (arg1:
     * the float's bits); the surface and display sizes (5, 6) change nothing without a picture.
     */
    @Implementation
    protected synchronized int native_sendCommand(int command, long arg1, long arg2) {
        switch (command) {
            case BasePlayer.CMD_REQUEST_STATE:
                return requestState((int) arg1);
            case BasePlayer.CMD_PREPARE:
                postFrame(positionUs);
                if (state == STATE_IDLE) {
                    setState(STATE_PAUSED, 0);
                }
                return 0;
            case BasePlayer.CMD_STOP:
                resumeAfterSeek = false;
                handler.removeCallbacks(seekDone);
                stopClock();
                if (state != STATE_IDLE) {
                    setState(STATE_IDLE, 0);
                }
                return 0;
            case BasePlayer.CMD_PLAYBACK_SPEED:
                float speed = Float.intBitsToFloat((int) arg1);
                if (speed <= 0) {
                    return -1;
                }
                positionUs = native_getCurrentPosition();
                playStartMs = SystemClock.uptimeMillis();
                playbackSpeed = speed;
                return 0;
            case BasePlayer.CMD_SURFACE_SIZE:
            case BasePlayer.CMD_DISPLAY_SIZE:
                return 0;
            default:
                return -1;
        }
    }

    private int requestState(int requested) {
        switch (requested) {
            case STATE_SEEKING:
                return native_seek(-1, positionUs, true);
            case STATE_PAUSED:
                return native_pause();
            case STATE_PLAYING:
                return native_start();
            default:
                resumeAfterSeek = false;
                stopClock();
                if (state != requested) {
                    setState(requested, 0);
                }
                return 0;
        }
    }

    @Implementation
    protected synchronized void native_release() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(seekDone);
        for (Clip clip : clips) {
            release(clip);
        }
        for (Clip clip : pips.values()) {
            release(clip);
        }
        clips.clear();
        pips.clear();
        tracks.clear();
        state = STATE_IDLE;
    }

    /** Saving mode: the mix of the audio tracks goes to the file of the AudioSaveParam. */
    private int saveAudio() {
        AudioSaveParam param = (AudioSaveParam) data;
        try {
            AudioMixer.mix(new ArrayList<>(tracks.values()), param);
            setState(STATE_SAVED, 0);
            return 0;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "audio save failed", e);
            new File(param.outputPath).delete();
            setState(STATE_ERROR, -1);
            return -1;
        }
    }

    private void release(Clip clip) {
        if (clip.holder == null) {
            return;
        }
        FrameInfo frame = lastFrame;
        if (frame != null && (frame.getFirstSurfaceHolder() == clip.holder || frame.getSecondSurfaceHolder() == clip.holder)) {
            frame.invalidate();
        }
        clip.holder.release();
    }

    /** Timeline start of clip index: each clip before it less the transition it shares with the next. */
    private long startOf(int index) {
        long start = 0L;
        for (int i = 0; i < index; i++) {
            VideoClipProperty property = clips.get(i).property;
            start += property.duration() - property.overlapDuration;
        }
        return start;
    }

    private long duration() {
        return clips.isEmpty() ? 0L : startOf(clips.size() - 1) + clips.get(clips.size() - 1).property.duration();
    }

    /** The frame at time: its clip, the next one too inside their transition, and the pips showing. */
    private void postFrame(long time) {
        if (clips.isEmpty()) {
            return;
        }
        int index = 0;
        while (index + 1 < clips.size() && startOf(index + 1) <= time) {
            index++;
        }
        Clip first = clips.get(index);
        Clip second = null;
        if (index > 0 && time < startOf(index - 1) + clips.get(index - 1).property.duration()) {
            second = first;
            first = clips.get(index - 1);
        }
        FrameInfo frame = new FrameInfo(time, first.holder, second == null ? null : second.holder);
        int slot = 0;
        for (Clip pip : pips.values()) {
            long start = pip.property.startTimeInVideo;
            if (slot < PIP_SLOTS && time >= start && time < start + pip.property.duration()) {
                frame.setPipSurfaceHolder(slot++, pip.holder);
            }
        }
        lastFrame = frame;
        // Delivered from the looper, outside this player's lock: the frame listener runs the
        // app's callbacks, which may call the player from other threads.
        handler.post(() -> post(EVENT_FRAME, 0, 0, frame));
    }

    private void setState(int newState, int extra) {
        state = newState;
        post(EVENT_STATE, newState, extra, null);
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        ReflectionHelpers.callStaticMethod(EditablePlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, weakPlayer), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, obj));
    }
}
