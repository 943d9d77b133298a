/*
 * Server side of a Binder interface named by a descriptor string. asInterface turns an IBinder
 * into the interface, and dispatchTransaction answers incoming calls by transaction code.
 * Subclasses supply getLiteSdkVersion and getAdapterCreator, and each answer writes a no-exception
 * header before its result.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzen;

public abstract class LiteSdkInfoStub extends AbstractCallbackStub implements LiteSdkInfoInterface
{
    /**
     * Returns the local object when the binder lives in this process and implements the interface;
     * otherwise it wraps the binder in a proxy. A null binder gives null.
     */
    public static LiteSdkInfoInterface asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
        if (queryLocalInterface instanceof LiteSdkInfoInterface) {
            return (LiteSdkInfoInterface)queryLocalInterface;
        }
        return new LiteSdkInfoProxy(binder);
    }

    public LiteSdkInfoStub() {
        super("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    @Override
    protected final boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
        // Code 1 returns the version as a parcelable. The no-exception header must precede the
        // payload so the caller's reply reading lines up.
        if (n == 1) {
            final zzen liteSdkVersion = this.getLiteSdkVersion();
            parcel2.writeNoException();
            ParcelReader2.writeParcelable(parcel2, liteSdkVersion);
            return true;
        }
        // Any code other than 1 or 2 returns false, leaving it unhandled here.
        if (n != 2) {
            return false;
        }
        final AdapterCreator adapterCreator = this.getAdapterCreator();
        parcel2.writeNoException();
        ParcelReader2.writeStrongInterface(parcel2, adapterCreator);
        return true;
    }
}
