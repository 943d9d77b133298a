package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** A pager adapter of fragments in which only the shown page is resumed. */
public abstract class FragmentAdapterBase extends FragmentStatePagerAdapter {
    public FragmentAdapterBase(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
