/*
 * Fetches advertising-id info on whatever thread runs it and passes the outcome to the shared
 * Observable2. On success it sets the result; on an I/O, state or services failure it sets the
 * exception and logs it.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

final class AdIdFetcher implements Runnable {
    final Context context;
    final Observable2 result;

    AdIdFetcher(AdIdManager manager, Context context, Observable2 observable2) {
        this.context = context;
        this.result = observable2;
    }

    public final void run() {
        try {
            this.result.setResult(AdIdClient.getInfo(this.context));
        } catch (IOException | IllegalStateException | ServicesUnavailableException e) {
            this.result.setException(e);
            AdsLogger.logErrorWithThrowable("Exception while getting advertising Id info", e);
        }
    }
}
