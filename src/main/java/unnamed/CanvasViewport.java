package unnamed;

import android.graphics.Rect;

/** Holds the preview canvas's rect on screen (CanvasBounds.RECT) for the editor's drag and snap math. */
public class CanvasViewport {
    private final Rect rect = new Rect();

    /** Takes a new canvas rect; when publish is set, the shared CanvasBounds.RECT follows. */
    public void update(Rect canvasRect, boolean publish) {
        if (canvasRect == null) {
            return;
        }
        rect.set(canvasRect);
        if (publish) {
            CanvasBounds.RECT.set(canvasRect);
        }
    }

    public Rect getRect() {
        return new Rect(rect);
    }

    public void updateLayout(Rect canvasRect, boolean publish) {
        update(canvasRect, publish);
    }
}
