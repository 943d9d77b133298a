/*
 * Binds the ads initialization callback interface: asInterface returns a local implementation when
 * the binder is in this process and otherwise wraps it in a proxy, while dispatchTransaction
 * decodes incoming calls into onItemsLoaded.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzbko;

import java.util.ArrayList;

public abstract class InitializationCallbackStub extends AbstractCallbackStub implements ItemsCallback {
    public InitializationCallbackStub() {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    public static ItemsCallback asInterface(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        return localInterface instanceof ItemsCallback ? (ItemsCallback) localInterface : new InitializationCallbackProxy(iBinder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is understood; any other returns false.
        if (code != 1) {
            return false;
        }
        // The typed list is rebuilt from the parcel using the item type's creator.
        ArrayList<zzbko> items = data.createTypedArrayList(zzbko.CREATOR);
        ParcelReader2.enforceFullyRead(data);
        onItemsLoaded(items);
        reply.writeNoException();
        return true;
    }
}
