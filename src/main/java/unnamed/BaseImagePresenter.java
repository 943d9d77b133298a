/*
 * Shared presenter base for the photo editor's screens. It finds or creates the collage container
 * in the GraphicsManager item list, lays the canvas out in a rect taken from the edit container,
 * and turns, mirrors or scales the selected photo. When a photo has an effective GPU filter, the
 * edit reloads its bitmap on the io scheduler and finishes on the main thread through a pair of
 * callbacks; other edits update the items and request a render at once. The selected index is
 * saved to the Bundle, and onPresenterCreated reselects it only when it is in range.
 */
package unnamed;

import androidx.core.util.Consumer;
import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicsItemHelper;

public abstract class BaseImagePresenter<V extends ImageEditView> extends BaseMvpPresenter<V> {
    /**
     * The container that the item edits work on. The constructor takes it from the manager, or
     * creates and adds one, so it is non-null once construction ends.
     */
    ContainerItem graphicsHolder;
    /**
     * Selected item index kept across state saves. -1 means none, and onPresenterCreated ignores
     * any value outside 0 to itemCount - 1.
     */
    int currentItemIndex = -1;
    CropHelper cropHelper;
    // The photo editor's shared state as its presenters read it: the one item list under both names,
    // the collage container the photos are laid out in (settings is graphicsHolder), and the canvas
    // helper that follows the size of the edit container.
    protected GraphicsManager graphicsManager = GraphicsManager.getInstance(context);
    protected GraphicsManager itemManager = graphicsManager;
    protected ContainerItem settings;
    protected final PlayerView containerManager = new PlayerView();
    /** Set when the screen is closed by finishEditing (discard or leave). */
    protected boolean isFinishing;

    public BaseImagePresenter(V v) {
        super(v);
        // Must run before settings is assigned, because settings aliases graphicsHolder and would
        // otherwise stay null.
        initGraphicsHolder();
        this.settings = this.graphicsHolder;
        this.cropHelper = new CropHelper();
        // Attaches the view's container to the size helper; onDestroy passes null, null to detach
        // it again.
        containerManager.addSizeListener(v.getContainerView(), null);
    }

    /** The photo presenter's set-up once its screen is laid out (ImageEditActivity.onPostCreate, a panel's onViewCreated). */
    public void onInitialize(Intent intent, Bundle args, Bundle savedInstanceState) {
        onPresenterCreated(intent, args, savedInstanceState);
    }

    /** The screen is going away (onDestroy); ImageEditPresenter drops an untouched text then. */
    public void onActivityFinish() {
    }

    @Override
    public void onDestroy() {
        // The subclass hook runs before the base teardown, and the container listener is detached
        // last.
        onActivityFinish();
        super.onDestroy();
        containerManager.addSizeListener(null, null);
    }

    void refreshView() {
        view.requestRender();
    }

    /** The menu shown in the menu bar: 6 the tool menu, 0 the main menu. */
    int getCurrentMenu() {
        return view.isMenuShowing(ToolMenuFragment.class) ? 6 : 0;
    }

    /** Width over height of the canvas: the ratio chosen for the container, else the canvas laid out now, else the stored photo ratio. */
    float getCropRatio() {
        if (settings.getRatio() > 0) {
            return settings.getRatio();
        }
        if (settings.getLayoutWidth() > 0 && settings.getLayoutHeight() > 0) {
            // For example, with no chosen ratio and a 1080 by 720 layout this returns 1.5.
            return (float) settings.getLayoutWidth() / settings.getLayoutHeight();
        }
        return AppPreferences.getImageRatio(context);
    }

    /** Lays the canvas out in rect (a rect of the edit container): render size, the container's cells, the preview (RenderSizeEvent). */
    void applyCropRect(Rect rect) {
        // Null or empty rects return before anything changes, so the render rect, grid size and
        // event listeners keep the previous layout.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        // Only the rect's size is used; the render rect always starts at 0,0, whatever the rect's
        // offset within the container.
        EditorScreenState.renderRect.set(0, 0, rect.width(), rect.height());
        PhotoGridManager.getInstance(context).setContainerSize(rect.width(), rect.height());
        settings.updateItems();
        eventBus.post(new RenderSizeEvent(rect.width(), rect.height()));
        view.requestRender();
    }

