package unnamed

import android.content.Context
import com.torsavia.aorecorder.home.record.start.StartRecordActivity

/**
 * Starts the recording request again, after the user chose to record although the microphone is
 * busy.
 */
object ScreenshotHelper {
    fun retryRecording(context: Context) {
        StartRecordActivity.open(context, 1)
    }
}
