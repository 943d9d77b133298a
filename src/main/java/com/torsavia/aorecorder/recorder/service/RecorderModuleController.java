package com.torsavia.aorecorder.recorder.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.services.interfaces.IRecorderModuleController;

import unnamed.AppConfig;
import unnamed.RecorderPrefsKt;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;

/**
 * The recorder module's answers about a finished recording, looked up by ResultNavigator.
 */
@Route(path = "/recorder/module")
public class RecorderModuleController implements IRecorderModuleController {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean shouldLogVideoSaved() {
        return ScreenRecorder.getInstance().isDefaultSource();
    }

    /**
     * False when the last check found the microphone held by another app.
     */
    @Override
    public boolean isAudioReady() {
        return ScreenRecorderManager.getAudioMode() != 2;
    }

    @Override
    public boolean shouldDisableAudio() {
        return AppConfig.getInstance().isAudioOccupied();
    }

    @Override
    public boolean isResultBlocked() {
        return RecorderPrefsKt.isRecordSaveWindowHidden();
    }

    @Override
    public boolean isVideoResultBlocked() {
        return AppConfig.getInstance().isControlDisabled();
    }
}
