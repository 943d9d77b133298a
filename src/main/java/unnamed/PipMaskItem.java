/*
 * Models a picture-in-picture mask item on the editor timeline, sized and placed from the wrapped
 * VideoClip and a border scale. Geometry flows from getPipSize into the origin vertices, from
 * updateMatrix into transformMatrix, and from refresh into currentPoints and the OpenGL matrix
 * coords. setCurrentTime then hands coords to the border controller, and setSize runs the geometry
 * steps in that order after a layout change. Mask settings live in maskParams and round-trip
 * through keyframe maps in buildKeyframeParams and applyKeyframe. Start time and trims are written
 * to the VideoClip, and the clip timing getters read from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SizeF;

import com.google.gson.annotations.SerializedName;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.Map;

public class PipMaskItem extends BorderItem {

    //不需要序列化的属性，不要添加注释
    private final transient Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lazily built mask renderer, replaced by ensureMaskCache whenever its mask id no longer
     * equals maskParams.index.
     */
    private transient BaseRenderer maskCache;
    /**
     * Added together with startOffset to the second value passed to the border controller in
     * setCurrentTime.
     */
    private long endOffset;
    /**
     * Shift in microseconds added to the item-local time handed to the border controller.
     */
    private long startOffset;

    // 需要序列化的属性，必须添加注释
    @SerializedName("PCI_0")
    protected VideoClip pipProperty = new VideoClip();
    //画中画四周扩展的比例
    @SerializedName("PCI_1")
    protected float borderScale = 0.0F;
    /**
     * Mask state: index selects the mask renderer, matrix and values carry the mask transform, and
     * scale holds the blur written to keyframes as pip_mask_blur.
     */
    @SerializedName("PCI_2")
    protected TransformState maskParams = new TransformState();

    public PipMaskItem(Context context) {
        super(context);
        strokePaint.setColor(appContext.getResources().getColor(ColorIds.item_selection_stroke));
        strokePaint.setStyle(Paint.Style.STROKE);
        color = Color.parseColor("#313131");
        // 12 dp of selection-frame padding converted to pixels.
        boundPadding = DensityUtils.dp2px(appContext, 12.0F);
        effect = AppSettings.getBorderEffect(context);
    }

    /**
     * 创建一个保存的mask的cache，当mask id改变的时候重新加载
     */
    private void ensureMaskCache() {
        // Rebuild when no renderer exists yet or the selected mask index changed; otherwise the
        // existing one is reused.
        if (maskCache == null || maskCache.getMaskId() != maskParams.index) {
            maskCache = BaseRenderer.create(appContext, this);
        }
    }

    /**
     * 更新蒙版作用的画中画
     */
    private void updateMaskVertices() {
        // Fills the array from getOriginPoints in place: four corners clockwise from top-left,
        // then the center at indices 8 and 9.
        float[] vertices = getOriginPoints();
        int boundWidth = getBoundWidth();
        int boundPadding = getBoundPadding();
        SizeF size = getPipSize();
        // The width grows by 2*borderScale*height and the height by the same amount, so both sides
        // get the same border thickness; a 400x300 pip with borderScale 0.1 becomes 460x360.
        float stretchWidth =
            (size.getHeight() * 2 * borderScale / size.getWidth()) + 1.0f;
        float stretchHeight = 2 * borderScale + 1.0f;
        //多加一圈边框
        int vertexWidth, vertexHeight;
        // The selection frame adds boundWidth plus boundPadding on every side, so a 460x360
        // rectangle with 4 px width and 12 px padding grows to 492x392.
        vertexWidth = (int) (size.getWidth() * stretchWidth) + (boundWidth + boundPadding) * 2;
        vertexHeight = (int) (size.getHeight() * stretchHeight) + (boundWidth + boundPadding) * 2;

        // The gaps center the stretched rectangle, frame excluded, in the layout; a 1080-wide
        // layout and a 460-wide rectangle give gapX 310.
        float gapX = (getLayoutWidth() - (int) (size.getWidth() * stretchWidth)) / 2.0f;
        float gapY = (getLayoutHeight() - (int) (size.getHeight() * stretchHeight)) / 2.0f;

        // Starting negative puts the frame's outer edge boundWidth plus boundPadding outside the
        // stretched rectangle.
        int padding = -(boundWidth + boundPadding);
        vertices[0] = padding;
        vertices[1] = padding;
        vertices[2] = padding + vertexWidth;
        vertices[3] = padding;
        vertices[4] = padding + vertexWidth;
        vertices[5] = padding + vertexHeight;
        vertices[6] = padding;
        vertices[7] = padding + vertexHeight;
        vertices[8] = vertexWidth / 2.0f + padding;
        vertices[9] = vertexHeight / 2.0f + padding;

        //移动到画中画所在的位置
        for (int i = 0; i < vertices.length / 2; i++) {
            // Every x,y pair, the center included, is shifted by the centering gaps.
            vertices[i * 2] = vertices[i * 2] + gapX;
            vertices[i * 2 + 1] = vertices[i * 2 + 1] + gapY;
        }
    }

    private SizeF getPipSize() {
        // Size comes from UriResolver.calculateSize for the current layout size and the clip's
        // aspect, so it follows any layout change made by setSize.
        return UriResolver.calculateSize(getLayoutWidth(), getLayoutHeight(), pipProperty.getAspect());
    }

    @Override
    public void setStartTime(long timelineTime) {
        super.setStartTime(timelineTime);
        // Keeps the clip's timeline position equal to the item's start time.
        pipProperty.setTimelineTime(timelineTime);
    }

    @Override
    public void trimToRange(long clipEndUs, long trimEndUs) {
        // The requested trim end is raised to at least the clip's trim start before the item and,
        // through ClipTrimmer, the clip are trimmed.
        trimEndUs = Math.max(trimEndUs, pipProperty.getTrimStart());
        super.trimToRange(clipEndUs, trimEndUs);

        ClipTrimmer trimHelper = new ClipTrimmer(pipProperty);
        trimHelper.trim(clipEndUs, trimEndUs);
    }

    @Override
    public void setCurrentTime(long time) {
        super.setCurrentTime(time);

        // The border controller is created on first use.
        if (borderController == null) {
            borderController = new BorderController(appContext);
        }
        float maxPadding = 2.0f;
        // The effect direction is +2 or -2 per axis and is negated when that axis is flipped.
        effect.directionX = !isHFlip() ? maxPadding : -maxPadding;
        effect.directionY = !isVFlip() ? maxPadding : -maxPadding;
        borderController.setEffect(effect);

        borderController.setMatrix(coords);
        // First value is item-local time shifted by startOffset: time 1,500,000 with startTime
        // 1,000,000 and startOffset 200,000 gives 700,000. Second is clip start plus both offsets.
        borderController.setTime(time - startTime + startOffset, getClipStartUs() + startOffset + endOffset);
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    @Override
    protected void applyKeyframe(Map<String, Object> params) {
        super.applyKeyframe(params);
        // Each mask value is taken only when the keyframe holds it; missing keys leave maskParams
        // unchanged.
        Matrix maskMatrix = ExtraPropsUtils.getMatrix(params, "pip_mask_matrix");
        if (maskMatrix != null) {
            maskParams.matrix.set(maskMatrix);
        }

        float[] m4x4Matrix = ExtraPropsUtils.getFloatArray(params, "pip_mask_m4x4Matrix");
        if (m4x4Matrix != null) {
            // Copies as many floats as the keyframe array holds, so it must not be longer than
            // maskParams.values.
            System.arraycopy(m4x4Matrix, 0, maskParams.values, 0, m4x4Matrix.length);
        }
        Object blurSize = params.get("pip_mask_blur");
        // Blur is applied only when it is stored as a Double, then narrowed to float.
        if (blurSize instanceof Double) {
            maskParams.scale = (float) (double) blurSize;
        }
    }

    public void updateMatrix(float centerX, float centerY) {
        // Rebuilt from scratch with post-concatenation: points are flipped, scaled and rotated
        // about the layout center, then moved so that center lands on (centerX, centerY).
        transformMatrix.reset();
        //先调整缩放比例
        transformMatrix.postScale(hFlip ? -1f : 1f, !vFlip ? 1f : -1f,
            layoutWidth / 2f, layoutHeight / 2f);
        transformMatrix.postScale((float) scale, (float) scale,
            layoutWidth / 2f, layoutHeight / 2f);
        //再旋转
        transformMatrix.postRotate(getRotation(), layoutWidth / 2f,
            layoutHeight / 2f);
        //再移动到指定的位置
        transformMatrix.postTranslate(centerX - layoutWidth / 2f,
            centerY - layoutHeight / 2f);
    }

    @Override
    public void setHFlip(boolean flip) {
        pipProperty.hFlip = flip;
        // After recording the flag, the x scale of the clip's flip matrix is negated and its
        // flipHelper is invalidated.
        GlMatrixUtils.scale(pipProperty.flipMatrix, -1.0F, 1.0F, 1.0F);
        pipProperty.flipHelper.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // The frame is drawn only while selected, inside save and restore so the canvas matrix is
        // left as found.
        if (selected) {
            //绘制边框
            canvas.save();
            overlayMatrix.reset();
            overlayMatrix.set(transformMatrix);
            // Adds viewScale around the frame center, origin points 8 and 9, on top of the item
            // transform.
            overlayMatrix.preScale(viewScale, viewScale, originPoints[8], originPoints[9]);

            canvas.concat(overlayMatrix);

            canvas.setDrawFilter(drawFilter);

            // Dividing by scale cancels the item's zoom carried by the canvas matrix, so
            // boundWidth 4 at scale 2 is stroked at 2.
            strokePaint.setStrokeWidth((float) (boundWidth / scale));
            // The rectangle spans corner 0 (top-left) to corner 2 (bottom-right) of the origin
            // points.
            RectF boxRect = new RectF(originPoints[0], originPoints[1],
                originPoints[4], originPoints[5]);
            canvas.drawRoundRect(boxRect,
                (float) (boundRoundCornerWidth / scale),
                (float) (boundRoundCornerWidth / scale), strokePaint);

            canvas.restore();
        }
    }

    @Override
    protected Map<String, Object> buildKeyframeParams() {
        Map<String, Object> params = super.buildKeyframeParams();

        //角度要反向，OpenGL右手系
        float rotation = -getRotation();
        SizeF size = getPipSize();
        // Sizes and offsets are normalized by the longer layout side; a 1080x1920 layout gives
        // maxSide 1920.
        int maxSide = Math.max(layoutWidth, layoutHeight);
        //画中画比例因子，相对于长边
        double widthRatio = size.getWidth() * scale / maxSide;
        float heightRatio = (float) (size.getHeight() * scale / maxSide);
        //平移关键帧也要从屏幕像素坐标系转换到OpenGL坐标系
        float translateDx = (getCenterX() - layoutWidth / 2f) * 2f;
        // Y is negated because screen y grows downward, and it is already divided by maxSide here.
        float translateDy = -(getCenterY() - layoutHeight / 2f) * 2f / maxSide;
        float aspect = pipProperty.getAspect();
        // When aspect is fitted width over height, these match updateMaskVertices: width gains
        // 2*borderScale*height and height is multiplied by 2*borderScale+1.
        float scaleX = (float) widthRatio * (2 * borderScale / aspect + 1);
        float scaleY = heightRatio * (2 * borderScale + 1);

        ExtraPropsUtils.putFloat(params, "4X4_rotate", rotation);
        ExtraPropsUtils.putFloat(params, "4X4_scale_x", scaleX);
        ExtraPropsUtils.putFloat(params, "4X4_scale_y", scaleY);
        ExtraPropsUtils.putFloatArray(params, "4X4_translate",
            new float[]{translateDx / maxSide, translateDy});
        ExtraPropsUtils.putFloat(params, "pip_mask_blur", maskParams.scale);
        ExtraPropsUtils.putFloatArray(params, "pip_current_pos", currentPoints);
        ExtraPropsUtils.putFloatArray(params, "pip_mask_m4x4Matrix", maskParams.values);
        ExtraPropsUtils.putMatrix(params, "pip_mask_matrix", maskParams.matrix);
        return params;
    }

    @Override
    public Bitmap renderBitmap(Matrix baseMatrix, int maxWidth, int maxHeight) {
        return null;
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {

    }

    @Override
    public void copyFrom(TimelineItem source) {
        super.copyFrom(source);
        // The source must be a PipMaskItem; its border scale, mask params and clip are copied into
        // this item's existing objects.
        PipMaskItem item = (PipMaskItem) source;
        borderScale = item.borderScale;
        maskParams.copyFrom(item.maskParams);
        pipProperty.copyFrom(item.pipProperty, true);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PipMaskItem clone = (PipMaskItem) super.clone();
        // Gives the clone its own mask params and clip so later edits to one item do not reach the
        // other.
        clone.maskParams = maskParams.copy();
        clone.pipProperty = new VideoClip(pipProperty);
        return clone;
    }

    @Override
    public long getClipStartUs() {
        return pipProperty.getClipStart();
    }

    @Override
    public long getClipEndUs() {
        return pipProperty.getClipEnd();
    }

    @Override
    public long getSourceDurationUs() {
        return pipProperty.getSourceDuration();
    }

    @Override
    public long getTrimStartUs() {
        return pipProperty.getTrimStart();
    }

    @Override
    public long getTrimEndUs() {
        return pipProperty.getTrimEnd();
    }

    @Override
    public boolean isHFlip() {
        return pipProperty.hFlip;
    }

    @Override
    public void refresh() {
        // Maps the origin vertices through transformMatrix into currentPoints, then builds the
        // OpenGL matrix copied into coords.
        transformMatrix.mapPoints(currentPoints, originPoints);

        float[] tempMatrix16 = new float[16];
        GlMatrixUtils.setIdentity(tempMatrix16);

        int maxSide = Math.max(layoutWidth, layoutHeight);
        // Same conversion as buildKeyframeParams: the pixel offset from the layout center is
        // doubled, y is negated, then both are divided by maxSide.
        float translateDx = (getCenterX() - layoutWidth / 2f) * 2f;
        float translateDy = -(getCenterY() - layoutHeight / 2f) * 2f;
        // android.opengl.Matrix calls post-multiply, so a vertex is flipped first, then scaled and
        // rotated, and translated last.
        android.opengl.Matrix.translateM(tempMatrix16, 0,
            translateDx / maxSide, translateDy / maxSide, 0f);

        android.opengl.Matrix.rotateM(tempMatrix16, 0, -getRotation(), 0f, 0f, 1f);
        //根据缩放比例(相对于较长边)放缩

        SizeF size = getPipSize();
        double widthRatio = size.getWidth() * scale / maxSide;
        float heightRatio = (float) (size.getHeight() * scale / maxSide);

        float aspect = pipProperty.getAspect();
        float sx = (float) widthRatio * (2 * borderScale / aspect + 1);
        float sy = heightRatio * (2 * borderScale + 1);
        android.opengl.Matrix.scaleM(tempMatrix16, 0, sx, sy, 1f);

        android.opengl.Matrix.scaleM(tempMatrix16, 0, hFlip ? -1f : 1f, !vFlip ? 1f : -1f, 1f);

        // coords is filled under this item's lock, so a reader that also locks on the item sees a
        // whole matrix, never half old and half new.
        synchronized (this) {
            System.arraycopy(tempMatrix16, 0, coords, 0, tempMatrix16.length);
        }
    }

    @Override
    public float getPlaybackRate() {
        return pipProperty.getAlpha();
    }

    public void setSize(int w, int h) {
        // The current center (point 4) is rescaled to keep its relative position: x 540 in a 1080
        // layout becomes 360 at width 720.
        float posX = currentPoints[4 * 2] * w / layoutWidth;
        float posY = currentPoints[4 * 2 + 1] * h / layoutHeight;

        // The layout size must change only after the center is read, since posX and posY divide by
        // the old size.
        layoutWidth = w;
        layoutHeight = h;
        //刷新matrix和vertices
        updateMaskVertices();
        // Vertices are rebuilt before the matrix and refresh, because refresh maps originPoints
        // into currentPoints.
        updateMatrix(posX, posY);
        refresh();
        //更新关键帧
        KeyframeUtils.resizeKeyframes(this, layoutWidth, layoutHeight);
    }

    public BorderController getBorderDrawable() {
        return borderController;
    }

    public BaseRenderer getMaskCache() {
        ensureMaskCache();
        return maskCache;
    }

    @Override
    public void seekToTrimmed(long timelineUs) {
        timelineUs = Math.min(timelineUs, pipProperty.getTrimStart());
        trimToRange(pipProperty.getSourceDuration(), timelineUs);
    }

    public TransformState getMaskParams() {
        return maskParams;
    }

    public String getSourcePath() {
        return pipProperty.getVideoInfo().getFilePath();
    }

    public VideoFileInfo getVideoInfo() {
        return pipProperty.getVideoInfo();
    }

    public VideoClip getPipItem() {
        return pipProperty;
    }

    public VideoClipProperty getClipProperty() {
        // Builds a new player property from the clip and tags it with this item and its timeline
        // start.
        VideoClipProperty videoClipProperty = getPipItem().createProperty();
        videoClipProperty.mData = this;
        videoClipProperty.startTimeInVideo = startTime;
        return videoClipProperty;
    }

    @Override
    public void clampTrimStart(long timelineUs) {
        timelineUs = Math.max(timelineUs, pipProperty.getTrimEnd());
        trimToRange(timelineUs, pipProperty.getClipEnd());
    }

    public float getAspectRatio() {
        // Ratio of the border-stretched size, frame excluded: 400x300 with borderScale 0.1 gives
        // 460 / 360, about 1.28.
        SizeF size = getPipSize();
        float stretchWidth =
            (size.getHeight() * 2 * borderScale / size.getWidth()) + 1.0f;
        float stretchHeight = 2 * borderScale + 1.0f;
        return (size.getWidth() * stretchWidth) / (size.getHeight() * stretchHeight);
    }

    /**
     * Same layout as updateMaskVertices but without the selection frame, written into the caller's
     * array; the array needs at least 10 floats.
     */
    public void computeVertices(float[] vertices) {
        SizeF size = getPipSize();
        float stretchWidth =
            (size.getHeight() * 2 * borderScale / size.getWidth()) + 1.0f;
        float stretchHeight = 2 * borderScale + 1.0f;
        int vertexWidth = (int) (size.getWidth() * stretchWidth + 0);
        int vertexHeight = (int) (size.getHeight() * stretchHeight + 0);

        float gapX = (getLayoutWidth() - (int) (size.getWidth() * stretchWidth)) / 2.0f;
        float gapY = (getLayoutHeight() - (int) (size.getHeight() * stretchHeight)) / 2.0f;

        int padding = -0;
        vertices[0] = padding;
        vertices[1] = padding;
        vertices[2] = padding + vertexWidth;
        vertices[3] = padding;
        vertices[4] = padding + vertexWidth;
        vertices[5] = padding + vertexHeight;
        vertices[6] = padding;
        vertices[7] = padding + vertexHeight;
        vertices[8] = vertexWidth / 2.0f + padding;
        vertices[9] = vertexHeight / 2.0f + padding;

        //移动到画中画所在的位置
        for (int i = 0; i < vertices.length / 2; i++) {
            vertices[i * 2] = vertices[i * 2] + gapX;
            vertices[i * 2 + 1] = vertices[i * 2 + 1] + gapY;
        }
    }

    /** Where the picture-in-picture starts on the timeline, in microseconds. */
    public long getStartTimeInTrack() {
        return getStartTime();
    }

    /** The track row the picture-in-picture sits on; the player stacks pips by it. */
    public int getLayer() {
        return getRow();
    }

    /** The player's slot for this picture-in-picture: its track row. */
    public int getIndex() {
        return getRow();
    }

    /** How long the picture-in-picture plays on the timeline, in microseconds. */
    public long getDurationUs() {
        return getDuration();
    }

    /** The item's zoom relative to its fitted size (1 = fitted), the size its frames are shown at. */
    public float getDisplayScale() {
        return (float) getScale();
    }
}
