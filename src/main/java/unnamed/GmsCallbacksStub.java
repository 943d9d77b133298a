/*
 * Receives binder transactions for the Google Play services callbacks interface, unmarshals each
 * supported code's arguments and forwards them to the matching abstract callback that subclasses
 * implement.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.zzj;

public abstract class GmsCallbacksStub extends AbstractBinderStub implements GmsCallbacks {
    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes 1 and 3 both carry a status and a binder; 1 adds a Bundle, 3 adds a config
        // parcelable, and 2 carries only status and Bundle.
        if (code == 1) {
            int statusCode = data.readInt();
            IBinder binder = data.readStrongBinder();
            Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
            // Fields are read in the order the caller wrote them.
            ParcelUtils.assertFullyRead(data);
            onPostInitCompleteWithBundle(statusCode, binder, bundle);
        } else if (code == 2) {
            int statusCode = data.readInt();
            Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
            ParcelUtils.assertFullyRead(data);
            onStatusChanged(statusCode, bundle);
        } else {
            if (code != 3) {
                // Unknown codes return false so the transaction counts as unhandled.
                return false;
            }
            int statusCode = data.readInt();
            IBinder binder = data.readStrongBinder();
            zzj config = (zzj) ParcelUtils.readParcelable(data, zzj.CREATOR);
            ParcelUtils.assertFullyRead(data);
            onPostInitCompleteWithConfig(statusCode, binder, config);
        }
        // Only handled codes reach here and get a no-exception reply.
        reply.writeNoException();
        return true;
    }
}
