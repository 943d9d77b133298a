package unnamed;

import android.content.Context;
import android.net.Uri;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * Loads a picked Uri into a clip for the editor's panels: VideoClipLoader does the work, and the
 * callback gets the clip as a MediaClip (the same MediaClip for "created" and "ready").
 */
public class PlayerListener {

    /**
     * The stages of one load: the file's info (false stops the load), start, failure (with its
     * error code), the clip made, and the clip ready on the main thread.
     */
    public interface Callback {
        boolean acceptVideoInfo(VideoFileInfo info);

        default void onLoadStart() {
        }

        default void onLoadError(int errorCode) {
        }

        void onMediaClipCreated(MediaClip clip);

        void onMediaClipReady(MediaClip clip);
    }

    public interface Listener extends Callback {
    }

    private final VideoClipLoader loader;

    public PlayerListener(Context context, Callback callback) {
        loader = new VideoClipLoader(context, new ClipAdapter(callback));
    }

    /** An int is the loader's source type (1 loads every file as a still image, -1 by its kind), a long its shortest clip. */
    public PlayerListener(Context context, Callback callback, int sourceType) {
        loader = new VideoClipLoader(context, new ClipAdapter(callback), sourceType);
    }

    public PlayerListener(Context context, Callback callback, long minDuration) {
        loader = new VideoClipLoader(context, new ClipAdapter(callback), minDuration);
    }

    public void load(Uri uri, GalleryItem item, long duration) {
        loader.loadMediaClip(uri, item, duration);
    }

    private static class ClipAdapter implements VideoClipLoader.Listener {
        private final Callback callback;
        private VideoClip source;
        private MediaClip clip;

        ClipAdapter(Callback callback) {
            this.callback = callback;
        }

        private MediaClip wrap(VideoClip videoClip) {
            if (videoClip != source) {
                source = videoClip;
                clip = videoClip instanceof MediaClip ? (MediaClip) videoClip : new MediaClip(videoClip);
            }
            return clip;
        }

        @Override
        public boolean acceptVideoInfo(VideoFileInfo info) {
            return callback.acceptVideoInfo(info);
        }

        @Override
        public void onLoadError(int errorCode) {
            callback.onLoadError(errorCode);
        }

        @Override
        public void onLoadStart() {
            callback.onLoadStart();
        }

        @Override
        public void onMediaClipCreated(VideoClip videoClip) {
            callback.onMediaClipCreated(wrap(videoClip));
        }

        @Override
        public void onMediaClipReady(VideoClip videoClip) {
            callback.onMediaClipReady(wrap(videoClip));
        }
    }
}
