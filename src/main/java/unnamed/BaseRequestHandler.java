/*
 * Abstract ComponentRegistry that leaves every request component, from response parsing to token
 * storage, for subclasses to supply.
 */
package unnamed;

public abstract class BaseRequestHandler extends ComponentRegistry {

    @Override
    public abstract StorageData getResponseParser();

    public abstract ResponseCacheStore getCacheStore();

    public abstract RequestConnectionPool getConnectionPool();

    public abstract RequestDispatcher getDispatcher();

    public abstract TokenStore getTokenStore();
}
