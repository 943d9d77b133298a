package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;

import unnamed.BitmapUtils;
import unnamed.BorderItem;
import unnamed.ColorIds;
import unnamed.GlMatrixUtils;
import unnamed.FileLogger;

/**
 * A still picture placed on the video or photo: a picked image or a downloaded sticker. It keeps
 * the picture's uri, so a draft or a copy loads the same picture again.
 */
public class StickerItem extends BorderItem {

    /**
     * The longest side a sticker is decoded to; bigger pictures are sampled down.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    @SerializedName("SI_1")
    private String path;

    @SerializedName("SI_2")
    private float itemWidth;

    @SerializedName("SI_3")
    private float itemHeight;

    private transient Bitmap bitmap;
    /** Playback speed of an animated sticker's frames (1 for a still one). */
    private double speedFactor = 1.0;
    /** Pop-in of a newly added sticker: its size as a part of the full size (1 when done). */
    private transient float animatedValue = 1f;
    private transient Paint bitmapPaint;
    private transient Paint framePaint;

    public StickerItem(Context context) {
        super(context);
        initPaints();
        // the sticker animation last chosen, as an emoji takes it
        effect = unnamed.AppSettings.getEffect(context);
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        // a state read back from the edit history (undo) has no context of its own
        Context context = appContext != null ? appContext : unnamed.AppContext.getContext();
        framePaint.setColor(context.getResources().getColor(ColorIds.item_border));
    }

    /**
     * Clears any transform, so that loadImage places the picture afresh.
     */
    public void initialize() {
        transformMatrix.reset();
        setDegree(0);
        scale = 1.0;
    }

    /**
     * The scale of the canvas the item is shown on, set before the picture is loaded.
     */
    public void setCanvasScale(float canvasScale) {
        setScaleFactor(canvasScale);
    }

    /**
     * Decodes the picture and places it. Returns false when it cannot be read.
     */
    public boolean loadImage(Uri uri) {
        if (uri == null) {
            return false;
        }
        Bitmap decoded = decode(uri);
        if (!BitmapUtils.isValid(decoded)) {
            FileLogger.log("StickerItem", "loadImage failed: " + uri);
            return false;
        }
        path = uri.toString();
        bitmap = decoded;
        itemWidth = decoded.getWidth();
        itemHeight = decoded.getHeight();
        placeInLayout();
        return true;
    }

    private Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // a state read back from the edit history (undo) has no context of its own
        Context context = appContext != null ? appContext : unnamed.AppContext.getContext();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The picture's rect, grown by the frame margin on every side, centered in the layout. The
     * picture takes a third of the shorter layout side, times the canvas scale.
     */
    private void placeInLayout() {
        int margin = boundPadding + boundWidth;
        float shortSide = Math.min(layoutWidth, layoutHeight);
        float fit = shortSide > 0 ? shortSide / 3f / Math.max(itemWidth, itemHeight) : 1f;
        scale = fit * (float) getScaleFactor();
        originPoints[0] = originPoints[6] = -margin;
        originPoints[1] = originPoints[3] = -margin;
        originPoints[2] = originPoints[4] = itemWidth + margin;
        originPoints[5] = originPoints[7] = itemHeight + margin;
        originPoints[8] = itemWidth / 2f;
        originPoints[9] = itemHeight / 2f;
        transformMatrix.reset();
        transformMatrix.postTranslate((layoutWidth - itemWidth) / 2f, (layoutHeight - itemHeight) / 2f);
        transformMatrix.postScale((float) scale, (float) scale, layoutWidth / 2f, layoutHeight / 2f);
        transformMatrix.mapPoints(currentPoints, originPoints);
        refresh();
    }

    public String getPath() {
        return path;
    }

