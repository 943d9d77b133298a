/*
 * Paints the canvas background in a mode chosen by backgroundType: 1 fills a vertical gradient of
 * blurBgColors, 2 stretches a blurred bitmap, and 4 repeats a pattern image as a tiled shader. The
 * blurred bitmap comes either from the image file at imageUri (loadBackground, updateSize) or from
 * the source item's bitmaps (syncFromSource, updateSize). draw renders the preview from cached
 * bitmaps and shaders, and applyBitmap renders the same modes into an export bitmap. refreshLayout
 * drops the cached bitmaps so they are rebuilt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundItem extends GraphicItem {

    /**
     * Sampled decode of the image file; it is only used to rebuild blurBgBitmap in
     * drawBlurBackground and is released after each export.
     */
    private transient Bitmap blurBgOriginalBitmap;
    private transient Bitmap blurBgBitmap;
    /**
     * Blur of the source pipeline's reduced bitmap, shown instead of blurBgBitmap when useThumb is
     * set and there is no image file.
     */
    private transient Bitmap blurBgThumbBitmap;
    private transient Bitmap patternBitmap;

    //background item type,including blur background, tiled picture background and color background
    @SerializedName("BGI_6")
    private int blurLevel;
    /**
     * draw and applyBitmap act only on the values 1, 2 and 4; any other value paints nothing.
     */
    @SerializedName("BGI_7")
    private int backgroundType;
    @SerializedName("BGI_8")
    private int[] blurBgColors;
    @SerializedName("BGI_9")
    private String mPatternBitmapUri;

    //basic parameters of the background item
    @SerializedName("BGI_2")
    private int mExifRotate = 0;
    /**
     * Filled from a bounds-only decode in loadBlurBgBitmap and used by getBlurBgSampleSize to pick
     * a sample size.
     */
    @SerializedName("BGI_3")
    private int mOriginalImageWidth = 0;
    @SerializedName("BGI_4")
    private int mOriginalImageHeight = 0;

    // the item that the background is derived from
    private transient ControlledGraphicItem sourceItem;
    /**
     * Shared by every draw call; the shader it carries is cached between frames and replaced only
     * when it no longer fits.
     */
    private transient Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private transient Matrix tileScaleMatrix = new Matrix();

    /**
     * Canvas height the cached gradient was built for.
     */
    private transient int bgColorViewHeight;

    @SerializedName("BGI_5")
    private boolean useThumb = false;
    @SerializedName("BGI_1")
    private String imageUri;

    /**
     * Seeds the mode from AppSettings; a blur mode with a level of -1 is given level 2, and that
     * level is stored back through AppSettings.
     */
    public BackgroundItem(Context context){
        super(context);

        blurLevel = AppSettings.getBlurLevel(context);
        backgroundType = AppSettings.getBackgroundType(context);
        blurBgColors = AppSettings.getBackgroundColors(context);
        mPatternBitmapUri = AppSettings.getPatternBitmapUri(context);

        if (backgroundType == 2 && blurLevel == -1) {
            blurLevel = 2;
            AppSettings.setBlurLevel(context, blurLevel);
        }

    }

    /**
     * Level 0 samples against the requested size. Any other level caps both target sides at 320,
     * taken from the longer side, so a 1080x1920 request becomes a 320x320 target.
     */
    private int getBlurBgSampleSize(int width, int height) {
        return (blurLevel == 0) ? BitmapUtils.calculateSampleSize(width, height, mOriginalImageWidth, mOriginalImageHeight)
                : BitmapUtils.calculateSampleSize(Math.min(320, Math.max(width, height)), Math.min(320, Math.max(width, height)), mOriginalImageWidth, mOriginalImageHeight);
    }

    /**
     * Reads degree and transformMatrix, so callers must set them first, as syncFromSource does
     * before blurring.
     */
    private Bitmap createBlurBitmap(Bitmap bitmap) {
        float ratio = (float)this.layoutWidth * 1.0F / (float)this.layoutHeight;
        return BlurUtils.blur(bitmap, this.blurLevel, (int)this.degree, this.transformMatrix, ratio, false);
    }

    /**
     * Decodes twice: first bounds only, to learn the original size, then a sampled decode at
     * layout size. The blur matrix holds only the EXIF rotation, not transformMatrix. Returns null
     * when the sampled decode fails.
     */
    private Bitmap loadBlurBgBitmap(Uri iu) {
        this.mExifRotate = BitmapUtils.getExifRotation(appContext, iu);
        FileLogger.trace("get mExifRotate");
        Bitmap result = null;

        // Decode original image
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapUtils.decodeUri(appContext, iu, options);

        this.mOriginalImageHeight = options.outHeight;
        this.mOriginalImageWidth = options.outWidth;
        Logger.log("BackgroundItem", "mOriginalImageHeight=" + this.mOriginalImageHeight + ", mOriginalImageWidth=" + this.mOriginalImageWidth);
        options.inSampleSize = BitmapUtils.calculateSampleSize(this.layoutWidth, this.layoutHeight, this.mOriginalImageWidth, this.mOriginalImageHeight);
        options.inJustDecodeBounds = false;

        Bitmap bb = BitmapUtils.decodeSampledBitmap(appContext, iu, options, 1);

        if (null == bb) return null;

        Matrix matrix = new Matrix();

        if (mExifRotate != 0)
            matrix.postRotate(mExifRotate, 0, 0);

        float ratio = (float)this.layoutWidth * 1.0F / (float)this.layoutHeight;
        result = BlurUtils.blur(bb, blurLevel, mExifRotate, matrix, ratio, false);
        return result;
    }

    /**
     * Stretches the whole bitmap onto layoutWidth x layoutHeight regardless of canvas size;
     * drawing errors are reported instead of thrown, so a bad bitmap only skips that draw.
     */
    private void drawBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dstRect = new RectF(0, 0, layoutWidth, layoutHeight);

        try{
            canvas.drawBitmap(bitmap, sourceRect, dstRect, paint);
        }catch (Exception e){
            ErrorReporter.report(appContext, e, "blurBitmap=" + bitmap);
        }
    }

    //draw background bitmap according to the matrix and point(used in draw and applybitmap)
    private void drawBitmap(Canvas canvas, Paint paint, PointF pointF) {
        // Scaling the canvas before drawPaint scales the shader's tiles about the origin; restore
        // keeps that scale from leaking into later drawing.
        tileScaleMatrix.reset();
        tileScaleMatrix.postScale(pointF.x, pointF.y, 0.0F, 0.0F);
        canvas.save();
        canvas.concat(tileScaleMatrix);
        canvas.drawPaint(paint);
        canvas.restore();
    }

    /**
     * Returns null for an empty string or when the stream can't be opened or read; the image is
     * decoded at full size.
     */
    private Bitmap getBitmapFromUri(String uriStr){
        Bitmap result = null;
        if (!TextUtils.isEmpty(uriStr)) {
            try (InputStream inputStream = appContext.getContentResolver().openInputStream(Uri.parse(uriStr))) {

                final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
                sBitmapOptions.inSampleSize = 1;

                result = BitmapUtils.decodeStream(inputStream, sBitmapOptions);

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return  result;
    }

    /**
     * When the pattern can't be decoded, the paint keeps whatever shader it already had.
     */
    private void setTileShader(Paint paint){
        patternBitmap = getBitmapFromUri(mPatternBitmapUri);

        if (BitmapUtils.isValid(patternBitmap)) {
            Shader.TileMode tile_mode = Shader.TileMode.REPEAT;
            BitmapShader bs = new BitmapShader(patternBitmap, tile_mode, tile_mode);
            paint.setShader(bs);
        }
    }

    /**
     * Holds the pipeline lock so the display and reduced bitmaps are not swapped while they are
     * blurred. Degree and matrix are copied first because createBlurBitmap reads them. Does
     * nothing while the display bitmap is invalid.
     */
    private void syncFromSource(){
        synchronized (sourceItem.pipeline.getLock()) {

            if (BitmapUtils.isValid(sourceItem.getDisplayBitmap())) {
                degree = sourceItem.getDegree();
                transformMatrix.setValues(sourceItem.getMatrixValues());
                BitmapUtils.recycle(blurBgThumbBitmap);
                BitmapUtils.recycle(blurBgBitmap);
                blurBgThumbBitmap = createBlurBitmap(sourceItem.pipeline.getBitmap(true));
                blurBgBitmap = createBlurBitmap(sourceItem.getDisplayBitmap());
            }
        }
    }

    /**
     * Runs from y 0 to the given height with null positions, so the colors are spaced evenly;
     * CLAMP extends the edge colors beyond that span.
     */
    private void setGradientShader(Paint paint, int height){
        paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)height, blurBgColors, null, Shader.TileMode.CLAMP));
    }

    /**
     * Builds the blur lazily from blurBgOriginalBitmap only when no valid blur exists, adding the
     * EXIF rotation only for a file-based background. Unlike the preview drawBitmap, it stretches
     * to the canvas size rather than the layout size.
     */
    private void drawBlurBackground(Canvas canvas, Paint paint){
        if (!BitmapUtils.isValid(blurBgBitmap)) {
            Matrix matrix = new Matrix(transformMatrix);

            if (mExifRotate != 0 && imageUri != null) {
                matrix.postRotate(mExifRotate, 0, 0);
            }

            float ratio = (float)layoutWidth / (float)layoutHeight;

            if (BitmapUtils.isValid(blurBgOriginalBitmap)) {
                blurBgBitmap = BlurUtils.blur(blurBgOriginalBitmap, blurLevel, mExifRotate, matrix, ratio, false);
            }
        }

        if (BitmapUtils.isValid(blurBgBitmap)) {
            Rect sourceRect = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
            RectF dstRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(blurBgBitmap, sourceRect, dstRect, paint);
        }
    }

    /**
     * Multiplies the preview tile scale by the canvas-to-layout ratio so an export keeps the
     * preview's tile density; a 2160-wide canvas over a 1080-wide layout doubles the tile scale.
     */
    private void drawPatternBackground(Canvas canvas,  Paint paint) {
        float scaleX = (float)canvas.getWidth() * 1.0F / (float)layoutWidth;
        float scaleY = (float)canvas.getHeight() * 1.0F / (float)layoutHeight;
        float scale = getShaderScale();
        drawBitmap(canvas, paint, new PointF(scaleX * scale, scaleY * scale));
    }

    //get scale value of pattern bitmap to canvas (used in draw and applyBitmap)
    private float getShaderScale() {

        // The pattern width cancels out, so the result is layoutWidth / (1920 * min(aspect, 1)). A
        // 1080x1920 layout gives 1080 / 1080 = 1; a square 1080x1080 layout gives 1080 / 1920 =
        // 0.5625.
        if (patternBitmap != null) {
            float ratio =  Math.min((float)layoutWidth / (float)layoutHeight, 1.0F);
            float mShaderScale = 1920.0F * ratio / (float)patternBitmap.getWidth();
            mShaderScale = (float)layoutWidth / mShaderScale / (float)patternBitmap.getWidth();
            return mShaderScale;
        } else {
            return 1.0F;
        }
    }
    @Override
    public void saveState() {
        // Adds the background fields under their own keys after the base item's state.
        super.saveState();

        stateBundle.putString("mUri", imageUri);
        stateBundle.putInt("mBackgroundType", backgroundType);
        stateBundle.putInt("BlurBgOrgImageWidth", mOriginalImageWidth);
        stateBundle.putInt("BlurBgOrgImageHeight", mOriginalImageHeight);
        stateBundle.putInt("BlurLevel", blurLevel);
        stateBundle.putIntArray("BGColor", blurBgColors);
        stateBundle.putString("mPatternBitmapUri", mPatternBitmapUri);
    }


    @Override
    public void draw(Canvas canvas) {
        // Locks on the class, so draws of all background items are serialized with one another.
        synchronized (BackgroundItem.class) {
            if (backgroundType == 1) {
                // Rebuilds the gradient only when the canvas height changed or another mode
                // replaced the shader.
                if (bgColorViewHeight != canvas.getHeight() || !(bitmapPaint.getShader() instanceof LinearGradient)) {
                    setGradientShader(bitmapPaint, canvas.getHeight());
                }
                bgColorViewHeight = canvas.getHeight();
                canvas.drawPaint(bitmapPaint);
            }

            if (backgroundType == 2) {
                // The reduced thumbnail blur is chosen only when useThumb is set and the
                // background has no image file.
                Bitmap drawBitmap = useThumb && imageUri == null ? blurBgThumbBitmap : blurBgBitmap;
                if (BitmapUtils.isValid(drawBitmap)) {
                    drawBitmap(drawBitmap, canvas, bitmapPaint);
                }
            }

            if (backgroundType == 4) {
                // The pattern is decoded once and reused until refreshLayout clears patternBitmap
                // or another shader replaces the tile shader.
                if (patternBitmap == null ||!(bitmapPaint.getShader() instanceof BitmapShader)) {
                    setTileShader(bitmapPaint);
                }

                float scale = getShaderScale();
                // The preview uses the plain shader scale; the canvas-to-layout factor is added
                // only on export.
                drawBitmap(canvas, bitmapPaint, new PointF(scale, scale));
            }
        }

    }

    @Override
    public RectF getBounds(){
        // A background reports no bounds.
        return null;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public ControlledGraphicItem getSourceItem() {
        return sourceItem;
    }

    public String getImageUri() {
        return imageUri;
    }

    /**
     * For a file-based background whose blur level is not -1, decodes a fresh sampled original. It
     * then reloads the source item's texture at the new size and rebuilds the blur from the
     * source's cached bitmap. Always returns 0.
     */
    public int updateSize(int width, int height) {
        if (imageUri != null && this.blurLevel != -1) {
            Uri imageUri = PathUtils.getUriForPath(appContext, this.imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getBlurBgSampleSize(width, height);
            blurBgOriginalBitmap = BitmapUtils.decodeSampledBitmap(appContext, imageUri, options, 1);
        }

        ControlledGraphicItem item = sourceItem;
        if (item != null) {
            item.loadTextureSized(width, height);
            if (BitmapUtils.isValid(sourceItem.getCachedBitmap())) {
                blurBgBitmap = createBlurBitmap(sourceItem.getCachedBitmap());
            }
        }

        return 0;
    }
    void resetMatrix() {
        transformMatrix.reset();
    }

    /**
     * Clearing imageUri makes loadBackground take the source path and lets draw use the thumbnail.
     */
    public void setSourceItem(ControlledGraphicItem sourceItem) {
        this.imageUri = null;
        this.sourceItem = sourceItem;
    }

    /**
     * A stored image file takes precedence; the source item is used only when imageUri is null or
     * its file is missing.
     */
    public void loadBackground() {
       if (imageUri != null && FileUtils.isFileExists(imageUri)) {
            blurBgBitmap = loadBlurBgBitmap(PathUtils.getUriForPath(appContext, this.imageUri));
        } else {
            if (sourceItem != null) {
                syncFromSource();
            }
       }
    }

    @Override
    public void refreshLayout() {
        // draw rebuilds the pattern on its next frame, but the blur comes back only through
        // loadBackground, updateSize or drawBlurBackground; blurBgOriginalBitmap is kept.
        BitmapUtils.recycle(blurBgBitmap);
        BitmapUtils.recycle(blurBgThumbBitmap);
        BitmapUtils.recycle(patternBitmap);
        blurBgBitmap = null;
        blurBgThumbBitmap = null;
        patternBitmap = null;
    }

    @Override
    public void applyBitmap(Bitmap applyBitmap) {
        FileLogger.log("BackgroundItem", "ImageItem/Save");

        Canvas canvas = new Canvas(applyBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The export uses the source image's matrix, or identity otherwise; this only matters when
        // drawBlurBackground has to rebuild the blur.
        if (ItemUtils.isImageItem(sourceItem))
            transformMatrix.setValues(sourceItem.getMatrixValues());
        else
           transformMatrix.reset();

        if (backgroundType == 1) {
           setGradientShader(paint, canvas.getHeight());
           canvas.drawPaint(paint);
        }

        if (backgroundType == 2) {
            drawBlurBackground(canvas, paint);
        }

        if (backgroundType == 4) {
            // Each export decodes the pattern again into its own paint, leaving the preview
            // paint's shader untouched.
            setTileShader(paint);
            drawPatternBackground(canvas, paint);
        }

        // Export lets go of the decoded original; the blur stays, since draw shows it and a later
        // export draws it again.
        BitmapUtils.recycle(blurBgOriginalBitmap);
        blurBgOriginalBitmap = null;
    }

}
