/*
 * Draws a seek bar by hand from AppCompatSeekBar's progress and max, and does not call the
 * superclass drawing. It draws a background strip over the top half, a reached bar up to the
 * current fraction, the remaining bar, optional clip dots, a bitmap or two-circle thumb and an
 * optional value label. The constructor reads XML attributes into fields and then builds paints
 * from them. onMeasure picks the height from layoutMode and sets barWidth, which drawProgress
 * depends on. The thumb bitmap is recycled on detach and decoded again on attach, and saved state
 * wraps the superclass state in a Bundle with the bar colours and sizes.
 */
package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.StyleableIds;

public class AudioVolumeProgressView extends AppCompatSeekBar {
    private static final String TAG = AudioVolumeProgressView.class.getSimpleName();
    private int backgroundColor = Color.parseColor("#FF383838");
    private int normalBarColor = Color.parseColor("#FFD3D6DA");
    /**
     * Field initializers run after the SeekBar constructor, so getContext() already works here.
     * loadAttributes may replace these defaults.
     */
    private int normalBarSize = dip2px(getContext(), 2);

    private int textColor = Color.parseColor("#BD000000");
    private int textSize = sp2px(getContext(), 14);

    private int thumbInset;
    private int reachBarColor = Color.parseColor("#108ee9");
    private int reachBarSize = dip2px(getContext(), 2);
    private Paint backgroundPaint;
    private Paint normalBarPaint;
    private Paint reachBarPaint;
    private Paint textPaint;
    private Paint textBackgroundPaint;
    private Paint thumbOuterPaint;
    private Paint thumbInnerPaint;

    private int thumbOuterColor = Color.parseColor("#FFFF630F");
    private int thumbInnerColor = Color.parseColor("#FFFFFFFF");

    private Bitmap thumbBitmap;
    private int thumbResId;
    private Rect thumbSrcRect;
    private Rect dstRect;

    private int outerRadius = dip2px(getContext(), 6);
    /**
     * Stays 0 unless the innerRadius attribute is set.
     */
    private int innerRadius;
    private int verticalPadding = dip2px(getContext(), 10);

    private int layoutMode;
    private RectF textRect = new RectF();
    private boolean showText;
    private int textPaddingX;
    private int textCornerRadius;
    private boolean hideText;
    /**
     * Track width between the left and right padding, set in onMeasure. It is 0 until the first
     * measure.
     */
    private int barWidth;

    private Paint dotPaint;
    /**
     * Positions along the bar given as fractions of its width; null means no dots.
     */
    private List<Float> clipDots;

    public AudioVolumeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioVolumeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutMode = -1;
        showText = false;

