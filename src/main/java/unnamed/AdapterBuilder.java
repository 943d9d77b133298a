package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;

/**
 * Puts a layout into a container of the screen for as long as a panel needs it: the layout is
 * inflated and added, the listener binds its views through an XBaseViewHolder, and release takes it
 * out again.
 */
public class AdapterBuilder {
    /** Binds the added layout's views. */
    public interface OnItemBindListener {
        void onItemBind(XBaseViewHolder holder);
    }

    private final OnItemBindListener listener;
    private ViewGroup container;
    private View itemView;

    public AdapterBuilder(OnItemBindListener listener) {
        this.listener = listener;
    }

    /** Adds the layout at the end of the container. */
    public AdapterBuilder attach(ViewGroup container, int layoutId) {
        return add(container, layoutId, -1);
    }

    public AdapterBuilder build(ViewGroup container, int layoutId) {
        return attach(container, layoutId);
    }

    public AdapterBuilder inflate(ViewGroup container, int layoutId) {
        return attach(container, layoutId);
    }

    /** Adds the layout at this child index of the container (-1 for the end). */
    protected AdapterBuilder add(ViewGroup container, int layoutId, int index) {
        if (container == null) {
            return this;
        }
        this.container = container;
        itemView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(itemView, index);
        if (listener != null) {
            listener.onItemBind(new XBaseViewHolder(itemView));
        }
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    /** Takes the added layout out of its container. */
    public void release() {
        if (container != null && itemView != null) {
            container.removeView(itemView);
        }
        itemView = null;
        container = null;
    }
}
