/*
 * Holds a crop as fractions of a picture (left, top, width, height, where 0,0,1,1 is the whole
 * picture), an aspect ratio and a matrix that moves the picture before it is cut. applyCrop runs
 * the matrix over the bitmap, turns the fractions into pixels of the result and draws that region
 * into a new ARGB_8888 bitmap, shrunk if needed to fit the GPU texture limit. rotate changes the
 * fractions in place, while withRotation works on a clone. The state is kept through Gson field
 * names and through a Parcel, whose write and read orders must match.
 */
package com.jalralin.graphicproc.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import unnamed.DeviceConfig;
import unnamed.BitmapUtils;
import unnamed.FilterContext;
import com.google.gson.annotations.SerializedName;
import unnamed.FileLogger;

public class ISCropFilter implements Parcelable {

    /**
     * Applied to the bitmap before the fractional rectangle is cut; a parcel carries it as its 9
     * values.
     */
    @SerializedName(value = "ISCF_0", alternate = "a")
    @com.google.gson.annotations.JsonAdapter(unnamed.MatrixTypeAdapter.class)
    private Matrix cropMatrix = new Matrix();

    /**
     * Left edge as a fraction of the transformed bitmap's width; 0.25 of a 1000 px bitmap starts
     * the cut at pixel 250.
     */
    @SerializedName(value = "ISCF_1", alternate = "b")
    private float cropX;

    @SerializedName(value = "ISCF_2", alternate = "c")
    private float cropY;

    /**
     * Fraction of the width kept; 1 keeps it all, and zero or less makes applyCrop return the
     * input unchanged.
     */
    @SerializedName(value = "ISCF_3", alternate = "d")
    private float cropWidth;

    @SerializedName(value = "ISCF_4", alternate = "e")
    private float cropHeight;

    /**
     * Turned into its reciprocal by rotate for any angle that is not a multiple of 180.
     */
    @SerializedName(value = "ISCF_5", alternate = "f")
    private float aspectRatio;

    /**
     * Whole picture and an identity matrix, so isModified and hasCropRect are both false.
     */
    public ISCropFilter() {
        cropX = 0.0f;
        cropY = 0.0f;
        cropWidth = 1.0f;
        cropHeight = 1.0f;
        aspectRatio = 1.0f;
    }

