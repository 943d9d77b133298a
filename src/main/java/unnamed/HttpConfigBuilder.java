/*
 * Fluent builder that collects HTTP client options and turns them into an HttpClient. Each setter
 * stores one value and returns the same builder for chaining. build passes the stored values and
 * this builder's one ConnectionPool to the client constructor, then sets the proxy only if one was
 * given.
 */
package unnamed;

public final class HttpConfigBuilder implements ConfigBuilderFactory {
    private boolean followRedirects;
    private ProxyConfig proxyConfig;
    private String userAgent;
    /**
     * Created once per builder, so every client built from the same builder shares this pool.
     */
    private final ConnectionPool connectionPool = new ConnectionPool();
    /**
     * Both timeouts stay at 8000 unless a setter changes them; the setters do not check the range.
     */
    private int connectTimeout = 8000;
    private int readTimeout = 8000;

    // The flag is set to the argument as given.
    public final HttpConfigBuilder setFollowRedirects(boolean z) {
        this.followRedirects = z;
        return this;
    }

    public final HttpConfigBuilder setConnectTimeout(int i) {
        this.connectTimeout = i;
        return this;
    }

    public final HttpConfigBuilder setReadTimeout(int i) {
        this.readTimeout = i;
        return this;
    }

    public final HttpConfigBuilder setProxy(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
        return this;
    }

    public final HttpConfigBuilder setUserAgent(String str) {
        this.userAgent = str;
        return this;
    }

    @Override
    public final HttpClient build() {
        HttpClient httpClient = new HttpClient(this.userAgent, this.connectTimeout, this.readTimeout, this.followRedirects, this.connectionPool, null, false, null);
        ProxyConfig proxyConfig = this.proxyConfig;
        // Skipped when no proxy was set, so the client keeps the proxy setting its constructor
        // gave it.
        if (proxyConfig != null) {
            httpClient.setProxy(proxyConfig);
        }
        return httpClient;
    }
}
