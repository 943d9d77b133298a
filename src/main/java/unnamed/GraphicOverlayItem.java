package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * An item drawn over the canvas only while the user works on it, such as the picture that follows
 * the finger during a drag. It is never saved, so it puts nothing on an exported picture.
 */
public abstract class GraphicOverlayItem extends GraphicItem {

    public GraphicOverlayItem(Context context) {
        super(context);
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
    }

    @Override
    public void refreshLayout() {
    }
}
