/*
 * Binder interface that receives ad events, each carried as a zze, and a completion signal.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zze;

public interface AdEventListener2 extends IInterface {
    void onAdEvent(zze adEvent);

    void onCompleted();
}
