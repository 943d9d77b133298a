/*
 * Loads a picture file into a bitmap sized for the canvas and keeps the matrices that place it
 * there. decodeImage reads the file's bounds and picks a sample size from the canvas size. It then
 * decodes and, holding the pipeline lock, runs the crop filter, width trimming and GPU filter and
 * stores the result in the pipeline; after an OutOfMemoryError it doubles the sample size for one
 * retry. fitToCanvas rebuilds the inherited transformMatrix from rotation, flips and positionMode,
 * and the rotate, scale and move methods post onto it and remap originPoints into currentPoints.
 * transformMatrix4 is a second matrix that only rotation, horizontal flipping and reset touch, and
 * saveState copies the persisted fields into stateBundle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.filter.ISCropFilter;
import com.jalralin.graphicproc.filter.ISGPUFilter;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;

public abstract class ImageItem extends GraphicItem {
    /**
     * Gson stores each persisted field under its short key, so the key, not the field name, must
     * stay the same for saved items to load.
     */
    @SerializedName("II_1")
    protected String orgFileUri;
    @SerializedName("II_2")
    protected int orientation = 0;
    @SerializedName("II_3")
    protected int width;
    @SerializedName("II_4")
    protected int height;
    @SerializedName("II_5")
    protected int orgImageWidth = 0;
    @SerializedName("II_6")
    protected int orgImageHeight = 0;
    /**
     * Sample size of the last decode; after an out-of-memory retry it holds the doubled value.
     */
    @SerializedName("II_7")
    protected int sampleSize = 0;
    @SerializedName("II_8")
    protected float outerBorder = 1.0f;
    /**
     * Kept apart from the inherited transformMatrix: only postRotate,
     * flipTransformMatrixHorizontal and resetTransform change it, and getTransformMatrix returns
     * this object itself, not a copy.
     */
    @SerializedName("II_9")
    protected Matrix transformMatrix4 = new Matrix();

    /**
     * Fit mode read by fitMatrixToView; 7 is not a case in its switch, so the default only scales
     * and centres.
     */
    @SerializedName("II_10")
    protected int positionMode = 7;

    @SerializedName("II_11")
    protected ISGPUFilter gpuFilter = new ISGPUFilter();
    @SerializedName("II_12")
    protected ISCropFilter cropFilter = new ISCropFilter();
    /**
     * Not persisted; the constructor builds it, and its lock guards every filter run and bitmap
     * swap below.
     */
    protected transient BitmapPipeline pipeline = null;
    protected transient Bitmap cachedBitmap;

    public ImageItem(Context context) {
        super(context);
        // isClosePipeline is true when the setting turns the pipeline off.
        boolean isClosePipeline = !AppSettings.isPipelineEnabled(appContext);
        pipeline = new BitmapPipeline(isClosePipeline);
    }

    @Override
    public void saveState() {
        super.saveState();

        stateBundle.putString("OrgFileUri", orgFileUri);
        stateBundle.putInt("Width", width);
        stateBundle.putInt("Height", height);
        stateBundle.putFloat("mOuterBorder", outerBorder);
        stateBundle.putInt("PositionMode", positionMode);
        stateBundle.putInt("OrgImageWidth", orgImageWidth);
        stateBundle.putInt("OrgImageHeight", orgImageHeight);
        // The filters go in as clones, so later edits to the live filters leave the saved copies
        // alone; if gpuFilter cannot be cloned neither filter is saved, and if only cropFilter
        // cannot, the GPU filter alone is.
        try {
            stateBundle.putParcelable("gpuFilter", (Parcelable) gpuFilter.clone());
            stateBundle.putParcelable("cropFilter", (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setOuterBorder(float border) {
        this.outerBorder = border;
    }

    public void setOrgFileUri(String uri) {
        this.orgFileUri = uri;
    }

    public void setPositionMode(int mode) {
        positionMode = mode;
    }

    public void refreshTransform() {
        updateCropMatrix();
        transformMatrix.mapPoints(currentPoints, originPoints);
        // The user's zoom (the ratio panel's bar) stays over the new fit: the canvas resizes as a panel closes.
        float kept = zoom;
        // zoom goes to 1 before scaleAround, which multiplies it back in, so a kept zoom of 1.5
        // ends as 1.5 rather than 2.25.
        zoom = 1.0f;
        if (kept != 1.0f) scaleAround(kept, getCenterX(), getCenterY());
    }

    /**
     * The longer requested side sets the decode target: 1080 by 1920 gives 1920. Subclasses may
     * override this.
     */
    protected int maxOfWidthHeight(int reqSizeWidth, int reqSizeHeight) {
        return Math.max(reqSizeWidth, reqSizeHeight);
    }

    /**
     * Runs crop, width trim and GPU filter in that order; every caller here holds the pipeline
     * lock, since the pipeline slots are rewritten on the way.
     */
    private Bitmap applyFilters(Bitmap bmp) {
        if (cropFilter != null) {
            FilterContext context = new FilterContext().bind(this);
            bmp = cropFilter.applyCrop(appContext, bmp, context);
            FileLogger.debug("ImageItem", "mCropFilter=" + bmp);
        }

        // When textures need widths in multiples of 8, the right edge is cut: 1023 wide becomes
        // 1016. The original is recycled only once the cut copy is valid; if copying fails, the
        // uncut bitmap goes on.
        if (TextureUtils.requiresWidthAlignment()) {
            if (bmp.getWidth() % 8 != 0) {
                try {
                    Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - bmp.getWidth() % 8, bmp.getHeight());
                    if (BitmapUtils.isValid(newBitmap)) {
                        bmp.recycle();
                        bmp = newBitmap;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (BitmapUtils.isValid(bmp)) {
            // The cropped bitmap is stored under both flags, and filtering goes on from what the
            // pipeline hands back for true.
            pipeline.putBitmap(bmp, true);
            pipeline.putBitmap(bmp, false);
            bmp = pipeline.getBitmap(true);
        }

        if (gpuFilter != null) {
            // A bitmap with no config is copied into a mutable RGB_565 one, the fallback of
            // getSafeConfig, and the configless original is recycled.
            if (BitmapUtils.isValid(bmp) && (bmp.getConfig() == null)) {
                Bitmap tempBmp = bmp.copy(getSafeConfig(bmp), true);
                BitmapUtils.recycle(bmp);
                bmp = tempBmp;
            }
            FilterContext context = new FilterContext().bind(this);
            bmp = gpuFilter.doFilter(appContext, bmp, context);
            FileLogger.debug("ImageItem", "mGPUFilter=" + bmp);
            // The GPU result is stored under false, the flag getBitmap reads.
            pipeline.putBitmap(bmp, false);
        }
        return bmp;
    }

    private Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() == null
                ? Bitmap.Config.RGB_565 : bitmap.getConfig();
    }

    private boolean decodeImage(int reqsizewidth, int reqsizeheight) {
        Uri imageUri = PathUtils.getFileUri(appContext, orgFileUri);
        orientation = BitmapUtils.getOrientation(appContext, imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds are read first with inJustDecodeBounds, which decodes no pixels; BitmapFactory
        // leaves the sizes at -1 when it cannot read the file, and that is treated as failure with
        // error code 772.
        options.inJustDecodeBounds = true;

        BitmapUtils.decode(appContext, imageUri, options);
        orgImageHeight = options.outHeight;
        orgImageWidth = options.outWidth;
        FileLogger.debug("ImageItem",
                "imageUri=" + imageUri.toString() + ", mOriginalImageHeight=" + options.outWidth + ", mOriginalImageWidth=" + options.outHeight);
        if (orgImageWidth < 0 || orgImageHeight < 0) {
            ErrorState.errorCode.set(772);
            return false;
        }

        // The sample size comes from the longer requested side and the original size, so a large
        // photo decodes at a fraction of its pixels.
        final int maxsize = maxOfWidthHeight(reqsizewidth, reqsizeheight);
        options.inSampleSize = BitmapLoader.computeSampleSize(appContext, maxsize, orgImageWidth, orgImageHeight);
        options.inJustDecodeBounds = false;
        Bitmap bmp = new BitmapLoader().decode(appContext, imageUri, options);
        // Recorded before the null check, so a failed decode still leaves its sample size here.
        sampleSize = options.inSampleSize;
        if (bmp == null) {
            return false;
        }
        if (cropFilter == null) {
            FileLogger.debug("ImageItem", "mCropFilter is Null");
        }
        // A crop matrix is made only when none is set: it rotates by the file's orientation about
        // the centre of the requested area; an existing one is kept.
        if (cropFilter != null && !cropFilter.isMatrixSet()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation, reqsizewidth / 2.0f, reqsizeheight / 2.0f);
            cropFilter.setCropMatrix(matrix);
        }

        // Filtering, the pipeline write and the new width and height all happen under one lock, so
        // no other holder of the lock sees a bitmap with an outdated size.
        synchronized (pipeline.getLock()) {
            try {
                FileLogger.debug("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                bmp = applyFilters(bmp);
                FileLogger.debug("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
            } catch (OutOfMemoryError e) {
                FileLogger.debug("ImageItem",
                        "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                BitmapUtils.recycle(bmp);
                System.gc();
                System.gc();
                options.inSampleSize *= 2;
                FileLogger.debug("ImageItem",
                        "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter");
                Bitmap retryBmp = new BitmapLoader().decode(appContext, imageUri, options);
                if (retryBmp == null) {
                    FileLogger.debug("ImageItem", "again create bitmap failed, bmp == null");
                    return false;
                }
                sampleSize = options.inSampleSize;

                bmp = applyFilters(retryBmp);
                FileLogger.debug("ImageItem",
                        "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null?" + (bmp == null));
            }

            pipeline.putBitmap(bmp, false);

            // When ImageItemUtils.shouldResetPosition says so, positionMode falls back to 1, a
            // whole-picture centred mode.
            if (checkRenderDone()) {
                positionMode = 1;
            }

            if (transformMatrix == null) {
                FileLogger.debug("ImageItem", "mMatrix=null");
            }

            // width and height hold the decoded, filtered size; orgImageWidth and orgImageHeight
            // keep the file's own size.
            width = bmp.getWidth();
            height = bmp.getHeight();
        }

        // Order matters: the corner points need the new size before the matrix is fitted and the
        // points mapped through it.
        updateBoundPoints();
        updateCropMatrix();
        transformMatrix.mapPoints(currentPoints, originPoints);
        return true;
    }

    /**
     * Decodes again from the stored original size, with no bounds pass and no crop matrix set-up,
     * and keeps the picture's on-screen size when the decoded width changes.
     */
    private boolean reloadImage(Uri imageUri, int reqSzWidth, int reqSzHeight) {
        try {
            FileLogger.trace("ImageItem/ReloadImage");
            int maxSize = maxOfWidthHeight(reqSzWidth, reqSzHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = BitmapLoader.computeSampleSize(appContext, maxSize, orgImageWidth, orgImageHeight);
            options.inJustDecodeBounds = false;
            Bitmap bmp = new BitmapLoader().decode(appContext, imageUri, options);
            if (BitmapUtils.isValid(bmp)) {
                synchronized (pipeline.getLock()) {
                    try {
                        FileLogger.info("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                        bmp = applyFilters(bmp);
                        FileLogger.info("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                    } catch (OutOfMemoryError e) {
                        FileLogger.info("ImageItem",
                                "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                        BitmapUtils.recycle(bmp);
                        System.gc();
                        options.inSampleSize *= 2;
                        FileLogger.info("ImageItem",
                                "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter");
                        Bitmap retryBmp = new BitmapLoader().decode(appContext, imageUri, options);
                        if (!BitmapUtils.isValid(retryBmp)) {
                            return false;
                        }

                        bmp = applyFilters(retryBmp);
                        FileLogger.info("ImageItem",
                                "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null?" + (bmp == null));
                    }

                    if (!BitmapUtils.isValid(bmp)) {
                        return false;
                    }

                    // Unlike decodeImage, the sample size is stored only once a valid bitmap came
                    // out.
                    sampleSize = options.inSampleSize;

                    pipeline.putBitmap(bmp, false);

                    // preScale works in bitmap space, so a width going from 2000 to 1000 gives
                    // scale 2, and the half-size bitmap covers the same area on the canvas.
                    if (width != bmp.getWidth()) {
                        float scale = ((float) width) / bmp.getWidth();
                        transformMatrix.preScale(scale, scale);
                    }
                    width = bmp.getWidth();
                    height = bmp.getHeight();
                }
            } else {
                return false;
            }
            return true;

        } catch (OutOfMemoryError e) {
            // Catches an OutOfMemoryError from the first decode or from the retry, reports it and
            // returns false.
            Analytics.logEvent("ReInit_OOM");
            ErrorReporter.report("ReInit_OOM");
        }
        return false;
    }

    /**
     * Fills the ten origin values: four corners clockwise from the top left, then the centre. Call
     * it after width or height change and before mapping currentPoints.
     */
    private void updateBoundPoints() {
        originPoints[0] = 0;  //left top x
        originPoints[1] = 0;  //left top y
        originPoints[2] = width; //right top x
        originPoints[3] = 0;  //right top y
        originPoints[4] = width; //right bottom x
        originPoints[5] = height;  //right bottom y
        originPoints[6] = 0;  //left bottom x
        originPoints[7] = height;//left bottom y
        originPoints[8] = width * 0.5f; //center of this ImageItem
        originPoints[9] = height * 0.5f; //center of this ImageItem
    }

    boolean checkRenderDone() {
        return ImageItemUtils.shouldResetPosition(pipeline, width, height, positionMode);
    }

    public Matrix getTransformMatrix() {
        return transformMatrix4;
    }

    /**
     * Copies the nine values of transformMatrix4 in row-major order; edits to the array don't
     * reach the matrix.
     */
    float[] getTransformMatrixValues() {
        float[] matrixValues = new float[9];
        transformMatrix4.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * The bitmap's rectangle mapped by transformMatrix; under a rotation, mapRect gives the
     * axis-aligned box around the turned picture.
     */
    @Override
    public RectF getBounds() {
        RectF rect = new RectF(0, 0, width, height);
        RectF bounds = new RectF();
        transformMatrix.mapRect(bounds, rect);
        return bounds;
    }

    public Bitmap getBitmap() {
        return pipeline.getBitmap(false);
    }

    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public ISGPUFilter getGpuFilter() {
        return gpuFilter;
    }

    public int getOrgImageHeight() {
        return orgImageHeight;
    }

    public int getOrgImageWidth() {
        return orgImageWidth;
    }

    public float getOuterBorder() {
        return outerBorder;
    }

    public String getOrgFileUri() {
        return orgFileUri;
    }

    public int getPositionMode() {
        return positionMode;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Decodes at the canvas size; an exception is logged and becomes false, but an Error such as
     * OutOfMemoryError passes through.
     */
    public boolean loadSafely() {
        boolean flag = false;
        try {
            flag = decodeImage(layoutWidth, layoutHeight);
        } catch (Exception e) {
            FileLogger.error("ImageItem", "InitException", e);
            e.printStackTrace();
        }
        return flag;
    }

    public boolean isLargeImage() {
        return ImageItemUtils.isLargeImage(orgImageWidth, orgImageHeight, transformMatrix);
    }

    /**
     * Compares aspect ratios with the sides swapped when the picture is turned sideways: a 3000 by
     * 2000 bitmap at 90 degrees counts as 2000/3000 ≈ 0.67, wider than a 1080 by 1920 canvas at
     * 0.5625.
     */
    public boolean isWiderThanScreen() {
        float width = getWidth();
        float height = getHeight();
        if (isRotatedSideways()) {
            width = getHeight();
            height = getWidth();
        }
        return (width / height) > ((float) layoutWidth / (float) layoutHeight);
    }

    /**
     * A square layout never counts as sideways. The degree is rounded, so 135 is sideways and 45
     * is not. A negative degree is first brought into 0 to 359, so -90 counts as 270.
     */
    boolean isRotatedSideways() {
        if (layoutWidth == layoutHeight) {
            return false;
        }
        int rotationDegree = ((Math.round(getDegree()) % 360) + 360) % 360;
        if (rotationDegree >= 90 && rotationDegree < 180
                || rotationDegree >= 270 && rotationDegree < 360) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors only transformMatrix4 about (x, y); transformMatrix and hFlip stay as they are.
     */
    public void flipTransformMatrixHorizontal(float x, float y) {
        transformMatrix4.postScale(-1.0f, 1.0f, x, y);
    }

    /**
     * Releases the pipeline, decodes a sample sized for the texture and filters it into
     * cachedBitmap. Returns 0 when that worked, 773 when the decode gave no valid bitmap and 262
     * when filtering did not.
     */
    public int loadTextureSized(int sizeWidth, int sizeHeight) {
        synchronized (pipeline.getLock()) {
            pipeline.release();
        }

        int sz = AppSettings.getMaxTextureSize(appContext);
        final int maxsize = maxOfWidthHeight(sizeWidth, sizeHeight);
        FileLogger.debug("ImageItem", "textureSize=" + sz + ", maxOfWidthWithHeight=" + maxsize);
        int inSampleSize;
        // With an effective GPU filter and a texture limit above 1024, the target is capped at
        // that limit: a limit of 2048 and a longer side of 3000 give 2048. At or below 1024, the
        // longer side is used as it is.
        if (gpuFilter.isEffective()) {
            if (sz > 1024) {
                int shortSize = Math.min(sz, maxsize);
                inSampleSize = BitmapUtils.computeFilterSampleSize(shortSize, shortSize, orgImageWidth, orgImageHeight);
            } else {
                inSampleSize = BitmapUtils.computeFilterSampleSize(maxsize, maxsize, orgImageWidth,
                        orgImageHeight);
            }
        } else {
            inSampleSize = BitmapUtils.computeSampleSize(maxsize, maxsize, orgImageWidth,
                    orgImageHeight);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Uri imageUri = PathUtils.getUriForPath(appContext, orgFileUri);
        Bitmap b = new BitmapLoader().decode(appContext, imageUri, options);
        if (!BitmapUtils.isValid(b)) {
            return 773;
        }
        // applyFilters also writes the pipeline, so it runs under the lock, as the release above
        // does.
        synchronized (pipeline.getLock()) {
            cachedBitmap = applyFilters(b);
        }

        if (BitmapUtils.isValid(cachedBitmap)) {
            return 0;
        } else {
            return 262;
        }
    }

    /**
     * The origin points are rebuilt from width and height even when the reload fails, so they
     * always match the current size.
     */
    public boolean reloadCurrent() {
        Uri uri = PathUtils.getUriForPath(appContext, orgFileUri);
        boolean result = reloadImage(uri, layoutWidth, layoutHeight);
        updateBoundPoints();
        return result;
    }

    public void updateCropMatrix() {
        fitToCanvas(layoutWidth, layoutHeight, width, height);
    }

    /**
     * Rebuilds transformMatrix from scratch, so any zoom or move posted earlier is lost; nothing
     * happens when there is no pipeline.
     */
    void fitToCanvas(int reqSizeWidth, int reqSizeHeight, int targetWidth, int targetHeight) {
        if (pipeline == null) {
            return;
        }

        transformMatrix.reset();

        // The fit scale is the smaller of the two side ratios, each padded by 5 pixels. A 1080 by
        // 1920 canvas and a 1000 by 2000 bitmap give min(1925/2000, 1085/1000) = 0.9625.
        float scalex = (float) (reqSizeHeight + 5) / targetHeight;
        float scaley = (float) (reqSizeWidth + 5) / targetWidth;

        scale = Math.min(scalex, scaley);

        // Flip first, then rotate, about the picture's centre, then move the turned box's top-left
        // corner to the origin. A 1000 by 2000 bitmap at 90 degrees is shifted by (-500, -1000),
        // turned, then shifted by (1000, 500), landing in 0..2000 by 0..1000.
        if (degree != 0 || hFlip || vFlip) {
            /*
             * When the image is rotated by over 90/270 degree, the width height should be
             * switched. Normally, the first flip then rotate when we apply those
             * transformations
             */
            int w;
            int h;

            if (isRotatedSideways()) {
                w = getHeight();
                h = getWidth();
            } else {
                w = getWidth();
                h = getHeight();
            }
            transformMatrix.postTranslate(-getWidth() / 2.0f, -getHeight() / 2.0f);
            if (hFlip) {
                transformMatrix.postScale(-1.0f, 1.0f, 0, 0);
            }
            if (vFlip) {
                transformMatrix.postScale(1.0f, -1.0f, 0, 0);
            }
            transformMatrix.postRotate(degree);
            transformMatrix.postTranslate(w / 2.0f, h / 2.0f);
        }

        fitMatrixToView(reqSizeWidth, reqSizeHeight, targetWidth, targetHeight);
    }

    private void fitMatrixToView(int reqSizeWidth, int reqSizeHeight, int targetWidth,
                                 int targetHeight) {
        // Scales about the origin, then centres by half the space left over: a 1080-wide canvas
        // and 1000 × 0.9625 = 962.5 give a shift of 58.75.
        transformMatrix.postScale((float) scale, (float) scale, 0f, 0f);
        transformMatrix
                .postTranslate((float) (reqSizeWidth - targetWidth * scale) / 2.0f, (float) (reqSizeHeight - scale
                        * targetHeight) / 2.0f);

        // bound rect
        RectF rectF = new RectF();
        // rectF becomes the fitted picture's box on the canvas, which the corner modes align.
        RectF boundR = new RectF(0, 0, getWidth(), getHeight());
        transformMatrix.mapRect(rectF, boundR);

        switch (positionMode) {
            // Mode 2 grows the fit about the canvas centre until the picture covers both sides.
            // For the 1000 by 2000 example, max(1085/962.5, 1925/1925) ≈ 1.127, and scale is
            // multiplied to match.
            case 2:
                // scale up so that the image covers the whole view
                double scaleX = (reqSizeWidth + 5.0f) / (targetWidth * scale);
                double scaleY = (reqSizeHeight + 5.0f) / (scale * targetHeight);
                double tempscale = Math.max(scaleX, scaleY);

                transformMatrix.postScale((float) tempscale, (float) tempscale, reqSizeWidth / 2.0f,
                        reqSizeHeight / 2.0f);

                scale = scale * tempscale;
                break;
            case 3:
            case 4:
                // align to the top left corner
                transformMatrix.postTranslate(-rectF.left, -rectF.top);
                break;
            case 5:
            case 6:
                // align to the bottom right corner
                transformMatrix.postTranslate(reqSizeWidth - rectF.right, reqSizeHeight
                        - rectF.bottom);
                break;
            // Modes 1, 7 and any other value keep the centred fit.
            default:
                break;
        }
    }

    /**
     * Only transformMatrix4 is reset; transformMatrix is left as it is.
     */
    public void resetTransform() {
        transformMatrix4.reset();
    }

    public void setCropFilter(ISCropFilter isCropFilter) {
        this.cropFilter = isCropFilter;
    }

    /** Keeps the item's state, so that the change about to be made can be undone. */
    public void prepareChange() {
        saveState();
    }

    private void mapCurrentPoints() {
        transformMatrix.mapPoints(currentPoints, originPoints);
    }

    /** Turns the picture by angle degrees about its centre; its own matrix (getTransformMatrix, which the crop screen shows it by) turns too. */
    public void postRotate(float angle) {
        float cx = getCenterX();
        float cy = getCenterY();
        // degree stays strictly between -360 and 360 because Java's remainder keeps the sign: 300
        // + 90 gives 30, and -90 stays -90, which isRotatedSideways reads as 270.
        degree = (degree + angle) % 360;
        transformMatrix.postRotate(angle, cx, cy);
        // transformMatrix4 turns about its own origin, not the picture centre.
        transformMatrix4.postRotate(angle);
        mapCurrentPoints();
    }

    /** Scales the picture about the canvas origin; a negative factor mirrors that axis. */
    public void postScale(float sx, float sy) {
        // A negative factor toggles the flip flag so that fitToCanvas, which rebuilds the matrix
        // from the flags, keeps the mirror. Unlike scaleAround, this changes neither scale nor
        // zoom.
        if (sx < 0) {
            hFlip = !hFlip;
        }
        if (sy < 0) {
            vFlip = !vFlip;
        }
        transformMatrix.postScale(sx, sy);
        mapCurrentPoints();
    }

    /** Moves the picture so that its centre lands on (x, y). */
    public void moveCenterTo(float x, float y) {
        transformMatrix.postTranslate(x - getCenterX(), y - getCenterY());
        mapCurrentPoints();
    }

    /** The user's zoom over the fitted picture, 1 when fitted. */
    private float zoom = 1.0f;

    /** Scales the picture by factor about (px, py). */
    public void scaleAround(float factor, float px, float py) {
        transformMatrix.postScale(factor, factor, px, py);
        // scale tracks the whole factor on screen and zoom only the user's part, which
        // refreshTransform and resetScale read.
        scale *= factor;
        zoom *= factor;
        mapCurrentPoints();
    }

    /** Fits the picture into the canvas again as its scale mode says, dropping the user's zoom. */
    public void resetScale() {
        // zoom is cleared and updateCropMatrix rebuilds the matrix and scale from the fit.
        zoom = 1.0f;
        updateCropMatrix();
        mapCurrentPoints();
    }

    /** How the picture is fitted: 1/7 whole picture centred, 2 fills the canvas, 3-6 corner aligned. */
    public int getScaleMode() {
        return positionMode;
    }

    public void setScaleMode(int mode) {
        setPositionMode(mode);
    }

    /**
     * How much larger the fitted picture is than one that just fits inside the canvas: above 1 in
     * mode 2 (fill), else 1.
     */
    public float getScaleFactor() {
        if (positionMode != 2 || width <= 0 || height <= 0 || layoutWidth <= 0 || layoutHeight <= 0) {
            return 1.0f;
        }
        // The sides swap when the picture is turned sideways. Unrotated, 1000 by 2000 on 1080 by
        // 1920 gives 1.085 / 0.9625 ≈ 1.127, the same factor fitMatrixToView applies in mode 2.
        float w = isRotatedSideways() ? height : width;
        float h = isRotatedSideways() ? width : height;
        float fitX = (layoutWidth + 5.0f) / w;
        float fitY = (layoutHeight + 5.0f) / h;
        return Math.max(fitX, fitY) / Math.min(fitX, fitY);
    }

    /** Whether the item has a picture to show: a file and a decoded size. */
    public boolean isValid() {
        return orgFileUri != null && width > 0 && height > 0;
    }

    public int getImageWidth() {
        return getWidth();
    }

    public int getImageHeight() {
        return getHeight();
    }

    /** Decodes the picture again at the canvas size, keeping its place. */
    public boolean reloadBitmap() {
        return reloadCurrent();
    }
}
