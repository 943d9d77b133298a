package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * A VideoClipLoader listener for panels that only want to know that a file is loading, failed
 * (with its error code), or was loaded into a clip. Every file's info is accepted.
 */
public abstract class VideoLoadCallback implements VideoClipLoader.Listener {
    protected final Context context;

    public VideoLoadCallback(Context context) {
        this.context = context;
    }

    public abstract void onLoadSuccess(VideoClip videoClip);

    @Override
    public boolean acceptVideoInfo(VideoFileInfo info) {
        return true;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
    }

    @Override
    public void onMediaClipCreated(VideoClip clip) {
    }

    @Override
    public void onMediaClipReady(VideoClip clip) {
        onLoadSuccess(clip);
    }
}
