/*
 * Base class for an item drawn on a canvas. It holds ten floats of reference points, a Matrix that
 * maps originPoints onto currentPoints, and a map of keyframes keyed by time. Each transform
 * method changes the matrix and then remaps currentPoints, so rotation, fit scale, center and edge
 * lengths are read back from the two point arrays. The translate, scale, rotate and flip edits
 * then replace the keyframe at currentTime through removeKeyframe. setCurrentTime gets params from
 * KeyframeUtils and rebuilds the matrix from them, saveState and restoreState round-trip geometry
 * through a transient Bundle, and clone and copyFrom copy matrix, points and keyframes into
 * separate storage.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.annotations.SerializedName;
import unnamed.TimelineItem;
import unnamed.ExtraPropsUtils;
import unnamed.GeometryUtils;
import unnamed.KeyframeUtils;
import unnamed.FileLogger;
import unnamed.MetadataContainer;

public abstract class GraphicItem extends BaseItem {

    /**
     * Snapshot written by saveState and read back by restoreState; transient, so Gson leaves it
     * out.
     */
    protected transient Bundle stateBundle = new Bundle();

    /**
     * The application context taken from the passed context, not the passed context itself.
     */
    protected final transient Context appContext;

    /**
     * Playhead time last given to setCurrentTime; the transform methods replace the keyframe at
     * this time.
     */
    @SerializedName("BI_16")
    protected long currentTime;

    protected transient float viewScale = 1.0f;

    @SerializedName("BI_1")
    protected int zOrder = -1;

    @SerializedName("BI_2")
    protected int keyIndex = -1;

    @SerializedName("BI_3")
    protected double scale = 1.0;

    @SerializedName("BI_4")
    protected float degree = 0;

    @SerializedName("BI_5")
    protected int layoutWidth;

    @SerializedName("BI_6")
    protected int layoutHeight;

    @SerializedName("BI_7")
    protected boolean selected;

    @SerializedName("BI_8")
    protected boolean visible = true;

    @SerializedName("BI_9")
    protected boolean draggable = true;

    /**
     * Maps originPoints to currentPoints; any change to it must be followed by mapPoints, or the
     * getters that read currentPoints go stale.
     */
    @SerializedName("BI_10")
    protected Matrix transformMatrix = new Matrix();

    /**
     * Untransformed points as five (x, y) pairs: corners in slots 0 to 7 in order around the
     * outline, and the center in slots 8 and 9.
     */
    @SerializedName("BI_12")
    protected float[] originPoints = new float[10];

    /**
     * originPoints mapped through transformMatrix; recomputed after each matrix change made in
     * this class.
     */
    @SerializedName("BI_13")
    protected float[] currentPoints = new float[10];

    @SerializedName("BI_14")
    protected boolean vFlip = false;

    @SerializedName("BI_15")
    protected boolean hFlip = false;

    /**
     * Keys are times relative to startTime. A map of another type assigned here, for example by
     * Gson, is turned into a TreeMap by ensureSortedKeyframes before the keyframe methods use it.
     */
    @SerializedName("BI_17")
    protected Map<Long, MetadataContainer> keyframes = new TreeMap<>(Long::compareTo);

    /**
     * When false, setCurrentTime applies no keyframe, and updateKeyframe and removeKeyframe return
     * false without changing anything.
     */
    protected transient boolean timelineEnabled = true;

    /**
     * Only the change from true to false has an effect: setInPreview then resizes the keyframes.
     */
    protected transient boolean inPreview = false;

    public GraphicItem(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Copies the entries into a TreeMap with natural Long order so keyframes iterate by ascending
     * time; a TreeMap is kept as it is.
     */
    private void ensureSortedKeyframes() {
        if (!(keyframes instanceof TreeMap)) {
            Map<Long, MetadataContainer> temp = new TreeMap<>();
            temp.putAll(keyframes);
            keyframes = temp;
        }
    }

    /**
     * Clones each MetadataContainer so the two items share no keyframe objects. An entry whose
     * clone throws CloneNotSupportedException is printed and left out of the copy.
     */
    private Map<Long, MetadataContainer> copyKeyframes(GraphicItem src) {
        Map<Long, MetadataContainer> newMap = new TreeMap<>();
        for (Map.Entry<Long, MetadataContainer> entry : src.getKeyframes().entrySet()) {
            try {
                MetadataContainer metadataContainer = (MetadataContainer) entry.getValue().clone();
                newMap.put(entry.getKey(), metadataContainer);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return newMap;
    }

    /**
     * Snapshot of the current geometry. For example, with the original center at (50, 50) and the
     * current center at (80, 40), "center" is (80, 40) and "translate" is (30, -10).
     */
    protected Map<String, Object> buildKeyframeParams() {
        Map<String, Object> params = new HashMap<>();
        ExtraPropsUtils.putFloat(params, "rotate", getRotation());
        ExtraPropsUtils.putFloat(params, "scale", getFitScale());
        ExtraPropsUtils.putFloatArray(params, "center", getCenterXY());
        ExtraPropsUtils.putFloatArray(params, "translate", getTranslate());
        ExtraPropsUtils.putMatrix(params, "matrix", transformMatrix);
        return params;
    }

    /**
     * Takes an absolute time and stores it relative to startTime: with startTime 1000, time 1500
     * is stored under key 500, and time 800 stores nothing. A keyframe already at that key is
     * overwritten.
     */
    public void addKeyframe(long time) {
        if (time < 0) {
            return;
        }

        time -= startTime;

        if (time < 0) {
            return;
        }

        ensureSortedKeyframes();
        MetadataContainer metadataContainer = new MetadataContainer();
        metadataContainer.setParams(buildKeyframeParams());
        metadataContainer.setTimestamp(time);
        keyframes.put(time, metadataContainer);
    }

    /**
     * Maps into a local array, so the hit test uses the matrix as it is now and leaves
     * currentPoints untouched.
     */
    public boolean containsPoint(float x, float y) {
        float[] currentPoints = new float[10];
        transformMatrix.mapPoints(currentPoints, originPoints);
        return ItemGeometry.isPointInside(currentPoints, x, y);
    }

    /**
     * Merges the current geometry into the first keyframe that KeyframeUtils finds for the
     * absolute time. The relative time is used only to reject times before startTime.
     */
    public boolean updateKeyframe(long time) {
        ensureSortedKeyframes();
        if (!timelineEnabled) {
            return false;
        }

        List<MetadataContainer> metadata = KeyframeUtils.findKeyframes(time, this);
        if (metadata.isEmpty()) {
            return false;
        }

        time -= startTime;
        if (time < 0) {
            return false;
        }

        MetadataContainer metadataContainer = metadata.get(0);
        Map<String, Object> params = metadataContainer.getParams();
        KeyframeUtils.mergeParams(params, buildKeyframeParams());
        metadataContainer.setParams(params);
        return true;
    }

    /**
     * Drops the first keyframe found at time, by its stored timestamp, and then calls
     * addKeyframe(time) to store the current geometry there. If time is before startTime, the drop
     * stands and addKeyframe adds nothing.
     */
    public boolean removeKeyframe(long time) {
        ensureSortedKeyframes();
        if (!timelineEnabled) {
            return false;
        }

        List<MetadataContainer> metadata = KeyframeUtils.findKeyframes(time, this);
        if (metadata.isEmpty()) {
            return false;
        }

        keyframes.remove(metadata.get(0).getTimestamp());
        addKeyframe(time);
        return true;
    }

    /**
     * 控制是否应用关键帧
     */
    public void setTimelineEnabled(boolean enabled) {
        this.timelineEnabled = enabled;
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(long currentTime) {
        // The time is always stored. A keyframe is applied only when the timeline is enabled and
        // the time lies in startTime to getEndTime() inclusive.
        this.currentTime = currentTime;
        // 应用关键帧
        if (timelineEnabled && currentTime >= startTime && currentTime <= getEndTime()) {
            Map<String, Object> kpMetadata = KeyframeUtils.calculateKeyframeParams(currentTime, this);
            if (kpMetadata != null) {
                applyKeyframe(kpMetadata);
            }
        }
    }

    /**
     * Rebuilds the matrix from scratch. It first moves the original center onto the target center,
     * then scales and rotates about that target, because Matrix post-operations apply in call
     * order. For example, origin center (50, 50), center (100, 80), scale 2 and rotate 90 give a
     * translation of (50, 30) and leave the center at (100, 80). Without a center the matrix is
     * left as is.
     */
    protected void applyKeyframe(Map<String, Object> params) {
        float rotate = ExtraPropsUtils.getFloat(params, "rotate");
        float scale = ExtraPropsUtils.getFloat(params, "scale");
        float[] center = ExtraPropsUtils.getFloatArray(params, "center");

        if (center != null && center.length >= 2) {
            float translateX = center[0] - originPoints[8];
            float translateY = center[1] - originPoints[9];
            transformMatrix.reset();
            transformMatrix.postTranslate(translateX, translateY);
            transformMatrix.postScale(scale, scale, center[0], center[1]);
            transformMatrix.postRotate(rotate, center[0], center[1]);
        }

        transformMatrix.mapPoints(currentPoints, originPoints);
        // Re-read from the points so the stored scale matches the keyframe just applied.
        this.scale = getFitScale();
    }

    /**
     * 获取某个时间点的关键帧
     */
    public List<MetadataContainer> getKeyframesAt(long ms) {
        return KeyframeUtils.findKeyframes(ms, this);
    }

    public float[] getCenterXY() {
        return new float[]{currentPoints[8], currentPoints[9]};
    }

    /**
     * Offset of the current center from the untransformed center.
     */
    public float[] getTranslate() {
        return new float[]{
                currentPoints[8] - originPoints[8],
                currentPoints[9] - originPoints[9]
        };
    }

    /**
     * Returns the live map, so changes made through it change this item.
     */
    public Map<Long, MetadataContainer> getKeyframes() {
        return keyframes;
    }

    public int getKeyframeCount() {
        return keyframes.size();
    }

    /**
     * Writes the current flip flags into the params map of each keyframe.
     */
    public void syncKeyframeFlips() {
        for (Map.Entry<Long, MetadataContainer> entry : keyframes.entrySet()) {
            ExtraPropsUtils.putBoolean(entry.getValue().getParams(), "hflip", hFlip);
            ExtraPropsUtils.putBoolean(entry.getValue().getParams(), "vflip", vFlip);
        }
    }

    /**
     * Returns the array itself, not a copy.
     */
    public float[] getOriginPoints() {
        return originPoints;
    }

    /**
     * Returns the array itself, not a copy; it is overwritten on each matrix change.
     */
    public float[] getCurrentPoints() {
        return currentPoints;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public double getScale() {
        return scale;
    }

    public float getDegree() {
        return degree;
    }

    public Matrix getMatrix() {
        return transformMatrix;
    }

    /**
     * Angle of the first edge (slots 0 to 3) after transformation, compared with before.
     */
    public float getRotation() {
        return ItemGeometry.getRotationAngle(originPoints, currentPoints);
    }

    /**
     * Length of the first edge now divided by its original length; the second edge is not
     * consulted.
     */
    public float getFitScale() {
        return ItemGeometry.getScaleRatio(originPoints, currentPoints);
    }

    /**
     * The edge from slots 2 and 3 to slots 4 and 5 is taken as the height; getDisplayWidth uses
     * the edge from slots 0 and 1 to slots 2 and 3.
     */
    public float getOriginalHeight() {
        return GeometryUtils.distance(originPoints[2], originPoints[3], originPoints[4], originPoints[5]);
    }

    public float getDisplayHeight() {
        return GeometryUtils.distance(currentPoints[2], currentPoints[3], currentPoints[4], currentPoints[5]);
    }

    public float getDisplayWidth() {
        return GeometryUtils.distance(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3]);
    }

    public abstract RectF getBounds();

    public float getCenterX() {
        return currentPoints[8];
    }

    public float getCenterY() {
        return currentPoints[9];
    }

    public PointF getCenterPoint() {
        return new PointF(currentPoints[8], currentPoints[9]);
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setHFlip(boolean hFlip) {
        this.hFlip = hFlip;
    }

    public void setVFlip(boolean vFlip) {
        this.vFlip = vFlip;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setLayoutHeight(int height) {
        layoutHeight = height;
    }

    /**
     * A width of zero or less is stored anyway; it is only logged.
     */
    public void setLayoutWidth(int width) {
        layoutWidth = width;
        if (width <= 0) {
            FileLogger.log("restoreState", "mLayoutWidth is set to 0:");
        }
    }

    /**
     * Needs at least 9 values in the row-major order Matrix.setValues expects; currentPoints
     * follows the new matrix.
     */
    public void setMatrixValues(float[] matrixValues) {
        transformMatrix.setValues(matrixValues);
        transformMatrix.mapPoints(currentPoints, originPoints);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Changes only the degree field, not the matrix or points; 270 becomes 0.
     */
    public void rotateBy90() {
        degree = (degree + 90) % 360;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setInPreview(boolean preview) {
        // 退出预览时刷新关键帧
        if (inPreview && !preview) {
            KeyframeUtils.resizeKeyframes(this, layoutWidth, layoutHeight);
        }
        inPreview = preview;
    }

    public abstract void draw(Canvas canvas);

    public void drawOverlay(Canvas canvas) {
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public long getCurrentTimeValue() {
        return currentTime;
    }

    public int getZOrder() {
        return zOrder;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public boolean isHFlip() {
        return hFlip;
    }

    public boolean isVFlip() {
        return vFlip;
    }

    /**
     * Mirrors about the vertical line through (px, py). The flag toggled depends on degree / 90
     * being even: 0 and 180 toggle hFlip, while 90, 270 and non-multiples such as 45 (0.5) toggle
     * vFlip.
     */
    public void flipHorizontal(float px, float py) {
        transformMatrix.postScale(-1, 1, px, py);
        transformMatrix.mapPoints(currentPoints, originPoints);
        if (getDegree() / 90 % 2 == 0 /* horizontal flip */) {
            hFlip = !hFlip;
        }
        else {
            vFlip = !vFlip;
        }

        removeKeyframe(currentTime);
    }

    public void rotate(float angle, float px, float py) {
        transformMatrix.postRotate(angle, px, py);
        transformMatrix.mapPoints(currentPoints, originPoints);

        removeKeyframe(currentTime);
    }

    /**
     * The scale field accumulates: starting from 1.0, two calls with ratio 1.5 leave 2.25.
     */
    public void scale(float ratio, float px, float py) {
        scale = scale * ratio;
        transformMatrix.postScale(ratio, ratio, px, py);
        transformMatrix.mapPoints(currentPoints, originPoints);
        removeKeyframe(currentTime);
    }

    /**
     * px and py are offsets added to the position, not a pivot.
     */
    public void translate(float px, float py) {
        transformMatrix.postTranslate(px, py);
        transformMatrix.mapPoints(currentPoints, originPoints);
        removeKeyframe(currentTime);
    }

    public abstract void refreshLayout();

    /**
     * 设置图像位图
     */
    public abstract void applyBitmap(Bitmap bitmap);

    /**
     * Compares the rounded degree, so 89.6 counts as 90 and is kept, while 45 is reset to 0.
     */
    public void resetSkewedDegree() {
        if (Math.round(getDegree()) % 90 != 0) {
            setDegree(0);
        }
    }

    /**
     * Overwrites the earlier snapshot. Origin points, keyframes, visibility and the time are not
     * saved.
     */
    public void saveState() {
        stateBundle.putFloatArray(BundleArgs.MATRIX_ARGS, getMatrixValues());
        stateBundle.putDouble(BundleArgs.SCALE_ARGS, scale);
        stateBundle.putFloat(BundleArgs.DEGREE_ARGS, degree);
        stateBundle.putInt(BundleArgs.LAYOUT_WEIGHT_ARGS, layoutWidth);
        stateBundle.putInt(BundleArgs.LAYOUT_HEIGHT_ARGS, layoutHeight);
        stateBundle.putBoolean(BundleArgs.VIEW_V_FLIP_ARGS, vFlip);
        stateBundle.putBoolean(BundleArgs.VIEW_H_FLIP_ARGS, hFlip);
        stateBundle.putBoolean(BundleArgs.SELECTED_ARGS, selected);
    }

    /**
     * Does nothing when no snapshot exists or the saved width is zero or less. The matrix is set
     * before currentPoints is remapped from it.
     */
    public void restoreState() {
        if (stateBundle.size() <= 0) {
            return;
        }
        if (stateBundle.getInt(BundleArgs.LAYOUT_WEIGHT_ARGS) <= 0) {
            return;
        }
        scale = stateBundle.getDouble(BundleArgs.SCALE_ARGS, 1.0);
        degree = stateBundle.getFloat(BundleArgs.DEGREE_ARGS, 0.0f);
        layoutWidth = stateBundle.getInt(BundleArgs.LAYOUT_WEIGHT_ARGS);
        float[] matrixValues = stateBundle.getFloatArray(BundleArgs.MATRIX_ARGS);
        if (matrixValues != null) {
            transformMatrix.setValues(matrixValues);
            transformMatrix.mapPoints(currentPoints, originPoints);
        }
        if (layoutWidth <= 0) {
            FileLogger.log("restoreState", "mLayoutWidth is set to 0:");
        }
        layoutHeight = stateBundle.getInt(BundleArgs.LAYOUT_HEIGHT_ARGS);
        vFlip = stateBundle.getBoolean(BundleArgs.VIEW_V_FLIP_ARGS, false);
        hFlip = stateBundle.getBoolean(BundleArgs.VIEW_H_FLIP_ARGS, false);
        selected = stateBundle.getBoolean(BundleArgs.SELECTED_ARGS, false);
    }

    /**
     * Gives the clone its own bundle, matrix, point arrays and keyframes, so editing it leaves
     * this item unchanged. The clone is always made visible, and appContext stays shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GraphicItem obj = (GraphicItem) super.clone();
        obj.stateBundle = new Bundle(stateBundle);
        obj.transformMatrix = new Matrix(transformMatrix);
        obj.originPoints = new float[10];
        System.arraycopy(originPoints, 0, obj.originPoints, 0, 10);
        obj.currentPoints = new float[10];
        System.arraycopy(currentPoints, 0, obj.currentPoints, 0, 10);
        obj.visible = true;

        obj.keyframes = copyKeyframes(this);
        return obj;
    }

    private float[] getMatrixValues() {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        return values;
    }

    /**
     * Keys into stateBundle; LAYOUT_WEIGHT_ARGS holds the width.
     */
    private static class BundleArgs {
        /**
         * Args used to save state
         */
        static final String MATRIX_ARGS = "Matrix";
        static final String SCALE_ARGS = "Scale";
        static final String DEGREE_ARGS = "Degree";
        static final String SELECTED_ARGS = "IsSelected";
        static final String LAYOUT_WEIGHT_ARGS = "LayoutWidth";
        static final String LAYOUT_HEIGHT_ARGS = "LayoutHeight";
        static final String VIEW_V_FLIP_ARGS = "IsVFlip";
        static final String VIEW_H_FLIP_ARGS = "IsHFlip";
    }

    /**
     * Writes the matrix and both point arrays into this item's existing objects, so references
     * taken earlier through getMatrix, getOriginPoints or getCurrentPoints stay valid. The
     * keyframes are replaced with clones. The bundle, viewScale, timelineEnabled and inPreview are
     * not copied.
     */
    @Override
    public void copyFrom(TimelineItem timelineItem) {
        super.copyFrom(timelineItem);
        // timelineItem must be a GraphicItem, or the cast throws.
        GraphicItem src = (GraphicItem) timelineItem;

        zOrder = src.zOrder;
        keyIndex = src.keyIndex;
        scale = src.scale;
        degree = src.degree;
        layoutWidth = src.layoutWidth;
        layoutHeight = src.layoutHeight;
        selected = src.selected;
        visible = src.visible;
        draggable = src.draggable;

        transformMatrix.set(src.transformMatrix);

        vFlip = src.vFlip;
        hFlip = src.hFlip;
        currentTime = src.currentTime;

        keyframes = copyKeyframes(src);

        System.arraycopy(src.originPoints, 0, originPoints, 0, originPoints.length);
        System.arraycopy(src.currentPoints, 0, currentPoints, 0, currentPoints.length);
    }

    /** Width of the canvas the item is laid out on, in pixels. */
    public float getCanvasWidth() {
        return layoutWidth;
    }

    /** Height of the canvas the item is laid out on, in pixels. */
    public float getCanvasHeight() {
        return layoutHeight;
    }

    /** Whether the point (canvas pixels) is on the item. */
    public boolean contains(float x, float y) {
        return containsPoint(x, y);
    }
}
