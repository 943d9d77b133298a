package unnamed

import android.content.Intent
import android.media.AudioRecordingConfiguration
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Tells the user once when another app has taken the microphone away from the recording.
 */
object RecordingConfigHandler {
    @JvmStatic
    fun handle(config: AudioRecordingConfiguration): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !config.isClientSilenced) {
            return false
        }
        if (!ScreenRecorder.getInstance().isPromptShowing()) {
            ARouter.getInstance().build("/home/recordaudiooccupy")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
        return true
    }
}
