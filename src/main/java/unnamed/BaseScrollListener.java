package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll listener whose methods do nothing unless overridden.
 */
public class BaseScrollListener extends RecyclerView.OnScrollListener {
}
