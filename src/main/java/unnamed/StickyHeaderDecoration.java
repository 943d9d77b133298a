/*
 * Draws section titles in a vertical RecyclerView list and pins the current section's title at the
 * top. The headers map drives all three drawing callbacks; its keys are adapter positions, shifted
 * down by one when the adapter has a header row. getItemOffsets reserves space above rows that
 * start a section, and onDraw paints each visible title just above its row. onDrawOver paints a
 * white strip holding the title of the section that contains the first visible item. The map
 * starts empty, so nothing appears until setHeaders supplies titles.
 */
package unnamed;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.UIUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public StickyHeaderDecoration(Context context, int orientation,LinearLayoutManager layoutManager) {
        super(context, orientation);
        this.layoutManager = layoutManager;
        // The visible range is sampled only here, so visibleItemCount reflects the layout at
        // construction time and is never updated afterwards.
        visibleRange[0] = layoutManager.findFirstVisibleItemPosition();
        visibleRange[1] = this.layoutManager.findLastVisibleItemPosition();
        this.visibleItemCount = visibleRange[1] - visibleRange[0] + 1;

        headerTopPadding = UIUtils.dp2px(context, 12.0f);
        headerHeight = UIUtils.dp2px(context, 56.0f);
        stickyHeaderTop = UIUtils.dp2px(Common.getContext(), 32.0f); // 粘性偏移
        textLeft = UIUtils.dp2px(context, 8.0f);
        textPadding = UIUtils.dp2px(context, 12.0f);
        headerOffset = UIUtils.dp2px(context, 26.0f);

        smallGap = UIUtils.dp2px(context, 8.0f);
        itemGap = UIUtils.dp2px(context, 16.0f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(UIUtils.dp2px(context, 2.0f));
        textPaint.setTextSize(UIUtils.sp2px(context, 12));
        // The alpha byte 0xDE is 222 of 255, so this is black at about 87% opacity.
        textPaint.setColor(Color.parseColor("#DE000000"));
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Font metrics are captured once for the 12sp text size; onDraw uses the descent to place
        // each title's baseline above its row.
        fontMetrics = this.textPaint.getFontMetrics();
        this.textBounds = new Rect();


    }

    /**
     * This field is never reassigned in this class, so the column arithmetic in getItemOffsets
     * treats each row as holding one item.
     */
    private int spanCount = 1;

    private Rect textBounds;
    private float textPadding;
    private float headerOffset;
    private int visibleItemCount;
    private int smallGap;
    private int itemGap;
    private int headerHeight;
    private int headerTopPadding;
    private int stickyHeaderTop;
    private float textLeft;

    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    /**
     * Keys are the adjusted positions of rows that start a section, and values are their titles.
     */
    private SparseArray<String> headers = new SparseArray();
    private int[] visibleRange = new int[2];
    private LinearLayoutManager layoutManager;


    /**
     * 是否有头
     */
    private boolean hasHeaders(RecyclerView parent) {
        // True only for a RecyclerAdapter with a non-null header. Positions are then shifted down by
        // one in adjustPosition.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof RecyclerAdapter) {
            return ((RecyclerAdapter) adapter).getHeaderData() != null;
        }
        return false;
    }

    /**
     * Example: when the adapter has a header, adapter position 5 maps to key 4, and the header row
     * itself maps to -1, which matches no key.
     */
    private int adjustPosition(int position, RecyclerView parent) {
        position = hasHeaders(parent) ? position - 1 : position;
        return position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 0; // 默认无inset.
        outRect.bottom = itemGap; // 默认间隔用itemGap
        int position = adjustPosition(parent.getChildAdapterPosition(view), parent);

        if (headers == null) {
            return;
        }
        int i;
        // indexOfKey returns the index in ascending key order. A result of 0 therefore means the
        // lowest key, the first section, which gets the extra padding; a negative result means
        // this row starts no section.
        i = this.headers.indexOfKey(position);
        if (i == 0) {
            // 第一个标题，预留头部位置
            outRect.top = (int) (headerOffset + textPadding);
        } else if (i > 0) {
            // 其余标题的偏移
            outRect.top = (int) headerOffset;
        }

        // 先算出当前Item是第几列
        i = parent.getChildLayoutPosition(view);
        int spanCount = i % this.spanCount;
        int childCount = parent.getAdapter().getItemCount();
        // 最后一列的起始位置
        int n = childCount % this.spanCount;
        // Example with spanCount 1 and 10 items: n is 0, so spanStart falls back to 9 and only
        // layout position 9 counts as the last row. That row gets the larger bottom inset only
        // when the list has more items than were visible at construction.
        int spanStart = childCount - n;
        // 如果最后一列不占满，则最后一列的位置就是那一项的位置，整除则往前退一列
        spanStart = n == 0 ? spanStart - this.spanCount : spanStart;

        // 满足了数量最少到了最后一行需要添加底部size
        if (i >= this.spanCount && i >= spanStart && childCount > this.visibleItemCount) {
            // 在最后一行的Item需要下面的inset
            outRect.bottom = headerTopPadding + headerHeight;
        }


    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Each title is drawn in the gap that getItemOffsets reserved. Its baseline sits the font
        // descent plus half the text padding above the child's top.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = adjustPosition(parent.getChildAdapterPosition(view), parent);
            // setHeaders(null) leaves the map null, and this loop then stops at the first child
            // without drawing anything.
            if (headers == null) {
                break;
            }
            int index = this.headers.indexOfKey(position);
            if (index >= 0) {
                String str = headers.valueAt(index);
                if (str != null && str.length() != 0) {
                    textPaint.getTextBounds(str, 0, str.length(), textBounds);
                    int right = textBounds.right;
                    int left = textBounds.left;
                    int bottom = textBounds.bottom;
                    int top = textBounds.top;
                    canvas.drawText(str, 0, str.length(), textLeft, (float) view.getTop() - fontMetrics.descent - textPadding / 2f, textPaint);
                }
            }
        }


    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // The strip's height matches the top offset given to the first section row, so the pinned
        // strip covers the same band.
        int headOffset = (int) (headerOffset + textPadding);

        int realFirstPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Nothing is pinned while the first visible item is the adapter's header row, or when no
        // position is reported (-1).
        if (realFirstPosition < (hasHeaders(parent) ? 1 : 0)) {
            return;
        }
        parent.getChildAt(realFirstPosition);

        if (this.headers.size() == 0) {
            return;
        }
        // The shared paint is switched to opaque white to fill the strip. Both exits below set it
        // back to the text colour, because onDraw reuses the same paint.
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));


        canvas.drawRect(
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headOffset, textPaint);


        String mFirstCatalog = this.headers.get(0);
        realFirstPosition = adjustPosition(realFirstPosition, parent);
        // 找到第一个可见项所属的标题
        int realNext = 0;
        // The loop walks the keys in ascending order and keeps the last key that is not greater
        // than the first visible position. Example: with keys 0, 5 and 12 and first visible
        // position 7, it stops at 12 and keeps 5. If the position is below every key, realNextKey
        // stays 0.
        int realNextKey = 0;
        while (realNext < this.headers.size()) {
            int otherItem = this.headers.keyAt(realNext);
            if (realFirstPosition < otherItem) {
                break;
            }
            realNext++;
            realNextKey = otherItem;
        }
        // get returns null when 0 is not a key, and the method then exits without drawing a title.
        mFirstCatalog = this.headers.get(realNextKey);
        float headerTopY = (float) this.stickyHeaderTop;

        if (TextUtils.isEmpty(mFirstCatalog)) {
            textPaint.setColor(Color.parseColor("#DE000000"));
            return;
        }

        textPaint.setColor(Color.parseColor("#DE000000"));
        textPaint.getTextBounds(mFirstCatalog, 0, mFirstCatalog.length(), textBounds);
        // The pinned title's baseline is fixed at 32dp minus half the text padding, whatever the
        // position of the rows beneath it.
        canvas.drawText(mFirstCatalog, 0, mFirstCatalog.length(), this.textLeft, headerTopY - (this.textPadding / 2f), this.textPaint);

    }

    /**
     * When a different array is passed, the previous array is cleared before the reference is
     * replaced, so an array handed in earlier is emptied for its caller too. Keys must be adjusted
     * positions.
     */
    public void setHeaders(SparseArray<String> headers) {
        if (this.headers != headers) {
            this.headers.clear();
        }
        this.headers = headers;
    }
}
