/*
 * Forwards RecyclerView scroll events to a list of registered listeners, calling each one in
 * reverse order of registration after the base class handler has run.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScrollListenerGroup extends RecyclerView.OnScrollListener implements ScrollCallbacks{

  /**
   * Created on the first add and null until then, so dispatch and removal check for null.
   */
  private List<RecyclerView.OnScrollListener> listeners;

  @Override
  public void addScrollCallback(RecyclerView.OnScrollListener callback) {
    if (listeners == null) {
      listeners = new ArrayList<RecyclerView.OnScrollListener>();
    }

    // Duplicates are skipped, so a listener added twice is still called only once per event.
    if (!listeners.contains(callback))
      listeners.add(callback);
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    if (listeners != null) {
      // Walking from the end lets a listener remove itself during dispatch without the next
      // listener being skipped.
      for (int i = listeners.size() - 1; i >= 0; --i) {
        listeners.get(i).onScrollStateChanged(recyclerView, newState);
      }
    }

  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    if (listeners != null) {
      for (int i = listeners.size() - 1; i >= 0; --i) {
        listeners.get(i).onScrolled(recyclerView, dx, dy);
      }
    }
  }

  @Override
  public void removeScrollCallback(RecyclerView.OnScrollListener listener) {
    if (listeners != null)
      listeners.remove(listener);
  }
}
