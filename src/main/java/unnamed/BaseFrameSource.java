package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** Where an animated sticker (EmojiItem) gets the picture of its current frame from. */
public abstract class BaseFrameSource {
    protected final Context mContext;
    protected final EmojiItem mItem;

    protected BaseFrameSource(Context context, EmojiItem item) {
        this.mContext = context;
        this.mItem = item;
    }

    /** The picture for the item's current time, or null. */
    public abstract Bitmap nextFrame();

    public abstract FrameProvider getDataSource();

    public abstract void release();

    /**
     * The frame shown frameStartUs into a sequence that began at segmentStartUs, one frame per
     * frameDurationUs, looping over frameCount frames (-1 for a bad duration or count).
     */
    protected static int calculateFrameIndex(long segmentStartUs, long frameStartUs, long frameDurationUs, int frameCount) {
        if (frameDurationUs <= 0 || frameCount <= 0) {
            return -1;
        }
        long elapsed = Math.max(0L, frameStartUs - segmentStartUs);
        return (int) ((elapsed / frameDurationUs) % frameCount);
    }
}
