/*
 * Supplies AdType.AD_LOADER, registering it with EnumRegistry on every get call; the shared
 * instance comes from AdLoaderTypeRegistry.
 */
package unnamed;

public final class AdLoaderTypeSupplier implements AdTypeSupplier {
    public static AdLoaderTypeSupplier getInstance() {
        return AdLoaderTypeRegistry.getInstance();
    }

    @Override
    public final Object get() {
        AdType adType = AdType.AD_LOADER;
        EnumRegistry.register(adType);
        return adType;
    }
}
