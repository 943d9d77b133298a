/*
 * Forwards recorder actions, whether sent as intents or through the static helpers, to the
 * recorder implementation, and does not allow binding.
 */
package com.torsavia.aorecorder.recorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ScreenRecorderManager;
import unnamed.ScreenRecorderServiceImpl;

/**
 * The Service that recorder actions are sent to; it hands each intent to the recorder's worker
 * thread.
 */
public class ScreenRecorderService extends Service {

    public static void sendAction(Context context, String action) {
        ScreenRecorderManager.getInstance().sendAction(context, action);
    }

    public static void sendAction(Context context, String action, int errorCode) {
        ScreenRecorderManager.getInstance().sendActionWithCode(context, action, errorCode);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not restart the service with a null intent after
        // killing it.
        ScreenRecorderServiceImpl.instance.sendIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
