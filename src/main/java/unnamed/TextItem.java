/*
 * A text sticker that lays out its string with a StaticLayout and keeps its padded box as ten
 * floats in originPoints, mapped through transformMatrix into currentPoints. Drawing runs in
 * passes: the selection border, a label layer from the outline renderer, then the text with its
 * decor, and on screen each pass can be animated by borderController. Style setters rebuild the
 * layout, and the box follows through rebuildTextLayout and updateMatrixBounds. refreshStyle and
 * restoreState reload style from AppSettings or the saved bundle. Export through renderBitmap and
 * applyBitmap reuses the same passes with animation off.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class TextItem extends BorderItem {
    /**
     * Null until updateTextPaint or rebuildTextLayout runs; updateMatrixBounds and drawText read
     * it without a check, while getLineCount returns 0 while it is null.
     */
    private transient StaticLayout staticLayout;
    private final Matrix textMatrix = new Matrix();
    /**
     * buildLayout reads its length, so text must be set before any layout is built.
     */
    @SerializedName("TI_1") private String text;
    private transient Typeface typeface;
    private final Matrix contentMatrix = new Matrix();
    private transient TextPaint textPaint;
    /**
     * Used only for the vertical line drawn when the text is the placeholder.
     */
    private final Paint borderPaint;
    /**
     * Shared by drawBorder for fills and the stroke, so each use sets style and colour first;
     * drawOverlay keeps whatever style and colour drawBorder last left on it.
     */
    private final Paint backgroundPaint;
    @SerializedName("TI_2") private int textColor = Color.WHITE;
    /**
     * A value in sp, turned into pixels with spToPx whenever paint or renderer sizes are set.
     */
    @SerializedName("TI_3") private int textSize = 24;
    @SerializedName("TI_4") private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    @SerializedName("TI_5") private PorterDuff.Mode blendMode = PorterDuff.Mode.SRC_IN;
    @SerializedName("TI_6") private String fontPath = "font/RobotoMedium.ttf";
    @SerializedName("TI_7") private boolean isEditing = false;
    @SerializedName("TI_8") private boolean hasBackground;
    /**
     * The renderers are built around this object, so anything that replaces it, as clone does,
     * also has to recreate them.
     */
    @SerializedName("TI_9") private LabelStyle textProperties;
    private final Matrix mapMatrix = new Matrix();
    /**
     * Same layout as originPoints, but scaled about the centre by updateMapMatrix for the outline
     * pass.
     */
    private final float[] mappedPoints = new float[10];
    private final int borderColor;
    private final int highlightColor;
    private final int backgroundColor;
    private transient DecorRenderer decorRenderer;
    private transient Paint maskPaint;
    private transient OutlineRenderer outlineRenderer;
    private transient TextRenderer textRenderer;

    /**
     * The order matters: textProperties must be loaded before updateLetterSpacing and the
     * renderers read it, and textPaint must exist before createDecorRenderer takes it.
     */
    public TextItem(Context context) {
        super(context);
        this.fontPath = AppSettings.getTextFont(context);
        this.textColor = AppSettings.getTextColor(context);
        this.alignment = AppSettings.getTextAlignment(context);
        this.textProperties = AppSettings.getTextProperties(this.appContext);
        this.borderColor = this.appContext.getResources().getColor(R.color.b6a97e7);
        this.highlightColor = this.appContext.getResources().getColor(R.color.e3e3e3);
        this.backgroundColor = this.appContext.getResources().getColor(R.color.efefef);
        this.boundPadding = DensityUtils.dpToPx(this.appContext, 23.0f);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        updateLetterSpacing();
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtils.dpToPx(this.appContext, 2.0f));
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlineRenderer = createOutlineRenderer();
        this.decorRenderer = createDecorRenderer();
        this.textRenderer = new TextRenderer(this.appContext, this.textProperties);
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.maskPaint.setFilterBitmap(true);
        this.color = Color.parseColor("#FF9F00");
        this.effect = AppSettings.getTextEffect(context);
    }

    /**
     * Horizontal padding is boundPadding plus boundWidth. For example, with boundPadding 46 and
     * boundWidth 4 it is 50, while getPaddingHeight trims 10dp; at a density of 2 that gives (46 -
     * 20) + 4 = 30.
     */
    private int getPaddingWidth() {
        return this.boundPadding + this.boundWidth;
    }

    /**
     * drawText compares the text with this single space to decide whether to draw the caret-like
     * line.
     */
    public static String getPlaceholderText(Context context) {
        return " ";
    }

    private int getPaddingHeight() {
        return (this.boundPadding - DensityUtils.dpToPx(this.appContext, 10.0f)) + this.boundWidth;
    }

    /**
     * True only for at least two colours whose first two differ: {RED, RED, BLUE} gives false and
     * {RED, BLUE} gives true.
     */
    private boolean hasDistinctColors(int[] colors) {
        return colors != null && colors.length >= 2 && colors[0] != colors[1];
    }

    private void onTextReset(String str) {
    }

    /**
     * The width comes from the widest measured line. The spacing multiplier applies only when
     * getLineCount, read from the previous layout, is above 1, so the first build, with no layout
     * yet, uses 1.0. Both branches include font padding.
     */
    private StaticLayout buildLayout(TextPaint textPaint) {
        updateLetterSpacing();
        StaticLayout layout = VersionCompat.supportsStaticLayoutBuilder()
                ? StaticLayout.Builder.obtain(this.text, 0, this.text.length(), textPaint, computeLayoutWidth(textPaint))
                    .setAlignment(this.alignment)
                    .setLineSpacing(0.0f, getLineCount() > 1 ? this.textProperties.getLineSpacingMultiplier() : 1.0f)
                    .setIncludePad(true)
                    .build()
                : new StaticLayout(this.text, textPaint, computeLayoutWidth(textPaint), this.alignment, getLineCount() > 1 ? this.textProperties.getLineSpacingMultiplier() : 1.0f, 0.0f, true);
        return layout;
    }

    private DecorRenderer createDecorRenderer() {
        return new DecorRenderer(this.textProperties, this.textPaint, this.originPoints, this.boundPadding);
    }

    private OutlineRenderer createOutlineRenderer() {
        return new OutlineRenderer(this.textProperties, this.originPoints);
    }

    /**
     * Builds a 16-float matrix from the item's rect in this layout. The scale is the rect size
     * over layoutHeight and the rotation turns about the negative z axis. The translation moves to
     * the rect centre, normalised by height on both axes. With a 1080x1920 layout and a centre of
     * (540, 480), the translation is (0, 0.5).
     */
    private float[] buildTransformMatrix(BorderItem borderItem, PointF pointF, float f, Matrix matrix) {
        RectF transformedRect = getTransformedRect(borderItem, Math.round(pointF.x), Math.round(pointF.y));
        matrix.postScale(f, f);
        float[] fArr = new float[16];
        GlMatrixUtils.setIdentityM(fArr);
        GlMatrixUtils.scaleM(fArr, transformedRect.width() / ((float) this.layoutHeight), transformedRect.height() / ((float) this.layoutHeight), 1.0f);
        GlMatrixUtils.rotateM(fArr, borderItem.getRotation(), 0.0f, 0.0f, -1.0f);
        GlMatrixUtils.translateM(fArr, (((transformedRect.centerX() - (((float) this.layoutWidth) / 2.0f)) * 2.0f) / ((float) this.layoutHeight)), -(transformedRect.centerY() - (((float) this.layoutHeight) / 2.0f)) * 2.0f / ((float) this.layoutHeight), 0.0f);
        return fArr;
    }

    private int saveLayer(Canvas canvas, int i) {
        // The layer covers the whole canvas, and the returned save count is what restoreToCount
        // needs to composite it back.
        this.tempRect.set(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        // Older platforms need ALL_SAVE_FLAG. The alpha is expected in 0 to
        // 255.
        return VersionCompat.supportsLayerWithoutFlags() ? canvas.saveLayerAlpha(this.tempRect, i) : canvas.saveLayerAlpha(this.tempRect, i, Canvas.ALL_SAVE_FLAG);
    }

    private void updateShadowOffsets() {
        // Both offsets are 0.7 times the original height, so a height of 40 gives a shadow offset
        // of 28 on each axis.
        this.effect.shadowOffsetX = getOriginalHeight() * 0.7f;
        this.effect.shadowOffsetY = getOriginalHeight() * 0.7f;
    }

    private void updateLetterSpacing() {
        // The setter is skipped when the paint already matches to within 0.001.
        if (Math.abs(this.textPaint.getLetterSpacing() - this.textProperties.getLetterSpacing()) > 0.001d) {
            this.textPaint.setLetterSpacing(this.textProperties.getLetterSpacing());
        }
    }

    private void updateBounds(RectF rectF) {
        // The effect, bounds and time must be fed in before getAlpha, getMatrix or the mask are
        // read; the time span is the clip length cutEnd minus cutStart.
        this.borderController.setEffect(this.effect);
        this.borderController.setBounds(rectF);
        this.borderController.setTime(getAnimationTime(), this.cutEnd - this.cutStart);
    }

    /**
     * originPoints holds the corners top-left, top-right, bottom-right and bottom-left as x,y
     * pairs at indices 0 to 7, with the centre at 8 and 9. The box starts at minus the padding, so
     * the layout itself sits at the origin.
     */
    private void updateMatrixBounds() {
        float oldWidth = this.originPoints[2] - this.originPoints[0];
        float oldHeight = this.originPoints[5] - this.originPoints[1];
        float width = this.staticLayout.getWidth() + getPaddingWidth() * 2;
        float height = this.staticLayout.getHeight() + getPaddingHeight() * 2;
        this.originPoints[0] = (float) (-getPaddingWidth());
        this.originPoints[1] = (float) (-getPaddingHeight());
        this.originPoints[2] = this.originPoints[0] + width;
        this.originPoints[3] = (float) (-getPaddingHeight());
        this.originPoints[4] = this.originPoints[0] + width;
        this.originPoints[5] = this.originPoints[1] + height;
        this.originPoints[6] = (float) (-getPaddingWidth());
        this.originPoints[7] = this.originPoints[1] + height;
        this.originPoints[8] = this.originPoints[0] + (width / 2.0f);
        this.originPoints[9] = this.originPoints[1] + (height / 2.0f);
        // When the box changes size, the pre-translate keeps its centre in place: growing from 200
        // to 260 wide shifts it by -30, so it grows by 30 on each side. A zero old size, as on the
        // first layout, skips the shift.
        if (!(oldWidth == 0.0f || oldHeight == 0.0f)) {
            this.transformMatrix.preTranslate((oldWidth - width) / 2.0f, (oldHeight - height) / 2.0f);
        }
        // currentPoints must be remapped after any change to the box or the matrix, since hit
        // tests and callers read it directly.
        this.transformMatrix.mapPoints(this.currentPoints, this.originPoints);
        updateShadowOffsets();
    }

    private float getScaleForMinSize(float width, float height) {
        // Scales so that the longer side reaches at least 180 and never shrinks: 90x60 gives 2,
        // while 300x100 gives 1.
        return Math.max(1.0f, 180.0f / Math.max(width, height));
    }

    /**
     * tempMatrix stays identity, so mappedCenter equals center and the result is a width by height
     * rect centred on the item's centre. Both coordinates scale by the ratio of layout widths.
     * With a ratio of 1080/540 = 2, a centre of (100, 200) and a size of 50x30, the result is
     * (175, 385, 225, 415).
     */
    private RectF getTransformedRect(GraphicItem borderItem, int width, int height) {
        RectF resultRect = new RectF();
        Matrix tempMatrix = new Matrix();
        float[] mappedCenter = new float[2];
        float[] center = new float[2];
        center[0] = width / 2.0f;
        center[1] = height / 2.0f;
        RectF rectF = new RectF(0.0f, 0.0f, (float) width, (float) height);
        float glSurfaceWidth = ((float) this.layoutWidth) / borderItem.getLayoutWidth();
        tempMatrix.mapPoints(mappedCenter, center);
        float pixelCenterX = borderItem.getCenterX() * glSurfaceWidth;
        float pixelCenterY = borderItem.getCenterY() * glSurfaceWidth;
        tempMatrix.postTranslate(pixelCenterX - mappedCenter[0], pixelCenterY - mappedCenter[1]);
        tempMatrix.mapRect(resultRect, rectF);
        return resultRect;
    }

    private int computeLayoutWidth(TextPaint textPaint) {
        // The widest line plus the style's extra width, rounded to whole pixels.
        return Math.round(TextLayoutUtils.measureMaxLineWidth(textPaint, this.text) + this.textProperties.getExtraWidth());
    }

    private Bitmap createBitmapSafely(int width, int height) {
        int maxSize = AppSettings.getMaxBitmapSize(this.appContext);
        // First shrinks by the sample size so the bitmap fits within the maximum size from
        // AppSettings; the loop below then halves it further only if allocation fails.
        int sampleSize = BitmapUtils.calculateInSampleSize(maxSize, maxSize, width, height);
        int scaledWidth = width / sampleSize;
        int scaledHeight = height / sampleSize;
        Bitmap bitmap = null;
        // Halve the size until the allocation succeeds.
        while (bitmap == null) {
            try {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                scaledWidth /= 2;
                scaledHeight /= 2;
            }
        }
        return bitmap;
    }

    private void onPostInit() {
    }

    private void logInvalidFloat(float value) {
        // Finite values return at once; NaN and infinity reach onTextReset with a label.
        if (Float.isNaN(value)) {
            onTextReset("Nan");
        } else if (!Float.isInfinite(value)) {
            return;
        } else {
            onTextReset("Infinity");
        }
    }

    private void drawBackgroundLayer(Canvas canvas, Matrix mMatrix, boolean animated) {
        // The outline is drawn around points enlarged by the fit scale, and contentMatrix scales
        // back by its inverse about the centre, so the net size on the canvas is unchanged.
        float scaleForMinSize = getFitScale();
        updateMapMatrix(scaleForMinSize);
        float sx = 1.0f;
        if (animated) {
            this.tempRect.set(this.mappedPoints[0], this.mappedPoints[1], this.mappedPoints[4], this.mappedPoints[5]);
            updateBounds(this.tempRect);
            sx = this.borderController.getAlpha();
        }
        // The label alpha is halved for label type 1 and then multiplied by the animation alpha.
        // For example, label alpha 200, type 1 and a controller alpha of 0.5 give 100 × 0.5 = 50.
        int layer = saveLayer(canvas, (int) (((float) (this.textProperties.getLabelType() == 1 ? this.textProperties.getLabelAlpha() / 2 : this.textProperties.getLabelAlpha())) * sx));
        this.contentMatrix.reset();
        this.contentMatrix.postScale(1.0f / scaleForMinSize, 1.0f / scaleForMinSize, this.originPoints[8], this.originPoints[9]);
        if (animated) {
            this.contentMatrix.postConcat(this.borderController.getMatrix());
        }
        // Because postConcat is used, the scale-back runs first, then the animation matrix, then
        // the item or export matrix.
        this.contentMatrix.postConcat(mMatrix);
        canvas.concat(this.contentMatrix);
        this.outlineRenderer.setLineCount(getLineCount());
        this.outlineRenderer.setScale(scaleForMinSize);
        this.outlineRenderer.update(this.textProperties, this.mappedPoints);
        this.outlineRenderer.draw(canvas);
        Bitmap maskBitmap = this.borderController.getMaskBitmap();
        RectF mapRectBuffer = this.borderController.getMaskBounds();
        if (animated && mapRectBuffer != null && BitmapUtils.isValid(maskBitmap)) {
            // The mask paint uses DST_OUT, so opaque parts of the mask erase what this layer has
            // drawn before the layer is composited.
            canvas.drawBitmap(maskBitmap, null, mapRectBuffer, this.maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    private void drawBorder(Canvas canvas) {
        canvas.save();
        canvas.concat(this.transformMatrix);
        if (this.selected) {
            // Corner radius and stroke width are divided by the item scale, so they keep the same
            // size on screen however far the item is zoomed.
            float fCornerWidth = (float) (((double) this.boundRoundCornerWidth) / this.scale);
            if (hasBackgroundFlag()) {
                this.backgroundPaint.setStyle(Paint.Style.FILL);
                this.backgroundPaint.setColor(this.backgroundColor);
                this.tempRect.set(this.originPoints[0], this.originPoints[1], this.originPoints[4], this.originPoints[5]);
                canvas.drawRoundRect(this.tempRect, fCornerWidth, fCornerWidth, this.backgroundPaint);
            }
            if (hasHighlight()) {
                this.backgroundPaint.setStyle(Paint.Style.FILL);
                this.backgroundPaint.setColor(this.highlightColor);
                // The highlight is inset by the padding so it covers only the text area, and the
                // outline stroke that follows is drawn last so it sits on top.
                this.tempRect.set(this.originPoints[0] + ((float) this.boundPadding), this.originPoints[1] + ((float) this.boundPadding), this.originPoints[4] - ((float) this.boundPadding), this.originPoints[5] - ((float) this.boundPadding));
                canvas.drawRect(this.tempRect, this.backgroundPaint);
            }
            this.backgroundPaint.setColor(this.borderColor);
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
            this.backgroundPaint.setStrokeWidth((float) (((double) this.boundWidth) / this.scale));
            this.tempRect.set(this.originPoints[0], this.originPoints[1], this.originPoints[4], this.originPoints[5]);
            canvas.drawRoundRect(this.tempRect, fCornerWidth, fCornerWidth, this.backgroundPaint);
        }
        canvas.restore();
    }

    /**
     * The animated flag selects animated drawing. When it is false, the alpha factor is 1 and the
     * controller matrix is ignored.
     */
    private void drawText(Canvas canvas, Matrix mMatrix, boolean animated) {
        float alphaFactor;
        if (animated) {
            this.tempRect.set(this.originPoints[0], this.originPoints[1], this.originPoints[4], this.originPoints[5]);
            updateBounds(this.tempRect);
            alphaFactor = this.borderController.getAlpha();
        } else {
            alphaFactor = 1.0f;
        }
        // For example, a text alpha of 255 with an animation alpha of 0.4 gives a layer alpha of
        // 102.
        int layer = saveLayer(canvas, (int) (((float) this.textProperties.getTextAlpha()) * alphaFactor));
        this.textMatrix.set(mMatrix);
        if (animated) {
            // preConcat applies the animation matrix in box coordinates before the item transform,
            // unlike the background pass, which appends it.
            this.textMatrix.preConcat(this.borderController.getMatrix());
        }
        canvas.concat(this.textMatrix);
        if (TextUtils.equals(this.text, getPlaceholderText(this.appContext))) {
            // Draws a vertical line along the inner left edge, from the top padding to the bottom
            // padding, in place of the placeholder text.
            canvas.drawLine(this.originPoints[0] + ((float) this.boundPadding), this.originPoints[1] + ((float) this.boundPadding), this.originPoints[0] + ((float) this.boundPadding), this.originPoints[5] - ((float) this.boundPadding), this.borderPaint);
        }
        updateLetterSpacing();
        this.textRenderer.setTextProperties(this.textProperties);
        this.decorRenderer.update(this.textProperties, this.originPoints);
        // The order is the renderer's own text drawing, then the decor, and the StaticLayout last,
        // so the layout ends up on top.
        this.textRenderer.draw(canvas);
        this.decorRenderer.draw(canvas);
        this.staticLayout.draw(canvas);
        Bitmap maskBitmap = this.borderController.getMaskBitmap();
        RectF mapRectBuffer = this.borderController.getMaskBounds();
        if (animated && mapRectBuffer != null && BitmapUtils.isValid(maskBitmap)) {
            canvas.drawBitmap(maskBitmap, null, mapRectBuffer, this.maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    private void updateMapMatrix(float scaleForMinSize) {
        this.mapMatrix.reset();
        // Scales about the box centre at indices 8 and 9 and fills mappedPoints, which the
        // background pass then reads.
        this.mapMatrix.postScale(scaleForMinSize, scaleForMinSize, this.originPoints[8], this.originPoints[9]);
        this.mapMatrix.mapPoints(this.mappedPoints, this.originPoints);
        logInvalidFloat(scaleForMinSize);
    }

    @Override
    public void saveState() {
        super.saveState();
        // restoreState reads the other keys only when this marker is present.
        this.stateBundle.putBoolean("SaveTextState", true);
        // A single colour is saved only when the style has no distinct gradient colours;
        // restoreState falls back to -1 if the key is absent.
        if (!hasDistinctColors(this.textProperties.getTextColors())) {
            this.stateBundle.putInt("KEY_TEXT_COLOR", this.textProperties.getTextColors()[0]);
        }
        this.stateBundle.putString("KEY_TEXT_ALIGNMENT", this.alignment.toString());
        this.stateBundle.putString("KEY_TEXT_FONT", this.fontPath);
        this.stateBundle.putString("TextItemText", this.text);
        this.stateBundle.putString("TextItemPos", Arrays.toString(this.originPoints));
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    public PorterDuff.Mode getBlendMode() {
        return this.blendMode;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    @Override
    protected void applyKeyframe(Map<String, Object> map) {
        super.applyKeyframe(map);
        Object opacity = map.get("text.mOpacity");
        if (opacity instanceof Double) {
            double doubleValue = (Double) opacity;
            this.textProperties.setOpacity((int) doubleValue);
        }
    }

    public int getLineCount() {
        StaticLayout staticLayout = this.staticLayout;
        if (staticLayout != null) {
            return staticLayout.getLineCount();
        }
        return 0;
    }

    public String getTextString() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public LabelStyle getTextProperties() {
        return this.textProperties;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(null);
        canvas.save();
        drawBorder(canvas);
        drawBackgroundLayer(canvas, this.transformMatrix, true);
        drawText(canvas, this.transformMatrix, true);
        canvas.restore();
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!this.selected) {
            return;
        }
        canvas.save();
        this.overlayMatrix.reset();
        this.overlayMatrix.set(this.transformMatrix);
        // Pre-scaling by viewScale about the box centre enlarges the outline around the box
        // without moving its centre.
        this.overlayMatrix.preScale(this.viewScale, this.viewScale, this.originPoints[8], this.originPoints[9]);
        canvas.concat(this.overlayMatrix);
        canvas.setDrawFilter(this.drawFilter);
        this.backgroundPaint.setStrokeWidth((float) (((double) this.boundWidth) / this.scale));
        RectF rect = new RectF(this.originPoints[0], this.originPoints[1], this.originPoints[4], this.originPoints[5]);
        canvas.drawRoundRect(rect, (float) (((double) this.boundRoundCornerWidth) / this.scale), (float) (((double) this.boundRoundCornerWidth) / this.scale), this.backgroundPaint);
        canvas.restore();
    }

    public boolean refreshStyle() {
        this.textColor = AppSettings.getTextColor(this.appContext);
        // The text size follows the screen width in dp with integer maths: 360dp gives 360 × 30 /
        // 320 = 33.
        this.textSize = (AppUtils.pxToDp(this.appContext, DensityUtils.getScreenWidth(this.appContext)) * 30) / 320;
        this.alignment = AppSettings.getTextAlignment(this.appContext);
        this.fontPath = AppSettings.getTextFont(this.appContext);
        // The typeface must be loaded before updateTextPaint builds the layout, and that layout's
        // size is then needed for centring.
        this.typeface = TypefaceCache.getTypeface(this.appContext, this.fontPath);
        updateTextPaint();
        updateRenderers();
        this.transformMatrix.reset();
        // Centres the layout in the container, then shrinks it to 80% about the container centre.
        // updateMatrixBounds must run afterwards to rebuild the box and currentPoints. The method
        // returns false in every case.
        this.transformMatrix.postTranslate((this.layoutWidth - this.staticLayout.getWidth()) / 2.0f, (this.layoutHeight - this.staticLayout.getHeight()) / 2.0f);
        this.transformMatrix.postScale(0.8f, 0.8f, ((float) this.layoutWidth) / 2.0f, ((float) this.layoutHeight) / 2.0f);
        updateMatrixBounds();
        onPostInit();
        FileLogger.log("TextItem", "init mMatrix = " + Arrays.toString(MatrixUtils.getMatrixValues(this.transformMatrix)));
        return false;
    }

    public void updateRenderers() {
        // Copies the current typeface, size, style and text into the text renderer; setText comes
        // last with the current alignment.
        this.textRenderer.setTypeface(this.typeface);
        this.textRenderer.setTextSize(DensityUtils.spToPx(this.appContext, this.textSize));
        this.textRenderer.setTextProperties(this.textProperties);
        this.textRenderer.setText(this.text, this.alignment);
    }

    @Override
    protected Map<String, Object> buildKeyframeParams() {
        PointF pointF = new PointF();
        Matrix matrix = new Matrix();
        fitToContainer(this.layoutWidth, this.layoutHeight, pointF, matrix);
        RectF transformedRect = getTransformedRect(this, Math.round(pointF.x), Math.round(pointF.y));
        float width = transformedRect.width() / ((float) this.layoutHeight);
        float height = transformedRect.height() / ((float) this.layoutHeight);
        float rotation = -getRotation();
        float centerX = ((transformedRect.centerX() - (((float) this.layoutWidth) / 2.0f)) * 2.0f) / ((float) this.layoutHeight);
        float centerY = -(transformedRect.centerY() - (((float) this.layoutHeight) / 2.0f)) * 2.0f / ((float) this.layoutHeight);
        Map<String, Object> mapBuildKeyframeParams = super.buildKeyframeParams();
        ExtraPropsUtils.putFloat(mapBuildKeyframeParams, "4X4_rotate", rotation);
        ExtraPropsUtils.putFloat(mapBuildKeyframeParams, "4X4_scale_x", width);
        ExtraPropsUtils.putFloat(mapBuildKeyframeParams, "4X4_scale_y", height);
        ExtraPropsUtils.putFloatArray(mapBuildKeyframeParams, "4X4_translate", new float[]{centerX, centerY});
        ExtraPropsUtils.putFloat(mapBuildKeyframeParams, "text.mOpacity", this.textProperties.getOpacity());
        return mapBuildKeyframeParams;
    }

    public void updateTextPaint() {
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setTextSize(DensityUtils.spToPx(this.appContext, this.textSize));
        // Rebuilds only the layout; callers still need updateMatrixBounds for the box to match.
        this.staticLayout = buildLayout(this.textPaint);
    }

    public boolean hasHighlight() {
        return false;
    }

    public boolean hasBackgroundFlag() {
        return this.hasBackground;
    }

    @Override
    boolean computeClippedSize(Matrix srcMatrix, float width, float height, PointF sizeOut) {
        RectF innerRect = getInnerRect();
        RectF mappedRect = new RectF();
        // Maps the padded box through srcMatrix and then shifts srcMatrix so the mapped top-left
        // lands at the origin. The size reported is the mapped box size, and the method returns
        // true in every case.
        srcMatrix.mapRect(mappedRect, innerRect);
        float left = mappedRect.left;
        float top = mappedRect.top;
        float fWidth = mappedRect.width();
        float fHeight = mappedRect.height();
        FileLogger.log(getLogTag(), "dstSize1=" + fWidth + "," + fHeight);
        srcMatrix.postTranslate(-left, -top);
        FileLogger.log(getLogTag(), "dstSize=" + fWidth + "," + fHeight);
        sizeOut.x = mappedRect.width();
        sizeOut.y = mappedRect.height();
        return true;
    }

    @Override
    public Bitmap renderBitmap(Matrix srcMatrix, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = createBitmapSafely(width, height);
            // The scale is applied only when both sides differ from the request. For example,
            // asking for 4000x3000 and getting 2000x1500 adds a scale of 0.5 on each axis.
            if (!(bitmap.getWidth() == width || bitmap.getHeight() == height)) {
                srcMatrix.postScale(((float) bitmap.getWidth()) / ((float) width), ((float) bitmap.getHeight()) / ((float) height));
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(this.drawFilter);
            drawBackgroundLayer(canvas, srcMatrix, false);
            drawText(canvas, srcMatrix, false);
            return bitmap;
        } catch (Throwable th) {
            FileLogger.log(getLogTag(), android.util.Log.getStackTraceString(th));
            return bitmap;
        }
    }

    public void setAlignment(Layout.Alignment alignment) {
        // An unchanged value does nothing; otherwise the layout is rebuilt and the choice is saved
        // in AppSettings for later items.
        if (this.alignment != alignment) {
            this.alignment = alignment;
            rebuildTextLayout();
            AppSettings.setTextAlignment(this.appContext, this.alignment);
        }
    }

    public void setBlendMode(PorterDuff.Mode mode) {
        if (this.blendMode != mode) {
            this.blendMode = mode;
            rebuildTextLayout();
        }
    }

    public void setFontPath(String fontPath) {
        // The typeface and layout are left as they are; setFontFromPath, setTypeface or
        // refreshStyle load the font itself.
        this.fontPath = fontPath;
        this.textProperties.setFontPath(fontPath);
        AppSettings.setTextFont(this.appContext, fontPath);
    }

    public void setTextEditing(boolean editing) {
        this.isEditing = editing;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TextItem textItem = (TextItem) super.clone();
        // The style is copied before the renderers are built, so the clone's renderers draw from
        // the clone's own style rather than this item's.
        textItem.textProperties = (LabelStyle) this.textProperties.clone();
        // The text paint and renderers are rebuilt so the clone draws with its own copies.
        textItem.textPaint = new TextPaint(this.textPaint);
        textItem.outlineRenderer = textItem.createOutlineRenderer();
        textItem.decorRenderer = textItem.createDecorRenderer();
        textItem.textRenderer = new TextRenderer(textItem.appContext, textItem.textProperties);
        textItem.updateRenderers();
        return textItem;
    }

    public void setText(String text) {
        // The layout is not rebuilt here; rebuildTextLayout picks up the new text and resizes the
        // box.
        this.text = text;
        this.textProperties.setText(text);
    }

    @Override
    public RectF getInnerRect() {
        return new RectF(this.originPoints[0], this.originPoints[1], this.originPoints[4], this.originPoints[5]);
    }

    public void setTextColor(int i) {
        if (this.textColor != i) {
            this.textColor = i;
            this.textPaint.setColor(i);
            rebuildTextLayout();
            AppSettings.setTextColor(this.appContext, i);
        }
    }

    public void setOpacity(int i) {
        // Also drops any keyframe at the current time, since applyKeyframe would otherwise set the
        // opacity from that keyframe.
        this.textProperties.setOpacity(i);
        removeKeyframe(this.currentTime);
    }

    public void setTypeface(Typeface typeface) {
        // Compares by reference, so an equal typeface in a different object still triggers a
        // rebuild.
        if (this.typeface != typeface) {
            this.typeface = typeface;
            this.textPaint.setTypeface(typeface);
            this.textRenderer.setTypeface(this.typeface);
            rebuildTextLayout();
        }
    }

    public void setFontFromPath(String typefaceCustom) {
        this.textProperties.setFontPath(typefaceCustom);
        this.typeface = TypefaceCache.getTypeface(this.appContext, typefaceCustom);
    }

    public void rebuildTextLayout() {
        // The order matters: updateMatrixBounds reads the new layout's size, and the renderer
        // receives the same text and alignment.
        this.staticLayout = buildLayout(this.textPaint);
        this.textRenderer.setText(this.text, this.alignment);
        updateMatrixBounds();
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void refresh() {
        // The matrix argument is scaled but not read again; only the returned array is kept in
        // coords. The scale comes from the fitted size, for example 90x60 gives 2.
        PointF pointF = new PointF();
        Matrix matrix = new Matrix();
        fitToContainer(this.layoutWidth, this.layoutHeight, pointF, matrix);
        this.coords = buildTransformMatrix(this, pointF, getScaleForMinSize(pointF.x, pointF.y), matrix);
    }

    @Override
    public void restoreState() {
        super.restoreState();
        if (this.stateBundle.size() > 0 && this.stateBundle.getBoolean("SaveTextState", false)) {
            this.textColor = this.stateBundle.getInt("KEY_TEXT_COLOR", -1);
            // valueOf needs the enum name that saveState wrote with toString.
            this.alignment = Layout.Alignment.valueOf(this.stateBundle.getString("KEY_TEXT_ALIGNMENT"));
            // The font path is set before the typeface is looked up from it, and the text before
            // updateTextPaint builds the layout.
            setFontPath(this.stateBundle.getString("KEY_TEXT_FONT"));
            this.typeface = TypefaceCache.getTypeface(this.appContext, this.fontPath);
            setText(this.stateBundle.getString("TextItemText"));
            // Zeroing both arrays makes updateMatrixBounds see a zero old size, so it skips the
            // centring shift and rebuilds the box from the new layout alone.
            Arrays.fill(this.originPoints, 0.0f);
            Arrays.fill(this.currentPoints, 0.0f);
            updateTextPaint();
            updateRenderers();
            updateMatrixBounds();
        }
    }

    public boolean isSameAs(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextItem)) {
            return false;
        }
        TextItem textItem = (TextItem) obj;
        // Alpha is compared by its bit pattern, so NaN equals NaN, while 0.0 and -0.0 count as
        // different.
        return this.textColor == textItem.textColor && this.textSize == textItem.textSize && this.hasBackground == textItem.hasBackground && Objects.equals(this.text, textItem.text) && this.alignment == textItem.alignment && this.blendMode == textItem.blendMode && this.transformMatrix.equals(textItem.getMatrix()) && Objects.equals(this.fontPath, textItem.fontPath) && Objects.equals(this.textProperties, textItem.textProperties) && Objects.equals(this.effect, textItem.effect) && Float.floatToIntBits(this.alpha) == Float.floatToIntBits(textItem.alpha);
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        Analytics.logEvent("TextItem/Save");
        bitmap.getWidth();
        bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix(this.transformMatrix);
        // Scales uniformly from the origin by the ratio of bitmap width to layout width: a
        // 2160-wide bitmap over a 1080 layout doubles everything.
        float width2 = ((float) bitmap.getWidth()) / ((float) this.layoutWidth);
        matrix.postScale(width2, width2, 0.0f, 0.0f);
        canvas.setDrawFilter(this.drawFilter);
        drawBackgroundLayer(canvas, matrix, false);
        drawText(canvas, matrix, false);
    }

    /** Width of the text box with its padding, unscaled, in pixels. */
    public float getWidth() {
        return this.originPoints[2] - this.originPoints[0];
    }

    /** Height of the text box with its padding, unscaled, in pixels. */
    public float getHeight() {
        return this.originPoints[5] - this.originPoints[1];
    }

    /** The longer side of the text box. */
    public float getSquareSize() {
        return Math.max(getWidth(), getHeight());
    }

    /** The box corners and centre before the item's transform (x,y pairs). */
    public float[] getOriginalPosition() {
        return this.originPoints;
    }

    /** The box corners and centre on the canvas (x,y pairs). */
    public float[] getCurrentPosition() {
        return this.currentPoints;
    }

    /** The style the text is drawn with (same object as getTextProperties). */
    public LabelStyle getTextStyle() {
        return getTextProperties();
    }

    /** The text's first set animation (in, then out, then loop); 0 when it is not animated. */
    public int getAnimationType() {
        EffectContext effect = this.effect;
        if (effect == null) {
            return 0;
        }
        if (effect.inAnimationType != 0) {
            return effect.inAnimationType;
        }
        if (effect.outAnimationType != 0) {
            return effect.outAnimationType;
        }
        return effect.loopAnimationType;
    }
}
