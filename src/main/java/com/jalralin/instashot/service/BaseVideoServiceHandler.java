/*
 * Base delegate that routes service messages by their what code. Codes 8192 to 8199 are client
 * requests, and 20481 to 20483 are save progress and results. Subclasses implement the
 * save-specific steps. The shared steps are here: replying with the state, tracking the reply
 * target, the delayed kill and stopping the service. currentState is static, so every handler
 * instance in the process shares it.
 */
package com.jalralin.instashot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.jalralin.instashot.videoengine.VideoEditor;

import unnamed.Logger;
import unnamed.SavePrefs;
import unnamed.VideoServiceDelegate;

abstract class BaseVideoServiceHandler implements VideoServiceDelegate {
    protected Service service;
    protected boolean initialized;
    protected Context context;
    protected Context appContext;
    protected boolean keepAlive;

    protected boolean started = false;

    /**
     * Starts at -1 and is sent as arg1 of each state reply.
     */
    protected static int currentState = -1;
    protected int flags;
    protected Messenger clientMessenger;
    protected Messenger replyMessenger;
    protected Handler clientHandler;

    BaseVideoServiceHandler(Service service) {
        this.service = service;
        this.context = service.getApplicationContext();
        // Both context fields hold the same application context.
        this.appContext = this.context;
        this.initialized = true;
    }

    @Override
    public void onIntent(Intent intent) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed are ignored.
        switch (msg.what) {
            case 8192:
                onClientRequestStart(msg);
                break;
            case 8193:
                onClientRequestCancel(msg);
                break;
            case 8194:
                replyState(msg);
                break;
            case 8195:
                onClientDisconnected(msg);
                break;
            case 8196:
                onCancelHardwareSaving(msg);
                break;
            case 8197:
                killService(msg);
                break;
            case 8198:
                onClientRequestCrash(msg);
                break;
            case 8199:
                requestKillDelayed(msg);
                break;

            case 20481:
                onUpdateProgress(msg);
                break;
            case 20482:
                onConvertingDone(msg);
                break;
            case 20483:
                onSaveFailed(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceReady() {

    }

    @Override
    public void bindClient(Messenger clientMessenger, Handler handler) {
        this.clientMessenger = clientMessenger;
        this.clientHandler = handler;
    }

    @Override
    public void onServiceDestroy() {

    }

    @Override
    public int onStart(Intent intent, int flags, int startId) {
        return 0;
    }

    /** A client asks for a save with the params in the preferences. */
    protected abstract void onClientRequestStart(Message msg);

    protected abstract void onClientRequestCancel(Message msg);

    protected abstract void onCancelHardwareSaving(Message msg);

    protected abstract void onClientRequestCrash(Message msg);

    protected abstract void onUpdateProgress(Message msg);

    protected abstract void onConvertingDone(Message msg);

    protected abstract void onSaveFailed(Message msg);

    /** The client went away during a save, which is now shown by the service. */
    protected abstract void onSavingPaused();

    /** A client is back: the service stops showing the save. */
    protected abstract void onPauseSaving();

    protected abstract void stopSaving();

    /**
     * A cancel is requested only while VideoEditor reports a save in progress. Exceptions are
     * printed and swallowed.
     */
    protected void cancelSaving() {
        try {
            if (VideoEditor.isSaving()) {
                VideoEditor.cancel();
                Logger.log("BaseVideoServiceHandler", "VideoProcess: Cancel SW Saving");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replyState(Message msg) {
        // A state request means a client is back, so onPauseSaving runs first. The sender's
        // replyTo then becomes the target for every later sendToClient.
        onPauseSaving();

        Logger.log("BaseVideoServiceHandler", "VideoProcess:State=" + currentState);

        replyMessenger = msg.replyTo;

        // The reply uses code 4097, with the shared state in arg1 and the stored save result in
        // arg2.
        Message sMsg = Message.obtain(null, 4097);
        sMsg.arg1 = currentState;
        sMsg.arg2 = SavePrefs.getSaveResult(context);
        sendToClient(sMsg);
    }

    public void onClientDisconnected(Message msg) {
        // With no reply target, sendToClient drops messages until the next state request.
        // onSavingPaused runs only when keepAlive is set.
        replyMessenger = null;
        Logger.log("BaseVideoServiceHandler", "onClientDisconnected");
        if (keepAlive) {
            onSavingPaused();
        }
    }

    public void requestKillDelayed(Message msg) {
        // Status 5 is stored first. Three seconds later, 20482 arrives on the bound handler, which
        // in BaseVideoService is its own ServiceHandler, so it loops back into onConvertingDone.
        // arg1 is negated (3 becomes -3) and arg2 is 8199. bindClient must have run, or
        // clientHandler is null.
        SavePrefs.setSaveStatus(context, 5);
        Message returnMsg = Message.obtain(clientHandler, 20482);
        returnMsg.arg1 = -msg.arg1;
        returnMsg.arg2 = 8199;
        clientHandler.sendMessageDelayed(returnMsg, 3000L);
    }

    public void killService(Message msg) {
        // keepAlive is cleared first, so a later disconnect does not call onSavingPaused. Saving
        // is then stopped and hidden before stopSelf.
        keepAlive = false;

        Logger.log("BaseVideoServiceHandler", "MSG_REQ_VIDEO_PROCESS_KILL_SERVICE");
        stopSaving();
        onPauseSaving();
        service.stopSelf();
    }

    protected void sendToClient(Message msg) {
        // Without a target the message is silently dropped. A RemoteException clears the target,
        // so later sends are dropped until replyState sets a new one.
        if (replyMessenger == null) return;
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
            replyMessenger = null;
            Logger.log("BaseVideoServiceHandler", "SendMessageToClient Error");
        }
    }
}
