/*
 * Holds an ad result until run(), which then looks up the ServiceController for the owner's
 * service and hands it the stored result.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdResultRunnable implements Runnable {
    public final ServiceHolder2 mOwner;
    public final zze mAdResult;

    public AdResultRunnable(ServiceHolder2 owner, zze adResult) {
        this.mOwner = owner;
        this.mAdResult = adResult;
    }

    @Override
    public final void run() {
        ServiceHolder2 service = this.mOwner;
        zze adResult = this.mAdResult;
        // The controller is fetched at run time, not when the runnable is built.
        ServiceController controller = ServiceController.getInstance(service.service);
        controller.handleAdResult(adResult);
    }
}
