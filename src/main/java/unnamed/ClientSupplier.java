/*
 * Supplier that forwards every call to the factory's createClient. getClient returns the result
 * typed, and get returns it untyped.
 */
package unnamed;

public final class ClientSupplier implements Supplier {
    private final ClientFactory source;
    public ClientSupplier(ClientFactory clientFactory) {
        source = clientFactory;
    }
    public final AdWebView getClient() {
        return source.createClient();
    }
    @Override
    public final Object get() {
        return source.createClient();
    }
}
