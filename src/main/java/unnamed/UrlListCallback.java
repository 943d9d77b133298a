/*
 * Handles the outcome of a future that yields a list of URIs. A failure is reported to the
 * listener as an internal error. A success is handed to the listener first; then, when pinging is
 * enabled on the SignalGenerator or forced, each URI may be pinged.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

final class UrlListCallback implements FutureCallback {
    final SignalGenerator presenter;
    final UrlCallbackListener view;
    final boolean forcePing;

    UrlListCallback(SignalGenerator signalGenerator, UrlCallbackListener urlCallbackListener, boolean forcePing) {
        this.presenter = signalGenerator;
        this.view = urlCallbackListener;
        this.forcePing = forcePing;
    }

    @Override
    public final void onFailure(Throwable th) {
        try {
            // A RemoteException from the listener is only logged.
            this.view.onError("Internal error: " + th.getMessage());
        } catch (RemoteException e) {
            AdsLogger.logErrorWithThrowable("", e);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ArrayList<Uri> list = (ArrayList<Uri>) obj;
        try {
            // The listener gets the list before any ping, and a RemoteException anywhere in the
            // block stops the remaining pings.
            this.view.onUrlsReady(list);
            if (SignalGenerator.isPingEnabled(this.presenter) || this.forcePing) {
                for (Uri uri : list) {
                    UrlPinger pinger;
                    String url;
                    // URIs that should be tagged are pinged with the tag parameter set to "1".
                    // Other URIs are pinged unchanged only when PING_UNTAGGED_URLS is on;
                    // otherwise they are skipped.
                    if (this.presenter.shouldTagUrl(uri)) {
                        SignalGenerator signalGenerator = this.presenter;
                        Uri taggedUri = SignalGenerator.appendQueryParameter(signalGenerator, uri, SignalGenerator.getTagParameterName(signalGenerator), "1");
                        pinger = SignalGenerator.getPinger(this.presenter);
                        url = taggedUri.toString();
                    } else if (((Boolean) ConfigManager.getInstance().getValue(ConfigKeys.PING_UNTAGGED_URLS)).booleanValue()) {
                        pinger = SignalGenerator.getPinger(this.presenter);
                        url = uri.toString();
                    } else {
                        continue;
                    }
                    pinger.ping(url, null);
                }
            }
        } catch (RemoteException e) {
            AdsLogger.logErrorWithThrowable("", e);
        }
    }
}
