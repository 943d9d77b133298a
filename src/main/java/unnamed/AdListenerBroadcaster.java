/*
 * Fans each ad callback out to every listener held by the ListenerRegistry base class, casting
 * each one to AdListener2 before calling the matching method; reward events go through a
 * RewardEarnedDispatcher built around the reward object.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbvp;

import java.util.Set;

public final class AdListenerBroadcaster extends ListenerRegistry implements AdListener2 {

  public AdListenerBroadcaster(Set innerListeners) {
    super(innerListeners);
  }

  @Override
  public final void onAdClicked() {
    this.notifyListeners(listener -> ((AdListener2) listener).onAdClicked());
  }

  @Override
  public final synchronized void onAdImpression() {
    this.notifyListeners(listener -> ((AdListener2) listener).onAdImpression());
  }

  @Override
  public final void onRewardEarned(zzbvp zzbvp) {
    this.notifyListeners(new RewardEarnedDispatcher(zzbvp));
  }
}
