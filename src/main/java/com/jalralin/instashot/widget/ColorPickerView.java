/*
 * Keeps a colour as hue, saturation and value, and draws the square for the current hue with a
 * marker at the chosen saturation and value. Hue arrives through setmHue or setColor. Each hue
 * change rebuilds the shader in updateShader, which needs the size set in onSizeChanged. Touches
 * change saturation and value directly. Changes from a touch or from setmHue always reach the
 * OnColorChangeListener through notifyColor; setColor does so only when asked.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The saturation and brightness square of the colour picker: the hue is set from outside (the
 * hue bar), touching the square picks saturation (x) and brightness (y). Every change reports the
 * colour as a two-stop array of one colour.
 */
public class ColorPickerView extends View {

    /** Told the colour while it is being picked. */
    public interface OnColorChangeListener {
        void onColorChanged(int[] colors);
    }

    /** Told the colour the user settled on. */
    public interface OnColorPickedListener {
        void onColorPicked(int[] colors);
    }

    private final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final float markerRadius;

    /**
     * Until a colour is set, the state is hue 0 with full saturation and value.
     */
    private float mHue;
    private float mSaturation = 1f;
    private float mValue = 1f;
    private OnColorChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        markerRadius = 8 * density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(Color.WHITE);
        // The software layer keeps the composed shader working on every API level.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnColorChangedListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the colour; notify also tells the listener. */
    public void setColor(int color, boolean notify) {
        // The colour is stored only as HSV, so a grey input, whose saturation is 0, replaces the
        // earlier hue with the one colorToHSV returns.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSaturation = hsv[1];
        mValue = hsv[2];
        updateShader();
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{mHue, mSaturation, mValue});
    }

    /** The hue, 0-360 degrees. */
    public float getmHue() {
        return mHue;
    }

    /** Sets the hue (0-360) from the hue bar and reports the new colour. */
    public void setmHue(float hue) {
        // Hue outside 0-360 is clamped, not wrapped: 400 becomes 360.
        mHue = Math.max(0f, Math.min(360f, hue));
        updateShader();
        invalidate();
        notifyColor();
    }

    private void notifyColor() {
        if (listener != null) {
            int color = getColor();
            // The one colour is sent twice, as a two-stop array.
            listener.onColorChanged(new int[]{color, color});
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        squareRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        // The shader's gradients are built from the square's coordinates, so they are rebuilt
        // whenever the size changes.
        updateShader();
    }

    private void updateShader() {
        // Before the first layout the square is empty and no shader is built; onSizeChanged builds
        // it later from the stored hue.
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{mHue, 1f, 1f});
        Shader saturation = new LinearGradient(squareRect.left, squareRect.top, squareRect.right, squareRect.top,
                Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(squareRect.left, squareRect.top, squareRect.left, squareRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Multiplying a white-to-hue horizontal ramp by a white-to-black vertical ramp gives white
        // at top left, full hue at top right and black along the bottom.
        squarePaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        canvas.drawRect(squareRect, squarePaint);
        float x = squareRect.left + mSaturation * squareRect.width();
        // Value 1 is at the top, so y is inverted. Saturation 0.25 on a 400 px square puts the
        // marker 100 px from the left edge.
        float y = squareRect.top + (1f - mValue) * squareRect.height();
        // The marker turns black over the bright, pale upper-left area, where white would not
        // show.
        markerPaint.setColor(mValue > 0.5f && mSaturation < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, markerRadius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (squareRect.width() > 0 && squareRect.height() > 0) {
                    // Touches are clamped to the square, so dragging past an edge pins saturation
                    // or value at 0 or 1; the hue stays the same.
                    float x = Math.max(squareRect.left, Math.min(squareRect.right, event.getX()));
                    float y = Math.max(squareRect.top, Math.min(squareRect.bottom, event.getY()));
                    mSaturation = (x - squareRect.left) / squareRect.width();
                    mValue = 1f - (y - squareRect.top) / squareRect.height();
                    invalidate();
                    notifyColor();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
