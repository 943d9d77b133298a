/*
 * Turns ad load results into refresh requests to an AdRefresher, with loaded ads passing true and
 * failures false. A request goes through only while throttling is enabled in config, the
 * preference store is not restricted, and fewer refreshes than the configured maximum have been
 * made.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class ThrottledAdListener implements AdEventListener, AdErrorListener {

    /**
     * Static, so the limit counts refreshes across all instances for the life of the process;
     * nothing here resets it.
     */
    private static int requestCount;
    private static final Object lock = new Object();
    private final AdRefresher target;
    private final PreferenceStore adState;

    public ThrottledAdListener(AdRefresher target, PreferenceStore adState) {
        this.target = target;
        this.adState = adState;
    }

    private final void requestRefresh(boolean success) {
        if (!((Boolean) ConfigManager.getInstance().getValue(ConfigKeys.REFRESH_THROTTLE_ENABLED)).booleanValue()) {
            return;
        }
        if (!this.adState.isRestricted()) {
            int count;
            int limit;
            synchronized (lock) {
                count = requestCount;
                // The limit is read again on each call, so a config change takes effect on the
                // next result.
                limit = ((Integer) ConfigManager.getInstance().getValue(ConfigKeys.REFRESH_MAX_COUNT)).intValue();
            }
            if (count >= limit) {
                return;
            }
            this.target.refresh(success);
            synchronized (lock) {
                requestCount++;
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(zze error) {
        this.requestRefresh(false);
    }

    @Override
    public final void onAdLoaded() {
        this.requestRefresh(true);
    }
}
