/*
 * Turns ads SDK load callbacks into AdLoadListener calls: a failure is passed on as the AdFailure
 * converted from the SDK error, and a successful load reports the request info given at
 * construction. A null listener silences both, and the code-only failure callback is ignored.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdLoadCallbackAdapter extends AdLoadCallbackStub {
    private final AdLoadListener callback;
    /**
     * Handed back unchanged to the listener when the load succeeds.
     */
    private final AdRequestInfo loadRequest;

    public AdLoadCallbackAdapter(AdLoadListener callback, AdRequestInfo loadRequest) {
        this.callback = callback;
        this.loadRequest = loadRequest;
    }

    @Override
    public final void onAdFailedToLoad(zze error) {
        AdLoadListener callback = this.callback;
        if (callback != null) {
            AdFailure adError = error.u();
            callback.onFailedToLoad(adError);
        }
    }

    @Override
    public final void onAdFailedToLoadWithCode(int errorCode) {
        // Empty...
    }

    @Override
    public final void onAdLoaded() {
        LoadCallback callback = this.callback;
        if (callback != null) {
            callback.onLoaded(this.loadRequest);
        }
    }
}
