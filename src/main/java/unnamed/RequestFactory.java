/*
 * Builds and runs one ad request through RequestBuilder. The priority and size arguments are not
 * passed on: 1 and "1" are sent in their place, and execute receives 50000.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzfmv;

public final class RequestFactory {

    public static zzfmv loadRequest(final Context ctx, int priority, int timeout, String cache, String adTagId, String size, final ResponseListener callback) {
        RequestBuilder requestBuilder = new RequestBuilder(ctx, 1, timeout, cache, adTagId, "1", callback);
        return requestBuilder.execute(50000);
    }
}
