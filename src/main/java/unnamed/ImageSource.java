package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The frames of an image file; a still image has one frame, decoded once.
 */
public class ImageSource {

    private final String path;
    private Bitmap frame;

    public ImageSource(String path) {
        this.path = path;
    }

    /**
     * The frame at the index (only frame 0 of a still image); null when the file cannot be decoded.
     */
    public Bitmap getBitmap(int index) {
        if (index != 0) {
            return null;
        }
        if (frame == null || frame.isRecycled()) {
            frame = BitmapFactory.decodeFile(path);
        }
        return frame;
    }

    public void release() {
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }
}