    /** Menu 14: turns the selected photo a quarter, reloading it first when a filter is on it. */
    void rotateImage() {
        rotateItemAsync(loading -> view.setLoading(loading));
    }

    /** Makes the container current in the item list, so the item view edits its photos. */
    void initContainer(ContainerItem container) {
        graphicsManager.setContainerItem(container);
        graphicsManager.setCurrentItem(container);
    }

    private void initGraphicsHolder() {
        // Reuses the container already held by the shared manager, so every presenter edits the
        // same one. A new container is created and added only when none exists.
        this.graphicsHolder = graphicsManager.getContainerItem();
        if (this.graphicsHolder == null) {
            ContainerItem container = new ContainerItem(this.context);
            this.graphicsHolder = container;
            graphicsManager.addItem(container);
        }
    }

    public boolean isVisibleDrag() {
        return false;
    }

    public boolean isHandleEnabled() {
        return false;
    }

    void onDisplaySizeChanged(Rect rect) {
        // A null rect is logged and ignored; empty rects are filtered later by applyCropRect.
        if (rect == null) {
            Logger.debug(getTag(), "changedDisplaySize failed: displaySize == null || ratio <= 0");
            return;
        }
        applyCropRect(rect);
        ((ImageEditView) this.view).requestRender();
    }

