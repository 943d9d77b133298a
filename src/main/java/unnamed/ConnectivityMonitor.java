/*
 * Keeps one process-wide integer network state and tells weakly held listeners when it changes.
 * The constructor registers a receiver for connectivity broadcasts. setNetworkState updates the
 * state under stateLock and then notifies listeners outside the lock. addListener prunes cleared
 * references, stores the new listener weakly and posts a ResultDispatcher to the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnectivityMonitor {
    /**
     * Created on the first getInstance call; later calls return it and ignore their context.
     */
    private static ConnectivityMonitor instance;
    /**
     * Holds WeakReference entries, so a listener does not stay reachable through this list.
     * Copy-on-write iterators are snapshots, so removing during iteration does not throw.
     */
    final CopyOnWriteArrayList listeners;
    final Object stateLock;
    private final Handler handler;
    int networkState;

    private ConnectivityMonitor(Context context) {
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList();
        stateLock = new Object();
        // Starts at 0, so a first report of 0 notifies no one.
        networkState = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on whichever context made the first getInstance call.
        context.registerReceiver(new NetworkReceiver(this, null), intentFilter);
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        ConnectivityMonitor instance;
        synchronized (ConnectivityMonitor.class) {
            if (ConnectivityMonitor.instance == null) {
                ConnectivityMonitor.instance = new ConnectivityMonitor(context);
            }
            instance = ConnectivityMonitor.instance;
        }
        return instance;
    }

    // Stores a changed state and notifies live listeners, dropping cleared references.
    static void setNetworkState(ConnectivityMonitor monitor, int state) {
        synchronized (monitor.stateLock) {
            // An unchanged state returns early, so listeners hear only real changes.
            if (monitor.networkState == state) {
                return;
            }
            monitor.networkState = state;
        }
        // Listeners are notified after the lock is released, so callbacks never run while
        // stateLock is held.
        Iterator listenerIterator = monitor.listeners.iterator();
        while (listenerIterator.hasNext()) {
            Reference reference = (WeakReference) listenerIterator.next();
            SourceHolder listener = (SourceHolder) reference.get();
            if (listener != null) {
                NetworkTypeHandler.onNetworkTypeChanged(listener.target, state);
                continue;
            }
            // A cleared reference is dropped as it is found.
            monitor.listeners.remove(reference);
        }
    }

    public final int getNetworkState() {
        synchronized (stateLock) {
            return networkState;
        }
    }

    /**
     * Does not check for duplicates: adding the same listener twice leaves two entries.
     */
    public final void addListener(SourceHolder listener) {
        Iterator listenerIterator;
        for (listenerIterator = listeners.iterator();
             listenerIterator.hasNext(); ) {
            WeakReference reference = (WeakReference) listenerIterator.next();
            if (reference.get() != null) continue;
            listeners.remove(reference);
        }
        listeners.add(new WeakReference(listener));
        // The dispatcher is posted to the main looper, so it runs later on the main thread rather
        // than inside this call.
        handler.post(new ResultDispatcher(this, listener));
    }
}
