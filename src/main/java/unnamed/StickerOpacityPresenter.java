package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * The sticker opacity panel: shows the selected sticker's opacity and changes it as the slider
 * moves; the change is kept for undo when the panel closes.
 */
public class StickerOpacityPresenter extends BaseMvpPresenter<StickerOpacityView> {

    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);

    public StickerOpacityPresenter(StickerOpacityView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "StickerOpacityPresenter";
    }

    private BorderItem getSticker() {
        GraphicItem item = itemManager.getSelectedItem();
        return item instanceof BorderItem ? (BorderItem) item : null;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        BorderItem sticker = getSticker();
        if (sticker != null) {
            itemManager.saveState(sticker);
            view.setSeekBarProgress(Math.round(sticker.getAlpha() * 100));
        }
    }

    /** Sets the selected sticker's opacity, 0 (clear) to 1 (solid). */
    public void setOpacity(float opacity) {
        BorderItem sticker = getSticker();
        if (sticker != null) {
            sticker.setAlpha(Math.max(0f, Math.min(1f, opacity)));
            view.requestRender();
        }
    }
}
