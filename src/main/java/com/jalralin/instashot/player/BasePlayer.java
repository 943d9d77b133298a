package com.jalralin.instashot.player;

import java.util.HashMap;
import java.util.Map;

/**
 * The player operations of the preview and of the audio saver, carried out through the native
 * player's primitive calls: clips are kept here by slot so that a change of range or speed sends
 * the whole property again, and the requests without a call of their own go through
 * sendCommand. The native player reports its state (arg1) and an extra value (arg2) through the
 * progress event, and each decoded frame through the event listener.
 */
public abstract class BasePlayer implements VideoPlayer, PlayerApi {
    public static final int CMD_REQUEST_STATE = 1;
    public static final int CMD_PREPARE = 2;
    public static final int CMD_STOP = 3;
    public static final int CMD_PLAYBACK_SPEED = 4;
    public static final int CMD_SURFACE_SIZE = 5;
    public static final int CMD_DISPLAY_SIZE = 6;

    public interface OnStateChangedListener {
        void onStateChanged(int state, int extra);
    }

    private final Map<Integer, VideoClipProperty> clips = new HashMap<>();
    private final Map<Integer, AudioClipProperty> tracks = new HashMap<>();

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        setProgressListener(listener == null ? null : listener::onStateChanged);
    }

    @Override
    public void setStateListener(PlaybackCallback callback) {
        setProgressListener(callback == null ? null : callback::onPlayState);
    }

    @Override
    public void setFrameListener(FrameCallback callback) {
        setEventListener(callback == null ? null : callback::onFrameAvailable);
    }

    @Override
    public void stop() {
        sendCommand(CMD_STOP, 0, 0);
    }

    @Override
    public void prepare() {
        sendCommand(CMD_PREPARE, 0, 0);
    }

    @Override
    public void requestState(int state, long arg1, long arg2) {
        sendCommand(CMD_REQUEST_STATE, state, arg1);
    }

    @Override
    public void seekTo(int index, long position, boolean accurate) {
        seek(index, position, accurate);
    }

    @Override
    public void addClip(int index, long durationUs, SurfaceHolder holder, VideoClipProperty property) {
        clips.put(index, property);
        addVideoClip(index, property.path, holder, property);
    }

    @Override
    public void addPip(int index, long durationUs, SurfaceHolder holder, VideoClipProperty property) {
        addPipClip(index, property.path, holder, property);
    }

    /**
     * The player has no call of its own for this: a slot is emptied by adding nothing (no path,
     * no surface) to it.
     */
    @Override
    public void removePip(int index) {
        addPipClip(index, null, null, null);
    }

    @Override
    public void removeClip(int index) {
        clips.remove(index);
        deleteVideoClip(index);
    }

    @Override
    public void updateClipProperty(int index, VideoClipProperty property) {
        clips.put(index, property);
        updateVideoClip(index, property);
    }

    @Override
    public void setClipRange(int index, long startTime, long endTime) {
        VideoClipProperty property = clips.get(index);
        if (property != null) {
            property.startTime = startTime;
            property.endTime = endTime;
            updateVideoClip(index, property);
        }
    }

    @Override
    public void setClipPlaybackRate(int index, float speed, long endTime) {
        VideoClipProperty property = clips.get(index);
        if (property != null) {
            property.speed = speed;
            property.endTime = endTime;
            updateVideoClip(index, property);
        }
    }

    @Override
    public void setClipSpeed(int index, float speed) {
        VideoClipProperty property = clips.get(index);
        if (property != null) {
            property.speed = speed;
            updateVideoClip(index, property);
        }
    }

    @Override
    public void setDisplaySize(int width, int height, int index, long durationUs) {
        sendCommand(CMD_DISPLAY_SIZE, index, ((long) width << 32) | (height & 0xffffffffL));
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        sendCommand(CMD_PLAYBACK_SPEED, Float.floatToIntBits(speed), 0);
    }

    @Override
    public void setVideoSurfaceSize(int width, int height) {
        sendCommand(CMD_SURFACE_SIZE, width, height);
    }

    @Override
    public void addTrack(int row, String path, AudioClipProperty property) {
        tracks.put(row, property);
        addAudioClip(row, path, property);
    }

    @Override
    public void updateTrack(int row, AudioClipProperty property) {
        tracks.put(row, property);
        updateAudioClip(row, row, property);
    }

    @Override
    public void removeTrack(int row) {
        tracks.remove(row);
        deleteAudioClip(row, row);
    }
}
