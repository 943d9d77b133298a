package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One photo of a collage: it shows its picture inside its cell of the container, clipped to the
 * cell's outline. The picture is fitted to the cell by the position mode and can be moved, turned
 * and zoomed inside it.
 */
public class ControlledGraphicItem extends ImageItem {

    private transient PolygonPath cellPath;
    private final transient RectF cellBounds = new RectF();
    private transient boolean highlighted;
    private final transient Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final transient Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ControlledGraphicItem(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2.0f));
    }

    /**
     * Places the photo in the cell with the given outline, in canvas coordinates.
     */
    public void setCell(PolygonPath path) {
        cellPath = path;
        cellBounds.set(path.getBounds());
    }

    public RectF getCellBounds() {
        return new RectF(cellBounds);
    }

    /**
     * Fits the picture, as turned, to its cell, then moves it to the cell's place on the canvas.
     */
    @Override
    public void updateCropMatrix() {
        if (cellBounds.isEmpty()) {
            super.updateCropMatrix();
            return;
        }
        boolean sideways = isRotatedSideways();
        fitToCanvas((int) cellBounds.width(), (int) cellBounds.height(), sideways ? height : width, sideways ? width : height);
        transformMatrix.postTranslate(cellBounds.left, cellBounds.top);
    }

    /**
     * The position mode: 1 fitted inside the cell, 2 filling it, 7 the whole canvas at the
     * photo's own ratio.
     */
    public int getMode() {
        return positionMode;
    }

    public int getSampleImageWidth() {
        return sampleSize > 0 ? orgImageWidth / sampleSize : orgImageWidth;
    }

    public int getSampleImageHeight() {
        return sampleSize > 0 ? orgImageHeight / sampleSize : orgImageHeight;
    }

    /** Whether the picture, turned as its file says, is wider than tall. */
    public boolean isHorizontal() {
        boolean sideways = orientation % 180 != 0;
        return sideways ? orgImageHeight > orgImageWidth : orgImageWidth > orgImageHeight;
    }

    public String getImagePath() {
        return orgFileUri;
    }

    public String getSourcePath() {
        return orgFileUri;
    }

    public void setSourcePath(String path) {
        setOrgFileUri(path);
    }

    /** The shown picture; one let go by refreshLayout (a save lets it go) is decoded again, in its place. */
    @Override
    public Bitmap getBitmap() {
        if (!BitmapUtils.isValid(super.getBitmap()) && isValid()) {
            reloadCurrent();
        }
        return super.getBitmap();
    }

    public Bitmap getDisplayBitmap() {
        return getBitmap();
    }

    public float[] getMatrixValues() {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        return values;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return cellPath != null ? cellPath.containsPoint(new PointF(x, y)) : super.containsPoint(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (!BitmapUtils.isValid(bitmap)) {
            return;
        }
        int count = canvas.save();
        if (cellPath != null) {
            canvas.clipPath(cellPath);
        }
        canvas.drawBitmap(bitmap, transformMatrix, bitmapPaint);
        canvas.restoreToCount(count);
        if (highlighted && cellPath != null) {
            framePaint.setColor(AppSettings.getSwapBorderColor(appContext));
            canvas.drawPath(cellPath, framePaint);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (selected && cellPath != null) {
            framePaint.setColor(AppSettings.getSelectedBorderColor(appContext));
            canvas.drawPath(cellPath, framePaint);
        }
    }

    /**
     * Draws the photo on an output whose size may differ from the canvas: canvas coordinates are
     * scaled by output width over layout width.
     */
    @Override
    public void applyBitmap(Bitmap output) {
        Bitmap bitmap = getBitmap();
        if (!BitmapUtils.isValid(bitmap) || layoutWidth <= 0) {
            return;
        }
        float ratio = (float) output.getWidth() / layoutWidth;
        Canvas canvas = new Canvas(output);
        canvas.scale(ratio, ratio);
        if (cellPath != null) {
            canvas.clipPath(cellPath);
        }
        Matrix matrix = new Matrix(transformMatrix);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    /**
     * Lets go of the decoded pictures; the next getBitmap decodes them again.
     */
    @Override
    public void refreshLayout() {
        synchronized (pipeline.getLock()) {
            pipeline.release();
            cachedBitmap = null;
        }
    }
}
