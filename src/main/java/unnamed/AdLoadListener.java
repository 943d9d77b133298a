/*
 * When an ad fails to load, builds a result from the stored pair, a null value and the slot's id,
 * then hands it to the callback holder. The slot is read once, at construction, from the pair's
 * nested second element.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdLoadListener implements AdEventListener {
    private final ResultPair result;
    private final AdCallbackHolder callbackHolder;
    private final AdRequestBuilder2 requestBuilder;
    private final AdSlot slot;

    public AdLoadListener(ResultPair result, AdCallbackHolder callbackHolder, AdRequestBuilder2 requestBuilder) {
        this.result = result;
        this.callbackHolder = callbackHolder;
        this.requestBuilder = requestBuilder;
        this.slot = this.result.second.second;
    }

    @Override
    public final void onAdError(zze error) {
        this.callbackHolder.dispatch(this.requestBuilder.create(this.result, null, this.slot.slotId));
    }
}
