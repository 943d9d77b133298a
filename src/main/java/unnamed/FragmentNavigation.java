package unnamed;

import android.os.Bundle;

/** Asks the editor screen to open a panel (fragment class) with its arguments. */
public class FragmentNavigation {
    public final Class fragmentClass;
    public final Bundle args;
    public final boolean addToBackStack;

    public FragmentNavigation(Class fragmentClass, Bundle args, boolean addToBackStack) {
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.addToBackStack = addToBackStack;
    }
}
