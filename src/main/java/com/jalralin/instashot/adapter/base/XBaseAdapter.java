/*
 * Gives quick adapters a per-view-type layout and the XBaseViewHolder type. The constructor sets
 * the layout for type 0, and onCreateViewHolder replaces mLayoutResId with the one for the
 * requested type just before the library inflates it.
 */
package com.jalralin.instashot.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class XBaseAdapter<T> extends BaseQuickAdapter<T, XBaseViewHolder> {
    public final String simpleName;

    public XBaseAdapter(Context context) {
        this(context, null);
    }

    public XBaseAdapter(Context context, List<T> data) {
        super(data);
        // Holds the runtime subclass name, not XBaseAdapter.
        simpleName = getClass().getSimpleName();
        this.mContext = context;
        mLayoutResId = getLayoutResId(0);
        openLoadAnimation();
        setNotDoAnimationCount(10);
    }

    protected abstract int getLayoutResId(int viewType);

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before super, which inflates whatever mLayoutResId holds.
        mLayoutResId = getLayoutResId(viewType);
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Replaces the list reference without notifying, so callers refresh the view themselves.
     */
    public void setData(List<T> data) {
        this.mData = data;
    }
}
