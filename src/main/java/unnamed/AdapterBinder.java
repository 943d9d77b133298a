package unnamed;

import android.view.ViewGroup;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;

/** AdapterBuilder under the names some panels use (Callback.bind, bind at an index, detach). */
public class AdapterBinder extends AdapterBuilder {
    /** Binds the added layout's views. */
    public interface Callback {
        void bind(XBaseViewHolder holder);
    }

    public AdapterBinder(Callback callback) {
        super(callback::bind);
    }

    @Override
    public AdapterBinder attach(ViewGroup container, int layoutId) {
        super.attach(container, layoutId);
        return this;
    }

    public AdapterBinder bind(ViewGroup container, int layoutId, int index) {
        add(container, layoutId, index);
        return this;
    }

    public void detach() {
        release();
    }
}
