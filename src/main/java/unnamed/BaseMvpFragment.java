/*
 * Ties an MVP presenter to a fragment's lifecycle. After the layout from getLayoutId is inflated,
 * onViewCreated asks the subclass for a presenter and passes the fragment itself as the view. The
 * presenter is kept in the shared presenter field. Later callbacks forward to it after calling
 * super: onActivityCreated hands over the host intent, the arguments and the saved state, and
 * onViewStateRestored passes on the restored state. Start, resume, pause, stop, save and destroy
 * are relayed the same way, and subclasses may override the click and panel hooks.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：在视图创建后创建 Presenter，并把生命周期回调转发给它。
 *
 * @see BaseFragment
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends BaseMvpPresenter<V>> extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Stays null until onViewCreated runs createPresenter, which is why the later callbacks check
     * it first.
     */
    protected P presenter;

    /**
     * Receives this fragment cast to V, so a concrete subclass has to implement V itself.
     */
    protected abstract P createPresenter(V view);

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(getLogTag(), "onViewStateRestored");
        // Only a real restore with a non-null bundle is forwarded. The presenter is used unchecked
        // because the framework calls onViewCreated before this callback.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = hostActivity;
        // The intent is null when hostActivity is not set, and the presenter receives that null.
        presenter.onCreate(activity != null ? activity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter((V) this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(getLogTag(), "onSaveInstanceState");
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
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
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    /** Click hook the panels forward their buttons to; they call super first. */
    public void onClick(android.view.View v) {
    }

    // What the panels' cancel, apply and close buttons report (each panel overrides the ones it uses).
    protected void onCancelRequested() {
    }

    protected void onApplyRequested() {
    }

    protected void onCloseRequested() {
    }
}
