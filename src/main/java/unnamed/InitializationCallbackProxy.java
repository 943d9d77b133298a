/*
 * Binder proxy that sends an initialization-complete callback across processes by writing the
 * status list as a typed list under transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class InitializationCallbackProxy extends ProxyBase implements InitializationCallback {
    InitializationCallbackProxy(IBinder iBinder) {
        // The descriptor string names the remote interface this proxy talks to.
        super(iBinder, "com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override // unnamed.InitializationCallback
    public final void onInitializationComplete(List list) {
        Parcel parcel = obtainParcel();
        parcel.writeTypedList(list);
        transact(1, parcel);
    }
}
