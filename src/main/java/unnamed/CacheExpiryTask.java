/*
 * Runnable that clears an ExpiringCache's store once its expiry time has passed.
 */
package unnamed;

final class CacheExpiryTask implements Runnable {

    final ExpiringCache owner;

    CacheExpiryTask(ExpiringCache expiringCache, CacheConfig cacheConfigurationBase) {
        this.owner = expiringCache;
    }

    @Override
    public final void run() {
        final long cacheExpirySec = this.owner.getExpiry();
        // A value of -1 means no expiry is set. Otherwise eviction happens only when the current
        // time is strictly later, e.g. expiry 1000 and now 1001.
        if (cacheExpirySec != -1L && !(Clock.getInstance().currentTimeMillis() <= cacheExpirySec)) {
            ExpiringCache.evict(ExpiringCache.getStore(this.owner));
        }
    }
}
