/*
 * Runnable that reports a finished precache to its host as an "onPrecacheEvent" call. The
 * parameters carry the source, the cached source and the byte total.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class PrecacheEventRunnable implements Runnable 
{
	final PrecacheHost host;
	final String src;
    final String cachedSrc;
    final int totalBytes;

    PrecacheEventRunnable(PrecacheHost host, String src, String cachedSrc, int totalBytes) 
    {
        this.host = host;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() 
    {
        // A fresh map is built on each run, so every dispatch gets its own parameters.
        Map<String, String> params = new HashMap<>();
        params.put("event", "precacheComplete");
        params.put("src", this.src);
        params.put("cachedSrc", this.cachedSrc);
        // The map holds only strings, so the count is sent as decimal text: 2048 becomes "2048".
        params.put("totalBytes", Integer.toString(this.totalBytes));
        PrecacheHost.sendEvent(this.host, "onPrecacheEvent", params);
    }
}
