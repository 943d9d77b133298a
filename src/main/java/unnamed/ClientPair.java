/*
 * Immutable holder that pairs a RemoteConfig, kept as the session, with a ClientConfig.
 */
package unnamed;

public final class ClientPair {
    private final RemoteConfig session;
    private final ClientConfig config;
    public ClientPair(RemoteConfig session, ClientConfig config) {
        this.session = session;
        this.config = config;
    }

    public final ClientConfig getConfig() {
        return config;
    }

    public final RemoteConfig getSession() {
        return session;
    }
}
