/*
 * Binder stub for the IRewardItem descriptor. asRewardItemInterface keeps null as null, returns
 * the in-process object when the binder is local, and wraps any other binder in a proxy. Incoming
 * transaction 1 replies with getLabel's string and transaction 2 with getValue's int, each written
 * after writeNoException; any other code returns false.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class RewardItemStub extends BaseBinderStub implements RewardItemApi {
  public RewardItemStub() {
    super("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
  }

  public static RewardItemApi asRewardItemInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
    if (queryLocalInterface instanceof RewardItemApi) {
      return (RewardItemApi) queryLocalInterface;
    }
    return new RewardItemProxy(binder);
  }

  @Override
  protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int arg3) {
    switch (code) {
      case 1:
        String e = getLabel();
        reply.writeNoException();
        reply.writeString(e);
        return true;
      case 2:
        int c = getValue();
        reply.writeNoException();
        reply.writeInt(c);
        return true;
      default:
        return false;
    }
  }
}
