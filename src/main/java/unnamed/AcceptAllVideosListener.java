/*
 * Player callback that ignores clip creation and readiness events and keeps every video it
 * inspects, because the filter hook returns true whatever the file info holds.
 */
package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/** Accepts every video. */
public class AcceptAllVideosListener implements PlayerListener.Callback {
    private Context context;

    public AcceptAllVideosListener(Context context) {
        this.context = context;
    }

    @Override
    public void onMediaClipCreated(MediaClip mediaClip) {
    }

    @Override
    public void onMediaClipReady(MediaClip mediaClip) {
    }

    @Override
    public boolean acceptVideoInfo(VideoFileInfo videoFileInfo) {
        return true;
    }
}
