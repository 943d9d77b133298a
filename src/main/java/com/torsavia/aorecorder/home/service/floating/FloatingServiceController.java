/*
 * Connects the shared floating-service controller interface to FloatingService under the router
 * path "/home/fshelper". Each method passes its arguments straight on to a static FloatingService
 * entry point. Only handleAction does more: for one external action it first adjusts the
 * ScreenRecorder singleton.
 */
package com.torsavia.aorecorder.home.service.floating;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.services.interfaces.IFloatingServiceController;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.ScreenRecorder;

@Route(path="/home/fshelper")
public class FloatingServiceController implements IFloatingServiceController {
    /**
     * Nothing to set up, because the controller keeps no state of its own.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Context context, String action, int errorCode) {
        FloatingService.startFloatActionWithErrorCode(context, action, errorCode);
    }

    @Override
    public long getStartTime() {
        return FloatingService.recordedFileLength;
    }

    @Override
    public void handleAction(Context context, String action) {
        if ("ACTION_START_SHOT_FROM_EXTERNAL".equals(action)) {
            ScreenRecorder.getInstance().setBufferSize(103);
        }

        FloatingService.startFloatAction(context, action);
    }

    @Override
    public void sendCommand(Context context, String action, int errorCode) {
        FloatingService.forceStartFloatAction(context, action, errorCode);
    }
}
