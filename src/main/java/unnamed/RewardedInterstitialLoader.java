/*
 * Runnable that starts a rewarded interstitial load for one ad unit by passing the built request
 * and the callback to rk5's d method. An IllegalStateException from the load is reported under
 * "RewardedInterstitialAd.load" and does not escape run; any other exception still reaches the
 * thread running it.
 */
package unnamed;

import android.content.Context;

public final class RewardedInterstitialLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final RequestHolder request;
    public final LoadCallback callback;

    public RewardedInterstitialLoader(Context context, String adUnitId, RequestHolder request, LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        RequestHolder request = this.request;
        LoadCallback callback = this.callback;

        try {
            new rk5(context, adUnitId).d(request.getRequest(), callback);
        }
        catch(IllegalStateException error) {
            AdErrorReporter.getInstance(context).report(error, "RewardedInterstitialAd.load");
        }
    }
}
