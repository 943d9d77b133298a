package unnamed;

import android.graphics.Bitmap;

/**
 * Holds an image item's two pictures: the filtered one it shows and a thumbnail copy kept from
 * before filtering, for backgrounds built from the same photo. Readers and writers synchronize on
 * getLock(). A closed pipeline keeps no thumbnail.
 */
public class BitmapPipeline {

    private final Object lock = new Object();
    private final boolean closed;
    private Bitmap display;
    private Bitmap thumbnail;

    public BitmapPipeline(boolean closed) {
        this.closed = closed;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * Keeps the bitmap as the thumbnail when thumb is true, else as the shown picture. The
     * thumbnail is a copy, so that filtering the shown picture leaves it as it was.
     */
    public void putBitmap(Bitmap bitmap, boolean thumb) {
        synchronized (lock) {
            if (thumb) {
                if (closed || !BitmapUtils.isValid(bitmap)) {
                    thumbnail = null;
                    return;
                }
                thumbnail = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            } else {
                display = bitmap;
            }
        }
    }

    /**
     * The thumbnail when thumb is true, falling back to the shown picture; else the shown
     * picture.
     */
    public Bitmap getBitmap(boolean thumb) {
        synchronized (lock) {
            if (thumb && BitmapUtils.isValid(thumbnail)) {
                return thumbnail;
            }
            return display;
        }
    }

    public void release() {
        synchronized (lock) {
            display = null;
            thumbnail = null;
        }
    }
}
