/*
 * Acts as a LifecycleOwner and ViewModelStoreOwner that holds its own ViewModelStore and
 * LifecycleRegistry.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class LifecycleHost implements LifecycleOwner, ViewModelStoreOwner {
    private final ViewModelStore viewModelStore;

    private final LifecycleRegistry lifecycleRegistry;

    public LifecycleHost() {
        viewModelStore = new ViewModelStore();
        lifecycleRegistry = new LifecycleRegistry(this);
        // The registry is moved to RESUMED at once and this class never changes it, so observers
        // added later see an active lifecycle.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
