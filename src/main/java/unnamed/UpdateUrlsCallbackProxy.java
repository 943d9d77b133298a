/*
 * Binder proxy for the IUpdateUrlsCallback interface. Each call writes its argument into a parcel
 * from obtainParcel and sends it with transaction code 1 for a URL list or 2 for a single URL.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class UpdateUrlsCallbackProxy extends BaseBinderProxy implements UpdateUrlsCallback {
    UpdateUrlsCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.query.IUpdateUrlsCallback");
    }

    @Override
    public final void sendUrlList(List list) {
        Parcel parcel = obtainParcel();
        // writeTypedList writes the element count and then each element; a null list is written as
        // -1.
        parcel.writeTypedList(list);
        transact(1, parcel);
    }

    @Override
    public final void sendUrl(String str) {
        Parcel parcel = obtainParcel();
        parcel.writeString(str);
        transact(2, parcel);
    }
}
