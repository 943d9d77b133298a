/*
 * Spaces RecyclerView grid items by column and draws the current group's title in a band across
 * the top. getItemOffsets gives zero offsets to header and footer rows and to group-header items,
 * and adds headerHeight below the final row. The draw callback h writes the name of the nearest
 * preceding group header.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;

public class SpacedDecoration  extends RecyclerView.ItemDecoration {

    // Extra bottom space added below items of the last row
    private int headerHeight;

    // Gap between items
    private final int sectionGap;

    // Half of the spacing between objects, used to calculate left / right space
    private final int halfSpacing;

    private final int spanCount;

    private int textPadding;
    private int textBaseline;
    private int headerPadding;

    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private Rect textBounds;

    private final RecyclerAdapter adapter;

    public SpacedDecoration(int sectionGap, int mSpanCount, RecyclerAdapter adapter) {
        this.sectionGap = sectionGap;
        this.spanCount = mSpanCount;
        // Each column boundary is split between its two sides; for example, a sectionGap of 10 or
        // 11 gives 5 per side.
        this.halfSpacing = sectionGap >> 1;

        this.adapter = adapter;

        headerHeight = ActivityUtils.dpToPx(AppContext.getContext(), 56.0F);
        textPadding = ActivityUtils.dpToPx(AppContext.getContext(), 8.0F);
        textBaseline = ActivityUtils.dpToPx(AppContext.getContext(), 32.0F);
        headerPadding = ActivityUtils.dpToPx(AppContext.getContext(), 34.0F);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(ActivityUtils.dpToPx(AppContext.getContext(), 2.0F));
        textPaint.setTextSize(ActivityUtils.spToPx(AppContext.getContext(), 12));
        textPaint.setColor(Color.parseColor("#DE000000"));

        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        fontMetrics = textPaint.getFontMetrics();

        textBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.R0(view);

        // With a header view present, the data index is one less than the adapter position
        if (adapter.isHeaderOrFooter(position) ||
                ((MediaFileInfo) adapter.getData().get(adapter.getHeaderView() == null ? position : --position)).isHeader()) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }

        // From here on, position is a data-list index. The condition above decremented it when a
        // header view exists, and both loops below index getData() with it.
        int headerStartPos = 0;
        int lastHeaderPos = 0;
        int trailingCount = 0;

        // Counts the items after the last group header, scanning back from the end. For example,
        // data H,a,b,H,c,d,e gives lastHeaderPos 3 and trailingCount 3. With no header at all,
        // lastHeaderPos stays 0.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (((MediaFileInfo) adapter.getData().get(i)).isHeader()) {
                lastHeaderPos = i;
                break;
            }
            trailingCount++;
        }
        for (int i = position; i >= 0; i--) {
            if (((MediaFileInfo) adapter.getData().get(i)).isHeader()) {
                headerStartPos = i;
                break;
            }
        }

        // The index within the group, so columns restart after each header; for example, a header
        // at 3 and position 6 give adapterPos 2, which is column 0 when spanCount is 2.
        int adapterPos = position - (headerStartPos + 1);
        int column = adapterPos % spanCount;

        // Offset of the last row among the items after the last header
        int lastRowStart = trailingCount - trailingCount % spanCount;
        // A full last row would start at the end, so it is pulled back one row. With spanCount 2,
        // a trailingCount of 4 gives 2, and a trailingCount of 3 also gives 2.
        if (lastRowStart == trailingCount) {
            lastRowStart -= spanCount;
        }

        // In the example above this is 2 + 3 + 1 = 6, so only item e gets the larger bottom
        // offset.
        int start = lastRowStart + lastHeaderPos + 1;

        if (position <= spanCount || position < start) {
            outRect.bottom = this.sectionGap;
        } else {
            outRect.bottom = this.sectionGap + headerHeight;
        }

        outRect.top = 0;

        // Outer edges get no horizontal space. With spanCount 1, every item takes the first
        // branch.
        if (column == 0) {// 第一列
            outRect.left = 0;
            outRect.right = this.halfSpacing;
        } else if (column == spanCount - 1) {// 最后一列
            outRect.left = this.halfSpacing;
            outRect.right = 0;
        } else {
            outRect.left = this.halfSpacing;
            outRect.right = this.halfSpacing;
        }
    }

    @Override
    public void h(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.h(c, parent, state);

        textPaint.getTextBounds("text", 0, 4, textBounds);
        int offset = headerPadding + textBounds.height();

        LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();
        int firstPosition = llm.v2();
        // With a header view, position 0 draws nothing; without one, only a negative position
        // returns early.
        if (firstPosition < (adapter.getHeaderView() != null ? 1 : 0)) {
            return;
        }
        View closetChild = parent.getChildAt(0);
        if (closetChild == null) {
            return;
        }

        // One paint is used for both the fill and the text, so it is set to white here and reset
        // before the title is drawn.
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
            parent.getRight() - parent.getPaddingRight(),
            parent.getPaddingTop() + offset,
            textPaint);

        AudioAdapter audioAdapter = (AudioAdapter) adapter;
        String groupName = "";

        // Starts from the item's own group name, then takes the nearest header's name; an
        // exception keeps the last name read.
        try {
            groupName = ((MediaFileInfo) audioAdapter.getItem(firstPosition)).getGroupName();

            for (int i = firstPosition; i >= 0; i--) {
                MediaFileInfo item = (MediaFileInfo) audioAdapter.getItem(i);
                if (item.isHeader()) {
                    groupName = item.getGroupName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(groupName)) return;

        float baseLinePosition = textBaseline;

        textPaint.setColor(Color.parseColor("#DE000000"));
        textPaint.getTextBounds(groupName, 0, groupName.length(), textBounds);

        c.drawText(groupName, 0, groupName.length(), textPadding, baseLinePosition - textPadding / 2, textPaint);
    }

}
