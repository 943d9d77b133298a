/*
 * Keeps a stroke paint and a fill-with-shadow paint in step with a LabelStyle, typeface, size and
 * text, and rebuilds two StaticLayouts of the same width whenever any of these changes. Each
 * setter ends in relayout, which first copies the style onto both paints through applyStyle, then
 * measures and builds. draw only reads the two layouts, so it paints nothing until text and a
 * positive size have been set. Both layouts share width, alignment and spacing, so their lines
 * break at the same places.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Draws what goes behind a text item's glyphs: the outline stroke and the drop shadow of its
 * style. It lays the text out the same way the item does, so the stroke sits under each glyph;
 * the glyphs themselves are drawn by the item.
 */
public class TextRenderer {

    private final Context context;
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private LabelStyle style;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout strokeLayout;
    private StaticLayout shadowLayout;

    public TextRenderer(Context context, LabelStyle style) {
        this.context = context;
        this.style = style;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public void setTextProperties(LabelStyle style) {
        // A different style object triggers a full relayout. The same object only re-reads its
        // values into the paints, so a changed extra width or line spacing on it takes effect at
        // the next relayout.
        if (style != null && style != this.style) {
            this.style = style;
            relayout();
        } else if (style != null) {
            applyStyle();
        }
    }

    public void setTypeface(Typeface typeface) {
        strokePaint.setTypeface(typeface);
        shadowPaint.setTypeface(typeface);
        relayout();
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        strokePaint.setTextSize(px);
        shadowPaint.setTextSize(px);
        relayout();
    }

    public void setText(String text, Layout.Alignment alignment) {
        this.text = text;
        if (alignment != null) {
            this.alignment = alignment;
        }
        relayout();
    }

    private void applyStyle() {
        if (style == null) {
            return;
        }
        strokePaint.setColor(style.getBorderColor());
        strokePaint.setStrokeWidth(style.getBorderSize());
        strokePaint.setLetterSpacing(style.getLetterSpacing());
        shadowPaint.setLetterSpacing(style.getLetterSpacing());
        shadowPaint.setColor(style.getShadowColor());
        // An offset-only shadow still needs a layer, and a zero radius would remove it, so the
        // radius is raised to 0.1. For example, radius 0 with dx 3 gives a layer of radius 0.1,
        // offset 3 px right.
        if (style.getShadowRadius() > 0 || style.getShadowDx() != 0 || style.getShadowDy() != 0) {
            shadowPaint.setShadowLayer(Math.max(0.1f, style.getShadowRadius()), style.getShadowDx(),
                    style.getShadowDy(), style.getShadowColor());
        } else {
            shadowPaint.clearShadowLayer();
        }
    }

    private void relayout() {
        applyStyle();
        // Empty text or a non-positive size drops both layouts, and draw then skips them.
        if (TextUtils.isEmpty(text) || strokePaint.getTextSize() <= 0) {
            strokeLayout = null;
            shadowLayout = null;
            return;
        }
        float extra = style != null ? style.getExtraWidth() : 0f;
        // Width is the widest line as measured with the stroke paint, plus the style's extra
        // width, and at least 1 px. For example, a widest line of 120.4 px plus 6 rounds to 126.
        int width = Math.max(1, Math.round(TextLayoutUtils.measureMaxLineWidth(strokePaint, text) + extra));
        float spacing = style != null ? style.getLineSpacingMultiplier() : 1f;
        strokeLayout = build(strokePaint, width, spacing);
        shadowLayout = build(shadowPaint, width, spacing);
    }

    private StaticLayout build(TextPaint paint, int width, float spacing) {
        // Both branches build with spacing as the multiplier, no added spacing and font padding
        // included, so the layout has the same metrics on every SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(alignment)
                    .setLineSpacing(0f, spacing)
                    .setIncludePad(true)
                    .build();
        }
        return new StaticLayout(text, paint, width, alignment, spacing, 0f, true);
    }

    /** Draws the shadow, then the outline, at the canvas origin (the item's text origin). */
    public void draw(Canvas canvas) {
        if (style == null) {
            return;
        }
        // This is the same test applyStyle uses to set the shadow layer. The shadow layout is
        // drawn first so the outline covers it.
        boolean hasShadow = style.getShadowRadius() > 0 || style.getShadowDx() != 0 || style.getShadowDy() != 0;
        if (hasShadow && shadowLayout != null) {
            shadowLayout.draw(canvas);
        }
        // A zero border width skips the outline.
        if (style.getBorderSize() > 0 && strokeLayout != null) {
            strokeLayout.draw(canvas);
        }
    }
}
