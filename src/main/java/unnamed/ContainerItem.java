package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photo editor's canvas: it lays out one photo per cell of a collage layout and holds a
 * ControlledGraphicItem for each. Layout points give each cell's corners in fractions of the
 * canvas; spacing insets the cells from each other and the canvas edge. One cell at a time is
 * selected for editing. Two cells can swap their photos by a long press and drag.
 */
public class ContainerItem extends GraphicItem {

    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;

    final List<ControlledGraphicItem> mItemList = new ArrayList<>();

    @SerializedName("CI_1")
    private List<String> pathList = new ArrayList<>();
    @SerializedName("CI_2")
    private String pathTag;
    @SerializedName("CI_3")
    private PointF[][] layoutPoints;
    @SerializedName("CI_4")
    private int spacing;
    @SerializedName("CI_5")
    private float zoom = 1.0f;
    @SerializedName("CI_6")
    private float ratio;
    @SerializedName("CI_7")
    private int selectedIndex;

    private transient int state = STATE_LOADING;
    private transient boolean swapMode;
    private transient ControlledGraphicItem swapSource;
    private transient boolean dragging;
    private transient boolean layoutLocked;
    private transient boolean rotating;

    public ContainerItem(Context context) {
        super(context);
    }

    /**
     * Builds a cell for each path. A path already shown keeps its photo item (and so its
     * position) unless reload is set.
     */
    public void setLayoutInfo(List<String> paths, String tag, PointF[][] points, boolean reload) {
        List<ControlledGraphicItem> previous = new ArrayList<>(mItemList);
        mItemList.clear();
        pathList = new ArrayList<>(paths);
        pathTag = tag;
        layoutPoints = points;
        for (String path : paths) {
            ControlledGraphicItem child = null;
            if (!reload) {
                for (ControlledGraphicItem old : previous) {
                    if (path.equals(old.getSourcePath())) {
                        child = old;
                        previous.remove(old);
                        break;
                    }
                }
            }
            if (child == null) {
                child = new ControlledGraphicItem(appContext);
                child.setSourcePath(path);
            }
            mItemList.add(child);
        }
        if (selectedIndex >= mItemList.size()) {
            selectedIndex = 0;
        }
        updateCells();
    }

    /**
     * Recomputes every cell's outline from the layout points, the canvas size and the spacing.
     */
    private void updateCells() {
        if (layoutPoints == null || layoutWidth <= 0 || layoutHeight <= 0) {
            return;
        }
        for (int i = 0; i < mItemList.size() && i < layoutPoints.length; i++) {
            ControlledGraphicItem child = mItemList.get(i);
            PolygonPath path = new PolygonPath(layoutWidth, layoutHeight);
            for (PointF point : layoutPoints[i]) {
                path.addPoint(new PointF(point.x * layoutWidth, point.y * layoutHeight));
            }
            path.close();
            if (spacing > 0) {
                path.rebuildWithOffset(spacing, 0);
            }
            child.setLayoutWidth(layoutWidth);
            child.setLayoutHeight(layoutHeight);
            child.setCell(path);
        }
    }

    /**
     * Decodes every photo afresh. False when any fails.
     */
    public boolean initImage() {
        updateCells();
        boolean ok = !mItemList.isEmpty();
        for (ControlledGraphicItem child : mItemList) {
            ok &= child.loadSafely();
        }
        return ok;
    }

    /**
     * Decodes the photos again at the current size, keeping their positions. False when any
     * fails.
     */
    public boolean reloadImage() {
        updateCells();
        boolean ok = !mItemList.isEmpty();
        for (ControlledGraphicItem child : mItemList) {
            ok &= child.reloadCurrent();
            child.refreshTransform();
        }
        return ok;
    }

    /** As reloadImage: decodes every photo again, as after an effect changed. */
    public boolean reloadImages() {
        return reloadImage();
    }

    public void markLoaded() {
        state = STATE_LOADED;
    }

    public void markFailed() {
        state = STATE_FAILED;
    }

    public int getState() {
        return state;
    }

    public List<ControlledGraphicItem> getChildren() {
        return Collections.unmodifiableList(mItemList);
    }

    public int getChildCount() {
        return mItemList.size();
    }

