/*
 * Draws a sticker whose frames come from an AnimationHelper, which is created lazily through the
 * static factory with this item. setPaths must succeed before drawing: it reads the frame size,
 * picks a scale, resets transformMatrix, places the item near the layout centre with a random
 * offset and rebuilds the point arrays. draw paints the current frame in an alpha layer and erases
 * a mask from it with DST_OUT. drawOverlay draws the selection frame when selected. refresh maps
 * basePoints into mappedPoints and builds the 4x4 GL matrix in coords, using layoutHeight as the
 * unit. The sticker's frame size, points and matrix persist under the serialized names.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.jalralin.baseutils.utils.PathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiItem extends BorderItem {
    /**
     * ensureAnimation creates nothing while this is null, so getCurrentBitmap then returns null
     * and draw paints nothing.
     */
    static transient AnimationLoaderFactory sAnimLoaderFactory = AnimationLoaderFactory.DEFAULT;
    @SerializedName("AI_1")
    private float itemWidth;
    @SerializedName("AI_2")
    private float itemHeight;
    /**
     * Rebuilt from transformMatrix at every draw.
     */
    @SerializedName("AI_6")
    private Matrix drawMatrix;
    private transient Paint bitmapPaint;
    /**
     * Defaults to 14.285714. Both getCornerRadius and getZoomScale return it.
     */
    @SerializedName("AI_9")
    private float roundness;
    private transient Paint borderPaint;
    private transient Paint clearPaint;
    @SerializedName("AI_3")
    private List<String> paths;
    @SerializedName("AI_4")
    private String pathName;
    private transient AnimationHelper animationHelper;
    @SerializedName("AI_7")
    private float[] basePoints;
    @SerializedName("AI_8")
    private float[] mappedPoints;

    public EmojiItem(Context context) {
        super(context);
        roundness = 14.285714f;
        basePoints = new float[10];
        mappedPoints = new float[10];
        drawMatrix = new Matrix();
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(appContext.getResources().getColor(ColorIds.item_border));
        bitmapPaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(appContext.getResources().getColor(ColorIds.item_border));
        borderPaint.setStyle(Paint.Style.STROKE);

        clearPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setFilterBitmap(true);

        color = Color.parseColor("#FFDE57");
        effect = AppSettings.getEffect(context);
    }

    /**
     * The layer covers the whole canvas and is composited at the border controller's alpha when
     * restored. The returned count lets draw undo both the layer and the matrix.
     */
    private int saveLayerWithAlpha(final Canvas canvas) {
        tempRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        bitmapPaint.setAlpha((int) (super.borderController.getAlpha() * 255));
        if (VersionCompat.isLollipop()) {
            return canvas.saveLayer(tempRect, bitmapPaint);
        }
        return canvas.saveLayer(tempRect, bitmapPaint, Canvas.ALL_SAVE_FLAG);
    }

    private void applyRendererSize(){
        effect.width = itemWidth;
        effect.height = itemHeight;
    }


    private void ensureAnimation(){
        // Also rebuilds a helper released by refreshLayout. An existing helper is kept even when
        // the paths change.
        if(animationHelper == null && sAnimLoaderFactory != null){
            animationHelper = sAnimLoaderFactory.create(appContext, this);
        }
    }

    private Uri parseUri(final String path){
        // Scheme-style paths are parsed as they are, absolute file paths become file Uris, and
        // anything else yields null.
        if (path.startsWith("aniemoji") || path.startsWith("android.resource") || path.startsWith("file://")){
            return Uri.parse(path);
        } else if (path.startsWith("/")){
            return PathUtils.getFileUri(appContext, path);
        } else{
            return null;
        }
    }

    private void updateRenderer(){
        borderController.setEffect(effect);
        borderController.setBounds(new RectF(0, 0, itemWidth, itemHeight));
        // Passes the current animation time and the cut window length (cutEnd - cutStart).
        borderController.setTime(getAnimationTime(), cutEnd - cutStart);
    }

    private void updatePoints() {
        // The previous padded size is read before being overwritten. It is zero on the first run,
        // so no recentring happens then.
        final float lastWidth = originPoints[2] - originPoints[0];
        final float lastHeight = originPoints[5] - originPoints[1];

        final float targetWidth = itemWidth + (boundPadding + boundWidth) * 2;
        final float targetHeight = itemHeight + (boundPadding + boundWidth) * 2;

        // originPoints is the item box grown by padding plus border on every side, in the same
        // corner order as basePoints. Example: width 100, padding 5, border 2 gives x from -7 to
        // 107 and a centre x of 50.
        originPoints[0] = originPoints[6] = -(boundPadding + boundWidth);
        originPoints[1] = originPoints[3] = -(boundPadding + boundWidth);
        originPoints[4] = originPoints[2] = -(boundPadding + boundWidth) + targetWidth;
        originPoints[5] = originPoints[7] = -(boundPadding + boundWidth) + targetHeight;
        originPoints[8] = originPoints[0] + targetWidth / 2;
        originPoints[9] = originPoints[1] + targetHeight / 2;

        basePoints[0] = 0;
        basePoints[1] = 0;
        basePoints[2] = itemWidth;
        basePoints[3] = 0;
        basePoints[4] = itemWidth;
        basePoints[5] = itemHeight;
        basePoints[6] = 0;
        basePoints[7] = itemHeight;
        basePoints[8] = itemWidth / 2;
        basePoints[9] = itemHeight / 2;

        // Keep the item centered when its size changes
        if (lastWidth != 0 && lastHeight != 0) {
            // Shifts by half the size change so the centre stays put, e.g. a padded width going
            // from 114 to 134 moves x by -10.
            transformMatrix.preTranslate((lastWidth - targetWidth) / 2, (lastHeight - targetHeight) / 2);
        }

        transformMatrix.mapPoints(currentPoints, originPoints);
        applyRendererSize();
    }

    private double computeScale(CellSize size){
        // Any scale factor other than 1 wins. Otherwise it is 0.25 * layerIndex / longer side,
        // e.g. 1080 and a 200x100 frame give 1.35.
        if (getScaleFactor() != 1) {
            return getScaleFactor();
        }
        return 0.25 * (double) layerIndex / (double) Math.max(size.getWidth(), size.getHeight());
    }


    private Bitmap getCurrentBitmap(){
        // Clamps currentTime up to startTime before the helper supplies a frame.
        if(startTime > currentTime){
            currentTime = startTime;
        }

        if(animationHelper != null){
            return animationHelper.getFrame();
        } else{
            return null;
        }
    }



    private void applyInitialTransform(){
        // random gap
        int gapX = DensityUtils.dpToPx(appContext, GeometryUtils.randomInt(-50, 50));
        // The random offsets are in dp, ±50 horizontally and ±20 vertically, converted to pixels.
        int gapY = DensityUtils.dpToPx(appContext, GeometryUtils.randomInt(-20, 20));
        // initial translate
        float dx = (layoutWidth - itemWidth) / 2 - (int) (gapX / scale);
        float dy = (layoutHeight - itemHeight) / 2 - (int) (gapY / scale);
        if (hasRasterPath()) {
            // Raster stickers sit at two fifths of the free height instead of half.
            dy = (layoutHeight - itemHeight) * 2 / 5 - (int) (gapY / scale);
        }
        transformMatrix.postTranslate(dx, dy);
        // Scales about the layout centre after the translate, so the centred placement holds.
        transformMatrix.postScale(
                (float) scale, (float) scale, layoutWidth / 2f,
                layoutHeight / 2f);
    }

    public boolean hasJsonPath(){
        // True if any path ends with ".json"; a null or empty list gives false.
        if(paths != null && paths.size() > 0){
            for(String p: paths){
                if(p.endsWith(".json")){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setCurrentTime(long currentTime){
        super.setCurrentTime(currentTime);
        // Pushes the new time into the border controller on every change.
        updateRenderer();
    }


    public void setCornerRadius(float cornerRadius) {
        this.roundness = cornerRadius;
    }

    public boolean setPaths(String pathName, List<String> paths){
        if(paths == null || paths.size() <= 0){
            FileLogger.log("AnimationItem", "setPaths failed: paths invalid");
            return false;
        } else{
            // The paths are stored before the size check. A size failure keeps the new paths but
            // leaves the old geometry.
            this.paths = paths;
            this.pathName = pathName;
        }

        ensureAnimation();

        CellSize size = null;
        if (animationHelper != null) {
            size = animationHelper.getSize();
        }
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            FileLogger.log("AnimationItem", "setPaths failed: size invalid");
            return false;
        } else {
            scale = computeScale(size);
            itemWidth = size.getWidth();
            itemHeight = size.getHeight();
            // Dividing by scale keeps the padding a constant screen size. The value is truncated,
            // and each successful call divides the current value again.
            boundPadding = (int) (boundPadding / scale);
            // Cleared first so applyInitialTransform starts from identity.
            transformMatrix.reset();
            applyInitialTransform();
            updatePoints();
            // Must follow updatePoints, since refresh maps the freshly set basePoints.
            refresh();
            return true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        ensureAnimation();

        int count = saveLayerWithAlpha(canvas);
        drawMatrix.set(transformMatrix);
        // Order of effect on points: flip about the item centre, then the border controller
        // matrix, then the item transform.
        drawMatrix.preConcat(borderController.getMatrix());
        drawMatrix.preScale(!hFlip ? 1 : -1, !vFlip ? 1 : -1,
                originPoints[8], originPoints[9]);

        canvas.concat(drawMatrix);
        canvas.setDrawFilter(drawFilter);

        Bitmap bitmap = getCurrentBitmap();

        if(BitmapUtils.isValid(bitmap)){
            // This alpha multiplies with the layer's alpha, e.g. 0.5 and 0.5 show at 0.25.
            bitmapPaint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

            Bitmap combinedBitmap = borderController.getMaskBitmap();
            RectF clipRect = borderController.getMaskBounds();
            if (clipRect != null
                    && BitmapUtils.isValid(combinedBitmap)) {
                // DST_OUT erases the frame wherever the mask is opaque. The separate layer
                // confines the erasing to this item's pixels.
                canvas.drawBitmap(combinedBitmap, null, clipRect, clearPaint);
            }
        }
        canvas.restoreToCount(count);
    }


    @Override
    public void drawOverlay(Canvas canvas){
        if(selected){
            int count = canvas.save();
            overlayMatrix.reset();
            overlayMatrix.set(transformMatrix);
            // viewScale is applied about the padded box centre before the item transform.
            overlayMatrix.preScale(viewScale, viewScale, originPoints[8],
                    originPoints[9]);
            canvas.concat(overlayMatrix);
            canvas.setDrawFilter(drawFilter);
            // Dividing by scale offsets the transform's scale, so the border shows about
            // boundWidth wide.
            borderPaint.setStrokeWidth((float) (boundWidth / scale));
            RectF drawRectF = new RectF(originPoints[0], originPoints[1], originPoints[4],
                    originPoints[5]);
            canvas.drawRoundRect(drawRectF, (float) (boundRoundCornerWidth / scale),
                    (float) (boundRoundCornerWidth / scale), borderPaint);
            canvas.restoreToCount(count);
        }
    }

    @Override
    protected Map<String, Object> buildKeyframeParams() {
        // The x offset from the layout centre is doubled here and divided by layoutHeight at the
        // put below. y is normalised the same way and negated so that up is positive. Example:
        // centre (640,960) in 1080x1920 gives x 0.104 and y 0.
        float translateX = (mappedPoints[8] - layoutWidth / 2f) * 2;
        float translateY = -(mappedPoints[9] - layoutHeight / 2f) * 2 / layoutHeight;
        // Negated to turn canvas rotation into the opposite sense used by the keyframe matrix.
        float rotateAngle = -getRotation();
        float scaleX = this.getScaleX(), scaleY = this.getScaleY();

        Map<String, Object> props = super.buildKeyframeParams();
        ExtraPropsUtils.putFloat(props, "4X4_rotate", rotateAngle);
        ExtraPropsUtils.putFloat(props, "4X4_scale_x", scaleX);
        ExtraPropsUtils.putFloat(props, "4X4_scale_y", scaleY);
        ExtraPropsUtils.putFloatArray(props, "4X4_translate", new float[]{
                translateX / layoutHeight, translateY});
        return props;
    }

    @Override
    public Bitmap renderBitmap(Matrix matrix, int width, int height) {
        return null;
    }

    public boolean isRenderable() {
        return false;
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        Analytics.logEvent("EmojiItem/Save");
        final Canvas canvas = new Canvas(bitmap);
        // Unlike draw, this skips the border controller matrix, the mask and the layer alpha.
        final Matrix drawMatrix = new Matrix(transformMatrix);
        drawMatrix.preScale(!hFlip ? 1 : -1, !vFlip ? 1 : -1, originPoints[8], originPoints[9]);
        // The width ratio scales both axes, e.g. a 1080 layout onto a 2160-wide bitmap gives 2.
        float scale = (float) bitmap.getWidth() / layoutWidth;
        drawMatrix.postScale(scale, scale, 0, 0);

        canvas.save();
        canvas.setMatrix(drawMatrix);
        canvas.setDrawFilter(drawFilter);
        Bitmap currentBitmap = getCurrentBitmap();
        if (BitmapUtils.isValid(currentBitmap)) {
            bitmapPaint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
        }
        canvas.restore();
    }

    public float getCornerRadius() {
        return roundness;
    }

    public float getScaleX(){
        // The itemWidth terms cancel, leaving the mapped top-edge length over layoutHeight, e.g.
        // 270 / 1920 = 0.141.
        return GeometryUtils.distance(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]) / itemWidth * itemWidth / layoutHeight;
    }
    public float getScaleY(){
        // Screen scale times itemHeight over layoutHeight, e.g. 270 / 200 * 100 / 1920 = 0.070 for
        // a 200x100 frame.
        return GeometryUtils.distance(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]) / itemWidth* itemHeight / layoutHeight;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EmojiItem item = (EmojiItem) super.clone();
        // The matrix, paths list and both point arrays get fresh copies, so changing the clone
        // leaves this item alone.
        item.drawMatrix = new Matrix();
        item.drawMatrix.set(drawMatrix);
        item.paths = new ArrayList<>();
        if(paths != null)
            item.paths.addAll(paths);
        item.basePoints = new float[10];
        System.arraycopy(basePoints, 0, item.basePoints, 0, 10);
        item.mappedPoints = new float[10];
        System.arraycopy(mappedPoints, 0, item.mappedPoints, 0, 10);
        return item;
    }

    @Override
    public void refresh() {
        // Must run first, because the translate and getScaleX and getScaleY read mappedPoints.
        transformMatrix.mapPoints(mappedPoints, basePoints);

        GlMatrixUtils.setIdentity(coords);
        // Each call post-multiplies coords, so vertices take the flip, then the scale, then the
        // rotation, then the translate, in units where layoutHeight spans 2.
        android.opengl.Matrix.translateM(coords, 0, (mappedPoints[8] - layoutWidth / 2f) * 2 / layoutHeight, - (mappedPoints[9] - layoutHeight / 2f) * 2 / layoutHeight, 0);
        android.opengl.Matrix.rotateM(coords, 0, -getRotation(), 0, 0, 1);
        android.opengl.Matrix.scaleM(coords, 0, getScaleX(), getScaleY(), 1);
        android.opengl.Matrix.scaleM(coords, 0, !hFlip ? 1 : -1, !vFlip ? 1 : -1, 1);
    }

    public String getPathName(){
        return pathName;
    }



    public int getPathCount(){
        return paths != null ? paths.size() : 0;
    }

    public List<String> getPaths(){
        return paths;
    }

    @Override
    public void refreshLayout(){
        if(animationHelper != null){
            // The helper is released and nulled, so the next draw or setPaths creates a new one.
            animationHelper.release();
            animationHelper = null;
        }
    }

    public boolean hasRasterPath(){
        if(paths != null && paths.size() > 0){
            for (String path : paths) {
                try{
                    // Returns the result for the first path unless that throws IOException, in
                    // which case the next path is tried.
                    return CollectionUtils.isRaster(appContext, parseUri(path));
                } catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /** Corner rounding of the frame, passed to the save as its zoom scale. */
    public float getZoomScale() {
        return roundness;
    }

    /** 0: one still picture; 1: a sequence of frame pictures; 2: a vector (json) animation. */
    public int getFrameMode() {
        // JSON wins over count, e.g. a json file among three paths gives 2, while three images
        // give 1.
        if (hasJsonPath()) {
            return 2;
        }
        return getPathCount() > 1 ? 1 : 0;
    }

    public boolean isSimpleMode() {
        // With no paths the mode is still 0, so this also requires at least one path.
        return getFrameMode() == 0 && getPathCount() > 0;
    }

    public boolean isAnimationMode() {
        return getFrameMode() == 1;
    }

    /** The frame pictures, in play order; empty when none are set. */
    public List<String> getFramePaths() {
        // Returns the item's own list, not a copy. The empty fallback is new on each call and is
        // not kept.
        return paths != null ? paths : new java.util.ArrayList<String>();
    }

    /** The name the frames were loaded under (the sticker's source). */
    public String getSourcePath() {
        return pathName;
    }
}
