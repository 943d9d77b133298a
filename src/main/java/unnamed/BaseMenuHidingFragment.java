/*
 * Base fragment that owns an MVP presenter and an event hub registration, and forwards fragment
 * lifecycle calls to the presenter. The hub is fetched in onAttach. onViewCreated then registers
 * this fragment and builds the presenter through createPresenter, and onActivityCreated and
 * onViewStateRestored rely on that presenter. onStart, onStop, onPause, onDestroyView and state
 * saving pass through only when a presenter exists, and onDestroy detaches the view and
 * unregisters. Both onViewCreated and onResume hide the toolbar and navigation and set editability
 * from the arguments.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseMenuHidingFragment<V extends MvpView, T extends BaseMvpPresenter<V>>
        extends BaseFragment
        {

    protected T presenter;
    EventHub eventBus;


    /**
     * Edit shows unless arguments exist and set "Key.Show.Edit" to false; having no arguments at
     * all counts as true.
     */
    private boolean shouldShowEdit() {
        return getArguments() == null || getArguments().getBoolean("Key.Show.Edit", true);
    }

    protected abstract T createPresenter(V v);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Pairs with the register call in onViewCreated; eventBus is assigned in onAttach, so that
        // call must have run first.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The edit container is hidden when the view is created and shown from onResume on.
        uiState.setToolbarVisible(false).setNavVisible(false)
                .setEditable(shouldShowEdit()).setVisibility(IdRes.editContainer, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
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
        FileLogger.debug(getLogTag(), "onSaveInstanceState");
        if (outState != null && presenter != null) {
            presenter.saveState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void showFragment(Class fragment) {
        FragmentUtils.showFragment(activity, fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.register(this);
        // The unchecked cast assumes the subclass implements V. The presenter must exist before
        // onViewStateRestored and onActivityCreated, which call it without a null check.
        presenter = createPresenter((V) this);
        uiState.setToolbarVisible(false).setNavVisible(false).setEditable(shouldShowEdit())
                .setVisibility(IdRes.editContainer, false);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FileLogger.debug(getLogTag(), "onViewStateRestored");
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated made the presenter (it was onCreate, before the presenter existed).
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.activity;
        presenter.initialize(activity != null ? activity.getIntent() : null, getArguments(), savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        eventBus = EventHub.getInstance();
    }

    /**
     * Receives posted events of any type and ignores them; subclasses declare their own typed
     * handlers.
     */
    @Subscribe
    public void onEvent(Object event) {

    }
}
