package com.torsavia.aorecorder.home.record.start

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import unnamed.ScreenRecorder

object StartRecordUtils {
    fun startRecord(context: Context) {
        // Region mode (100, set when a region is saved) goes to the region route; any other mode
        // opens the recording request.
        if (ScreenRecorder.getInstance().bufferSize == 100) {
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
