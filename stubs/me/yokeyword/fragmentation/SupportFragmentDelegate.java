// Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword, not served): follows its fragment's
// lifecycle; the members the code calls, under the library's names.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Visibility changes reach the fragment only through onSupportVisible and onSupportInvisible, and
 * this stub never calls its onLazyInitView, whereas Fragmentation calls it the first time the
 * fragment becomes visible.
 */
public class SupportFragmentDelegate {
    private final Fragment fragment;
    private FragmentActivity activity;
    private boolean visible;
    private boolean dispatched;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** Whether the fragment is visible to the user. */
    public boolean isSupportVisible() {
        return visible;
    }

    public void onResume() {
        visible = !fragment.isHidden() && fragment.getUserVisibleHint();
        dispatchVisibility();
    }

    public void onPause() {
        visible = false;
        dispatchVisibility();
    }

    public void onHiddenChanged(boolean hidden) {
        visible = !hidden && fragment.isResumed();
        dispatchVisibility();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser && fragment.isResumed();
        dispatchVisibility();
    }

    /** Tells the fragment when its visibility to the user changes. */
    private void dispatchVisibility() {
        if (visible != dispatched) {
            dispatched = visible;
            if (visible) {
                ((ISupportFragment) fragment).onSupportVisible();
            } else {
                ((ISupportFragment) fragment).onSupportInvisible();
            }
        }
    }

    /** Back is not consumed by the fragment. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        // A new, empty animator is returned here, where Fragmentation takes the animator from the
        // host activity.
        return new FragmentAnimator();
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onEnterAnimationEnd(Bundle bundle) {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(Bundle bundle) {
    }

    public void onSupportVisible() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
