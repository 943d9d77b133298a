/*
 * Receives binder calls for an adapter-creator interface and routes each transaction code to one
 * of the abstract methods that subclasses implement, writing the answer back into the reply
 * parcel. asInterface turns a raw binder into that interface, handing back the local object when
 * caller and implementation share a process and otherwise wrapping the binder in a proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class AdapterCreatorStub extends AbstractCallbackStub implements AdapterCreator {
    public AdapterCreatorStub() {
        super("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
    }

    /**
     * Returns null for a null binder; otherwise queryLocalInterface yields the in-process
     * implementation registered under the same descriptor, and any other case gets an
     * AdapterCreatorProxy.
     */
    public static AdapterCreator asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
        return iInterfaceQueryLocalInterface instanceof AdapterCreator ? (AdapterCreator) iInterfaceQueryLocalInterface : new AdapterCreatorProxy(iBinder);
    }

    /**
     * Codes 1 and 3 reply with a binder interface, codes 2 and 4 reply with 1 or 0 for a boolean,
     * and any other code returns false, meaning not handled. Each handled path reads one string
     * argument and checks that no data is left before calling the method.
     */
    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        IInterface result;
        if (code != 1) {
            int supported;
            if (code == 2) {
                String string = data.readString();
                ParcelReader2.enforceNoDataAvail(data);
                supported = hasAdapter(string) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(supported);
                return true;
            }
            if (code != 3) {
                if (code != 4) {
                    return false;
                }
                String string = data.readString();
                ParcelReader2.enforceNoDataAvail(data);
                supported = isAdapterSupported(string) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(supported);
                return true;
            }
            String string = data.readString();
            ParcelReader2.enforceNoDataAvail(data);
            result = newAdapter(string);
        } else {
            String string = data.readString();
            ParcelReader2.enforceNoDataAvail(data);
            result = newAdapterCreator(string);
        }
        reply.writeNoException();
        ParcelReader2.writeInterface(reply, result);
        return true;
    }
}
