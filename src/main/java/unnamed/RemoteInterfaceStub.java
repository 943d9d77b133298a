/*
 * Server-side Binder base that registers itself under an interface descriptor and sends incoming
 * transactions on to handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceStub extends Binder implements IInterface {
    protected RemoteInterfaceStub(String str) {
        // Registers this object as the local interface for the descriptor, which
        // getInterfaceDescriptor later returns for the check in onTransact.
        attachInterface(this, str);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above the user range are handled by the base Binder first.
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            // Rejects a parcel whose interface token differs from this descriptor before any of
            // its data is read.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that the base Binder does not handle also end up here.
        return handleTransaction(i, parcel, parcel2, i2);
    }

    protected boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        throw null;
    }
}
