/*
 * Adds item click handling to a RecyclerView by wiring shared click and long-click listeners onto
 * each child view as it attaches, then turning a click into the child's view holder and adapter
 * position. One instance is kept per RecyclerView in a view tag, so getOrCreate returns the same
 * helper on repeat calls.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickSupport {

    public interface OnItemClickListener { void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view); }
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view);
    }
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed or the
     * adapter has changed, and that value is passed on unchanged.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClick(recyclerView, childViewHolder, childViewHolder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                return itemLongClickListener.onItemLongClick(recyclerView, childViewHolder, childViewHolder.getAdapterPosition(), view);
            }
            // Without a long-click listener the press is reported as not consumed.
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners are checked at attach time, so children already on screen when a listener
            // is first set keep their old click handling until they are detached and attached
            // again.
            if (itemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // getOrCreate reads this tag back, which is what keeps a single helper per list.
        recyclerView.setTag(IdRes.item_click_support_tag, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport getOrCreate(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport)recyclerView.getTag(IdRes.item_click_support_tag);
        if (itemClickSupport == null)
            itemClickSupport = new ItemClickSupport(recyclerView);
        return itemClickSupport;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }
}
