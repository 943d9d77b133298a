/*
 * Client-side proxy for the remote rewarded-ad interface. Each call writes its arguments into a
 * fresh parcel and sends a binder transaction with a fixed code, reading back any remote
 * exception. The codes 1, 2, 5, 12 and 14 must match those the remote side dispatches on.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzl;

public final class RewardedAdProxy extends BinderStub implements RewardedAdInterface {
  RewardedAdProxy(final IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
  }
  
  @Override
  public final void setFullScreenCallback(final RewardedAdCallback callback) {
    Parcel parcel = this.obtainData();
    ParcelReader2.writeStrongInterface(parcel, callback);
    this.transactAndReadExceptionReturnVoid(2, parcel);
  }

  /**
   * Same arguments as loadAd, but sent under code 14 instead of 1.
   */
  @Override
  public final void loadAdWithOptions(final zzl adRequest, final RewardedAdLoadCallback loadCallback) {
    Parcel parcel = this.obtainData();
    ParcelReader2.writeParcelable(parcel, adRequest);
    ParcelReader2.writeStrongInterface(parcel, loadCallback);
    this.transactAndReadExceptionReturnVoid(14, parcel);
  }
  
  @Override
  public final Info getResponseInfo() {
    // Only this call reads a reply: the returned binder is handed to M5, and the reply parcel is
    // recycled before the result is returned.
    final Parcel parcel = this.transactAndReadException(12, this.obtainData());
    final Info function = com.google.android.gms.ads.internal.client.c0.M5(parcel.readStrongBinder());
    parcel.recycle();
    return function;
  }
  
  @Override
  public final void setOnPaidEventListener(final Request request) {
    Parcel parcel = this.obtainData();
    ParcelReader2.writeStrongInterface(parcel, request);
    this.transactAndReadExceptionReturnVoid(5, parcel);
  }

  @Override
  public final void loadAd(final zzl adRequest, final RewardedAdLoadCallback loadCallback) {
    Parcel parcel = this.obtainData();
    ParcelReader2.writeParcelable(parcel, adRequest);
    ParcelReader2.writeStrongInterface(parcel, loadCallback);
    this.transactAndReadExceptionReturnVoid(1, parcel);
  }
}
