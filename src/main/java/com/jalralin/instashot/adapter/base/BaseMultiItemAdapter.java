/*
 * Lets a quick adapter map each view type to its own row layout, and removes expandable rows
 * together with their shown children. Layouts are registered with addItemType before rows are
 * built, and onCreateDefViewHolder inflates the one for the requested type. remove first deletes
 * an expanded item's visible children, then unlinks the item from its parent's sub-item list, then
 * removes the row itself.
 */
package com.jalralin.instashot.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;

import java.util.List;

public abstract class BaseMultiItemAdapter<T,K extends BaseViewHolder> extends BaseQuickAdapter<T,K> {
    //multi Type
    private SparseIntArray layoutIds = new SparseIntArray();

    /**
     * Registers the layout used for rows of the given view type.
     */
    protected void addItemType(int type, int layoutResId) {
        layoutIds.put(type, layoutResId);
    }

    /**
     * Returns the layout registered for the view type.
     */
    private int getLayoutId(int viewType){
        // -404 when no layout is registered for the view type
        return layoutIds.get(viewType, -404);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        return createBaseViewHolder(parent, layoutId);
    }

    @Override
    public void remove(int position) {
        // Positions outside the data are ignored.
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        T item = mData.get(position);
        if (item instanceof IExpandable) {
            removeAllChild((IExpandable) item, position);
        }
        removeFromParent(item);
        super.remove(position);
    }

    /**
     * remove all children Node
     */
    protected void removeAllChild(IExpandable item, int position) {
        if (item.isExpanded()) {
            List<T> subItems = (List<T>) item.getSubItems();
            if (subItems == null || subItems.size() == 0) {
                return;
            }
            int subItemSize = subItems.size();
            for (int i = 0; i < subItemSize; i++) {
                remove(position + 1);
            }
        }
    }

    /**
     * Removes the item from the sub items of its parent, if it has one.
     */
    protected void removeFromParent(T item) {
        // A negative position means the item has no parent in the data, so nothing is unlinked.
        int parentPosition = getParentPosition(item);
        if(parentPosition >= 0) {
            IExpandable expandable = ((IExpandable) mData.get(parentPosition));
            expandable.getSubItems().remove(item);
        }

    }

    protected BaseMultiItemAdapter() {
        // The layout id is 0 because every layout comes from addItemType.
        super(0);
    }
}
