package unnamed;

import android.graphics.Rect;

/**
 * Where the editor's preview canvas sits: the rectangle new items are laid out in. The preview
 * sets it when it lays out its canvas.
 */
public class LayoutInfo {
    public static final Rect canvasRect = EditorScreenState.previewRect;

    private LayoutInfo() {
    }
}
