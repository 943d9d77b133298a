/*
 * Supplier that builds a fresh ProviderImpl on each get call, from the ClientService the context
 * provider yields and the default AdsGlobals value.
 */
package unnamed;

public final class ProviderFactory3 implements Supplier {
    private final ModuleDependency moduleDependency;
    private final Provider contextProvider;

    public ProviderFactory3(ModuleDependency moduleDependency, Provider provider) {
        this.moduleDependency = moduleDependency;
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return new ProviderImpl(
                (ClientService) this.contextProvider.get(),
                AdsGlobals.DEFAULT);
    }
}
