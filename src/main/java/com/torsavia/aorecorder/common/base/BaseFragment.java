/*
 * Abstract fragment base that forwards lifecycle, visibility, animation and back-press callbacks
 * to Fragmentation's SupportFragmentDelegate. It also owns an MVP presenter: the subclass creates
 * it in onAttach, where this fragment attaches to it as its view, and it is destroyed in
 * onDestroy. Most callbacks call the framework first and the delegate second. The destroy
 * callbacks reverse that order and run the delegate before the framework.
 */
package com.torsavia.aorecorder.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.aorecorder.common.base.mvp.BaseContract;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base class for a fragment.
 * <p/>
 * Fragment 基类
 */
public abstract class BaseFragment<T  extends BaseContract.Presenter> extends Fragment 
        implements BaseContract.View, ISupportFragment {

    /**
     * Replaced by a new presenter on every attach.
     */
    protected T presenter;

    final SupportFragmentDelegate fragmentDelegate = new SupportFragmentDelegate(this);

    protected FragmentActivity hostActivity;

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        fragmentDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * This T is the method's own type parameter, not the class's presenter type.
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    @Override
    public Activity getHostActivity() {
        // Null until onAttach has run.
        return hostActivity;
    }

    @Override
    public void onEnterAnimationEnd(Bundle bundle) {
        fragmentDelegate.onEnterAnimationEnd(bundle);
    }

    @Override
    public void onSupportInvisible() {
        fragmentDelegate.onSupportInvisible();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        fragmentDelegate.onLazyInitView(bundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        return fragmentDelegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public void onSupportVisible() {
        fragmentDelegate.onSupportVisible();
    }

    @Override
    public final boolean isSupportVisible() {
        return fragmentDelegate.isSupportVisible();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentDelegate.onAttach(activity);
        // Taken from the delegate after it has seen the attach, so it reflects the activity the
        // delegate tracks.
        hostActivity = fragmentDelegate.getActivity();

        // createPresenter must return non-null, because attachView is called on it without a
        // check.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDelegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate supplies the transition animation, so the framework default is not used.
        return fragmentDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the framework result unchanged; subclasses supply the view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The delegate is torn down before the framework callback. The presenter is destroyed
        // last, and only if it was ever created.
        fragmentDelegate.onDestroy();
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Delegate cleanup runs before the framework destroys the view.
        fragmentDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentDelegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentDelegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called from onAttach on each attach and must not return null.
     */
    protected abstract T createPresenter();
}
