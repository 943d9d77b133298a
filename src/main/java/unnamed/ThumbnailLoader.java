package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Sizes a video preview: bound to the view that holds the preview, it tells its listener when that
 * view's size changes and fits a picture of a given aspect ratio into it. Also warms the
 * thumbnail cache with a clip's first frame.
 */
public class ThumbnailLoader {

    /** Told the holder view's new size. */
    public interface OnSizeChangedListener {
        void onSizeChanged(ThumbnailLoader loader, int width, int height);
    }

    /** Told when a thumbnail (position of count) is ready. */
    public interface Callback {
        void onThumbnailLoaded(ThumbnailLoader loader, int position, int count);
    }

    protected final Context context;
    /** Whether the fitted rect keeps the picture's aspect ratio (else it fills the view). */
    private final boolean keepAspect;
    private View boundView;
    private OnSizeChangedListener sizeListener;
    private int width;
    private int height;

    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayout(right - left, bottom - top);

    public ThumbnailLoader(Context context, boolean keepAspect) {
        this.context = context;
        this.keepAspect = keepAspect;
    }

    /** Follows the size of view; the listener hears of each change (and of the current size). */
    public void bind(View view, OnSizeChangedListener listener) {
        unbind();
        this.boundView = view;
        this.sizeListener = listener;
        if (view == null) {
            return;
        }
        view.addOnLayoutChangeListener(layoutListener);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            width = 0;
            onLayout(view.getWidth(), view.getHeight());
        }
    }

    public void unbind() {
        if (boundView != null) {
            boundView.removeOnLayoutChangeListener(layoutListener);
        }
        boundView = null;
        sizeListener = null;
    }

    private void onLayout(int newWidth, int newHeight) {
        if (newWidth <= 0 || newHeight <= 0 || (newWidth == width && newHeight == height)) {
            return;
        }
        width = newWidth;
        height = newHeight;
        if (sizeListener != null) {
            sizeListener.onSizeChanged(this, width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The rect a picture of aspect ratio (width / height) takes in the view, centred. */
    public Rect calculateRect(float ratio) {
        Rect bounds = new Rect(0, 0, width, height);
        return keepAspect ? RectUtils.fitRect(bounds, ratio) : bounds;
    }

    /** Decodes the clip's first frame at about width x height into the thumbnail cache. */
    public static void preload(Context context, MediaClip clip, int width, int height) {
        if (context == null || clip == null || clip.getFilePath() == null) {
            return;
        }
        ThumbnailRequest request = new ThumbnailRequest(clip.getFilePath(),
                clip.isImage() ? 0 : clip.getStartTime(), clip.isImage());
        request.setPrefetch(true);
        request.setNotifyResult(false);
        ThumbnailFetcher.getInstance().request(context, request, ThumbnailFetcher.DEFAULT_LISTENER);
    }
}