    private Bitmap ensureBitmap() {
        if (!BitmapUtils.isValid(bitmap) && path != null) {
            bitmap = decode(Uri.parse(path));
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap picture = ensureBitmap();
        if (!BitmapUtils.isValid(picture)) {
            return;
        }
        int count = canvas.save();
        canvas.concat(transformMatrix);
        canvas.scale(hFlip ? -1 : 1, vFlip ? -1 : 1, originPoints[8], originPoints[9]);
        canvas.scale(animatedValue, animatedValue, originPoints[8], originPoints[9]);
        canvas.setDrawFilter(drawFilter);
        bitmapPaint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        canvas.restoreToCount(count);
    }

    public void setSpeedFactor(double speedFactor) {
        this.speedFactor = speedFactor;
    }

    @Override
    public float getItemSpeed() {
        return (float) speedFactor;
    }

    /** One frame of the pop-in when the sticker is added (0 to 1). */
    public void setAnimatedValue(float value) {
        this.animatedValue = value;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!selected) {
            return;
        }
        int count = canvas.save();
        canvas.concat(transformMatrix);
        framePaint.setStrokeWidth((float) (boundWidth / scale));
        canvas.drawRoundRect(new RectF(originPoints[0], originPoints[1], originPoints[4], originPoints[5]),
                (float) (boundRoundCornerWidth / scale), (float) (boundRoundCornerWidth / scale), framePaint);
        canvas.restoreToCount(count);
    }

    /**
     * The picture alone, drawn through matrix on a width x height transparent bitmap.
     */
    @Override
    public Bitmap renderBitmap(Matrix matrix, int width, int height) {
        Bitmap picture = ensureBitmap();
        if (!BitmapUtils.isValid(picture) || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.concat(matrix);
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        return out;
    }

    /**
     * Draws the picture on an output whose size may differ from the layout's: layout coordinates
     * are scaled by output width over layout width.
     */
    @Override
    public void applyBitmap(Bitmap output) {
        Bitmap picture = ensureBitmap();
        if (!BitmapUtils.isValid(picture) || layoutWidth <= 0) {
            return;
        }
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix(transformMatrix);
        matrix.preScale(hFlip ? -1 : 1, vFlip ? -1 : 1, originPoints[8], originPoints[9]);
        float ratio = (float) output.getWidth() / layoutWidth;
        matrix.postScale(ratio, ratio, 0, 0);
        canvas.setDrawFilter(drawFilter);
        canvas.concat(matrix);
        bitmapPaint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
    }

    /**
     * Recomputes the GL matrix of the picture (getMatrixValues): centred where the picture's
     * centre is on the canvas, turned like the item, sized in layout-height units like the emoji
     * layers, mirrored when flipped.
     */
    @Override
    public void refresh() {
        if (layoutHeight <= 0 || itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        float[] picture = {0, 0, itemWidth, 0, itemWidth, itemHeight, itemWidth / 2f, itemHeight / 2f};
        float[] mapped = new float[8];
        transformMatrix.mapPoints(mapped, picture);
        float width = (float) Math.hypot(mapped[2] - mapped[0], mapped[3] - mapped[1]);
        float height = (float) Math.hypot(mapped[4] - mapped[2], mapped[5] - mapped[3]);
        synchronized (this) {
            GlMatrixUtils.setIdentity(coords);
            android.opengl.Matrix.translateM(coords, 0, (mapped[6] - layoutWidth / 2f) * 2 / layoutHeight,
                    -(mapped[7] - layoutHeight / 2f) * 2 / layoutHeight, 0);
            android.opengl.Matrix.rotateM(coords, 0, -getRotation(), 0, 0, 1);
            android.opengl.Matrix.scaleM(coords, 0, width / layoutHeight, height / layoutHeight, 1);
            android.opengl.Matrix.scaleM(coords, 0, hFlip ? -1 : 1, vFlip ? -1 : 1, 1);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        StickerItem item = (StickerItem) super.clone();
        item.initPaints();
        return item;
    }

    @Override
    public String getLogTag() {
        return "StickerItem";
    }
}
