/*
 * Turns an IBinder into a MuteThisAdListener. asInterface returns the local implementation when
 * the binder's queryLocalInterface yields one, wraps any other binder in a
 * MuteThisAdListenerProxy, and returns null for a null binder. The protected constructor passes
 * null up to AbstractCallbackStub.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The Stub is an object that provides remote interfaces to services.
 */
public abstract class MuteThisAdListenerStub extends AbstractCallbackStub implements MuteThisAdListener {
    public static MuteThisAdListener asInterface(IBinder iBinder) {
        MuteThisAdListener iMuteThisAdListener = null;
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdListener");
            if (queryLocalInterface instanceof MuteThisAdListener) {
                iMuteThisAdListener = (MuteThisAdListener) queryLocalInterface;
            } else {
                iMuteThisAdListener = new MuteThisAdListenerProxy(iBinder);
            }
        }
        return iMuteThisAdListener;
    }

    protected MuteThisAdListenerStub() {
        super(null);
    }
}
