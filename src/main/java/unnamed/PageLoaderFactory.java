/*
 * Builds a new PageLoader on each get call from the context, executor and settings store supplied
 * by three injected providers.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class PageLoaderFactory implements InstanceFactory {
    private final InstanceProvider contextProvider;
    private final InstanceProvider executorProvider;
    private final InstanceProvider settingsProvider;

    public PageLoaderFactory(InstanceProvider contextProvider,
            InstanceProvider executorProvider,
            InstanceProvider settingsProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // Each provider result is cast, so a provider that yields the wrong type throws
        // ClassCastException here.
        return new PageLoader((Context) contextProvider.get(), (Executor) executorProvider.get(), (SettingsStore) settingsProvider.get());
    }
}
