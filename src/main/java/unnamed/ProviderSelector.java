/*
 * Supplies the primary provider's object when the config value is non-null, and the fallback's
 * otherwise.
 */
package unnamed;

public final class ProviderSelector implements Supplier {
   private final Provider primaryProvider;
   private final Provider fallbackProvider;
   private final Provider configProvider;

   public ProviderSelector(Provider configProvider, Provider primaryProvider, Provider fallbackProvider) {
      this.configProvider = configProvider;
      this.primaryProvider = primaryProvider;
      this.fallbackProvider = fallbackProvider;
   }

   @Override
   public final Object get() {
      // Each provider must be of the concrete type it is cast to here, or get throws.
      ConfigData configData = ((SourceProvider)this.configProvider).provideConfig();
      // Both providers are queried on every call, even though only one result is returned.
      Object primary = ((PrimaryProvider)this.primaryProvider).get();
      Object fallback = ((FallbackProvider)this.fallbackProvider).get();
      Object selected = configData.getValue() != null ? primary : fallback;
      return selected;
   }
}
