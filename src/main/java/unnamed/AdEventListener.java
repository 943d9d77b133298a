/*
 * Callback through which an ad error object is reported.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public interface AdEventListener {
    void onAdError(zze error);
}
