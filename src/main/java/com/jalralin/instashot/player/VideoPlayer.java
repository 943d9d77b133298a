/*
 * Contract for a clip-based editing player: playback control, audio and video clip editing, and
 * rendering requests. It also defines three callback interfaces that the player uses to report
 * events and progress and to pick decoders.
 */
package com.jalralin.instashot.player;

public interface VideoPlayer {
    interface EventListener {
        /**
         * EditablePlayer invokes this only for native event code 0 and always passes false.
         */
        void onEvent(Object arg1, boolean isCompleted);
    }

    interface ProgressListener {
        /**
         * EditablePlayer delivers both values on the main thread, passing the native event's two
         * integer arguments.
         */
        void onProgress(int rawType, int msg);
    }

    interface CodecSelector {
        /**
         * Implementations return a codec name, or null when nothing suits. Profile and level come
         * from the native caller.
         */
        String selectCodec(String mimeType, int profile, int level);
    }

    void release();

    int seek(int type, long time, boolean accurate);

    int deleteVideoClip(int clipIndex);

    int updateVideoClip(int clipIndex, VideoClipProperty clipInfo);

    void unmuteAudio();

    int addPipClip(int pipClipIndex, String path, SurfaceHolder surface, VideoClipProperty clipProperty);

    long getCurrentPosition();

    void setVolume(float volume);

    int moveVideoClip(int from, int to);

    int moveAudioClip(int audioClipIndex, int from, int to, long offset);

    void muteAudio();

    int updateAudioClip(int from, int to, AudioClipProperty audioClipProperty);

    void setEventListener(VideoPlayer.EventListener listener);

    int sendCommand(int command, long arg1, long arg2);

    int addAudioClip(int audioClipIndex, String path, AudioClipProperty audioClipProperty);

    int deleteAudioClip(int audioClipIndex, int deleteAudioClipIndex);

    int addVideoClip(int videoClipIndex, String path, SurfaceHolder surface, VideoClipProperty videoClipProperty);

    int pause();

    int setImageLoader(IImageLoader imageLoader);

    void setProgressListener(ProgressListener listener);

    void requestRender(long refreshTime);

    int start();

}
