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
    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
    protected Presenter presenter;

    protected abstract Presenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public SupportFragmentDelegate g() {
        return delegate;
    }

    @Override
    public void C0(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void F(Bundle newBundle) {
        delegate.onEnterAnimationEnd(newBundle);
    }

    @Override
    public void R() {
        delegate.onSupportInvisible();
    }

    @Override
    public void a0(Bundle savedInstanceState) {
        delegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public boolean c() {
        return delegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator d() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public void g0() {
        delegate.onSupportVisible();
    }

    @Override
    public boolean o() {
        return delegate.isSupportVisible();
    }
}
