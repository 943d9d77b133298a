/*
 * Routes binder transactions sent to the app-open full-screen content callback interface to five
 * handler methods, chosen by transaction code. Codes 1, 2, 4 and 5 carry no arguments. Code 3
 * first reads one parcelable payload and checks that the parcel is fully consumed. Each handled
 * code writes an empty no-exception reply.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public abstract class AppOpenFullScreenContentCallbackStub extends AbstractCallbackStub implements OutcomeCallback {

    public AppOpenFullScreenContentCallbackStub() {
        super("com.google.android.gms.ads.internal.appopen.client.IAppOpenFullScreenContentCallback");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                this.onActionOne();
                break;
            case 2:
                this.onActionTwo();
                break;
            case 3:
                zze payload = (zze) ParcelReader2.readParcelable(data, zze.CREATOR);
                ParcelReader2.finishReading(data);
                this.onActionThree(payload);
                break;
            case 4:
                this.onActionFour();
                break;
            case 5:
                this.onActionFive();
                break;
            default:
                // Unknown codes return false without writing a reply, so the base class can deal
                // with them.
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