        loadAttributes(attrs);
        initPaints();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2 dp at density 2.75 gives
        // 5.5 + 0.5 = 6 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void drawBackground(Canvas canvas) {
        // Fills the top half of the view across the full measured width with square corners.
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getHeight() / 2, 0, 0, backgroundPaint);
    }

    private void drawClipDots(Canvas canvas, float reachEndX) {
        if (clipDots != null) {
            int centerY = getHeight() >> 1;
            for (Float dot : clipDots) {
                // Dots at 0, at 1 or beyond them are skipped, so only points strictly inside the
                // bar are drawn.
                if (!(dot <= 0) && !(dot >= 1)) {
                    // Subtracting half the bar size here and adding it back in drawCircle puts the
                    // centre at dot * barWidth + left padding. For example, 0.25 on a 400 px bar
                    // with 20 px padding lands at 120. Dots past the reached end are white; the
                    // others take the reach colour.
                    float x = dot * barWidth + getPaddingLeft() - (normalBarSize >> 1);
                    dotPaint.setColor(x > reachEndX ? Color.parseColor("#FFFFFF") : reachBarColor);
                    // The centre y sits half the bar thickness below height/2, which is the middle
                    // of the bars. The radius is a quarter of the thickness.
                    canvas.drawCircle(x + (normalBarSize >> 1), centerY + (normalBarSize >> 1), normalBarSize / 4f, dotPaint);
                }
            }
        }
    }

    private void drawProgress(Canvas canvas) {
        if (layoutMode == 1) {
            canvas.translate(0, 0);
        }
        String speed = getSpeedText() + "GB";
        float textHalfWidth = showText ? textPaint.measureText(speed) / 2 : 0f;
        // Half of descent plus ascent, which is negative for usual fonts. The label and its box
        // are placed using multiples of it.
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
        boolean normalBarVisible = true;
        // Fraction of max reached. Progress 30 of 100 on a 400 px bar with 20 px left padding puts
        // reachEndX at 140 after padding is added.
        float progress = getProgress() * 1.0f / getMax();
        float reachEndX = progress * barWidth;
        // At or past the end, the reached bar fills the whole track and the unreached bar is
        // skipped.
        if (reachEndX >= barWidth) {
            reachEndX = barWidth;
            normalBarVisible = false;
        }
        reachEndX += getPaddingLeft();
        if (reachEndX > 0) {
            // The reached bar runs from the left padding to reachEndX and is reachBarSize thick,
            // starting at height/2. Its corner radii equal its thickness.
            canvas.drawRoundRect(getPaddingLeft(), getHeight() / 2,
                    reachEndX, getHeight() / 2 + reachBarSize,
                    reachBarSize,
                    reachBarSize,
                    reachBarPaint);
        }
        if (normalBarVisible) {
            canvas.drawRoundRect(reachEndX, getHeight() / 2,
                    barWidth + getPaddingLeft(), getHeight() / 2 + normalBarSize,
                    normalBarSize,
                    normalBarSize,
                    normalBarPaint);
        }
        // Dots are drawn after both bars so they sit on top, and before the thumb so the thumb
        // covers them.
        drawClipDots(canvas, reachEndX);
        // The thumb centre follows reachEndX but is kept thumbInset inside each end of the track.
        float thumbX = Math.max(getPaddingLeft() + thumbInset, reachEndX);
        thumbX = Math.min(barWidth + getPaddingLeft() - thumbInset, thumbX);

        if (ActivityUtils.isBitmapValid(thumbBitmap)) {
            if (thumbSrcRect == null) {
                // The source rect is built once from the bitmap size.
                thumbSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
            }

            // The rect is built once. Later draws move all four edges, so the vertical position
            // follows the current height.
            if (dstRect == null) {
                dstRect = new Rect((int) thumbX - thumbBitmap.getWidth() / 2, getHeight() / 2 + reachBarSize / 2 - thumbBitmap.getHeight() / 2,
                        (int) thumbX + thumbBitmap.getWidth() / 2, getHeight() / 2 + reachBarSize / 2 + thumbBitmap.getHeight() / 2);
            } else {
                dstRect.left = (int) thumbX - thumbBitmap.getWidth() / 2;
                dstRect.right = (int) thumbX + thumbBitmap.getWidth() / 2;
                dstRect.top = getHeight() / 2 + reachBarSize / 2 - thumbBitmap.getHeight() / 2;
                dstRect.bottom = getHeight() / 2 + reachBarSize / 2 + thumbBitmap.getHeight() / 2;
            }

            canvas.drawBitmap(thumbBitmap, thumbSrcRect, dstRect, null);
        } else {
            // Without a usable bitmap, the thumb is two concentric circles, with the inner one
            // drawn over the outer.
            canvas.drawCircle(thumbX, getHeight() / 2 + reachBarSize / 2, outerRadius, thumbOuterPaint);
            canvas.drawCircle(thumbX, getHeight() / 2 + reachBarSize / 2, innerRadius, thumbInnerPaint);
        }

        if (showText && !hideText) {

            // The label is centred on reachEndX, then kept from starting before the left padding
            // or ending past the track end. The right-hand limit is applied last, so it wins when
            // both apply.
            float progressPosition1 = Math.max(reachEndX - textHalfWidth, getPaddingLeft());
            progressPosition1 = Math.min(barWidth + getPaddingLeft() - textHalfWidth * 2f, progressPosition1);
            if (textBackgroundPaint != null) {
                textRect.set((int) progressPosition1-textPaddingX, 0, (int) (textHalfWidth * 2 + progressPosition1+textPaddingX), (int) (-baseline * 4));
                canvas.drawRoundRect(textRect, textCornerRadius, textCornerRadius, textBackgroundPaint);
            }
            // The text baseline sits at twice -baseline plus 10 px from the top.
            canvas.drawText(speed, progressPosition1, -baseline * 2 + 10f, textPaint);
        }
    }

    public static int sp2px(Context context, int spVal) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, unlike the density used by dip2px.
        return (int) (spVal * scale + 0.5f);
    }


    private String getSpeedText() {
        float age = (getProgress() + 200) / 100.0f;
        // An unscaled value of progress + 200 with scale 2 means (progress + 200) / 100, which is
        // then rounded half-up to one decimal. For example, 55 gives 2.55, then 2.6, printed as
        // "2.6"; 0 gives "2.0".
        BigDecimal bd = BigDecimal.valueOf(getProgress() + 200, 2);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        float num1 = bd.floatValue();
        return num1 + "";
    }

    protected void initPaints() {
        // Rebuilds every paint from the current fields. It also runs after state is restored, so
        // the restored colours reach the paints.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(normalBarSize);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        thumbOuterPaint = new Paint();
        thumbOuterPaint.setColor(thumbOuterColor);
        thumbOuterPaint.setStyle(Paint.Style.FILL);
        thumbOuterPaint.setAntiAlias(true);
        thumbOuterPaint.setStrokeWidth(normalBarSize);


        thumbInnerPaint = new Paint();
        thumbInnerPaint.setColor(thumbInnerColor);
        thumbInnerPaint.setStyle(Paint.Style.FILL);
        thumbInnerPaint.setAntiAlias(true);
        thumbInnerPaint.setStrokeWidth(normalBarSize);


        normalBarPaint = new Paint();
        normalBarPaint.setColor(normalBarColor);
        normalBarPaint.setStyle(Paint.Style.FILL);
        normalBarPaint.setAntiAlias(true);
        normalBarPaint.setStrokeWidth(normalBarSize);

        reachBarPaint = new Paint();
        reachBarPaint.setColor(reachBarColor);
        reachBarPaint.setStyle(Paint.Style.FILL);
        reachBarPaint.setAntiAlias(true);
        reachBarPaint.setStrokeWidth(reachBarSize);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    /**
     * 获取自定义属性
     */
    protected void loadAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.AudioVolumeProgressView);
        // Each attribute defaults to the field's current value, so unset attributes keep the
        // initializer defaults.
        backgroundColor = attributes.getColor(StyleableIds.AudioVolumeProgressView_backgroundColor, backgroundColor);
        normalBarSize = (int) attributes.getDimension(StyleableIds.AudioVolumeProgressView_normalBarSize, normalBarSize);
        normalBarColor = attributes.getColor(StyleableIds.AudioVolumeProgressView_normalBarColor, normalBarColor);
        textColor = attributes.getColor(StyleableIds.AudioVolumeProgressView_textColor, textColor);
        reachBarSize = (int) attributes.getDimension(StyleableIds.AudioVolumeProgressView_reachBarSize, reachBarSize);
        thumbInset = (int) attributes.getDimension(StyleableIds.AudioVolumeProgressView_thumbInset, thumbInset);
        reachBarColor = attributes.getColor(StyleableIds.AudioVolumeProgressView_reachBarColor, reachBarColor);
        thumbOuterColor = attributes.getColor(StyleableIds.AudioVolumeProgressView_thumbOuterColor, thumbOuterColor);
        outerRadius = (int) attributes.getDimension(StyleableIds.AudioVolumeProgressView_outerRadius, outerRadius);
        innerRadius = (int) attributes.getDimension(StyleableIds.AudioVolumeProgressView_innerRadius, innerRadius);
        layoutMode = attributes.getInt(StyleableIds.AudioVolumeProgressView_layoutMode, layoutMode);
        showText = attributes.getBoolean(StyleableIds.AudioVolumeProgressView_showText, showText);

        thumbResId = attributes.getResourceId(StyleableIds.AudioVolumeProgressView_thumbResId, 0);

        // A bitmap is decoded only when a resource id was given; 0 means none.
        if (thumbResId > 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        }

        attributes.recycle();
    }

    public int getNormalBarColor() {
        return normalBarColor;
    }

    public int getNormalBarSize() {
        return normalBarSize;
    }


    private int progressPosition = 0;

    public int getProgressPosition() {
        return progressPosition;
    }

    public int getReachBarColor() {
        return reachBarColor;
    }

    public int getReachBarSize() {
        return reachBarSize;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the bitmap again when the view returns to a window after onDetachedFromWindow
        // recycled and cleared it.
        if (!ActivityUtils.isBitmapValid(thumbBitmap) && thumbResId > 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (ActivityUtils.isBitmapValid(thumbBitmap)) {
            // recycle frees the pixels, and clearing the field lets onAttachedToWindow decode the
            // bitmap afresh.
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Each step runs between save and restore, so a canvas change inside one step does not
        // carry into the next.
        canvas.save();
        drawBackground(canvas);
        canvas.restore();
        canvas.save();
        drawProgress(canvas);
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec as given, whatever its mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (layoutMode == 1) {
            // Compact mode uses the thumb diameter plus the bar thickness, plus 4 dp of room when
            // a bitmap thumb is in use.
            height = outerRadius * 2 + (reachBarSize);
            if (ActivityUtils.isBitmapValid(thumbBitmap)) {
                height += ActivityUtils.dp2px(getContext(), 4f);
            }
        } else {
            // Otherwise it leaves room for two text lines (descent minus ascent each), the thumb
            // diameter and the vertical padding.
            height = (int) (textPaint.descent() - textPaint.ascent()) * 2 + outerRadius * 2 + verticalPadding;
        }
        // Never thinner than the thicker bar. Padding is then added, and resolveSize fits the
        // result to the parent's spec.
        height = Math.max(Math.max(normalBarSize, reachBarSize), height);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // barWidth must be set here, before onDraw runs.
        barWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            progressPosition = bundle.getInt("text_position");
            reachBarColor = bundle.getInt("reach_bar_color");
            reachBarSize = bundle.getInt("reach_bar_size");
            normalBarColor = bundle.getInt("normal_bar_color");
            normalBarSize = bundle.getInt("normal_bar_size");
            // Paints are rebuilt so the restored colours take effect; until then they live only in
            // fields.
            initPaints();
            // The seek bar's own state is unwrapped from the "state" entry.
            super.onRestoreInstanceState(bundle.getParcelable("state"));
            return;
        }
        // Any other state type goes straight to the superclass.
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Seek bar state is nested under "state", with the colours and pixel sizes stored beside
        // it.
        bundle.putParcelable("state", super.onSaveInstanceState());
        bundle.putInt("reach_bar_color", getReachBarColor());
        bundle.putInt("reach_bar_size", getReachBarSize());
        bundle.putInt("normal_bar_color", getNormalBarColor());
        bundle.putInt("normal_bar_size", getNormalBarSize());
        return bundle;
    }

    public void setClipDot(List<Float> clipDot) {
        // The list is kept by reference and read on the next draw.
        this.clipDots = clipDot;
        invalidate();
    }

    public void setHideText(boolean b) {
        hideText = b;
        invalidate();
    }

    public void setNormalBarColor(final int normalBarColor) {
        this.normalBarColor = normalBarColor;
        normalBarPaint.setColor(normalBarColor);
        invalidate();
    }

    public void setNormalBarSize(int normalBarSize) {
        // Takes dp and stores px, so getNormalBarSize returns pixels rather than the value passed
        // in.
        this.normalBarSize = dip2px(getContext(), normalBarSize);
        invalidate();
    }

    public void setProgressPosition(int progressPosition) {
        // Values outside -1..1 become 0: 5 gives 0, while -1 is kept.
        this.progressPosition = progressPosition > 1 || progressPosition < -1 ? 0 : progressPosition;
        invalidate();
    }

    public void setReachBarColor(final int reachBarColor) {
        this.reachBarColor = reachBarColor;
        reachBarPaint.setColor(reachBarColor);
        invalidate();
    }

    public void setReachBarSize(int reachBarSize) {
        // Converts dp to px, the same way as setNormalBarSize.
        this.reachBarSize = dip2px(getContext(), reachBarSize);
        invalidate();
    }
}
