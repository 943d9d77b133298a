/*
 * Binder interface whose single call takes a GmsCallbacks object and a GetServiceRequest.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceBrokerInterface extends IInterface {
    void getService(GmsCallbacks callback, GetServiceRequest request);
}
