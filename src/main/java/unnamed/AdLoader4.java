/*
 * Binder interface for loading ads, with or without a retry count, and reading loader state and
 * identifiers.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzl;

public interface AdLoader4 extends IInterface {

    void loadAd(zzl request);

    void loadAdWithRetries(zzl request, int retries);

    boolean isLoading();

    String getAdapterName();

    String getAdUnitId();
}
