package com.torsavia.aorecorder.home.record.start

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.recorder.manager.RecordManager
import unnamed.ScreenRecorder

object StartRecordUtils {
    fun startRecord(context: Context) {
        // The recording takes the record tab's mode, screen (10) or region (100), also after a GIF
        // recording (102). Region mode goes to the region route; screen mode opens the recording
        // request.
        ScreenRecorder.getInstance().bufferSize = RecordManager.getInstance().recordType
        if (RecordManager.getInstance().recordType == 100) {
            ARouter.getInstance().build("/home/regionRS").navigation()
        } else {
            StartRecordActivity.open(context, 1)
        }
    }

    fun openRegionSelect() {
        // This is the same route as startRecord, with region_select_show_ask set to false.
        ARouter.getInstance().build("/home/regionRS")
                .withBoolean("region_select_show_ask", false)
                .navigation()
    }
}
