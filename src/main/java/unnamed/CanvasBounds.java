package unnamed;

import android.graphics.Rect;

/** The canvas size (px) the editor lays its preview out in: the same rect as ErrorState2.previewRect. */
public final class CanvasBounds {
    public static final Rect RECT = ErrorState2.previewRect;

    private CanvasBounds() {
    }
}
