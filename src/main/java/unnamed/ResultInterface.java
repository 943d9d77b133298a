/*
 * Remote binder interface returning a version number and a Request result.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ResultInterface extends IInterface {
    int getVersion() throws RemoteException;

    Request getResultValue() throws RemoteException;
}
