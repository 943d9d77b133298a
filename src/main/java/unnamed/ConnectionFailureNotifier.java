/*
 * Runnable that, when run, reports a connection failure with result code 4 to the callbacks held
 * by its owner.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailureNotifier implements Runnable {
    final ConnectionListenerHolder owner;

    ConnectionFailureNotifier(ConnectionListenerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConnectionListenerHolder.getCallbacks(this.owner).onConnectionFailed(new ConnectionResult(4));
    }
}
