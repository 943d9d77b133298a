/*
 * Forwards the config's ad parcel to registered AdResponseListener callbacks at most once. A ready
 * callback for ad type 1, or a state change for types 2, 4, 5, 6 or 7, tries to fire. It fires
 * only when the feature flag is on and the parcel's o value is 3.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzs;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdStateTrigger extends AdListenerBase implements AdEventListener, AdStateListener {
    private final AtomicBoolean triggered = new AtomicBoolean();
    private final AdConfig2 adConfig;

    public AdStateTrigger(Set set, AdConfig2 adConfig) {
        super(set);
        this.adConfig = adConfig;
    }

    private final void notifyOnce() {
        BooleanFlag booleanFlag = AdFlags.adStateTriggerEnabled;
        if (((Boolean) AdSettings.getInstance().getFlag(booleanFlag)).booleanValue()) {

            // The one-time guard is taken before the parcel is checked, so a first attempt with a
            // null or non-matching parcel uses up the single chance.
            if (this.triggered.compareAndSet(false, true)) {

                zzs adParcel = this.adConfig.adParcel;
                if (adParcel != null && adParcel.o == 3) {
                    notifyListeners(listener -> ((AdResponseListener) listener).handleAd(this.adConfig.adParcel));
                }
            }

        }

    }

    @Override
    public final void onAdReady() {
        if (this.adConfig.adType == 1) {
            notifyOnce();
        }
    }

    @Override
    public final void onAdStateChanged() {
        int i = this.adConfig.adType;
        if (i == 2 || i == 5 || i == 4 || i == 6 || i == 7) {
            notifyOnce();
        }
    }
}
