/*
 * Loads a CacheInfo for a context. When no entry is cached, or the entry is older than the
 * cacheTtl flag, InfoLoader starts fresh; otherwise it starts from the cached data. Either way the
 * result is stored back in the owner's cache and returned.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

final class CacheLoadCallable implements Callable {
    final CacheInfoStore owner;
    final Context context;

    CacheLoadCallable(CacheInfoStore owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object call() {
        CachedInfo info = (CachedInfo) CacheInfoStore.getCache(this.owner).get(this.context);

        CacheInfo cache;
        // The entry is stale once timestamp + ttl is before now. For example, an entry stored at
        // 1000 ms with a ttl of 500 is stale at 1600.
        if (info == null || info.timestamp + ((Long) CacheFlags.cacheTtl.get()).longValue() < ContextProvider.getClock().currentTimeMillis()) {
            cache = new InfoLoader(this.context).load();
        } else {
            cache = new InfoLoader(this.context, info.data).load();
        }

        CacheInfoStore.getCache(this.owner).put(this.context, new CachedInfo(this.owner, cache));
        return cache;
    }
}
