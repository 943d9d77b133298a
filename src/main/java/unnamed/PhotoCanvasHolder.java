/*
 * Instances come only from create. The constructor rejects a null context, then looks up the
 * GraphicsManager for that context and keeps it together with its container item.
 */
package unnamed;

import android.content.Context;

public class PhotoCanvasHolder {
    private Context context;

    private GraphicsManager settingsManager;
    private ContainerItem settings;

    public static PhotoCanvasHolder create(Context context) {
        return new PhotoCanvasHolder(context);
    }

    private PhotoCanvasHolder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("mContext may not be null");
        }

        this.context = context;

        settingsManager = GraphicsManager.getInstance(context);
        settings = settingsManager.getContainerItem();
    }
}
