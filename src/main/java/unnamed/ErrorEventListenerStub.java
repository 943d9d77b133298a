/*
 * Binder-side stub for an error-event listener interface: transaction code 1 calls onErrorEvent
 * and writes an empty success reply, and any other code returns false, meaning the code is not
 * handled.
 */
package unnamed;

import android.os.Parcel;

public abstract class ErrorEventListenerStub extends AbstractCallbackStub implements ErrorEventListener {
    public ErrorEventListenerStub() {
        super("com.google.android.gms.ads.internal.report.IDynamiteErrorEventListener");
    }

    @Override
    protected final boolean onTransact2(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i == 1) {
            onErrorEvent();
            parcel2.writeNoException();
            return true;
        }
        return false;
    }
}
