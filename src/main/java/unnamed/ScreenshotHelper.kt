package unnamed

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.home.record.start.StartRecordActivity
import com.torsavia.aorecorder.home.record.start.StartRecordUtils

/**
 * Moves a recording request on: again after the microphone prompt, or after the permissions.
 */
object ScreenshotHelper {
    fun retryRecording(context: Context) {
        StartRecordActivity.open(context, 1)
    }

    /** After the permissions, a recording request goes on as the record tab's mode starts one. */
    fun startScreenCapture(context: Context) {
        StartRecordUtils.startRecord(context)
    }

    /** After the permissions, a region recording goes on to selecting its region. */
    fun showCaptureTip() {
        ARouter.getInstance().build("/home/regionRS").navigation()
    }

    /** After the permissions, a GIF recording goes on to its crop overlay. */
    fun showCaptureOverlay() {
        RecordingController.INSTANCE.startGifRecording()
    }
}
