/*
 * Abstract binder stub for IAdCreator; its asInterface turns an IBinder into an IAdCreator.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class OfflineUtilsCreatorStub extends AbstractCallbackStub implements IAdCreator {

    protected OfflineUtilsCreatorStub() {
        super(null);
    }

    public static IAdCreator asInterface(IBinder iBinder) {
        // A null binder yields null. A local object for the descriptor is returned directly if it
        // implements IAdCreator. Anything else is wrapped in an OfflineUtilsCreatorProxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.offline.IOfflineUtilsCreator");
        if (queryLocalInterface instanceof IAdCreator) {
            return (IAdCreator) queryLocalInterface;
        }
        return new OfflineUtilsCreatorProxy(iBinder);
    }
}
