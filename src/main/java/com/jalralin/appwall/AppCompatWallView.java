/*
 * Image view that paints extra layers over its image: a shadow strip along the bottom, a one-line
 * label placed in that strip and, while selected, a full tint plus a selected-state drawable. The
 * constructor reads sizes, drawables, colours, font and offsets from styled attributes, with
 * density-scaled defaults. onSizeChanged places the drawables from the view size, and onDraw
 * paints the layers in a fixed order. The text and visibility setters update state and then call
 * h.f0(this).
 */
package com.jalralin.appwall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.h;

import unnamed.ResourceDrawables;
import unnamed.WallViewStyleable;

public class AppCompatWallView
        extends AppCompatImageView {

    private final TextPaint textPaint;
    private final Paint strokePaint;
    private boolean textVisible = true;

    private int imageWidth;
    private int imageHeight;
    /**
     * Height in pixels of the bottom strip: the shadow fills it and the label is centred
     * vertically in it.
     */
    private int iconAreaHeight;

    /**
     * Glyph-box height of the current text, measured in setText with the paint as it was at that
     * moment; later size or typeface changes leave it as it is.
     */
    private float textHeight;

    private Drawable shadowDrawable;
    private Drawable selectedDrawable;
    private int selectedColor;
    private String text;

    private int textOffsetX;
    private int textOffsetY;

    /**
     * A null text keeps the previous text and its height, but h.f0(this) is still called.
     */
    public void setText(String text) {
        if (text != null) {
            this.text = text;
            textHeight = measureTextHeight(text);
        }
        h.f0(this);
    }

    /**
     * getTextBounds gives the tight box around the drawn glyphs, so this is ink height, not line
     * height; it is 0 for null.
     */
    private float measureTextHeight(String text) {
        Rect rect;
        float height = 0f;
        if (text != null) {
            rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            height = rect.height();
        }
        return height;
    }

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public AppCompatWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCompatWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, WallViewStyleable.AppCompatWallView);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = displayMetrics.density;

        // Each size defaults to 32dp in pixels, for example 64 px at density 2; the int cast drops
        // any fraction.
        imageWidth = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_imageWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics));
        imageHeight = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_imageHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics));
        iconAreaHeight = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_iconAreaHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics));

        // -1 means the attribute is absent; the drawable then stays null, and onSizeChanged and
        // onDraw skip it.
        int selectedResId = a.getResourceId(WallViewStyleable.AppCompatWallView_selectedDrawable, -1);
        if (selectedResId != -1) {
            selectedDrawable = ResourceDrawables.getDrawable(context, selectedResId);
        }

        int shadowResId = a.getResourceId(WallViewStyleable.AppCompatWallView_shadowDrawable, -1);
        if (shadowResId != -1) {
            shadowDrawable = ResourceDrawables.getDrawable(context, shadowResId);
        }

        selectedColor = a.getColor(WallViewStyleable.AppCompatWallView_selectedColor, Color.parseColor("#e5ffffff"));

        ColorStateList textColor = a.getColorStateList(WallViewStyleable.AppCompatWallView_textColor);
        Typeface typeface = null;
        String familyName = null;
        int textSize = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_textSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        // TypedArray.getFont exists only from API 26; if it throws, the stack trace is printed and
        // the family-name string is read instead.
        if (!context.isRestricted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                typeface = a.getFont(WallViewStyleable.AppCompatWallView_fontFamily);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (typeface == null) {
            familyName = a.getString(WallViewStyleable.AppCompatWallView_fontFamily);
        }
        int typedFace =  a.getInt(WallViewStyleable.AppCompatWallView_textStyle, -1);
        setRawTextSize(textSize);
        applyFont(typeface, familyName, -1, typedFace);
        // The colour is resolved once for the drawable state at construction and defaults to
        // white.
        textPaint.setColor((textColor != null ? textColor : ColorStateList.valueOf(Color.WHITE))
                .getColorForState(getDrawableState(), Color.WHITE));
        strokePaint.setColor(0xFFFF0000);
        strokePaint.setStyle(Paint.Style.STROKE);

        textOffsetX = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_textOffsetX, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics));
        textOffsetY = a.getDimensionPixelSize(WallViewStyleable.AppCompatWallView_textOffsetY, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics));

        a.recycle();
    }

    /**
     * Resolution order: an attribute typeface, re-created if its style differs from the requested
     * one; else a typeface built from the family name; else a family picked by the fontWeight code
     * (1 sans-serif, 2 serif, 3 monospace, anything else sans-serif). The constructor passes -1,
     * so this last path gives sans-serif.
     */
    private void applyFont(Typeface tf, String familyName, int fontWeight, int typedFace) {
        if (tf == null && familyName != null) {
            tf = Typeface.create(familyName, typedFace);
        } else if (tf != null && tf.getStyle() != typedFace) {
            tf = Typeface.create(tf, typedFace);
        }
        if (tf != null) {
            setTypeface(tf);
        } else {
            Typeface typeface;
            switch (fontWeight) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.SANS_SERIF;
                    break;
            }
            setTypefaceWithStyle(typeface, typedFace);
        }
    }

    private void setRawTextSize(float size) {
        if (size != textPaint.getTextSize()) {
            textPaint.setTextSize(size);
        }
    }

    /**
     * For a positive style, builds the styled typeface and fakes any style bit it lacks: missing
     * bold (bit 1) turns on fake bold, and missing italic (bit 2) sets a -0.25 skew. For example,
     * style 3 on a typeface whose getStyle is 1 gives 3 & ~1 = 2, so there is no fake bold but the
     * italic skew is set.
     */
    public void setTypefaceWithStyle(Typeface tf, int typedFace) {
        float f = 0f;
        boolean z = false;
        if (typedFace > 0) {
            Typeface create;
            if (tf == null) {
                create = Typeface.defaultFromStyle(typedFace);
            } else {
                create = Typeface.create(tf, typedFace);
            }
            setTypeface(create);
            int style = typedFace & (~(create != null ? create.getStyle() : 0));
            TextPaint textPaint = this.textPaint;
            if ((style & 1) != 0) {
                z = true;
            }
            textPaint.setFakeBoldText(z);
            if ((style & 2) != 0) {
                f = -0.25f;
            }
            this.textPaint.setTextSkewX(f);
            return;
        }
        // A zero or negative style clears both emulations and sets the typeface unchanged.
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setTextSkewX(0f);
        setTypeface(tf);
    }

    /**
     * getFontMetricsInt(null) returns the recommended line spacing in whole pixels, which is then
     * scaled, offset and rounded, for example 19 * 1.0 + 0 = 19.
     */
    public int getLineHeight() {
        return Math.round(((float) this.textPaint.getFontMetricsInt(null)) * this.lineSpacingMultiplier + this.lineSpacingExtra);
    }

    /**
     * Compares by reference and invalidates only on a real change.
     */
    public void setTypeface(Typeface tf) {
        if (this.textPaint.getTypeface() != tf) {
            this.textPaint.setTypeface(tf);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The drawable is a square of side imageHeight centred at a quarter of the width and
        // height, using integer division: w 200, h 160 and imageHeight 64 give bounds 18, 8, 82,
        // 72.
        if (selectedDrawable != null) {
            selectedDrawable.setBounds(
                    w / 4 - imageHeight / 2,
                    h / 4 - imageHeight / 2,
                    w / 4 + imageHeight / 2,
                    h / 4 + imageHeight / 2);
        }
        if (shadowDrawable != null) {
            // Spans the full width over the bottom iconAreaHeight pixels.
            shadowDrawable.setBounds(0,h - iconAreaHeight,w,h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn as image, shadow, text, then tint and selected drawable, so the
        // selection covers everything else.
        super.onDraw(canvas);
        if (shadowDrawable != null && shadowVisible) {
            shadowDrawable.draw(canvas);
        }
        if (text != null && textVisible) {
            // The baseline sits (iconAreaHeight - textHeight) / 2 above the bottom. With height
            // 200, strip 64 and text 20, it lands at 178, so text without descenders spans 158 to
            // 178 inside the strip from 136 to 200.
            canvas.drawText(text,
                    textOffsetX,
                    getHeight() - (iconAreaHeight - textHeight) / 2,
                    textPaint);
        }
        if (isSelected()) {
            canvas.drawColor(selectedColor);
            if (selectedDrawable != null) {
                selectedDrawable.draw(canvas);
            }
        }
    }

    private boolean shadowVisible = true;

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        h.f0(this);
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        h.f0(this);
    }
}
