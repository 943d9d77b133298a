/*
 * Builds a new AdRequestWrapper on each get() from whatever the request and settings providers
 * return at that moment.
 */
package unnamed;

public final class DataFactory implements Supplier {

   private final Provider adRequestProvider;
   private final Provider adSettingsProvider;

   public DataFactory(Provider adRequestProvider, Provider adSettingsProvider) {
      this.adRequestProvider = adRequestProvider;
      this.adSettingsProvider = adSettingsProvider;
   }

    @Override
    public final AdRequestWrapper get() {
      AdRequest adRequest = (AdRequest)this.adRequestProvider.get();
      AdSettings adSettings = (AdSettings)this.adSettingsProvider.get();
      return new AdRequestWrapper(adRequest, adSettings);
   }
}
