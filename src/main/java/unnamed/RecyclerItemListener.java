/*
 * Base for the view lifecycle callbacks of LogTags in which only onViewPrepared does anything: it
 * passes its arguments to bindView. Detach, recycle and attach are left empty.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemListener extends LogTags {
	@Override
	public void onViewDetached(RecyclerView.Adapter holder, View view, int position) {
	}
	
	@Override
	public void onViewPrepared(RecyclerView.Adapter holder, View view, int position) {
		bindView(holder, view, position);
	}
	
	@Override
	public void onViewRecycled(RecyclerView.Adapter holder, View view, int position) {}
	
	@Override
	public void onViewAttached(RecyclerView.Adapter holder, View view, int position) {
	}
	
	/**
	 * Subclasses do their binding here, and it runs each time a view is prepared.
	 */
	public abstract void bindView(RecyclerView.Adapter holder, View view, int position);
}
