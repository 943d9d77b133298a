/*
 * Maps list positions onto an optional header row, the item list and an optional footer row:
 * position 0 is the header when headerData is non-null, and the items follow, shifted by one. Both
 * the view-type and create paths send header positions to onCreateHeader and all others to
 * onCreateItem. Both bind paths send header positions to onBindHeader, skip the footer position
 * and pass the rest to the item hooks.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with an optional header row before its items. H is the header's data, T an item's,
 * F a footer's (unused when no footer is set).
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative values keep these apart from item rows, which get the base adapter's default type
     * 0.
     */
    private static final int TYPE_HEADER = -2;
    private static final int TYPE_FOOTER = -3;
    private H headerData;
    private F footerData;
    private List<T> items = new ArrayList<>();

    public H getHeaderData() {
        return headerData;
    }

    /**
     * Only stores the data and does not notify the RecyclerView, so the caller must, because
     * adding or clearing the header shifts every item position by one.
     */
    public void setHeaderItem(H headerData) {
        this.headerData = headerData;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps the caller's own list, so later changes to it show through getItems and getItem; null
     * becomes a new empty list.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    private int headerCount() {
        return headerData == null ? 0 : 1;
    }

    public boolean isHeader(int position) {
        return position < headerCount();
    }

    public boolean isFooter(int position) {
        return footerData != null && position == getItemCount() - 1;
    }

    /**
     * Turns a list position into an item index. For example, with a header and 3 items, positions
     * 1..3 give items 0..2; a header or footer position falls outside the list.
     */
    public T getItem(int position) {
        return items.get(position - headerCount());
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (footerData == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeader(parent, viewType) : onCreateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeader(holder, position);
        } else if (!isFooter(position)) {
            onBindItem(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isHeader(position)) {
            onBindHeader(holder, position);
        } else if (!isFooter(position)) {
            onBindItemWithPayloads(holder, position, payloads);
        }
    }

    /**
     * Payloads are ignored here and the row is bound in full; override this for a partial rebind.
     */
    protected void onBindItemWithPayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindItem(holder, position);
    }

    protected abstract RecyclerView.ViewHolder onCreateHeader(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType);

    protected abstract void onBindHeader(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);
}
