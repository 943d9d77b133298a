package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 为 AIDL Stub 提供通用的 onTransact 拦截功能。
 */
public class BinderBase extends Binder implements IInterface {
    /**
     * Attaching the interface lets queryLocalInterface return this object to callers in the same
     * process.
     */
    protected BinderBase(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user call range are handled by Binder itself
        if (code > 0xffffff) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // User calls must start with this interface's token. enforceInterface throws
            // SecurityException when the token does not match.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.onTransactInternal(code, data, reply, flags);
    }

    // Implemented by subclasses
    protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
        // Calling this base version throws NullPointerException.
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
