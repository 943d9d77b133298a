/*
 * Reports a GIF resource's size as its raw data bytes plus the first frame's bitmap bytes, and
 * stops the animation before recycling it.
 */
package unnamed;

public class MediaBufferResource extends DrawableResource<GifDrawable> {
    public MediaBufferResource(GifDrawable gifDrawable) {
        super(gifDrawable);
    }

    @Override
    public int getSize() {
        return drawable.getData().length + Util.getBitmapByteSize(drawable.getFirstFrame());
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
