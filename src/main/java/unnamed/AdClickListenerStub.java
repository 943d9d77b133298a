/*
 * Binder stub for the IAdClickListener descriptor: transaction code 1 runs onAdClicked and writes
 * an empty success reply, and any other code returns false as unhandled.
 */
package unnamed;

import android.os.Parcel;

public abstract class AdClickListenerStub extends AbstractCallbackStub implements AdClickListener {
    public AdClickListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            return false;
        }
        onAdClicked();
        parcel2.writeNoException();
        return true;
    }
}
