/*
 * Binder stub that decodes transactions for the rewarded ad load callback and forwards them to
 * abstract handlers: code 1 means loaded, code 2 is a failure with an int code, and code 3 is a
 * failure with a parcelled error object.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public abstract class RewardedAdLoadCallbackStub extends AbstractCallbackStub implements RewardedAdLoadCallbackInterface {

    public RewardedAdLoadCallbackStub() {
        super("com.google.android.gms.ads.internal.rewarded.client.IRewardedAdLoadCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int flags) {
        if (i == 1) {
            onAdLoaded();
        } else if (i != 2) {
            if (i != 3) {
                // Unknown codes return false and write nothing to the reply.
                return false;
            }
            zze error = (zze) ParcelReader2.createFromParcel(parcel, zze.CREATOR);
            ParcelReader2.checkFinished(parcel);
            onAdFailedToLoadWithError(error);
        } else {
            int readInt = parcel.readInt();
            ParcelReader2.checkFinished(parcel);
            onAdFailedToLoad(readInt);
        }
        // Every handled code replies with only the no-exception header.
        parcel2.writeNoException();
        return true;
    }
}
