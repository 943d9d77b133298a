package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Something drawn over a timeline view: selection frames, icons, lines. It follows the view's
 * scroll and zoom, keeps the selected clip's index and redraws through the view it is attached to.
 * Every hook does nothing unless overridden.
 */
public class BaseOverlay {

    /**
     * Told of the overlay's changes; subclasses define the events.
     */
    public interface Listener {
    }

    protected final Context mContext;
    protected View host;
    private Listener listener;
    protected int selectedIndex = -1;
    protected int focusedIndex = -1;
    protected float scaleFactor = 1.0f;
    protected float scrollOffset;
    protected float originX;
    protected boolean mActive = true;
    protected boolean usePositionMap;
    protected boolean followPlayhead;

    public BaseOverlay(Context context) {
        this.mContext = context;
    }

    public void attachTo(View host) {
        this.host = host;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    public void invalidate() {
        if (host != null) {
            host.postInvalidateOnAnimation();
        }
    }

    public void requestRedraw() {
        invalidate();
    }

    public void update() {
        invalidate();
    }

    /**
     * How far the timeline is scrolled, in pixels from its start.
     */
    public void setOffset(float offset) {
        scrollOffset = offset;
        invalidate();
    }

    public void onScrolled(float dx) {
        scrollOffset += dx;
    }

    public void onScrollTo(float offsetX) {
        scrollOffset = offsetX;
    }

    public void onZoomStart() {
        scaleFactor = 1.0f;
    }

    /**
     * scale is relative to the size when the zoom began.
     */
    public void onZoom(float scale) {
        scaleFactor = scale;
        invalidate();
    }

    public void onZoomEnd() {
        scaleFactor = 1.0f;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasSelection() {
        return selectedIndex >= 0;
    }

    public void onDataChanged() {
        invalidate();
    }

    public void onLayoutChanged() {
        invalidate();
    }

    public void onReset() {
        selectedIndex = -1;
        focusedIndex = -1;
    }

    public void clear() {
        onReset();
        invalidate();
    }

    public void release() {
        host = null;
    }

    protected static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
