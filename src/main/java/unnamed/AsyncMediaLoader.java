package unnamed;

import com.jalralin.videoglitch.picker.MediaLoader;

import java.util.List;

/**
 * Loads the device's video folders and then its image folders in the background for the picker,
 * handing them to the listener on the main thread until release() is called; or hands a video
 * picked there on to the video editor.
 */
public class AsyncMediaLoader implements MediaLoader.MediaLoadCallback {

    private MediaLoader.MediaLoadCallback listener;

    public AsyncMediaLoader(MediaLoader.MediaLoadCallback listener) {
        this.listener = listener;
        // 1 = video; the images follow.
        MediaLoader.loadMedia(AppContext.getContext(), 1, this, true);
    }

    /** A video picked in the picker's video type (the video editor's shortcut): it opens in the video editor, as GuideManager opens a recording, and the picker closes. */
    public AsyncMediaLoader(android.app.Activity picker, String path) {
        GuideManager.getInstance().open(picker, path, false);
        picker.finish();
    }

    @Override
    public void onMediaLoaded(List<MediaFolder> result) {
        if (listener != null) {
            listener.onMediaLoaded(result);
        }
    }

    @Override
    public void onImagesLoaded(List<MediaFolder> result) {
        if (listener != null) {
            listener.onImagesLoaded(result);
        }
    }

    public void release() {
        listener = null;
    }
}
