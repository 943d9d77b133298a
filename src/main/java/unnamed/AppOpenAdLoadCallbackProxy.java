/*
 * Client-side Binder proxy for the ad SDK's app-open load callback. Each method packs its argument
 * into a Parcel from BaseProxy and transacts it under a fixed code: 1 for a loaded ad, 2 for an
 * int error code and 3 for an error parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public final class AppOpenAdLoadCallbackProxy extends BaseProxy implements AppOpenAdLoadCallback {
    AppOpenAdLoadCallbackProxy(IBinder iBinder) {
        // This descriptor must equal the one the remote stub checks, or the remote side rejects
        // the call.
        super(iBinder, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }

    @Override
    public final void onAdLoaded(AppOpenAdParcel appOpenAdParcel) {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeFlaggedParcelable(obtainParcel, appOpenAdParcel);
        transact(1, obtainParcel);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeInt(i);
        transact(2, obtainParcel);
    }

    @Override
    public final void onAdErrorParcel(zze error) {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeNullableParcelable(obtainParcel, error);
        transact(3, obtainParcel);
    }
}