    public ISCropFilter(float cropX, float cropY, float cropWidth, float cropHeight, float aspectRatio) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.aspectRatio = aspectRatio;
    }

    public static final Parcelable.Creator<ISCropFilter> CREATOR = new Parcelable.Creator<ISCropFilter>() {
        // Reads five floats and then the matrix array, the same order writeToParcel writes them.
        public ISCropFilter createFromParcel(Parcel source) {
            ISCropFilter cropProperty = new ISCropFilter();
            cropProperty.cropX = source.readFloat();
            cropProperty.cropY = source.readFloat();
            cropProperty.cropWidth = source.readFloat();
            cropProperty.cropHeight = source.readFloat();
            cropProperty.aspectRatio = source.readFloat();
            // Sized 9 to match the 9 matrix values written by writeToParcel.
            float[] matrix = new float[9];
            source.readFloatArray(matrix);
            cropProperty.cropMatrix.setValues(matrix);
            return cropProperty;
        }

        public ISCropFilter[] newArray(int size) {
            return new ISCropFilter[size];
        }
    };

    /**
     * Maps the crop rectangle through a rotation about the centre of the unit square and keeps its
     * bounding box, changing this object. At 90 degrees the left half (0,0,0.5,1) maps to corners
     * whose box is (0,0,1,0.5), the top half. Angles that are not right angles give a box larger
     * than the turned crop.
     */
    public ISCropFilter rotate(float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, 0.5f, 0.5f);
        float x = cropX;
        float y = cropY;
        float width = cropWidth;
        float height = cropHeight;
        RectF rect = new RectF(x, y, x + width, y + height);
        RectF newRect = new RectF();
        matrix.mapRect(newRect, rect);

        cropX = newRect.left;
        cropY = newRect.top;
        cropWidth = newRect.width();
        cropHeight = newRect.height();
        aspectRatio = degree % 180 == 0 ? aspectRatio : 1.0f / aspectRatio;
        return this;
    }

    /** Whether a crop matrix other than the identity was set. */
    public boolean isMatrixSet() {
        return cropMatrix != null && !cropMatrix.isIdentity();
    }

    /**
     * Keeps the reference itself, so later applyMatrix calls change the caller's Matrix object
     * too, unlike setMatrix.
     */
    public void setCropMatrix(Matrix cropMatrix) {
        this.cropMatrix = cropMatrix;
    }

    /**
     * Builds a new instance and copies the matrix values into its own Matrix, so the copy and the
     * original can change independently.
     */
    @Override
    public Object clone() {
        ISCropFilter cropProperty = new ISCropFilter();
        cropProperty.cropX = cropX;
        cropProperty.cropY = cropY;
        cropProperty.cropWidth = cropWidth;
        cropProperty.cropHeight = cropHeight;
        cropProperty.aspectRatio = aspectRatio;
        cropProperty.cropMatrix.set(cropMatrix);
        return cropProperty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ISCropFilter)) {
            return false;
        }

        // Compares each value within 0.0005 of the other's; the matrix is not compared, so two
        // filters that differ only in matrix are equal.
        return Math.abs(cropX - ((ISCropFilter) o).cropX) < 0.0005f &&
                Math.abs(cropY - ((ISCropFilter) o).cropY) < 0.0005f &&
                Math.abs(cropWidth - ((ISCropFilter) o).cropWidth) < 0.0005f &&
                Math.abs(cropHeight - ((ISCropFilter) o).cropHeight) < 0.0005f &&
                Math.abs(aspectRatio - ((ISCropFilter) o).aspectRatio) < 0.0005f;
    }

    /**
     * Returns null for a null input and the same bitmap when there is nothing to crop or the input
     * or bounds are unusable, so callers must allow the result to be the input itself. Otherwise
     * the result is a new bitmap.
     */
    public Bitmap applyCrop(Context context, Bitmap bitmap, FilterContext filterContext) {
        if (bitmap == null) {
            return null;
        }

        if (!isModified()) {
            return bitmap;
        }

        if (!BitmapUtils.isValid(bitmap)) {
            return bitmap;
        }

        if (cropWidth <= 0 || cropHeight <= 0) {
            // Nothing to do, cropping bounds is wrong.
            return bitmap;
        }

        // The transform is given the source's own width and height, and the fractions below are
        // applied to the transformed bitmap's size.
        Bitmap transformed = BitmapUtils.transformBitmap(bitmap, cropMatrix, bitmap.getWidth(), bitmap.getHeight());

        // The casts truncate: with a 1000 px width, cropX 0.3337 gives 333, and cropWidth 0.333
        // gives 333, which becomes 328 when the width must be aligned.
        int boundX = (int) (transformed.getWidth() * cropX);
        int boundY = (int) (transformed.getHeight() * cropY);

        int boundWidth = (int) (transformed.getWidth() * cropWidth);
        int boundHeight = (int) (transformed.getHeight() * cropHeight);
        if (DeviceConfig.requiresWidthAlignment()) {
            // Align the width down to a multiple of 8
            boundWidth -= boundWidth % 8;
        }

        FileLogger.debug("ISCropFilter", "cropX = " + boundX + ", cropY=" + boundY + ",cropWidth=" + boundWidth + ",cropHeight=" + boundHeight);

        // Keeps both sides at least 1 and within the texture limit, so createBitmap gets a usable
        // size.
        Size newSize = calculateOutputSize(boundWidth, boundHeight);
        Bitmap cropped = Bitmap.createBitmap(newSize.getWidth(), newSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The source rectangle is in transformed pixels, and the destination fills the output, so
        // the region is scaled down whenever the output size was capped.
        Rect rectSrc = new Rect(boundX, boundY, boundWidth + boundX, boundHeight + boundY);
        Rect rectDst = new Rect(0, 0, newSize.getWidth(), newSize.getHeight());

        canvas.drawBitmap(transformed, rectSrc, rectDst, paint);

        // Only transformed is recycled. The input bitmap is returned untouched in the early exits.
        if (transformed != bitmap) {
            transformed.recycle();
        }
        return cropped;
    }

    /**
     * The size the crop is drawn at: the crop's own size, scaled down (keeping its aspect) so
     * that its longer side stays within the GPU's texture limit.
     */
    private static Size calculateOutputSize(int width, int height) {
        int max = unnamed.GpuUtils.getMaxTextureSize();
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        // With a limit of 4096 and a 5000x3000 crop, the scale is 0.8192, giving 4096x2458 after
        // rounding.
        if (Math.max(w, h) > max) {
            float scale = (float) max / Math.max(w, h);
            w = Math.max(1, Math.round(w * scale));
            h = Math.max(1, Math.round(h * scale));
        }
        return new Size(w, h);
    }

    /** Adds matrix after the crop matrix (the picture is moved by it before cropping). */
    public void applyMatrix(Matrix matrix) {
        // A null matrix is ignored, and postConcat runs the new matrix after the existing one.
        if (matrix != null) {
            cropMatrix.postConcat(matrix);
        }
    }

    /**
     * Copies the values into the current Matrix object, so any object passed earlier through
     * setCropMatrix is overwritten.
     */
    public void setMatrix(Matrix matrix) {
        cropMatrix.set(matrix);
    }

    /** Width / height of the cropped picture. */
    public float getRatio() {
        return aspectRatio;
    }

    /** A copy turned by degree (for screens that show the picture rotated). */
    public ISCropFilter withRotation(float degree) {
        // Multiples of 360 give an unrotated copy, and other angles rotate the copy; the original
        // is never changed.
        ISCropFilter copy = (ISCropFilter) clone();
        return degree % 360 == 0 ? copy : copy.rotate(degree);
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns null when the crop covers the whole picture. Otherwise it scales the fractions to
     * the given size, so (0.25,0,0.5,1) at 800x600 gives (200,0,600,600).
     */
    public RectF getCropRect(int width, int height) {
        if (!hasCropRect()) {
            return null;
        }
        RectF rectF = new RectF();
        rectF.left = cropX * width;
        rectF.top = cropY * height;
        rectF.right = (cropX + cropWidth) * width;
        rectF.bottom = (cropY + cropHeight) * height;
        return rectF;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public float getCropX() {
        return cropX;
    }

    @Override
    public String toString() {
        return "ISCropFilter(" + cropX + ", " + cropY + " - " +
                cropWidth + ", " + cropHeight + ", " + aspectRatio + ")";
    }

    public float getCropY() {
        return cropY;
    }

    /** Same as getCropMatrix. */
    public Matrix getMatrix() {
        return cropMatrix;
    }

    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay the same as in createFromParcel.
        dest.writeFloat(cropX);
        dest.writeFloat(cropY);
        dest.writeFloat(cropWidth);
        dest.writeFloat(cropHeight);
        dest.writeFloat(aspectRatio);
        float[] matrix = new float[9];
        cropMatrix.getValues(matrix);
        dest.writeFloatArray(matrix);
    }

    /**
     * Uses exact float comparisons, so a width of 0.9999 already counts as a change. The matrix
     * counts as well, unlike in hasCropRect.
     */
    public boolean isModified() {
        return cropX != 0 || cropY != 0
                || cropWidth != 1 || cropHeight != 1
                || !cropMatrix.isIdentity();
    }

    public boolean hasCropRect() {
        return cropHeight != 1 || cropWidth != 1 || cropX != 0 || cropY != 0;
    }

}
