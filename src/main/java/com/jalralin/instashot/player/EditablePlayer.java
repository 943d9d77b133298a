/*
 * Java side of a native editing player. Each public operation forwards its arguments to a matching
 * native method and returns that result unchanged. The constructor loads the library and runs the
 * class-wide native_init exactly once. It then calls native_setup with a WeakReference to this
 * player. Native code hands that reference back to the static callbacks postEventFromNative and
 * selectMediaCodec, which read the listener and selector fields set on the Java side.
 */
package com.jalralin.instashot.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import unnamed.NativeLibLoader;

public class EditablePlayer extends BasePlayer {
    /**
     * The flag is read and written only under the class lock in initOnce. It guards native_init
     * across all instances.
     */
    private static volatile boolean sInitialized;

    @Keep
    private long mNativeContext;
    private ProgressListener progressListener;
    private EventListener eventListener;
    /**
     * When this is null, selectMediaCodec falls back to DefaultCodecSelector.INSTANCE.
     */
    private CodecSelector codecSelector;

    /**
     * The handler is bound to the main looper, so progress callbacks reach ProgressListener on the
     * main thread whatever thread posts the event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final native void native_init();

    public EditablePlayer(int type, Object data, boolean hwCodec) {
        // Order matters here: the library must be loaded before any native method runs, and
        // native_init must finish before native_setup.
        NativeLibLoader.preload();
        initOnce();
        // Native code receives only a weak reference, so it does not keep the player reachable.
        // Once the player is collected, the callbacks return early.
        native_setup(new WeakReference<>(this), type, data, hwCodec);
    }

    private final native void native_setup(Object weakThiz, int type, Object data, boolean hwCodec);

    @Keep
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        // weakThiz must be a WeakReference to an EditablePlayer; any other object makes this cast
        // throw.
        EditablePlayer player = (EditablePlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            // player disconnected
            return;
        }

        // dispatchEvent runs on whatever thread native code calls from.
        player.dispatchEvent(what, arg1, arg2, obj);
    }

    @Keep
    private static String selectMediaCodec(Object weakThiz, String mineType, int profile, int level) {
        EditablePlayer player = (EditablePlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            // A collected player yields an empty string. By contrast, a selector that finds
            // nothing or throws yields null, so native code sees two different results.
            return "";
        }

        CodecSelector codecSelector = player.codecSelector;
        if (codecSelector == null) {
            codecSelector = DefaultCodecSelector.INSTANCE;
        }

        // Any Throwable from the selector is caught and printed, so it does not propagate back
        // into the native caller, and null is returned.
        try {
            return codecSelector.selectCodec(mineType, profile, level);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    private static void initOnce() {
        // The lock makes only one thread run native_init. The flag is set after the call returns,
        // so if native_init throws, the flag stays false and the next constructor tries again.
        synchronized (EditablePlayer.class) {
            if (!sInitialized) {
                native_init();
                sInitialized = true;
            }
        }
    }


    private void dispatchProgress(int from, int to) {
        // The listener is read when the posted task runs, so a listener cleared in the meantime
        // receives nothing.
        if (progressListener != null) {
            progressListener.onProgress(from, to);
        }
    }

    private void dispatchEvent(int what, int arg1, int arg2, Object obj) {
        // Code 0 goes straight to EventListener on the calling thread with isCompleted false. Code
        // 1 is posted to the main thread as progress, carrying arg1 and arg2. Other codes are
        // dropped.
        switch (what) {
            case 0:
                if (eventListener != null)
                    eventListener.onEvent(obj, false);
                break;
            case 1:
                handler.post(() -> dispatchProgress(arg1, arg2));
                break;
        }
    }

    @Override
    public void release() {
        // Only native state is released. The Java listeners and selector stay set on this object.
        native_release();
    }

    private native void native_release();

    @Override
    public int seek(int type, long time, boolean accurate) {
        return native_seek(type, time, accurate);
    }

    private native int native_seek(int type, long time, boolean accurate);

    @Override
    public int deleteVideoClip(int clipIndex) {
        return native_deleteVideoClip(clipIndex);
    }

    private native int native_deleteVideoClip(int clipIndex);

    @Override
    public int updateVideoClip(int clipIndex, VideoClipProperty clipProperty) {
        return native_updateVideoClip(clipIndex, clipProperty);
    }

    private native int native_updateVideoClip(int clipIndex, VideoClipProperty clipProperty);

    @Override
    public void unmuteAudio() {
        native_unmuteAudio();
    }

    private native void native_unmuteAudio();

    @Override
    public int addPipClip(int pipClipIndex, String path, SurfaceHolder surface, VideoClipProperty clipProperty) {
        return native_addPipClip(pipClipIndex, path, surface, clipProperty);
    }

    private native int native_addPipClip(int pipClipIndex, String path, SurfaceHolder surface, VideoClipProperty clipProperty);

    @Override
    public int moveVideoClip(int from, int to) {
        return native_moveVideoClip(from, to);
    }

    private native int native_moveVideoClip(int from, int to);

    @Override
    public long getCurrentPosition() {
        return native_getCurrentPosition();
    }

    private native long native_getCurrentPosition();

    @Override
    public void setVolume(float volume) {
        native_changeVolume(volume);
    }

    private native void native_changeVolume(float volume);

    @Override
    public int moveAudioClip(int audioClipIndex, int from, int to, long offset) {
        return native_moveAudioClip(audioClipIndex, from, to, offset);
    }

    private native int native_moveAudioClip(int audioClipIndex, int from, int to, long offset);

    @Override
    public void muteAudio() {
        native_muteAudio();
    }

    private native void native_muteAudio();

    @Override
    public int updateAudioClip(int from, int to, AudioClipProperty audioClipProperty) {
        return native_updateAudioClip(from, to, audioClipProperty);
    }

    private native int native_updateAudioClip(int from, int to, AudioClipProperty audioClipProperty);

    @Override
    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public int sendCommand(int command, long arg1, long arg2) {
        return native_sendCommand(command, arg1, arg2);
    }

    private native int native_sendCommand(int command, long arg1, long arg2);

    @Override
    public int addAudioClip(int audioClipIndex, String path, AudioClipProperty clipProperty) {
        return native_addAudioClip(audioClipIndex, path, clipProperty);
    }

    private native int native_addAudioClip(int audioClipIndex, String path, AudioClipProperty clipProperty);

    @Override
    public int deleteAudioClip(int audioClipIndex, int deleteAudioClipIndex) {
        return native_deleteAudioClip(audioClipIndex, deleteAudioClipIndex);
    }

    private native int native_deleteAudioClip(int audioClipIndex, int deleteAudioClipIndex);

    @Override
    public int addVideoClip(int videoClipIndex, String path, SurfaceHolder surface, VideoClipProperty clipProperty) {
        return native_addVideoClip(videoClipIndex, path, surface, clipProperty);
    }

    private native int native_addVideoClip(int videoClipIndex, String path, SurfaceHolder surface, VideoClipProperty clipProperty);

    @Override
    public int pause() {
        return native_pause();
    }

    private native int native_pause();

    @Override
    public int setImageLoader(IImageLoader imageLoader) {
        return native_setImageLoader(imageLoader);
    }

    private native int native_setImageLoader(IImageLoader iImageLoader);

    @Override
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void requestRender(long refreshTime) {
        native_requestRender(refreshTime);
    }

    private native void native_requestRender(long refreshTime);

    @Override
    public int start() {
        return native_start();
    }

    private native int native_start();

    private native int native_setCompositor(ICompositor compositor);

    private final native void native_finalize();
}
