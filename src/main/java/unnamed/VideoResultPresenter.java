/*
 * Shows a saved video's preview by reading its first frame on a new background thread and handing
 * the bitmap to the view through the handler, so the view is only touched on the handler's thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** The result page of a saved video: reads the video's first frame off the main thread for the preview once saved. */
public class VideoResultPresenter extends BaseMvpPresenter<VideoResultView> {
    private static final String TAG = "VideoResultPresenter";

    public VideoResultPresenter(VideoResultView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public void loadPreview(final String path) {
        if (path == null) {
            return;
        }
        // Each call starts its own thread. When the frame cannot be read, the view is never
        // called.
        new Thread(() -> {
            Bitmap frame = readFirstFrame(path);
            if (frame != null) {
                handler.post(() -> view.showPreview(frame));
            }
        }, TAG).start();
    }

    private static Bitmap readFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            FileLogger.log(TAG, "no preview of " + path + ": " + e);
            return null;
        } finally {
            // Errors from release are ignored so they cannot replace the frame already read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
