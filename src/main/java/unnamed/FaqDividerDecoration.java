/*
 * Draws a divider of a fixed pixel height below every visible FAQ row. getItemOffsets reserves
 * that gap under each child, and onDraw fills it with the faq_divider colour, inset by the list's
 * left and right padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height under each FAQ row.
 */
public class FaqDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public FaqDividerDecoration(Context context, int height, LinearLayoutManager layoutManager) {
        this.height = height;
        paint.setColor(context.getResources().getColor(R.color.faq_divider));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is offset, so the gap follows every row, the last one included; a height
        // of 0 leaves no gap.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip spans from the child's bottom edge down into the reserved gap; onDraw runs
            // before the rows draw, so it sits beneath them.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
