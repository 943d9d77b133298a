package unnamed;

/**
 * Supplies a new {@link ProviderInstance} on each call.
 */
public final class DefaultProvider implements Supplier {

    /**
     * The shared instance is held by ProviderHolder; each get() still returns a new
     * ProviderInstance.
     */
    public static DefaultProvider getInstance() {
        return ProviderHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new ProviderInstance();
    }
}
