/*
 * Defines the base for classes that hand out bitmap frames by index and map a time range to a
 * frame index. Subclasses supply count, lookup, release and the time mapping; computeFrameIndex is
 * a shared helper for the wrap-around arithmetic.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class FrameProvider {
    public Context context;
    public FrameCache frameCache;

    public FrameProvider(Context context, FrameCache frameCache) {
        this.context = context;
        this.frameCache = frameCache;
    }

    public abstract void release();

    public abstract int getFrameCount();

    public abstract Bitmap getFrame(int index);

    public abstract int getFrameAt(long startUs, long endUs);

    /**
     * Counts whole intervals in the range and wraps by frame count: 0 to 1,000,000 µs at 40,000 µs
     * per frame gives 25, and with 10 frames index 5. A zero interval or frame count throws
     * ArithmeticException.
     */
    int computeFrameIndex(long startUs, long endUs, long intervalUs, int frameCount) {
        return (int) ((endUs - startUs) / intervalUs % frameCount);
    }
}
