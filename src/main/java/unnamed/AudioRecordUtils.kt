/*
 * Wraps registering and unregistering an AudioManager.AudioRecordingCallback on an AudioRecord
 * behind an API 29 (Q) check, because those AudioRecord methods exist only from that level. Below
 * it, both calls do nothing, and any exception is printed instead of thrown.
 */
package unnamed

import android.media.AudioManager
import android.media.AudioRecord
import android.os.Build

object AudioRecordUtils {
    @JvmStatic
    fun registerCallback(
        audioRecord: AudioRecord,
        audioRecordingCallback: AudioManager.AudioRecordingCallback
    ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioRecord.registerAudioRecordingCallback(
                    AudioRecordExecutor(audioRecord),
                    audioRecordingCallback
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun unregisterCallback(
        audioRecord: AudioRecord,
        audioRecordingCallback: AudioManager.AudioRecordingCallback?
    ) {
        try {
            // A null callback is skipped, so callers can pass one that was never created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && audioRecordingCallback != null) {
                audioRecord.unregisterAudioRecordingCallback(audioRecordingCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
