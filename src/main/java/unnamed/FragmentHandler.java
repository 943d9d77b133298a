package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Handles a fragment with a given {@link FragmentManager}.
 */
public interface FragmentHandler {
    /**
     * @param fm {@link FragmentManager}
     * @param showFragment The fragment to handle
     */
    void attach(final FragmentManager fm, Fragment showFragment);
}
