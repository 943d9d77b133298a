/*
 * Routes Back through the fragment tree. handleBackPress asks the fragments of a manager from last
 * to first, and any visible BackPressHandler may consume Back. If none does, one back-stack entry
 * is popped, so false comes back only when nothing took Back and the stack is empty.
 * handleFragmentBackPress applies this to a fragment's child manager, and handleViewPagerBackPress
 * to the page that is showing.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Hands Back to the fragments that are showing: the child fragments of a fragment, newest first,
 * or the page a ViewPager shows, each as a BackPressHandler.
 */
public final class BackHandlerHelper {
    private BackHandlerHelper() {
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // The fragments added last are asked first, and the first one that consumes Back ends the
        // walk.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleFragmentBackPress(Fragment fragment) {
        // A fragment that is not added never sees Back, and its children are not asked.
        return fragment.isAdded() && handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean isFragmentBackHandled(Fragment fragment) {
        // interceptBackPressed is called only when the fragment is non-null, visible, has a true
        // user-visible hint and implements BackPressHandler.
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof BackPressHandler && ((BackPressHandler) fragment).interceptBackPressed();
    }

    public static boolean handleViewPagerBackPress(ViewPager viewPager) {
        if (viewPager == null) return false;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return false;
        int current = viewPager.getCurrentItem();
        Fragment fragment = null;
        // Only these two adapter types are asked; any other adapter leaves fragment null, which
        // makes the method return false.
        if (adapter instanceof FragmentPagerAdapter) {
            fragment = ((FragmentPagerAdapter) adapter).getItem(current);
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            fragment = ((FragmentStatePagerAdapter) adapter).getItem(current);
        }
        return isFragmentBackHandled(fragment);
    }
}
