package com.jalralin.instashot.player;

/**
 * The preview player as the playback controller drives it: clips and picture-in-picture clips
 * with their surfaces, audio tracks, seeking, play state, and the frames it decodes.
 */
public interface PlayerApi {
    interface PlaybackCallback {
        /** States: 0 idle, 1 seeking, 2 paused, 3 playing, 4 completed, 5 error. */
        void onPlayState(int state, int extra);
    }

    interface FrameCallback {
        void onFrameAvailable(Object frame, boolean flag);
    }

    void setStateListener(PlaybackCallback callback);

    void setFrameListener(FrameCallback callback);

    int setImageLoader(IImageLoader imageLoader);

    void release();

    void stop();

    void prepare();

    int start();

    int pause();

    void requestState(int state, long arg1, long arg2);

    long getCurrentPosition();

    void seekTo(int index, long position, boolean accurate);

    void addClip(int index, long durationUs, SurfaceHolder holder, VideoClipProperty property);

    void addPip(int index, long durationUs, SurfaceHolder holder, VideoClipProperty property);

    void removeClip(int index);

    void updateClipProperty(int index, VideoClipProperty property);

    void setClipRange(int index, long startTime, long endTime);

    void setClipPlaybackRate(int index, float speed, long endTime);

    void setClipSpeed(int index, float speed);

    void setDisplaySize(int width, int height, int index, long durationUs);

    void setPlaybackSpeed(float speed);

    void setVideoSurfaceSize(int width, int height);

    void addTrack(int row, String path, AudioClipProperty property);

    void updateTrack(int row, AudioClipProperty property);

    void removeTrack(int row);

    void setVolume(float volume);

    void muteAudio();

    void unmuteAudio();

    /** Empties picture-in-picture slot index (its surface is no longer drawn). */
    void removePip(int index);
}
