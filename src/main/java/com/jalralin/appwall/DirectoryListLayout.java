/*
 * Frame layout holding a directory list that fades in and out and forwards item taps. A tap on an
 * item first notifies every registered DirectoryListener with the item's path, then the caller's
 * item listener. setAdapter must come before setOnItemClickListener, which throws otherwise. The
 * layout's own visibility is the expanded state: toggle collapses a visible list and expands a
 * hidden one.
 */
package com.jalralin.appwall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.FixedLinearLayoutManager;
import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryItem;
import unnamed.DirectoryListener;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.DirectoryInfo;
import unnamed.FileLogger;
import unnamed.DensityUtils;
import android.animation.AnimatorListenerAdapter;

public class DirectoryListLayout
        extends FrameLayout {

    private final String TAG = "DirectoryListLayout";

    public interface OnExpandListener {
        void onExpandStateChanged(View view, boolean expand);
    }

    private RecyclerView recyclerView;
    private OnExpandListener expandListener;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private XBaseAdapter<DirectoryInfo<GalleryItem>> adapter;

    /**
     * Walked from last to first, so the newest listener is called first and one that removes
     * itself during its callback doesn't cause the next to be skipped; null entries are skipped.
     */
    private final List<DirectoryListener> directoryListeners = new ArrayList();
    /**
     * Becomes visible as the fade-in starts, so the whole fade is seen.
     */
    private final Animator.AnimatorListener showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            setVisibility(VISIBLE);
        }
    };
    /**
     * Hidden only once the fade-out reaches zero alpha.
     */
    private final Animator.AnimatorListener hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }
    };

    private float maxHeight;
    private float itemSpacing;
    private float collapsedHeight;

    private AnimatorSet collapseAnimator;
    private AnimatorSet expandAnimator;

    public DirectoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void addDirectoryListener(DirectoryListener listener) {
        this.directoryListeners.add(listener);
    }

    /**
     * Reports the new state as soon as the animation starts, before it ends; the current state is
     * not checked.
     */
    public void collapse() {
        this.collapseAnimator.start();
        if (this.expandListener != null) {
            this.expandListener.onExpandStateChanged(this, false);
        }
    }

    public void expand() {
        this.expandAnimator.start();
        if (this.expandListener != null) {
            this.expandListener.onExpandStateChanged(this, true);
        }
    }

    public void removeDirectoryListener(DirectoryListener listener) {
        this.directoryListeners.remove(listener);
    }

    public void setListHeight(int height) {
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
        // Each call also makes a tap on the whole layout call toggle.
        setOnClickListener(this::onHeaderClick);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        if (this.adapter == null) {
            throw new IllegalArgumentException("mAdapter == null");
        }
        this.itemClickListener = listener;
        // The adapter calls onItemClicked rather than the caller's listener, so directory
        // listeners are notified first.
        this.adapter.setOnItemClickListener(this::onItemClicked);
    }

    public void toggle() {
        // With no adapter or an empty one, toggle does nothing.
        if (this.hasItems()) {
            // During a collapse the view stays VISIBLE until the animation ends, so a toggle then
            // starts another collapse.
            if (getVisibility() == View.VISIBLE) {
                collapse();
            } else {
                expand();
            }
        }
    }

    private AnimatorSet createAnimator(Animator.AnimatorListener listener, float startAlpha, float endAlpha, float startTransY, float endTransY) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades this layout and moves the list's translationY together; both callers pass 0 to 0
        // for translation, so only alpha changes.
        animatorSet.playTogether(new Animator[]{
                ObjectAnimator.ofFloat(this, View.ALPHA, startAlpha, endAlpha),
                ObjectAnimator.ofFloat(this.recyclerView, View.TRANSLATION_Y, startTransY, endTransY)});
        // setDuration returns the same set, so the listener is attached to it.
        animatorSet.setDuration(300).addListener(listener);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    private void dispatchDirectoryChanged(String path) {
        for (int i = this.directoryListeners.size() - 1; i >= 0; i -= 1) {
            DirectoryListener directoryListener = this.directoryListeners.get(i);
            if (directoryListener != null) {
                directoryListener.onDirectoryChanged(path);
            }
        }
        FileLogger.log(TAG, "dispatchDirectoryChanged, path=" + path);
    }

    private boolean hasItems() {
        return this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 0;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.directory_list_layout, this);
        // A null listener still makes the background clickable, so taps on it are consumed and
        // don't reach the layout's toggle click listener.
        findViewById(IdRes.directory_list_background).setOnClickListener(null);
        this.recyclerView = (RecyclerView) findViewById(IdRes.directory_list);
        this.maxHeight = DensityUtils.dpToPx(getContext(), 378.0f);
        this.itemSpacing = DensityUtils.dpToPx(getContext(), 12.0f);
        this.collapsedHeight = DensityUtils.dpToPx(getContext(), 60.0f);
        this.recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        // Both animators are built once here and reused for every expand and collapse.
        this.expandAnimator = createAnimator(this.showListener, 0.0f, 1.0f, 0.0f, 0.0f);
        this.collapseAnimator = createAnimator(this.hideListener, 1.0f, 0.0f, 0.0f, 0.0f);
    }

    private void onHeaderClick(View view) {
        toggle();
    }

    private void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        DirectoryInfo<GalleryItem> listItem = this.adapter.getItem(position);
        // Skipped when no item listener was given or the adapter returns no item.
        if (this.itemClickListener != null && listItem != null) {
            dispatchDirectoryChanged(listItem.getPath());
            this.itemClickListener.onItemClick(adapter, view, position);
        }
    }

    public void setAdapter(XBaseAdapter<DirectoryInfo<GalleryItem>> adapter) {
        // hasItems reads the adapter back from the RecyclerView, so toggle depends on this call.
        this.recyclerView.setAdapter(this.adapter = adapter);
    }
}
