/*
 * Turns a URL string into a future. With the URL_RESOLUTION_ENABLED flag on and a resolver
 * present, it returns the resolver's future; otherwise it returns a completed future holding the
 * same string.
 */
package unnamed;

public final class UrlToFutureFunction implements Converter2 {
    public final UrlResolver urlResolver;

    public UrlToFutureFunction(UrlResolver urlResolver) {
        this.urlResolver = urlResolver;
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        UrlResolver urlResolver = this.urlResolver;
        String url = (String) obj;
        TaskExecutor executor = TaskExecutors.DEFAULT;
        ConfigFlag flag = ConfigKeys.URL_RESOLUTION_ENABLED;
        return ((Boolean) ConfigManager.getInstance().getValue(flag)).booleanValue() && urlResolver != null
                ? urlResolver.resolve(url, SdkContext.get())
                : FutureUtils.immediateFuture(url);
    }
}
