/*
 * Abstract subclass of RecyclerView.t that adds no members.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListenerBase
		extends RecyclerView.t
{
}
