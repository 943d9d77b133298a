/*
 * Builds one horizontal TrackView per PanelAdapter row. Each row gets an inner ClipAdapter that
 * forwards item count, view creation and binding to the PanelAdapter for its current row. A
 * decoration gives each clip a left offset taken from fillClipRect, which places clips by time.
 * The attached rows are kept in trackViews. setPendingScrollOffset stores one offset and scrolls
 * those rows to it, and rows that are bound or attached later scroll to the same stored value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.track.layouts.PanelAdapter;
import com.jalralin.track.layouts.TrackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the track panel: each row is a horizontal TrackView of its track's clips, laid out
 * by time, all rows scrolled together to the panel's offset.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final TrackView trackView;

        RowHolder(TrackView view) {
            super(view);
            trackView = view;
        }
    }

    /**
     * The clips of one row.
     */
    private class ClipAdapter extends RecyclerView.Adapter<XBaseViewHolder> {
        /**
         * Set on every bind because row views are reused, and read by the decoration at layout
         * time, so it must be the row now shown.
         */
        int row;

        @Override
        public int getItemCount() {
            return panelAdapter.getItemCount(row);
        }

        @NonNull
        @Override
        public XBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return panelAdapter.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull XBaseViewHolder holder, int position) {
            panelAdapter.bindItem(holder, row, position);
        }
    }

    private final Context context;
    private final PanelAdapter panelAdapter;
    private final TouchInterceptor touchInterceptor;
    /**
     * Holds only rows attached to the window; a row is added on attach and removed on detach.
     */
    private final List<TrackView> trackViews = new ArrayList<>();
    private float pendingScrollOffset;

    public TrackListAdapter(Context context, PanelAdapter panelAdapter, TouchInterceptor touchInterceptor) {
        this.context = context;
        this.panelAdapter = panelAdapter;
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * The rows now laid out.
     */
    public List<RecyclerView> getTrackViews() {
        // A fresh list, so callers cannot change the adapter's own list.
        return new ArrayList<RecyclerView>(trackViews);
    }

    /**
     * Scrolls every row so that the timeline stands offset pixels from its start at the playhead.
     */
    public void setPendingScrollOffset(float offset) {
        pendingScrollOffset = offset;
        for (TrackView view : trackViews) {
            scrollTo(view);
        }
    }

    /**
     * The offset counts from the panel's start, the play-head line, where the row's start padding
     * puts its time 0; a row whose clips are not placed yet is scrolled once they are.
     */
    private void scrollTo(TrackView view) {
        // While a row has clips but none laid out yet, there is nothing to scroll. A one-shot
        // layout listener, removed as soon as it fires, runs this again after layout.
        if (view.getChildCount() == 0 && view.getAdapter().getItemCount() > 0) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    scrollTo(view);
                }
            });
            return;
        }
        // Example: a pending offset of 500 with an origin of 120 is a target of 380; a row now at
        // 300 scrolls by 80. A row already at its target does not scroll.
        int delta = Math.round(pendingScrollOffset - Dimens.getScrollOrigin()) - view.computeHorizontalScrollOffset();
        if (delta != 0) {
            view.scrollBy(delta, 0);
        }
    }

    @Override
    public int getItemCount() {
        return panelAdapter.getRowCount();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TrackView view = new TrackView(context, null);
        view.setId(IdRes.recycler_view);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The start padding puts time 0 at the scroll origin. Turning clipToPadding off lets clips
        // draw across the padding while the row scrolls.
        int padding = Math.round(Dimens.getStartPadding());
        view.setPadding(padding, 0, Math.round(Dimens.getEndPadding()), 0);
        view.setClipToPadding(false);
        // One interceptor instance is shared by every row.
        view.addOnItemTouchListener(touchInterceptor);
        final ClipAdapter clipAdapter = new ClipAdapter();
        view.setAdapter(clipAdapter);
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int column = parent.getChildAdapterPosition(child);
                // A child being removed has no adapter position and gets no offset.
                if (column != RecyclerView.NO_POSITION) {
                    Rect clip = new Rect();
                    panelAdapter.fillClipRect(clip, clipAdapter.row, column);
                    // Only the left gap is set, so each clip starts after the previous one ends,
                    // plus the time gap between them.
                    outRect.set(clip.left, 0, 0, 0);
                }
            }
        });
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        ClipAdapter clipAdapter = (ClipAdapter) holder.trackView.getAdapter();
        // The row must be set before the notify, so the count and the binds use the new row.
        clipAdapter.row = position;
        holder.trackView.setTag(position);
        clipAdapter.notifyDataSetChanged();
        // A reused row keeps its old scroll position, so it is brought back to the shared offset.
        scrollTo(holder.trackView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RowHolder holder) {
        // Attaching a row again does not add it twice.
        if (!trackViews.contains(holder.trackView)) {
            trackViews.add(holder.trackView);
        }
        scrollTo(holder.trackView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RowHolder holder) {
        trackViews.remove(holder.trackView);
    }
}
