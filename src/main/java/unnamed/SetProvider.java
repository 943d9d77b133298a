/*
 * Builds a set on each get call. It fetches a component from the component provider and pairs it
 * with the shared default executor. It then passes both to ProviderModule.provideSet and checks
 * the executor and the resulting set for null.
 */
package unnamed;

import java.util.Set;

public final class SetProvider implements AdTypeSupplier {
    private final ValueProvider contextProvider;
    private final ProviderModule module;
    private final ValueProvider componentProvider;

    public SetProvider(ProviderModule module, ValueProvider componentProvider, ValueProvider contextProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // A fresh component is fetched on every call; the cast throws ClassCastException if the
        // provider yields anything else.
        ProviderComponent component = (ProviderComponent) componentProvider.get();
        TaskExecutor executor = SharedExecutors.DEFAULT;
        EnumRegistry.requireNonNull(executor);
        Set setOf =
                ProviderModule.provideSet(
                        component, executor);
        EnumRegistry.requireNonNull(setOf);
        return setOf;
    }
}
