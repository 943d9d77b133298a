/*
 * Receives the App Set ID result, wraps the info in an AppSetIdInfo and delivers it with the
 * status to the stored callback.
 */
package unnamed;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

final class AppSetIdCallback extends AppSetCallbackBase {
    final ResultCallback callback;

    AppSetIdCallback(Setup appSetIdParams, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onAppSetIdInfo(Status status, zzc appSetInfo) {
        // A null info is passed on as a null result next to the status.
        Callbacks.deliverResult(status, appSetInfo != null ? new AppSetIdInfo(appSetInfo.u(), appSetInfo.p()) : null, this.callback);
    }
}
