/*
 * Holds one zzbvp value; accept casts its target to AdResponseHandler and passes the value to
 * handleAdResponse.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbvp;

public final class AdLoadedConsumer implements ConsumerOne {
    public final zzbvp adResponse;

    public AdLoadedConsumer(zzbvp adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public final void accept(Object target) {
        ((AdResponseHandler) target).handleAdResponse(this.adResponse);
    }
}
