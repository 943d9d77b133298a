/*
 * Never caches: cacheUrl registers itself with the live owner under the URL's id when both exist,
 * logs a warning, reports a failure and returns false, and clearCache does nothing.
 */
package unnamed;

public final class NoopVideoStreamCache extends PrecacheHost {
  public NoopVideoStreamCache(VideoCacheOwner lease) {
    super(lease);
  }

  @Override
  public final boolean cacheUrl(String url) {
    String urlId = PrecacheUtils.urlToId(url);

    VideoCacheOwner lease = (VideoCacheOwner) ownerReference.get();
    if (lease != null && urlId != null) {
      lease.registerCache(urlId, this);
    }
    AdsLogger.logWarning("VideoStreamNoopCache is doing nothing.");
    reportFailure(url, urlId, "noop", "Noop cache is a noop.");
    return false;
  }

  @Override
  public final void clearCache() {}
}
