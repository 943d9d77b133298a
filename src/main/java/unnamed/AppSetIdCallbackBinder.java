package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base stub implementation for the AppSetIdCallback interface. */
public class AppSetIdCallbackBinder extends Binder implements IInterface {
  protected AppSetIdCallbackBinder(String interfaceDescriptor) {
    // The descriptor argument is ignored; the fixed interface name is attached instead, and
    // onTransact checks user calls against it.
    attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
  }

  /**
   * Handler for incoming transactions; subclasses override this.
   *
   * @param code the transaction ID of the call.
   * @param data The parcel containing the request params.
   * @param reply The parcel to write the return value into.
   * @param flags Additional operation flags.
   * @return whether the transaction was handled.
   */
  protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Throws a NullPointerException unless a subclass overrides it.
    throw null;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // 16777215 is LAST_CALL_TRANSACTION. System codes that Binder does not handle still fall
    // through to handleTransaction.
    if (code > 16777215) {
      // system transaction codes are offered to Binder first
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // enforceInterface throws SecurityException when the parcel's interface token does not
      // match.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply, flags);
  }
}
