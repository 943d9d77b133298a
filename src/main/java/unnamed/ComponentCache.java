/*
 * Keeps one Session per ModelKey. On a miss it builds an AdRequestPool and a RequestHandler2 that
 * shares it, then stores them as a Session. A later call with an equal key returns the stored
 * Session, and that call's context, config and listener go unused.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzfdu;

import java.util.HashMap;

public final class ComponentCache {
    private final HashMap cache = new HashMap();

    public final Session getOrCreate(ModelKey key, Context context, Config config, Listener2 listener) {
        Session session = (Session) cache.get(key);

        if (session == null) {
            AdRequestPool pool = new AdRequestPool(zzfdu.p(key, context));
            RequestHandler2 handler = new RequestHandler2(pool, config, listener);
            session = new Session(pool, handler);
            cache.put(key, session);
        }

        return session;
    }
}
