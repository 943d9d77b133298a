/*
 * Keeps the latest lifecycle event and passes each event to every registered listener. The
 * listener list and the stored event are both guarded by lock, so delivery and the stored value
 * change together across threads. On ON_DESTROY it makes one more call on the owner's lifecycle,
 * passing itself, after the lock is released.
 */
package com.jalralin.libhttputil.retrofit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

import unnamed.LifecycleListener;
import unnamed.LifecycleOwner;
import unnamed.LifecycleProvider;

/**
 * Forwards the lifecycle events of an owner to the registered listeners and stops observing it once it is destroyed.
 */
public final class AndroidLifecycle implements LifecycleProvider {

    private ArrayList<LifecycleListener> listeners = new ArrayList<>();

    private Lifecycle.Event lastEvent;

    private Object lock = new Object();

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
        synchronized (this.lock) {
            this.lastEvent = event;
            // Listeners run from the last list entry to the first while the lock is held.
            int i = this.listeners.size() - 1;
            while (i >= 0) {
                ((LifecycleListener)this.listeners.get(i)).onLifecycleEvent(event);
                i--;
            }
        }
        // This check happens outside the lock, after every listener has seen the event.
        if (event == Lifecycle.Event.ON_DESTROY)
            owner.getLifecycle().c(this);
    }

    @Override
    public String toString() {
        return "AndroidLifecycle@" + Integer.toHexString(hashCode());
    }
}
