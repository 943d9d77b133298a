package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicsItemHelper;

/**
 * The photo editor's ratio and fit panel: a ratio from the list sets the canvas to it (the free
 * entry gives the photo's own ratio, layout mode 7), the fit buttons place the selected photo in
 * the canvas (1 whole photo centred, 2 filling the canvas, 3/4 top-left, 5/6 bottom-right), and
 * the seek bar zooms it from 100 % to 300 % of that fit.
 */
public class ImagePositionPresenter extends BaseImagePresenter<ImagePositionView> {
    private static final int MAX_PROGRESS = 200;

    public ImagePositionPresenter(ImagePositionView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ImagePositionPresenter";
    }

    /** The panel's fragment starts its presenter here (BaseMvpFragment -> onCreate). */
    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        onInitialize(intent, args, savedInstanceState);
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, args, savedInstanceState);
        view.setSeekBarMax(MAX_PROGRESS);
        refreshViews();
    }

    public String getProgressText(int progress) {
        return (100 + progress) + "%";
    }

    /** The free entry: the canvas takes the selected photo's own ratio. */
    public void applyOriginalRatio() {
        settings.setRatio(0.0f);
        setRotation(7);
        refreshViews();
    }

    public void applyRatio(float ratio) {
        if (isRotationItem()) {
            applyRotation(1);
        }
        settings.setRatio(ratio);
        AppPreferences.setImageRatio(context, ratio);
        applyCropRect(containerManager.getCanvasRect(ratio));
        refreshViews();
    }

    public int getFitMode() {
        ImageItem item = graphicsHolder.getSelectedItem();
        return item != null ? item.getScaleMode() : 1;
    }

    /** Places the photo as mode says; 0 (apply, reset) changes nothing here. */
    public void setFitMode(int mode) {
        if (mode <= 0) {
            return;
        }
        applyRotation(mode);
        refreshViews();
    }

    public void updateProgress(int progress) {
        setItemScale(1.0f + progress / 100.0f, true);
    }

    public void apply() {
        view.removeFragment(ImagePositionFragment.class);
    }

    /** Back to the default canvas ratio with the whole photo centred. */
    public void reset() {
        AppPreferences.setImageRatio(context, 1.0f);
        setRotation(1);
        refreshViews();
    }

    /** Drops the zoom and places the photo again in its fit mode. */
    public void resetPosition() {
        applyRotation(getFitMode());
        refreshViews();
    }

    public void onRefreshEvent() {
        refreshViews();
    }

    private void refreshViews() {
        ImageItem item = graphicsHolder.getSelectedItem();
        int mode = getFitMode();
        view.onScaleChanged(isRotationItem() ? -1.0f : getCropRatio());
        // A photo wider than the canvas leaves room above and below it: it moves up and down.
        view.setFlipped(item != null && GraphicsItemHelper.getItemRatio(item) > getCropRatio());
        view.updateFitIcons(mode);
        float zoom = item != null && item.getFitScale() > 0 ? (float) (item.getScale() / item.getFitScale()) : 1.0f;
        view.setSeekBarProgress(Math.max(0, Math.min(MAX_PROGRESS, Math.round((zoom - 1.0f) * 100))));
        view.requestRender();
    }
}
