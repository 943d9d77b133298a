/*
 * Serves feature flags from a FeatureFlagSource through a provider wrapped by Providers.memoize. A
 * static isEnabled shortcut reads them through one shared instance.
 */
package unnamed;

public final class FeatureFlagHolder implements StateProvider {
    private static final FeatureFlagHolder INSTANCE = new FeatureFlagHolder();
    private final StateProvider delegate;

    public FeatureFlagHolder() {
        StateProvider provider = Providers.ofInstance(new FeatureFlagSource());
        this.delegate = Providers.memoize(provider);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final FeatureFlags get() {
        return (FeatureFlags) delegate.get();
    }
}
