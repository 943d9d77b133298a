/*
 * Wraps an IBinder under the adapter initialization callback descriptor; t writes its string into
 * a parcel from B0 and passes it to P0 with code 3.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class AdapterInitializationCallbackProxy extends vr4 implements e85 {
  AdapterInitializationCallbackProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
  }

  @Override
  public final void t(final String value) {
    Parcel parcel = B0();
    parcel.writeString(value);
    P0(3, parcel);
  }
}
