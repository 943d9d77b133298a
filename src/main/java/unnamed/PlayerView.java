package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas: follows the size of the edit container (the area the preview is laid out
 * in) and of the preview view, tells its listeners when either changes, and gives the rect a
 * canvas of a ratio takes centred in the container.
 */
public class PlayerView {
    /** The edit container changed size. */
    public interface SizeListener {
        void onSizeChanged(@NonNull PlayerView playerView, int width, int height);
    }

    /** The preview view changed size or place. */
    public interface PositionListener {
        void onPositionChanged(@NonNull PlayerView playerView, int width, int height);
    }

    private final List<SizeListener> sizeListeners = new ArrayList<>();
    private final List<PositionListener> positionListeners = new ArrayList<>();
    private View container;
    private View videoView;
    private int width;
    private int height;

    private final View.OnLayoutChangeListener containerLayout = (v, l, t, r, b, ol, ot, or, ob) -> {
        if (r - l != or - ol || b - t != ob - ot) {
            width = r - l;
            height = b - t;
            for (SizeListener listener : new ArrayList<>(sizeListeners)) {
                listener.onSizeChanged(this, width, height);
            }
        }
    };

    private final View.OnLayoutChangeListener videoLayout = (v, l, t, r, b, ol, ot, or, ob) -> {
        if (l != ol || t != ot || r != or || b != ob) {
            flush(); // the container around it is laid out in the same pass, after it
            for (PositionListener listener : new ArrayList<>(positionListeners)) {
                listener.onPositionChanged(this, r - l, b - t);
            }
        }
    };

    public void addSizeListener(View container, SizeListener listener) {
        if (this.container != container) {
            if (this.container != null) {
                this.container.removeOnLayoutChangeListener(containerLayout);
            }
            this.container = container;
            if (container != null) {
                width = container.getWidth();
                height = container.getHeight();
                container.addOnLayoutChangeListener(containerLayout);
            }
        }
        registerSizeListener(listener);
    }

    public void addPositionListener(View videoView, PositionListener listener) {
        if (this.videoView != videoView) {
            if (this.videoView != null) {
                this.videoView.removeOnLayoutChangeListener(videoLayout);
            }
            this.videoView = videoView;
            if (videoView != null) {
                videoView.addOnLayoutChangeListener(videoLayout);
            }
        }
        registerPositionListener(listener);
    }

    public void registerSizeListener(SizeListener listener) {
        if (listener != null && !sizeListeners.contains(listener)) {
            sizeListeners.add(listener);
        }
    }

    public void registerPositionListener(PositionListener listener) {
        if (listener != null && !positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }

    public void removeSizeListener(SizeListener listener) {
        sizeListeners.remove(listener);
    }

    public void removePositionListener(PositionListener listener) {
        positionListeners.remove(listener);
    }

    /**
     * Applies a pending layout now: reads the container's current size and, if it differs from the
     * last one seen, tells the size listeners (used before saving, so the canvas is up to date).
     */
    public void flush() {
        if (container == null) {
            return;
        }
        int w = container.getWidth();
        int h = container.getHeight();
        if (w != width || h != height) {
            width = w;
            height = h;
            for (SizeListener listener : new ArrayList<>(sizeListeners)) {
                listener.onSizeChanged(this, width, height);
            }
        }
    }

    /** The preview's rect at this ratio (as getCanvasRect). */
    public Rect getPreviewRect(float ratio) {
        return getCanvasRect(ratio);
    }

    /** The largest rect of this width/height ratio centred in the container (empty before layout). */
    public Rect getCanvasRect(float ratio) {
        if (width <= 0 || height <= 0 || ratio <= 0) {
            return new Rect();
        }
        int w = width;
        int h = Math.round(width / ratio);
        if (h > height) {
            h = height;
            w = Math.round(height * ratio);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
