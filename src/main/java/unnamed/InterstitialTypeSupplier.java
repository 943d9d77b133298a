/*
 * Supplies AdType.INTERSTITIAL, registering it with EnumRegistry on each get call; the shared
 * instance comes from AdTypeRegistry.
 */
package unnamed;

public final class InterstitialTypeSupplier implements AdTypeSupplier {
    public static InterstitialTypeSupplier getInstance() {
        return AdTypeRegistry.getInstance();
    }

    @Override
    public final Object get() {
        AdType adType = AdType.INTERSTITIAL;
        EnumRegistry.register(adType);
        return adType;
    }
}
