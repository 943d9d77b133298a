// Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword, not served): follows its fragment's
// lifecycle; members under the names the code calls.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final Fragment fragment;
    private FragmentActivity activity;
    private boolean visible;
    private boolean dispatched;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.fragment = (Fragment) support;
    }

    public void w(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity k() {
        return activity;
    }

    /** Whether the fragment is visible to the user. */
    public boolean t() {
        return visible;
    }

    public void I() {
        visible = !fragment.isHidden() && fragment.getUserVisibleHint();
        dispatchVisibility();
    }

    public void H() {
        visible = false;
        dispatchVisibility();
    }

    public void F(boolean hidden) {
        visible = !hidden && fragment.isResumed();
        dispatchVisibility();
    }

    public void N(boolean isVisibleToUser) {
        visible = isVisibleToUser && fragment.isResumed();
        dispatchVisibility();
    }

    /** Tells the fragment when its visibility to the user changes. */
    private void dispatchVisibility() {
        if (visible != dispatched) {
            dispatched = visible;
            if (visible) {
                ((ISupportFragment) fragment).onResume3();
            } else {
                ((ISupportFragment) fragment).onHide();
            }
        }
    }

    /** Back is not consumed by the fragment. */
    public boolean x() {
        return false;
    }

    public FragmentAnimator A() {
        return new FragmentAnimator();
    }

    public Animation z(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void E(int requestCode, int resultCode, Bundle data) {
    }

    public void D(Bundle bundle) {
    }

    public void K() {
    }

    public void G(Bundle bundle) {
    }

    public void L() {
    }

    public void v(Bundle savedInstanceState) {
    }

    public void y(Bundle savedInstanceState) {
    }

    public void B() {
    }

    public void C() {
    }

    public void J(Bundle outState) {
    }
}
