package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * How the editor's preview canvas compares with the screen: a material added to a smaller canvas
 * is scaled down with it (StickerItem.setCanvasScale).
 */
public class MediaInfoHelper {
    private static MediaInfoHelper instance;

    private final Context context;

    private MediaInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaInfoHelper(context);
        }
        return instance;
    }

    /** The canvas's width over the screen's (1 until the canvas is laid out, never above 1). */
    public float getLayoutSetting() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int canvasWidth = LayoutInfo.canvasRect.width();
        if (canvasWidth <= 0 || metrics.widthPixels <= 0) {
            return 1.0f;
        }
        return Math.min(1.0f, canvasWidth / (float) metrics.widthPixels);
    }
}
