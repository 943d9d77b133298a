package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A pager adapter of fragments that tells each page whether it is the one shown
 * (setUserVisibleHint): the editor's pages load or refresh their content on that hint.
 */
public abstract class FragmentAdapterBase extends FragmentStatePagerAdapter {
    public FragmentAdapterBase(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
