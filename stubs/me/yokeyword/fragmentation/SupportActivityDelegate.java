// Stand-in for Fragmentation's SupportActivityDelegate (me.yokeyword, not served): loads a root fragment and
// handles back; members under the names the code calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final FragmentActivity activity;
    private FragmentAnimator animator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.activity = (FragmentActivity) support;
    }

    /** Loads the root fragment into the activity's content. */
    public void p(ISupportFragment root) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, (Fragment) root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** The animator in use. */
    public FragmentAnimator f() {
        if (animator == null) {
            animator = l();
        }
        return animator;
    }

    /** The default animator. */
    public FragmentAnimator l() {
        return new FragmentAnimator();
    }

    /** Back: pops the fragment back stack, or finishes the activity when it is empty. */
    public void i() {
        ((ISupportActivity) activity).c();
    }

    public void j() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /** Touch events are never consumed here. */
    public boolean d(MotionEvent ev) {
        return false;
    }

    public void k(Bundle savedInstanceState) {
    }

    public void n(Bundle savedInstanceState) {
    }

    public void m() {
    }
}
