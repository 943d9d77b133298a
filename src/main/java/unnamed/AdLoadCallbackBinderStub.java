/*
 * Dispatches binder transactions for the IAdLoadCallback descriptor to the abstract callbacks.
 * Code 1 calls onCompleted, code 2 reads a zze parcelable through its CREATOR and passes it to
 * onAdEvent, and any other code returns false.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

/**
 * Binder stub for the IAdLoadCallback interface.
 */
public abstract class AdLoadCallbackBinderStub extends AbstractCallbackStub implements AdEventListener2 {
  public AdLoadCallbackBinderStub() {
    super("com.google.android.gms.ads.internal.client.IAdLoadCallback");
  }

  @Override
  protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 1:
        onCompleted();
        break;
      case 2:
        zze adError = (zze) ParcelReader2.readParcelable(data, zze.CREATOR);
        ParcelReader2.enforceNoDataAvail(data);
        onAdEvent(adError);
        break;
      default:
        return false;
    }
    // Only the two handled codes write the no-exception header into the reply.
    reply.writeNoException();
    return true;
  }
}
