/*
 * Wraps an IBinder under the mute-this-ad listener descriptor; c passes an empty parcel from B0 to
 * P0 with code 1.
 */
package unnamed;

import android.os.IBinder;

public final class MuteThisAdListenerProxy extends vr4 implements ja6 {
  MuteThisAdListenerProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.client.IMuteThisAdListener");
  }

  @Override
  public final void c() {
    P0(1, B0());
  }
}
