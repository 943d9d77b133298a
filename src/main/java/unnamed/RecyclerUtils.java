/*
 * Gives a RecyclerView's rows click and long-click callbacks that carry the row's adapter
 * position. attach keeps one helper per list under a view tag key. That helper's child-attach
 * listener puts its two shared View listeners on each row as it attaches, and those listeners find
 * the row's holder and forward to whichever item listener is set.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: attach(list) keeps one helper per list (in a view tag) that gives
 * each attached child a click and long-click listener reporting its adapter position.
 */
public final class RecyclerUtils {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View view);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the row is being removed or the adapter
            // changed without a new layout, so such clicks are dropped.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(recyclerView, holder, position, v);
            }
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // Gives false when no listener handles it, so the long press is not consumed.
            return longClickListener != null && position != RecyclerView.NO_POSITION
                    && longClickListener.onItemLongClick(recyclerView, holder, position, v);
        }
    };

    private RecyclerUtils(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A row gets a View listener only if the matching item listener is already set
                // when it attaches, so set listeners before rows appear; rows attached earlier get
                // one only on their next attach. Detaching leaves the listeners on the view.
                if (clickListener != null) view.setOnClickListener(onClick);
                if (longClickListener != null) view.setOnLongClickListener(onLongClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerUtils attach(RecyclerView recyclerView) {
        // Returning the tagged helper keeps a second attach from adding another child-attach
        // listener to the same list.
        Object tag = recyclerView.getTag(R.id.recycler_item_click_support);
        if (tag instanceof RecyclerUtils) {
            return (RecyclerUtils) tag;
        }
        RecyclerUtils support = new RecyclerUtils(recyclerView);
        recyclerView.setTag(R.id.recycler_item_click_support, support);
        return support;
    }

    public RecyclerUtils setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public RecyclerUtils setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }
}