    public void rotateItem() {
        // Turns the selected photo by 90 degrees without any bitmap reload, even when a filter is
        // on it. rotateItemAsync handles that case.
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item == null) {
            return;
        }
        item.prepareChange();
        item.postRotate(90.0f);
        fitToRotatedScreen(item);
        this.graphicsHolder.updateItems();
        ((ImageEditView) this.view).requestRender();
    }

    private void fitToRotatedScreen(ImageItem item) {
        // The canvas is refitted only when the container holds exactly one photo and is in layout
        // mode 7; other layouts keep their canvas.
        if (this.graphicsHolder.getItemCount() == 1 && isRotationItem()) {
            this.graphicsHolder.prepareChange();
            // Re-applies the current layout mode, which resets the photo's scale before the new
            // canvas ratio is computed.
            applyRotation(this.graphicsHolder.getLayoutMode());
            // Width-to-height ratio of the image as currently rotated
            float ratio = item.getRotation() % 180.0f == 0.0f ? (float) item.getImageWidth() / item.getImageHeight() : (float) item.getImageHeight() / item.getImageWidth();
            // For example, a 4000 by 3000 photo at 90 or 270 degrees gives 3000 / 4000 = 0.75, and
            // the canvas rect is requested for that ratio.
            Rect rect = containerManager.getCanvasRect(ratio);
            applyCropRect(rect);
        }
    }

    public void rotateItemAsync(Consumer<Boolean> loadingCallback) {
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item == null) {
            return;
        }
        item.prepareChange();
        item.postRotate(90.0f);
        // A filtered photo is reloaded before the refit. setRotated(true) marks the container
        // until applyRotationAndRefresh clears it once the reload finishes.
        if (item.getGpuFilter().isEffective()) {
            this.graphicsHolder.setRotated(true);
            reloadItemImageAsync(item, loadingCallback, b -> applyRotationAndRefresh(item, b));
        } else {
            fitToRotatedScreen(item);
            this.graphicsHolder.updateItems();
            ((ImageEditView) this.view).requestRender();
        }
    }

    public void mirrorItem(Consumer<Boolean> loadingCallback) {
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item == null) {
            return;
        }
        // The centre is read before the flip and restored after it, so the mirrored photo stays
        // where it was.
        RectF bounds = item.getBounds();
        item.postScale(-1.0f, 1.0f);
        item.moveCenterTo(bounds.centerX(), bounds.centerY());
        if (item.getGpuFilter().isEffective()) {
            // With a filter, the reload callback updates the items, and the return skips the
            // immediate update below.
            reloadItemImageAsync(item, loadingCallback, b -> refreshAfterReload(b));
            return;
        }
        this.graphicsHolder.updateItems();
        ((ImageEditView) this.view).requestRender();
    }

    public void setItemScale(float f, boolean z) {
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item == null) {
            return;
        }
        // Any scaling moves a photo out of scale mode 7 into mode 1.
        if (7 == item.getScaleMode()) {
            item.setScaleMode(1);
        }
        float scale = 1.0f;
        if (z) {
            // After a reset the current ratio counts as 1, so f is applied from the reset scale.
            item.resetScale();
        } else {
            scale = (float) (item.getScale() / item.getFitScale());
        }
        if (item.getScaleMode() == 2 && z) {
            f /= item.getScaleFactor();
        }
        // For example, with scale 2.0 against a fit scale of 1.0 and f = 3.0, scaleAround receives
        // 3.0 / 2.0 = 1.5.
        item.scaleAround(f / scale, item.getCenterX(), item.getCenterY());
        PhotoGridFeatures.setScaleEdited(this.context, true);
        ((ImageEditView) this.view).requestRender();
    }

    /**
     * Reloads all container images on the io scheduler and delivers the result on the main thread.
     * loadingCallback gets true on subscribe and false on completion or error; an error is logged
     * and resultCallback gets false.
     */
    void reloadImageAsync(ContainerItem container, Consumer<Boolean> loadingCallback, Consumer<Boolean> resultCallback) {
        Observable.fromCallable(() -> reloadContainerImages(container)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> onReloadStarted(loadingCallback, subscription)).subscribe(b -> onReloadFinished(resultCallback, b), e -> {
            logReloadError(e);
            onReloadCompleted(loadingCallback);
            onReloadFinished(resultCallback, Boolean.FALSE);
        }, () -> onReloadCompleted(loadingCallback));
    }

    /**
     * Same flow as reloadImageAsync, but it reloads one item's bitmap. Both the success path and
     * the error path request a render through onItemReloadFinished.
     */
    void reloadItemImageAsync(ImageItem item, Consumer<Boolean> loadingCallback, Consumer<Boolean> resultCallback) {
        Observable.fromCallable(() -> reloadItemImage(item)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> onItemReloadStarted(loadingCallback, subscription)).subscribe(b -> onItemReloadFinished(resultCallback, b), e -> {
            logItemReloadError(e);
            onItemReloadCompleted(loadingCallback);
            onItemReloadFinished(resultCallback, Boolean.FALSE);
        }, () -> onItemReloadCompleted(loadingCallback));
    }

    void applyRotation(int i) {
        // Applies layout mode i to the selected photo and does nothing without one. Mode 7 also
        // clears the container's spacing and zoom. The photo's scale is then reset for the new
        // mode, and the layout is marked as edited.
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item == null) {
            return;
        }
        if (7 == i) {
            this.graphicsHolder.setSpacing(0);
            this.graphicsHolder.setZoom(1.0f);
        }
        item.setScaleMode(i);
        item.resetScale();
        this.graphicsHolder.updateItems();
        PhotoGridFeatures.setLayoutEdited(this.context, true);
        ((ImageEditView) this.view).requestRender();
    }

    public void setRotation(int i) {
        // Stores mode i as the default and refits the canvas. Mode 7 uses the photo's own ratio,
        // mode 1 uses the stored default ratio, and any other mode uses 1.0, a square canvas.
        applyRotation(i);
        AppSettings.setLayoutMode(this.context, i);
        float defaultScale;
        if (i == 7) {
            defaultScale = GraphicsItemHelper.getItemRatio(this.graphicsHolder.getSelectedItem());
        } else if (i == 1) {
            // A ratio of 0 makes getCropRatio fall back to the layout size or the stored ratio.
            this.graphicsHolder.setRatio(0.0f);
            defaultScale = AppSettings.getDefaultRatio(this.context);
        } else {
            defaultScale = 1.0f;
        }
        Rect rect = containerManager.getCanvasRect(defaultScale);
        applyCropRect(rect);
    }

    private void refreshAfterReload(Boolean bool) {
        this.graphicsHolder.updateItems();
    }

    private void applyRotationAndRefresh(ImageItem item, Boolean bool) {
        this.graphicsHolder.setRotated(false);
        fitToRotatedScreen(item);
        this.graphicsHolder.updateItems();
    }

    private static Boolean reloadContainerImages(ContainerItem container) {
        return container.reloadImages();
    }

    private static void onReloadStarted(Consumer<Boolean> loadingCallback, Disposable subscription) {
        loadingCallback.accept(Boolean.TRUE);
    }

    private void onReloadFinished(Consumer<Boolean> resultCallback, Boolean bool) {
        // Runs on the main thread because of observeOn in reloadImageAsync.
        resultCallback.accept(bool);
        ((ImageEditView) this.view).requestRender();
    }

    private static void logReloadError(Throwable e) {
        Logger.error("BaseImagePresenter", "reloadImage exception", e);
    }

    private static void onReloadCompleted(Consumer<Boolean> loadingCallback) {
        loadingCallback.accept(Boolean.FALSE);
    }

    private static Boolean reloadItemImage(ImageItem item) {
        return item.reloadBitmap();
    }

    private static void onItemReloadStarted(Consumer<Boolean> loadingCallback, Disposable subscription) {
        loadingCallback.accept(Boolean.TRUE);
    }

    private void onItemReloadFinished(Consumer<Boolean> resultCallback, Boolean bool) {
        resultCallback.accept(bool);
        ((ImageEditView) this.view).requestRender();
    }

    private static void logItemReloadError(Throwable e) {
        Logger.error("BaseImagePresenter", "reloadImage exception", e);
    }

    private static void onItemReloadCompleted(Consumer<Boolean> loadingCallback) {
        loadingCallback.accept(Boolean.FALSE);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The index is refreshed only from a valid selected photo; otherwise the last stored
        // index, or -1, is written.
        ImageItem item = this.graphicsHolder.getSelectedItem();
        if (item != null && item.isValid()) {
            this.currentItemIndex = this.graphicsHolder.getSelectedIndex();
        }
        bundle.putInt("mCurrentImageItemIndex", this.currentItemIndex);
        Logger.debug("BaseImagePresenter", "saveInstanceState, mCurrentImageItemIndex=" + this.currentItemIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Returns -1 when the key is absent, which onPresenterCreated treats as no selection.
        this.currentItemIndex = bundle.getInt("mCurrentImageItemIndex", -1);
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, args, savedInstanceState);
        int i = this.currentItemIndex;
        // An index out of range for the current container, for example one that now holds fewer
        // items, leaves the selection unchanged.
        if (i >= 0 && i < this.graphicsHolder.getItemCount()) {
            initContainer(this.graphicsHolder);
            this.graphicsHolder.setSelectedIndex(this.currentItemIndex);
        }
    }

    @Override
    protected ResultHandler getResultHandler(String str) {
        // This base returns no result handler for any key.
        return null;
    }

    float getDefaultScale() {
        // Uses the selected photo's ratio only when auto ratio is on and the manager's container
        // is in mode 7 with a ratio item; otherwise it uses the stored default ratio.
        if (GraphicsItemHelper.isAutoRatio(this.context) && isDetachedItemInUse()) {
            ImageItem item = graphicsManager.getContainerItem().getSelectedItem();
            if (GraphicsItemHelper.isRatioItem(item)) {
                return GraphicsItemHelper.getItemRatio(item);
            }
        }
        return AppSettings.getDefaultRatio(this.context);
    }

    boolean isDetachedItemInUse() {
        // Reads the manager's current container, while isRotationItem reads graphicsHolder. Both
        // return false for a null container.
        ContainerItem container = graphicsManager.getContainerItem();
        return container != null && container.getLayoutMode() == 7;
    }

    boolean isRotationItem() {
        ContainerItem container = this.graphicsHolder;
        return container != null && container.getLayoutMode() == 7;
    }
}
