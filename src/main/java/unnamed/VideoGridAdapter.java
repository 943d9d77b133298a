package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid of the media pickers (the selection's pages, the image and video pickers):
 * square cells filled by a GalleryItemBinder. The type says what the grid lists (0 pictures,
 * 1 videos); callers make an anonymous subclass to override what they need.
 */
public abstract class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.CellHolder> {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    protected final Context context;
    protected final GalleryItemBinder binder;
    protected final int type;
    private List<GalleryItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    public VideoGridAdapter(Context context, GalleryItemBinder binder, int type) {
        this.context = context;
        this.binder = binder;
        this.type = type;
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(View itemView) {
            super(itemView);
        }
    }

    /** Shows the list (an empty grid for null). */
    public void setItems(List<GalleryItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setData(List<GalleryItem> items) {
        setItems(items);
    }

    public void setVideos(List<GalleryItem> videos) {
        setItems(videos);
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    /** The item at the position, or null outside the list. */
    public GalleryItem getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public GalleryItem getItem(int position) {
        return getItemAt(position);
    }

    public int getType() {
        return type;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_gallery_grid, parent, false);
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        int size = cellSize(recyclerView);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (size > 0 && params.height != size) {
            params.height = size;
            holder.itemView.setLayoutParams(params);
        }
        binder.bind(holder.itemView, items.get(position), size);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Cells are square: the grid's width (the screen's before the grid is laid out) over its span count. */
    private int cellSize(RecyclerView parent) {
        int span = 3;
        if (parent != null && parent.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
            span = ((androidx.recyclerview.widget.GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        return width / span;
    }
}
