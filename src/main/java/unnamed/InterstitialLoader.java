/*
 * Loads and holds one interstitial ad for the ad unit stored by AppLockManager. The ad counts as
 * usable only for AppLockManager.timeout milliseconds after loading, and load runs at most one
 * request at a time.
 */
package unnamed;

import android.content.Context;

class InterstitialLoader {
    private LoadedAd interstitialAd = null;
    private boolean isLoading = false;
    boolean hasShown = false;
    private long loadTime = 0;

    /**
     * Compares the age in milliseconds with the timeout: with a timeout of 3600000, an ad loaded
     * 61 minutes ago is stale.
     */
    private boolean isFresh() {
        long diff = System.currentTimeMillis() - loadTime;
        return diff < AppLockManager.timeout;
    }

    boolean isAvailable() {
        return interstitialAd != null && isFresh();
    }

    void load(Context context, AdLoadListener callback) {
        String adUnit = AppLockManager.getStoredLockValue();
        // Returns without calling the listener when a request is running, a fresh ad is held, no
        // ad unit is stored, or ads are disabled.
        if (isLoading || isAvailable() || adUnit == null) return;
        if (!AdAvailability.isEnabled()) return;

        AppState.init(context);
        isLoading = true;

        LoadedAd.load(
                context,
                adUnit,
                new AdRequestBuilder.Builder().build(),
                new LoadedAd.LoadCallback() {
                    @Override
                    public void onFailed(AdError2 adError) {
                        // isLoading is cleared on both outcomes so that a later load can try
                        // again.
                        isLoading = false;
                        callback.onFailed();
                    }

                    @Override
                    public void onLoaded(LoadedAd ad) {
                        interstitialAd = ad;
                        isLoading = false;
                        loadTime = System.currentTimeMillis();
                        callback.onLoaded();
                    }
                }
        );
    }
}
