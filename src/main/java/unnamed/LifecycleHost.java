package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;

/**
 * Owns one ViewModelStore and one LifecycleRegistry, both created in the constructor and returned
 * as the same instances on every call.
 */
public class LifecycleHost implements HasLifecycle, HasViewModelStore {
    private final ViewModelStore viewModelStore;

    private final LifecycleRegistry lifecycleRegistry;

    public LifecycleHost() {
        viewModelStore = new ViewModelStore();
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.j(Lifecycle.State.RESUMED);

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
