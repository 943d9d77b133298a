package unnamed;

import android.graphics.Rect;

/** The canvas size (px) the editor lays its preview out in: the same rect as EditorScreenState.previewRect. */
public final class CanvasBounds {
    public static final Rect RECT = EditorScreenState.previewRect;

    private CanvasBounds() {
    }
}
