package com.torsavia.aorecorder;

import android.app.Application;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.init.InitManager;

/**
 * The app's Application: keeps the app context for Common and runs start-up once per process.
 */
public class RecorderApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Common.init(this);
        InitManager.getInstance().init(this);
    }
}
