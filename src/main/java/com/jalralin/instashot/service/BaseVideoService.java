/*
 * Android service that hosts a delegate built by the subclass and hands it every client message
 * and lifecycle callback. Clients bind to a Messenger whose Handler forwards each Message to the
 * delegate. onCreate stores the process id, initialises shared state, builds the delegate and
 * binds it before signalling ready. START_STICKY asks the system to recreate the service after it
 * is killed.
 */
package com.jalralin.instashot.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;

import unnamed.EncodePrefs;
import unnamed.Logger;
import unnamed.ServiceInitializer;
import unnamed.VideoServiceDelegate;

public abstract class BaseVideoService extends Service {

    private Messenger messenger;
    private VideoServiceDelegate delegate;

    abstract VideoServiceDelegate createDelegate(Service service);

    @Override
    public IBinder onBind(Intent intent) {
        // The messenger exists because Android runs onCreate before onBind.
        IBinder binder = messenger.getBinder();
        delegate.onIntent(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        new StringBuilder().append("onCreate ServicePid=").append(android.os.Process.myPid());
        // The service process id is saved to preferences before any other setup.
        EncodePrefs.setServicePid(this, android.os.Process.myPid());
        super.onCreate();

        ServiceInitializer.init(this);

        // The delegate is created first because the handler wraps it. bindClient runs before
        // onServiceReady so the delegate already holds the messenger and handler when it starts.
        this.delegate = createDelegate(this);
        ServiceHandler handler = new ServiceHandler(delegate);
        this.messenger = new Messenger(handler);
        this.delegate.bindClient(messenger, handler);
        this.delegate.onServiceReady();
    }

    @Override
    public void onDestroy() {
        // Logging is switched off before the delegate's teardown runs.
        Logger.setEnabled(false);
        super.onDestroy();
        delegate.onServiceDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("BaseVideoService", "onStartCommand PID=" + android.os.Process.myPid() + ", " + this);
        delegate.onStart(intent, flags, startId);
        return START_STICKY;
    }

    private static class ServiceHandler extends Handler {

        /**
         * The handler holds the delegate only weakly. The service's own field keeps the delegate
         * alive for the service's lifetime.
         */
        WeakReference<VideoServiceDelegate> delegateRef;

        ServiceHandler(VideoServiceDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            if (delegateRef == null) return;
            VideoServiceDelegate delegate = delegateRef.get();
            if (delegate == null) return;

            delegate.handleMessage(msg);
        }
    }
}
