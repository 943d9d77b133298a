/*
 * Connects through BaseGmsClient to a remote ads service named by the start action and descriptor
 * strings. It wraps the bound binder as an AdsService, using the in-process object when the binder
 * offers one and an AdsServiceProxy otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class AdsServiceClient extends BaseGmsClient {
    public AdsServiceClient(Context context, Looper looper, BaseGmsClient.BaseConnectionCallbacks connectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener connectionFailedListener) {
        // Uses the application context when getApplicationContext returns one, else the context
        // passed in.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, looper, 8, connectionCallbacks, connectionFailedListener, null);
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.ads.service.ADS";
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.ads.internal.request.IAdsService";
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns an object only when the service runs in this process;
        // anything that is not an AdsService falls through to a proxy over the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdsService");
        if (queryLocalInterface instanceof AdsService) {
            return (AdsService) queryLocalInterface;
        }
        return new AdsServiceProxy(iBinder);
    }

    public final AdsService getAdsService() throws DeadObjectException {
        return (AdsService) super.getService();
    }
}
