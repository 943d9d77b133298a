/*
 * Binder stub that registers the IGassClearcut descriptor with BinderStub and answers transaction
 * codes 2 to 8. Each accepted code reads its arguments in order and, except for code 3, then calls
 * ParcelUtils.enforceNoDataAvail. An empty no-exception reply is written and true is returned; any
 * other code returns false.
 */
package unnamed;

import android.os.Parcel;

public abstract class GassClearcutStub extends BinderStub implements GassClearcutService {
    public GassClearcutStub() {
        super("com.google.android.gms.gass.internal.clearcut.IGassClearcut");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Arguments are read and discarded; every call is a no-op.
        switch (code) {

            // Codes 2 and 8 both start with a wrapped binder and a string; code 8 reads a second
            // string.
            case 2: {
                ObjectWrapper.Stub.asInterface(data.readStrongBinder());

                data.readString();
                ParcelUtils.enforceNoDataAvail(data);

            }
            break;
            // Code 3 takes no arguments.
            case 3:
                break;
            case 4: {

                data.createIntArray();

                ParcelUtils.enforceNoDataAvail(data);
            }
            break;

            case 5: {

                data.createByteArray();

                ParcelUtils.enforceNoDataAvail(data);
            }
            break;
            case 6: {

                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
            }
            break;
            case 7: {

                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
            }
            break;
            case 8: {

                ObjectWrapper.Stub.asInterface(data.readStrongBinder());


                data.readString();


                data.readString();
                ParcelUtils.enforceNoDataAvail(data);

            }
            break;
            default:
                return false;
        }
        // Every accepted code, code 3 included, gets an empty no-exception reply.
        reply.writeNoException();
        return true;
    }
}
