package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/**
 * State the editor's screens share: the preview area in pixels (the panels' drag and snap math
 * reads it under several names; the editor screen sets it when its preview is laid out), and the
 * result screen waiting for an answer from a share target.
 */
public final class EditorScreenState {
    public static final Rect previewRect = new Rect();
    public static final Rect previewBounds = previewRect;
    public static final Rect renderRect = previewRect;
    public static final Rect renderSize = previewRect;
    public static Activity resultActivity;
    public static boolean waitingForResult;

    private EditorScreenState() {
    }
}
