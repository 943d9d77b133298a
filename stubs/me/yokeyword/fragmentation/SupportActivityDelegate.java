// Stand-in for Fragmentation's SupportActivityDelegate (me.yokeyword, not served): loads a root fragment and
// handles back (the fragment in front first); the members the code calls, under the library's names
// (loadRootFragment takes no container id here: the root goes into the activity's content).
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
    public void loadRootFragment(ISupportFragment root) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, (Fragment) root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** The animator in use. */
    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) {
            animator = onCreateFragmentAnimator();
        }
        return animator;
    }

    /** The default animator. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * Back: the fragment in front (resumed, shown and visible to the user, its own such children
     * first) may take it; otherwise the activity's onBackPressedSupport().
     */
    public void onBackPressed() {
        if (!dispatchBack(activity.getSupportFragmentManager())) {
            ((ISupportActivity) activity).onBackPressedSupport();
        }
    }

    private static boolean dispatchBack(FragmentManager fm) {
        java.util.List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isResumed() && !f.isHidden() && f.getUserVisibleHint()) {
                return dispatchBack(f.getChildFragmentManager()) || ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }

    public void onBackPressedSupport() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /** Touch events are never consumed here. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
