/*
 * Relays the outcome of one ad load to AdManager, tagging it with the ad unit id and redirect URL
 * captured when the load was started.
 */
package unnamed;

final class AdLoadCallback extends AdLoadCallback2 {
    final AdManager adManager;
    final String adUnitId;
    final String redirectUrl;

    AdLoadCallback(AdManager adManager, String adUnitId, String redirectUrl) {
        this.adManager = adManager;
        this.adUnitId = adUnitId;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public final void onFailure(AdError2 adError) {
        AdManager.onLoadError(this.adManager, AdManager.toAdError(adError), this.redirectUrl);
    }

    @Override
    public final void onAdLoaded(Object value) {
        // Any other result type fails here with a ClassCastException.
        LoadedAd loadedAd = (LoadedAd) value;
        this.adManager.onLoadSuccess(this.adUnitId, loadedAd, this.redirectUrl);
    }
}
