/*
 * Base for a framed, timed graphic item on the editing canvas. It carries the frame's padding,
 * stroke width and corner width in pixels, a 16-float matrix, an opacity and an optional effect,
 * and Gson serializes these under short keys. Rotate, scale, translate, flip and keyframe calls go
 * to the parent first and then call refresh(), which is empty in this class. fitToContainer builds
 * a matrix that maps the item into an output frame, and computeClippedSize clips the item's inner
 * rect to that frame. Animation time comes either from the player's clock or from a preview time
 * the caller sets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.Map;

public abstract class BorderItem extends GraphicItem {

    /**
     * These Gson keys must match stored data; changing a key means stored items no longer fill
     * that field.
     */
    @SerializedName("BOI_1")
    protected RectF bounds;

    /**
     * A 4x4 matrix kept as 16 floats. clone allocates 16 and getMatrixValues copies at most 16.
     */
    @SerializedName("BOI_2")
    protected float[] coords;

    @SerializedName("BOI_3")
    protected int layerIndex;

    @SerializedName("BOI_4")
    protected int boundPadding;

    @SerializedName("BOI_5")
    protected int boundWidth;

    @SerializedName("BOI_6")
    protected int boundRoundCornerWidth;

    @SerializedName("BOI_9")
    protected EffectContext effect;

    @SerializedName("BOI_10")
    protected float alpha;

    /**
     * Gson does not write transient fields.
     */
    protected transient BorderController borderController;
    private transient boolean editing;
    private transient boolean animationPreview;
    private transient long animationTimeUs;
    protected transient Matrix overlayMatrix = new Matrix();

    /* 缩放因子 */
    private transient double scaleFactor = 1.0f;

    final RectF tempRect = new RectF();
    final transient Paint borderPaint;

    protected final transient DrawFilter drawFilter;

    /**
     * Padding, stroke width and corner width are set here through DensityUtils.dpToPx from 5, the
     * app default and 2. Saved state and copyFrom can later replace them.
     */
    public BorderItem(Context context) {
        super(context);
        this.alpha = 1f;
        this.borderController = new BorderController(context);
        this.coords = new float[16];
        this.bounds = new RectF();
        // The coords start as identity, so getMatrixValues returns identity until something
        // rewrites them.
        GlMatrixUtils.setIdentity(this.coords);
        // The draw filter below also adds DITHER_FLAG.
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Stroke style only, so the border outlines the item without filling it.
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(this.appContext.getResources().getColor(ColorIds.item_border));
        this.boundPadding = DensityUtils.dpToPx(this.appContext, 5.0f);
        this.boundWidth = DensityUtils.dpToPx(this.appContext, AppSettings.getDefaultBoundWidth(this.appContext));
        this.boundRoundCornerWidth = DensityUtils.dpToPx(this.appContext, 2.0f);
    }

    /**
     * Writes the three frame sizes after the parent's state, under key strings that restoreState
     * must read back exactly.
     */
    @Override
    public void saveState() {
        super.saveState();
        this.stateBundle.putInt("BoundWidth", this.boundWidth);
        this.stateBundle.putInt("BoundPadding", this.boundPadding);
        this.stateBundle.putInt("BoundRoundCornerWidth", this.boundRoundCornerWidth);
    }

    @Override
    protected void applyKeyframe(Map<String, Object> map) {
        super.applyKeyframe(map);
        refresh();
        this.alpha = ExtraPropsUtils.getFloat(map, "alpha");
    }

    @Override
    public void setHFlip(boolean hFlip) {
        super.setHFlip(hFlip);
        refresh();
    }

    @Override
    public boolean isSelectable() {
        // Half-open range: with start 1000 and end 2000 the item is selectable at 1000 and 1999
        // but not at 2000.
        return this.currentTime >= getStartTime() && this.currentTime < getEndTime();
    }

    @Override
    protected Map<String, Object> buildKeyframeParams() {
        // Adds opacity, layout size and the axis-aligned display rect as [left, top, right,
        // bottom] to the parent's keys. Of these, applyKeyframe here reads back only alpha.
        Map<String, Object> buildKeyframeParams = super.buildKeyframeParams();
        ExtraPropsUtils.putFloat(buildKeyframeParams, "alpha", this.alpha);
        ExtraPropsUtils.putFloat(buildKeyframeParams, "layout_width", this.layoutWidth);
        ExtraPropsUtils.putFloat(buildKeyframeParams, "layout_height", this.layoutHeight);
        RectF bounds = getBounds();
        ExtraPropsUtils.putFloatArray(buildKeyframeParams, "item_display_rect", new float[]{bounds.left, bounds.top, bounds.right, bounds.bottom});
        return buildKeyframeParams;
    }

    /**
     * Maps the inner rect through the matrix and clips it to a width by height frame. It then
     * shifts the matrix so the clipped area's top-left sits at the origin and writes the clipped
     * size to outSize. Example: a mapped rect with left -20, top 10, right 180 and bottom 110 in a
     * 150x150 frame. The left clip leaves width 180 and the right clip leaves 150, while the
     * height stays 100. The matrix shifts by (0, -10), outSize becomes (150, 100) and the method
     * returns true.
     */
    boolean computeClippedSize(Matrix matrix, float width, float height, PointF outSize) {
        // Map the inner rect through the matrix
        RectF displayInnerRect = getInnerRect();
        RectF dstRect = new RectF();
        matrix.mapRect(dstRect, displayInnerRect);

        float dstSize1 = dstRect.left;
        float dstSize2 = dstRect.top;
        float dstSize3 = dstRect.width();
        float dstSize4 = dstRect.height();

        FileLogger.debug(getLogTag(), "dstSize1=" + dstSize3 + "," + dstSize4);
        if (dstRect.left < 0) {
            dstSize1 = 0;
            dstSize3 = dstSize3 + dstRect.left;
            FileLogger.debug(getLogTag(), "dstSize2=" + dstSize3 + "," + dstSize4);
        }
        if (dstRect.top < 0) {
            dstSize2 = 0;
            dstSize4 = dstSize4 + dstRect.top;
            FileLogger.debug(getLogTag(), "dstSize3=" + dstSize3 + "," + dstSize4);
        }
        if (dstRect.right > width) {
            dstSize3 = dstSize3 - (dstRect.right - width);
            FileLogger.debug(getLogTag(), "dstSize4=" + dstSize3 + "," + dstSize4);
        }
        if (dstRect.bottom > height) {
            dstSize4 = dstSize4 - (dstRect.bottom - height);
            FileLogger.debug(getLogTag(), "dstSize5=" + dstSize3 + "," + dstSize4);
        }
        // The matrix is changed even when the method goes on to return false.
        matrix.postTranslate(-dstSize1, -dstSize2);
        FileLogger.debug(getLogTag(), "dstSize=" + dstSize3 + "," + dstSize4);
        // When no area is visible, outSize gets -10000 on both axes and the method returns false.
        if (dstSize3 <= 0 || dstSize4 <= 0) {
            outSize.x = -10000;
            outSize.y = -10000;
            return false;
        } else {
            outSize.x = dstSize3;
            outSize.y = dstSize4;
            return true;
        }
    }

    /**
     * Overwrites the matrix with the item's transform and scales it so layoutWidth maps onto
     * containerWidth. It then undoes the item's rotation about its scaled center before clipping.
     * Example: a layoutWidth of 1080 into a 540-wide container gives scale 0.5, so a center at
     * (600, 400) turns around (300, 200). Only the width sets the scale; the height is used only
     * for clipping.
     */
    public boolean fitToContainer(int containerWidth, int containerHeight, PointF outSize, Matrix matrix) {
        FileLogger.debug(getLogTag(), "containerSize=" + containerWidth + "," + containerHeight + "," + this.getRotation());
        float scale = (float) containerWidth / this.layoutWidth;
        matrix.set(this.transformMatrix);
        matrix.postScale(scale, scale);
        float centerX = this.getCenterX() * scale;
        float centerY = this.getCenterY() * scale;
        matrix.postRotate(-getRotation(), centerX, centerY);
        return computeClippedSize(matrix, containerWidth, containerHeight, outSize);
    }

    public abstract Bitmap renderBitmap(Matrix matrix, int width, int height);

    public void setBorderVisible(boolean visible) {
        this.borderController.setVisible(visible);
    }

    /**
     * Returns the live array, not a copy, so a caller's writes change the item. getMatrixValues
     * returns a copy instead.
     */
    public float[] getCoords() {
        synchronized (this) {
            return this.coords;
        }
    }

    /**
     * 获取缩放因子
     */
    public double getScaleFactor() {
        return this.scaleFactor;
    }

    @Override
    public RectF getBounds() {
        // The axis-aligned box around the four corner points, which currentPoints[0..7] holds as
        // x,y pairs. A new RectF is built on each call.
        float left = Math.min(Math.min(Math.min(currentPoints[0], currentPoints[2]), currentPoints[4]), currentPoints[6]);
        float right = Math.max(Math.max(Math.max(currentPoints[0], currentPoints[2]), currentPoints[4]), currentPoints[6]);
        return new RectF(left, Math.min(Math.min(Math.min(currentPoints[1], currentPoints[3]), currentPoints[5]), currentPoints[7]), right, Math.max(Math.max(Math.max(currentPoints[1], currentPoints[3]), currentPoints[5]), currentPoints[7]));
    }

    public float getAlpha() {
        return this.alpha;
    }

    public EffectContext getEffect() {
        return this.effect;
    }

    @Override
    public void copyFrom(TimelineItem timelineItem) {
        super.copyFrom(timelineItem);
        // Throws ClassCastException unless the source is a BorderItem.
        BorderItem borderItem = (BorderItem) timelineItem;
        this.bounds.set(borderItem.bounds);
        this.layerIndex = borderItem.layerIndex;
        this.boundPadding = borderItem.boundPadding;
        this.boundWidth = borderItem.boundWidth;
        this.boundRoundCornerWidth = borderItem.boundRoundCornerWidth;
        EffectContext effectContext = this.effect;
        // The source's effect is copied only into an effect this item already has; if this item
        // has none, its effect stays null.
        if (effectContext != null) {
            effectContext.copyFrom(borderItem.effect);
        }
        this.alpha = borderItem.alpha;
        float[] fArr = borderItem.coords;
        // Copies this.coords.length floats, so the source's array must be at least that long.
        System.arraycopy(fArr, 0, this.coords, 0, this.coords.length);
    }

    public int getBoundPadding() {
        return this.boundPadding;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // bounds, coords and effect get their own copies, so later edits to the clone don't reach
        // this item.
        BorderItem borderItem = (BorderItem) super.clone();
        borderItem.bounds = new RectF();
        borderItem.bounds.set(this.bounds);
        borderItem.coords = new float[16];
        System.arraycopy(this.coords, 0, borderItem.coords, 0, this.coords.length);
        EffectContext effectContext = this.effect;
        if (effectContext != null) {
            borderItem.effect = (EffectContext) effectContext.clone();
        }
        return borderItem;
    }

    public int getBoundWidth() {
        return this.boundWidth;
    }

    public RectF getContainerBounds() {
        // Rewrites and returns the shared bounds field, so a rect a caller kept from an earlier
        // call changes too.
        this.bounds.set(0.0f, 0.0f, this.layoutWidth, this.layoutHeight);
        return this.bounds;
    }

    public RectF getInnerRect() {
        // Insets the rect from originPoints[0,1] to originPoints[4,5] by padding plus stroke width
        // on every side. With padding 10 and width 4, corners (0,0) and (200,100) give (14,14) to
        // (186,86).
        return new RectF(this.originPoints[0] + (this.boundPadding + this.boundWidth), this.originPoints[1] + (this.boundPadding + this.boundWidth), this.originPoints[4] - (this.boundPadding + this.boundWidth), this.originPoints[5] - (this.boundPadding + this.boundWidth));
    }

    public int getLayerIndex() {
        return this.layerIndex;
    }

    public boolean isEditing() {
        return this.editing;
    }

    public String getLogTag() {
        return "BorderItem";
    }

    public void refresh() {
    }

    @Override
    public void refreshLayout() {
    }

    public void resetBorder() {
        this.borderController.reset();
    }

    @Override
    public void restoreState() {
        super.restoreState();
        // With an empty bundle the current sizes are kept instead of being overwritten.
        if (this.stateBundle.size() > 0) {
            this.boundWidth = this.stateBundle.getInt("BoundWidth");
            this.boundPadding = this.stateBundle.getInt("BoundPadding");
            this.boundRoundCornerWidth = this.stateBundle.getInt("BoundRoundCornerWidth");
        }
    }

    /**
     * 设置缩放因子
     *
     * @param scaleFactor 缩放因子
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Removes the keyframe at the current time, so a manual alpha change discards that
        // keyframe.
        removeKeyframe(currentTime);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // The border is shown only while the item is not being edited.
        setBorderVisible(!editing);
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    @Override
    public void rotate(float angle, float px, float py) {
        super.rotate(angle, px, py);
        refresh();
    }

    @Override
    public void scale(float ratio, float px, float py) {
        super.scale(ratio, px, py);
        refresh();
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        refresh();
    }

    /** Recomputes the item's GL matrix (getMatrixValues) from its current place on the canvas. */
    public void refreshFrame() {
        refresh();
    }

    /**
     * The item's in, out and loop animation; made on first use when the item has none, so the
     * save always finds one.
     */
    public EffectContext getEffectContext() {
        if (this.effect == null) {
            this.effect = new EffectContext();
        }
        return this.effect;
    }

    /** A copy of the 4x4 column-major GL matrix placing the item in the output frame. */
    public float[] getMatrixValues() {
        synchronized (this) {
            float[] values = new float[16];
            System.arraycopy(this.coords, 0, values, 0, Math.min(16, this.coords.length));
            return values;
        }
    }

    public boolean isFlipHorizontal() {
        return isHFlip();
    }

    public boolean isFlipVertical() {
        return isVFlip();
    }

    /**
     * Starts (true) or ends the animation panel's preview, in which the item shows the time the
     * panel hands it (setAnimationTime) instead of the player's.
     */
    public void setAnimationPreview(boolean preview) {
        this.animationPreview = preview;
    }

    /** false hands the item's animation clock to setAnimationTime; true gives it back to the player. */
    public void setAutoAnimate(boolean autoAnimate) {
        this.animationPreview = !autoAnimate;
    }

    /** The preview's time, in µs from the item's start. */
    public void setAnimationTime(long timeUs) {
        this.animationTimeUs = timeUs;
    }

    /** Ends the preview and puts its time back to the start. */
    public void resetAnimation() {
        this.animationPreview = false;
        this.animationTimeUs = 0;
    }

    /** How far into its animation the item is drawn: the preview's time, or the player's since the item starts. */
    protected long getAnimationTime() {
        // Example: a player time of 5,000,000 with a start of 2,000,000 gives 3,000,000 µs. In
        // preview, the set time is returned unchanged.
        return this.animationPreview ? this.animationTimeUs : this.currentTime - this.startTime;
    }

    /** Playback speed of the item's own frames in the saved video; 1 plays them as recorded. */
    public float getItemSpeed() {
        return 1.0f;
    }
}
