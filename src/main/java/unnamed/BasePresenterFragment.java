/*
 * Builds a fragment's presenter when the fragment is attached and destroys it in onDestroy, and
 * hands the ISupportFragment callbacks and queries shown here to one SupportFragmentDelegate that
 * is bound to this fragment. Subclasses supply only createPresenter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base of a page hosted by a BaseActivity: it creates its presenter when attached (a page without
 * logic returns none) and releases it with the page.
 */
public abstract class BasePresenterFragment extends Fragment implements ISupportFragment {
    /**
     * Made with the field, so getSupportDelegate hands back this same instance on every call and
     * the delegate keeps its state across callbacks.
     */
    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
    protected Presenter presenter;

    protected abstract Presenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called after super.onAttach, so createPresenter already runs with the fragment attached
        // to its context.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so the check keeps onDestroy from throwing for such
        // pages.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        delegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public boolean onBackPressedSupport() {
        // The delegate's answer is passed back unchanged to the caller of onBackPressedSupport.
        return delegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    @Override
    public boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }
}
