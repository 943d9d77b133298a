/*
 * Ad load listener that stores nothing and takes no action when loading fails.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

final class AdLoadCallbackStub extends AdLoadListenerBase {
    AdLoadCallbackStub(InspectorManager manager) {
    }

    @Override
    public final void onAdFailedToLoad(zze error) {
    }
}