    public int getItemCount() {
        return mItemList.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * The photo being edited, or null.
     */
    public ControlledGraphicItem getSelectedChild() {
        return selectedIndex >= 0 && selectedIndex < mItemList.size() ? mItemList.get(selectedIndex) : null;
    }

    public ControlledGraphicItem getControlledItem() {
        return getSelectedChild();
    }

    public ControlledGraphicItem getSelectedItem() {
        return getSelectedChild();
    }

    /**
     * The position mode of the photos: that of the selected photo, 1 without one.
     */
    public int getLayoutMode() {
        ControlledGraphicItem child = getSelectedChild();
        return child != null ? child.getMode() : 1;
    }

    /**
     * A hit selects the photo under the point.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).containsPoint(x, y)) {
                selectedIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * The cells of two photos, in the container's cell order: {first's cell, second's cell}.
     */
    public int[] computeItemMatrix(ControlledGraphicItem first, ControlledGraphicItem second) {
        return new int[]{mItemList.indexOf(first), mItemList.indexOf(second)};
    }

    /**
     * Swaps the cells of two photos, each photo refitted to its new cell.
     */
    public void swapChildren(ControlledGraphicItem first, ControlledGraphicItem second) {
        int a = mItemList.indexOf(first);
        int b = mItemList.indexOf(second);
        if (a < 0 || b < 0 || a == b) {
            return;
        }
        Collections.swap(mItemList, a, b);
        Collections.swap(pathList, a, b);
        updateCells();
        first.updateCropMatrix();
        second.updateCropMatrix();
        first.refreshTransform();
        second.refreshTransform();
        first.setHighlighted(false);
        second.setHighlighted(false);
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
        if (!swapMode) {
            for (ControlledGraphicItem child : mItemList) {
                child.setHighlighted(false);
            }
        }
    }

    public void setSwapSource(ControlledGraphicItem source) {
        this.swapSource = source;
    }

    public ControlledGraphicItem getSwapSource() {
        return swapSource;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setLayoutLocked(boolean locked) {
        this.layoutLocked = locked;
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    /**
     * Keeps the selected photo's state, so that the change about to be made can be undone.
     */
    public void prepareChange() {
        ControlledGraphicItem child = getSelectedChild();
        if (child != null) {
            child.saveState();
        }
    }

    /**
     * Lays the cells out again after the spacing, zoom or ratio changed, keeping each photo's
     * fit.
     */
    public void updateItems() {
        updateCells();
        for (ControlledGraphicItem child : mItemList) {
            child.refreshTransform();
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Width over height of the canvas; 0 follows the photo.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    public PointF[][] getLayoutPoints() {
        return layoutPoints;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public String getPathTag() {
        return pathTag;
    }

    /**
     * A rotation in progress: the turned photo is being decoded again (BaseImagePresenter.rotateItemAsync).
     */
    public boolean isRotated() {
        return rotating;
    }

    public void setRotated(boolean rotating) {
        this.rotating = rotating;
    }

    /**
     * Back to an untransformed canvas.
     */
    public void resetContainer() {
        transformMatrix.reset();
        scale = 1.0;
        setDegree(0);
    }

    /**
     * Default spacing, zoom and ratio.
     */
    public void resetLayoutState() {
        spacing = 0;
        zoom = 1.0f;
        ratio = 0;
        swapMode = false;
        dragging = false;
    }

    /**
     * Drops every photo.
     */
    public void resetItems() {
        for (ControlledGraphicItem child : mItemList) {
            child.refreshLayout();
        }
        mItemList.clear();
        selectedIndex = 0;
        state = STATE_LOADING;
    }

    @Override
    public RectF getBounds() {
        return new RectF(0, 0, layoutWidth, layoutHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        for (ControlledGraphicItem child : mItemList) {
            child.draw(canvas);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        ControlledGraphicItem child = getSelectedChild();
        if (child != null && selected) {
            child.drawOverlay(canvas);
        }
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        for (ControlledGraphicItem child : mItemList) {
            child.applyBitmap(bitmap);
        }
    }

    /**
     * Lets go of every decoded photo.
     */
    @Override
    public void refreshLayout() {
        for (ControlledGraphicItem child : mItemList) {
            child.refreshLayout();
        }
    }

    @Override
    public void setLayoutWidth(int width) {
        super.setLayoutWidth(width);
        updateCells();
    }

    @Override
    public void setLayoutHeight(int height) {
        super.setLayoutHeight(height);
        updateCells();
    }
}
