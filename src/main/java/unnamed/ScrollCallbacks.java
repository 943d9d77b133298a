package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives a track row's scroll events and passes them on to the listeners added to it.
 */
public interface ScrollCallbacks {
    void addScrollCallback(RecyclerView.OnScrollListener listener);

    void removeScrollCallback(RecyclerView.OnScrollListener listener);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
