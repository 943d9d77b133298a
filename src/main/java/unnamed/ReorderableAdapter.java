/*
 * Backs a grid of gallery thumbnails that can be reordered and trimmed. It edits the caller's list
 * in place: onItemMoved, from the GridDragCallback.DragListener contract, moves an entry, and a
 * click on an item's container removes it. Each change is announced to RecyclerView and then to
 * the optional Listener. Binding loads a square thumbnail and a duration label whose icon and
 * click wiring differ for images and videos.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.videoglitch.picker.GridDragCallback;

import java.util.Collections;
import java.util.List;

public class ReorderableAdapter extends RecyclerView.Adapter<ReorderableAdapter.ViewHolder> implements GridDragCallback.DragListener, View.OnClickListener
{
    private final Activity activity;
    
    private final Fragment fragment;
    
    /**
     * The caller's own list, not a copy, so moves and removals here change it for the caller too.
     */
    private final List<GalleryItem> items;
    
    private final Listener listener;
    
    /**
     * 79 dp converted to pixels once, used as both thumbnail width and height.
     */
    private int thumbnailSize;
    
    private ImageLoader<GalleryItem> imageLoader;
    
    public ReorderableAdapter(List<GalleryItem> items, Activity activity, Fragment fragment, Listener listener, ImageLoader<GalleryItem> imageLoader) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        
        thumbnailSize = AppUtils.dpToPx(activity, 79f);
    }
    
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored; for example, with three items a move to 3 returns
        // without change.
        if (fromPosition > (items.size() - 1) || toPosition > (items.size() - 1) || fromPosition < 0 || toPosition < 0) {
            return;
        }
        
        // Moves the entry to the new position; items between them shift by one place.
        items.add(toPosition, items.remove(fromPosition));
        // Announced only after the list changes, so RecyclerView reads the new order; moving 0 to
        // 2 in [A, B, C] gives [B, C, A].
        notifyItemMoved(fromPosition, toPosition);
        
        if (listener != null) {
            listener.onItemMoved(fromPosition, toPosition);
        }
    }
    
    @Override
    public void onItemSelected(int actionState) {
    }
    
    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder, int position) {
    }
    
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public void onClick(final View view) {
        // Only clicks from the container id remove items; clicks from any other id do nothing
        // here.
        if (view.getId() == IdRes.CONTAINER) {
            // A finishing activity or an unbound view (null tag) is skipped.
            if (activity.isFinishing() || view.getTag() == null) {
                return;
            }
            
            final GalleryItem galleryItem = (GalleryItem) view.getTag();
            // Looks the item up again because positions may have shifted since binding; -1 means
            // it is already gone, as after a second tap.
            final int position = items.indexOf(galleryItem);
            
            if (position == -1) {
                return;
            }
            
            items.remove(position);
            notifyItemRemoved(position);
            
            if (listener != null) {
                listener.onItemRemoved(galleryItem);
            }
        }
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GalleryItem item = items.get(position);
        
        // A null entry returns early, leaving the holder's views, tags and listeners as last
        // bound.
        if (item == null) {
            return;
        }
        
        // Any exception in binding is swallowed, which can leave the holder only partly updated; a
        // null MIME type, for example, throws at the startsWith check.
        try {
            //Image Loading
            if (imageLoader != null) {
                imageLoader.loadThumbnail(item, holder.thumbnail, this.thumbnailSize, this.thumbnailSize);
            }
            
            if (item.getMimeType().startsWith("image/")) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(
                        this.activity.getResources().getDrawable(
                                DrawableIds.IMAGE_ICON
                        ), null, null, null);
                holder.durationText.setCompoundDrawablePadding(PanelViewUtils.dpToPx(this.activity, 2.0f));
                
                // A zero duration is replaced from the "ptcldu" preference, defaulting to 3000,
                // and written back to the item so later binds reuse it.
                if (item.getDuration() == 0) {
                    int imageShowTime = PreferenceHelper.getInt("ptcldu", 3000);
                    item.setDuration(imageShowTime);
                }
                
                // Multiplied by 1000L in long arithmetic, so 3000 becomes 3,000,000 without int
                // overflow.
                holder.durationText.setText(
                        TimeFormatter.format(item.getDuration() * 1000L));
                
                // Only image rows wire the card to this listener and tag it with the item.
                holder.card.setOnClickListener(this);
                holder.card.setTag(item);
                
                holder.typeIcon.setImageDrawable(this.activity.getResources().getDrawable(DrawableIds.IMAGE_BACKGROUND));
            } else {
                holder.durationText.setText(
                        TimeFormatter.format(item.getDuration() * 1000L));
                
                holder.durationText.setCompoundDrawablesWithIntrinsicBounds(
                        this.activity.getResources().getDrawable(
                                DrawableIds.VIDEO_ICON
                        ), null, null, null);
                holder.durationText.setCompoundDrawablePadding(PanelViewUtils.dpToPx(this.activity, 2.0f));
                holder.durationText.setVisibility(View.VISIBLE);
                
                // Cleared for videos because holders are recycled and could otherwise keep an
                // image row's handler and tag.
                holder.card.setOnClickListener(null);
                holder.card.setTag(null);
                
                holder.typeIcon.setImageDrawable(this.activity.getResources().getDrawable(DrawableIds.VIDEO_BACKGROUND));
            }
            
            holder.container.setTag(item);
            holder.container.setOnClickListener(this);
        } catch (Exception e) {
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ITEM_REORDERABLE, parent, false);
        return new ViewHolder(itemView);
    }
    
    public interface Listener
    {
        void onItemRemoved(GalleryItem item);
        
        void onItemMoved(int fromPosition, int toPosition);
    }
    
    class ViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView thumbnail;
        final ImageView typeIcon;
        final TextView durationText;
        final CardView card;
        final View container;
        
        public ViewHolder(final View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.CONTAINER);
            thumbnail = (ImageView) itemView.findViewById(IdRes.THUMBNAIL);
            typeIcon = (ImageView) itemView.findViewById(IdRes.TYPE_ICON);
            durationText = (TextView) itemView.findViewById(IdRes.DURATION_TEXT);
            card = (CardView) itemView.findViewById(IdRes.CARD);
        }
    }
}
