/*
 * Callbacks for a banner ad's life cycle, one per event, each passing the MediationBannerAdapter
 * that raised it; load failures also carry an AdError, and app events carry a name and an info
 * string.
 */
package unnamed;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

/** Listener for banner ad events. */
@Deprecated
public interface BannerAdListener {
  public void onAdLoaded(MediationBannerAdapter adapter);

  public void onAdFailedToLoad(MediationBannerAdapter adapter, AdError error);

  public void onAdClicked(MediationBannerAdapter adapter);

  public void onAdOpened(MediationBannerAdapter adapter);

  public void onAdClosed(MediationBannerAdapter adapter);

  public void onAppEvent(MediationBannerAdapter adapter, String name, String info);
}
