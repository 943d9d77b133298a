/*
 * Lays out adapter items side by side in one row from x = 0, top-aligned, and scrolls them
 * horizontally, wrapping around when looping is on. onLayoutChildren places items from position 0
 * until one crosses the right edge. Each scrollHorizontallyBy then calls fillHorizontally to
 * attach at most one item at the edge being revealed, shifts all children by the consumed
 * distance, and recycles children that are fully past the opposite edge. A return of 0 from
 * fillHorizontally cancels the scroll, which is how the ends are enforced when looping is false.
 */
package com.jalralin.videoglitch.utils.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal LayoutManager whose items loop: the first item follows the last one and vice versa.
 */
public class LooperLayoutManager extends RecyclerView.LayoutManager {

    private String simpleName = getClass().getSimpleName();
    /**
     * When false, scrolling stops at position 0 and at the last position instead of wrapping
     * around.
     */
    private boolean looping = true;

    /**
     * Attaches at most one view, on the side being scrolled toward (dx > 0 reveals the right
     * side), and only if that edge shows a gap. Returns the distance the caller may scroll: dx, or
     * 0 to refuse the scroll when there are no children or a non-looping end is reached. The new
     * view sits flush against the current edge child before the caller offsets all children.
     */
    private int fillHorizontally(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx > 0) {
            View lastView = getChildAt(getChildCount() - 1);
            if (lastView == null) {
                return 0;
            }
            int index = getPosition(lastView);

            // If the last item's right edge is less than width of RecyclerView,
            // we should fill in viewGroup
            if (lastView.getRight() < getWidth()) {
                View nextView;

                // Example with 5 items: the last child is position 4, so looping fetches position
                // 0 next.
                if (index == getItemCount() - 1) {
                    if (looping) {
                        // If we are asked to loop, the first item should be displayed after last
                        nextView = recycler.getViewForPosition(0);
                    } else {
                        // The last item, stop layout and return 0.
                        return 0;
                    }
                } else {
                    // Wasn't the last item, layout the next item
                    nextView = recycler.getViewForPosition(++index);
                }

                if (nextView == null) {
                    return dx;
                }

                addView(nextView);
                measureChild(nextView, 0, 0);
                int width = getDecoratedMeasuredWidth(nextView);
                int height = getDecoratedMeasuredHeight(nextView);
                // The new view's left edge is the current last child's right edge, and its top is
                // 0.
                layoutDecorated(nextView, lastView.getRight(), 0, lastView.getRight() + width, height);
            }
        } else {
            // Similar to above
            View firstView = getChildAt(0);
            if (firstView == null) {
                return 0;
            }
            int index = getPosition(firstView);

            // A left edge at or right of 0 means there is empty space before the first child.
            if (firstView.getLeft() >= 0) {
                View nextView;

                if (index == 0) {
                    // Loop
                    if (looping) {
                        // With 5 items, wrapping back from position 0 fetches position 4.
                        nextView = recycler.getViewForPosition(getItemCount() - 1);
                    } else {
                        return 0;
                    }
                } else {
                    nextView = recycler.getViewForPosition(--index);
                }

                if (nextView == null) {
                    return 0;
                }
                // Index 0 keeps the child list ordered left to right, so getChildAt(0) stays the
                // leftmost view.
                addView(nextView, 0);
                measureChild(nextView, 0, 0);
                int width = getDecoratedMeasuredWidth(nextView);
                int height = getDecoratedMeasuredHeight(nextView);
                layoutDecorated(nextView, firstView.getLeft() - width, 0, firstView.getLeft(), height);
            }
        }
        return dx;
    }

    /**
     * Walks children from last to first so removals don't shift the indices still to be visited.
     * Only views entirely past the trailing edge are recycled: right edge below 0 when content
     * moves left, left edge beyond the width otherwise.
     */
    private void recycleInvisibleViews(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (dx > 0) {
                if (child.getRight() < 0) {
                    removeAndRecycleView(child, recycler);
                }
            } else {
                if (child.getLeft() > getWidth()) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Filling happens before the offset so the new view moves together with the rest.
        int consumed = fillHorizontally(dx, recycler, state);
        if (consumed == 0) {
            return 0;
        }
        // Negative because a positive dx moves content toward the left.
        offsetChildrenHorizontal(-1 * consumed);
        recycleInvisibleViews(dx, recycler, state);
        return consumed;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns before scrapping anything when the adapter is empty or this is a pre-layout
        // pass.
        if (getItemCount() <= 0) {
            return;
        }
        if (state.isPreLayout()) {
            return;
        }

        // Every relayout rebuilds from position 0 at x = 0, so any earlier scroll offset is not
        // kept.
        detachAndScrapAttachedViews(recycler);
        int leftEdge = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChild(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            layoutDecorated(child, leftEdge, 0, leftEdge + width, height);

            // So we know the rest of the items should be invisible, break in advance
            if (leftEdge + width > getWidth()) {
                break;
            }

            leftEdge += width;
        }
    }
}
