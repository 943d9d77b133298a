/*
 * Builds an ad loader through ClientFactory and sends one converted request from loadAd. The
 * loader is kept in the ad field and gets setAdOptions, setLoadCallback and loadRequest in that
 * order. A RemoteException from anywhere in the try block is only logged as a warning, and nothing
 * here calls the listener.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;

public final class AdRequestLoader {
    private final Context context;
    private final String adUnitId;
    private final AdRequestConfig adRequest;
    private final int adType;
    private final h7.a listener;
    private final LoaderSettings settings = new LoaderSettings();
    private final RequestConverter converter;
    private Status2 ad;

    public AdRequestLoader(Context context, String adUnitId, AdRequestConfig adRequest, int adType, h7.a listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.adType = adType;
        this.listener = listener;
        this.converter = RequestConverter.INSTANCE;
    }

    public final void loadAd(){
        try {
            final zzq u = zzq.u();
            ad = ClientFactory.getInstance().createLoader(context, u, adUnitId, settings);
            // A null loader from createLoader ends the call without logging or registering a
            // callback.
            if (ad != null) {
                // An adType of 3 skips setAdOptions; any other value is wrapped in a zzw and
                // passed in.
                if (adType != 3) {
                    zzw zzw = new zzw(adType);
                    ad.setAdOptions(zzw);
                }
                ad.setLoadCallback(new LoadCallbackWrapper(listener, adUnitId));
                ad.loadRequest(converter.convert(context, adRequest));
            }
        } catch (RemoteException e) {
            AdsLogger.logWarningAt("#007 Could not call remote method.", e);
        }
    }
}
