/*
 * Generic RecyclerView adapter over an ArrayList that inflates one layout id for every row.
 * Subclasses fill rows in bindView, and MyHolder caches looked-up child views per row. Item and
 * child click listeners are wired once per holder in onCreateViewHolder, so they must be
 * registered before holders are created; later additions do not reach existing rows.
 */
package com.torsavia.aorecorder.common.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Adapter基类</p>
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.MyHolder> {
    protected Context mContext;
    protected ArrayList<T> mDatas;
    protected int mLayoutId;
    private OnItemClickListener mOnItermClickListener;
    SparseArray<OnItermChildClickListener> mAdapterArray;

    public BaseAdapter(Context context, ArrayList<T> data, int layoutId) {
        WeakReference<Context> mWef = new WeakReference<>(context);
        // The weak reference is dereferenced at once, so mContext itself holds a strong reference
        // to the context.
        mContext = mWef.get();
        this.mDatas = data;
        this.mLayoutId = layoutId;
    }

    public abstract void bindView(MyHolder holder, T item, int position);


    public void addItem(int index, T item) {
        // The index must be within 0..size; the ArrayList throws otherwise. Only the inserted
        // position is notified.
        mDatas.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * item内部子View被点击的监听器
     *
     * @param onItermChildClickListener listener
     * @param id                        id
     */
    public void addOnItermChildClickListener(OnItermChildClickListener onItermChildClickListener, int id) {
        if (mAdapterArray == null) {
            mAdapterArray = new SparseArray<>();
        }
        // Keyed by view id, so registering again for the same id replaces the earlier listener.
        // Existing rows pick up the replacement because the listener is looked up at click time.
        mAdapterArray.put(id, onItermChildClickListener);
    }

    public void delete(int position) {
        // Removes only the single position; rows after it are renumbered by RecyclerView.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    public ArrayList<T> getDatas() {
        return mDatas;
    }

    protected T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected void itemOnclick(final View itemView, final MyHolder holder) {
        // Nothing is wired if no item listener is set when the holder is created.
        if (mOnItermClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout position is read at click time, so it reflects moves made after
                    // binding.
                    mOnItermClickListener.onItemClick(itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    protected void onclickChild(final View itemView, final MyHolder holder) {
        if (mAdapterArray != null) {
            // Each registered id must resolve to a view in the row layout. The resolved view is
            // cached in the holder for later findView calls.
            for (int i1 = 0; i1 < mAdapterArray.size(); i1++) {
                final int viewId = mAdapterArray.keyAt(i1);
                View child = holder.views.get(viewId);
                if (child == null) {
                    child = itemView.findViewById(viewId);
                    holder.views.put(viewId, child);
                }
                final View child2 = child;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lookup happens on click, not at wiring time.
                        mAdapterArray
                                .get(viewId).onItemChildClick(holder, child2, holder.getLayoutPosition());
                    }
                });
            }
        }
    }

    public void setOnItermClickListener(OnItemClickListener onItermClickListener) {
        this.mOnItermClickListener = onItermClickListener;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        bindView(holder, mDatas.get(position), position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView attaches the row and the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        MyHolder myHolder = new MyHolder(itemView, mContext);
        onclickChild(itemView, myHolder);
        itemOnclick(itemView, myHolder);
        return myHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItermChildClickListener {
        void onItemChildClick(MyHolder holder, View view, int position);
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        View itemView;
        SparseArray<View> views;
        Context context;


        public MyHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            this.views = new SparseArray<>();
        }

        /**
         * The view is looked up once per id and then served from the cache. The cast is unchecked,
         * so a wrong E fails only where the result is used.
         */
        public <E extends View> E findView(int resID) {
            View resView = views.get(resID);
            if (resView == null) {
                resView = itemView.findViewById(resID);
                views.put(resID, resView);
            }
            return (E) resView;
        }

        public MyHolder setBackgroundRes(int resID, int rid) {
            findView(resID).setBackgroundResource(rid);
            return this;
        }

        public MyHolder setText(int resID, CharSequence string) {
            ((TextView) findView(resID)).setText(string);
            return this;
        }

        public MyHolder setVisibility(int resID, int visibility) {
            findView(resID).setVisibility(visibility);
            return this;
        }

    }


}
