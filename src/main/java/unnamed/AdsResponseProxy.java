/*
 * Sends results to a remote listener over Binder: each method writes one parcelable into a fresh
 * parcel from obtainData and transacts it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.ads.internal.util.zzaz;

public final class AdsResponseProxy extends BinderProxy implements AdsServiceResponseListener {

    AdsResponseProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.request.IAdsServiceResponseListener");
    }

    @Override
    public final void deliverStatus(zzaz zzaz) {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, zzaz);
        // Transaction code 2 carries the status and code 1 carries the file descriptor, so the
        // receiving side must use the same codes.
        transact(2, data);
    }

    @Override
    public final void deliverResult(ParcelFileDescriptor parcelFileDescriptor) {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, parcelFileDescriptor);
        transact(1, data);
    }
}
