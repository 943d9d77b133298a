package com.torsavia.aorecorder.home.record.start

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.recorder.manager.RecordManager

object StartRecordUtils {
    fun startRecord(context: Context) {
        // Status 100 goes to the region route; any other status calls StartRecordActivity.I0 with
        // 1.
        if (RecordManager.getInstance().recordMode == 100) {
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
