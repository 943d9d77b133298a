/*
 * A client-side Binder proxy for the listener interface named in the constructor. Each call is
 * marshalled into a Parcel and sent as a numbered transaction.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzs;

public final class PaidEventListenerProxy extends BinderStub implements Config2 {

    PaidEventListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    /**
     * Transaction code 1 carries the event written as a parcelable; no reply is read here.
     */
    @Override
    public final void onPaidEvent(zzs paid_event) {
        Parcel data = obtainParcel();
        ParcelReader2.writeParcelable(data, paid_event);
        sendTransaction(1, data);
    }

    /**
     * Code 2 sends no arguments and reads a single boolean from the reply. The reply is recycled
     * before the value is returned.
     */
    @Override
    public final boolean isPaidEventSupported() {
        Parcel data = obtainParcel();
        Parcel reply = sendTransactionForReply(2, data);
        boolean g = ParcelReader2.readBoolean(reply);
        reply.recycle();
        return g;
    }
}
