// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode, not served): a rounded bar drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private List<Integer> colors;
    private int selected;
    private int count = 1;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(int titleCount) {
        this.count = Math.max(1, titleCount);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors == null || colors.isEmpty()) {
            return;
        }
        paint.setColor(colors.get(selected % colors.size()));
        // Each title gets an equal share of the width: with 3 titles across 300 px, title 1's bar
        // spans 100 to 200 px. The library follows the real title bounds and animates between
        // them.
        float width = getWidth() / (float) count;
        float bottom = getHeight() - yOffset;
        canvas.drawRoundRect(new RectF(width * selected, bottom - lineHeight, width * (selected + 1), bottom), roundRadius, roundRadius, paint);
    }
}
