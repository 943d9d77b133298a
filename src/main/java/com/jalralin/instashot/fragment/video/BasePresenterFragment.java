/*
 * Generic base that ties a fragment to a presenter typed on the view interface V. Beyond the
 * lifecycle forwarding, it sets the inherited editState from argument flags when its view is
 * created, and back to locked, edit-hidden values when the view is destroyed. It answers
 * showDialog and isShowing through FragmentUtils on the host activity. onActivityCreated and
 * onViewStateRestored call the presenter without a null check, so onViewCreated must have run
 * first.
 */
package com.jalralin.instashot.fragment.video;

import unnamed.BaseFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import unnamed.IdRes;
import unnamed.BaseMvpPresenter;
import unnamed.FragmentUtils;
import unnamed.FileLogger;
import unnamed.EventHub;
import unnamed.MvpView;

/**
 * Base for presenter-driven fragments. It creates the presenter in onViewCreated, forwards
 * lifecycle calls and saved state to it, and keeps the fragment registered with EventHub
 * while the view exists.
 */
public abstract class BasePresenterFragment<V extends MvpView, T extends BaseMvpPresenter<V>>
        extends BaseFragment {

    protected T presenter;
    EventHub subscriptions;

    protected abstract T createPresenter(V view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained on attach, before onViewCreated registers this fragment and before onDestroy
        // unregisters it.
        subscriptions = EventHub.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The intent is null when the fragment has no activity reference.
        presenter.onCreate(activity != null ? activity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Unregistered only here, matching onViewCreated, which registers only when no presenter
        // exists yet, so a view recreated from the back stack is not registered twice.
        subscriptions.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On leaving: item view and selection locked, edit hidden, watermark reset unless an
        // argument says otherwise, top bar shown unless disabled by argument or shouldHideTools,
        // tools menu shown per isTrackVisible.
        editState.setLockItemView(true)
            .setLockSelection(true)
            .setShowEdit(false)
            .setResetWatermark(isWatermarkResetEnabled())
            .setViewVisible(IdRes.top_bar_layout, isResetTopBarEnabled() && !shouldHideTools())
            .setViewVisible(IdRes.tools_menu_layout, isTrackVisible());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogger.log(getLogTag(), "onSaveInstanceState");
        if (outState != null && presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void showDialog(Class aClass) {
        // Removes the fragment of the given class from the activity; nothing is shown.
        FragmentUtils.removeFragment(activity, aClass);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // View recreated from the back stack: still registered, so only release the old presenter.
            presenter.onDestroy();
        } else {
            subscriptions.register(this);
        }
        // The unchecked cast requires each subclass to implement V; otherwise a presenter call on
        // the view fails with ClassCastException.
        presenter = createPresenter((V) this);
        // With no arguments, item view and selection stay locked, and edit and the tools menu stay
        // hidden.
        editState.setLockItemView(isItemViewLocked())
            .setLockSelection(isSelectionLocked())
            .setShowEdit(isEditShown())
            .setResetWatermark(false)
            .setViewVisible(IdRes.top_bar_layout, shouldHideTools())
            .setViewVisible(IdRes.tools_menu_layout, isToolsMenuShown());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FileLogger.log(getLogTag(), "onViewStateRestored");
        // Restore is forwarded only when a saved bundle exists.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Each flag reads one boolean argument, and a missing bundle gives the same value as a missing
     * key: with no bundle, or no Key.Lock.Item.View, this returns true.
     */
    private boolean isItemViewLocked() {
        return getArguments() == null || getArguments().getBoolean("Key.Lock.Item.View", true);
    }

    private boolean isSelectionLocked() {
        return getArguments() == null || getArguments().getBoolean("Key.Lock.Selection", true);
    }

    private boolean isEditShown() {
        return getArguments() != null && getArguments().getBoolean("Key.Show.Edit", false);
    }

    protected boolean isResetTopBarEnabled() {
        return getArguments() == null || getArguments().getBoolean("Key.Reset.Top.Bar", true);
    }

    private boolean isWatermarkResetEnabled() {
        return getArguments() == null || getArguments().getBoolean("Key.Reset.Watermark", true);
    }

    /**
     * Hook for subclasses; decides the tools menu visibility set on leaving.
     */
    protected boolean isTrackVisible() {
        return true;
    }

    private boolean isToolsMenuShown() {
        return getArguments() != null && getArguments().getBoolean("Key.Show.Tools.Menu", false);
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    @Override
    public boolean isShowing(Class aClass) {
        return FragmentUtils.hasFragment(activity, aClass);
    }

    /**
     * Hook for subclasses; true keeps the top bar hidden on leaving.
     */
    protected boolean shouldHideTools() {
        return false;
    }
}
