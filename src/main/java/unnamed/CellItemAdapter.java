/*
 * Turns a list of CellItem into image cells that fill the strip's height, each as wide as its
 * widthPx rounded. Blank cells get the edge colour and no image; the others get the clip colour
 * and a thumbnail that ThumbnailFetcher delivers later. A holder keeps the request it is waiting
 * for, so a bitmap that arrives after the holder was rebound is dropped. The clip-to-positions map
 * is only stored and handed back here; the caller sets it next to setItems.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.seekbar.SeekBarClipHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cells of the main seek bar: each shows a thumbnail of its clip at the cell's time, at the
 * cell's width; blank cells show nothing.
 */
public class CellItemAdapter extends RecyclerView.Adapter<CellItemAdapter.CellHolder> {

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        /**
         * The request of the current binding, or null for a blank cell or one with no path; the
         * fetch callback compares against it.
         */
        ThumbnailRequest task;

        CellHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }

    private final Context context;
    private List<CellItem> items = new ArrayList<>();
    private Map<Integer, List<Integer>> indexMap = new TreeMap<>();

    public CellItemAdapter(Context context, SeekBarClipHelper helper) {
        this.context = context;
    }

    public void setItems(List<CellItem> items) {
        // Null becomes an empty list, so getItemCount and getItem never see null. The list is kept
        // as given, not copied.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<CellItem> getItems() {
        return items;
    }

    public void setIndexMap(Map<Integer, List<Integer>> indexMap) {
        this.indexMap = indexMap != null ? indexMap : new TreeMap<>();
    }

    /**
     * For each clip index, the positions of its cells.
     */
    public Map<Integer, List<Integer>> getIndexMap() {
        return indexMap;
    }

    /**
     * Null when position is out of range.
     */
    public CellItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public CellItem getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Where the cell starts on the strip, in pixels; 0 when position is out of range.
     */
    public float getItemOffset(int position) {
        CellItem item = getItem(position);
        return item != null ? item.offsetPx : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width 0 is only a starting value; onBindViewHolder sets the real width of each cell.
        view.setLayoutParams(new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        CellItem item = items.get(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Rounded and kept at zero or more: 59.6 px gives 60, and a negative width gives 0.
        params.width = Math.max(0, Math.round(item.widthPx));
        holder.imageView.setLayoutParams(params);
        // A recycled view would otherwise keep the previous cell's thumbnail until the new one
        // arrives.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setBackgroundColor(item.isBlank() ? Dimens.getEdgeCellColor() : Dimens.getClipColor());
        // Cleared before the early return, so a request still pending from the view's last binding
        // no longer matches and its bitmap is ignored.
        holder.task = null;
        if (item.isBlank() || item.path == null) {
            return;
        }
        final ThumbnailRequest task = ThumbnailTasks.create(item);
        holder.task = task;
        ThumbnailFetcher.getInstance().request(context, task, (done, bitmap) -> {
            // Identity check: only the request of this binding may set the image, and a null
            // bitmap leaves the cell with its colour.
            if (holder.task == done && bitmap != null) {
                holder.imageView.setImageBitmap(bitmap);
            }
        });
    }
}
