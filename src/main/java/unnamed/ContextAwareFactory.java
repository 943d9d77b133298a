/*
 * Builds a new ContextAwareObject on every get from two parts: the context of the context
 * provider, which must be a ContextSource, and the global SettingsHolder.settings, which
 * checkNotNull requires to be set.
 */
package unnamed;

import android.content.Context;

public final class ContextAwareFactory implements Supplier {
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public ContextAwareFactory(Provider contextProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        Context context = ((ContextSource) this.contextProvider).getContext();
        AudioSettings settings = SettingsHolder.settings;
        AppConstants.checkNotNull(settings);
        return new ContextAwareObject(context, settings);
    }
}
