/*
 * Relays a result to a ResultDelegate: onResult passes error.d() to deliver.
 */
package unnamed;

import android.os.RemoteException;

final class ResultForwarder implements ResultListener {
    final ServiceOwner owner;
    final ResultDelegate delegate;
    final ErrorSink listener;

    ResultForwarder(ServiceOwner owner, ResultDelegate delegate, ErrorSink listener) {
        this.owner = owner;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final void onResult(i2 error) {
        try {
            this.delegate.deliver(error.d());
        } catch (RemoteException e) {
            AdsLogger.logErrorWithThrowable("", e);
        }

    }
}
