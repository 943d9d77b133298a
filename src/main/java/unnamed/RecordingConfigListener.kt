/*
 * Forwards each change in active audio recording configurations from AudioManager to
 * RecordingConfigHandler, one configuration at a time. A null or empty list is ignored.
 */
package unnamed

import android.media.AudioManager
import android.media.AudioRecordingConfiguration

/**
 * 依次处理变化后的录音配置，遇到第一个处理成功的配置即停止
 */
class RecordingConfigListener : AudioManager.AudioRecordingCallback() {

    override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>?) {
        super.onRecordingConfigChanged(configs)
        if (!configs.isNullOrEmpty()) {
            for (config in configs) {
                val releeased = RecordingConfigHandler.handle(config)
                if (releeased)
                    break
            }
        }
    }
}
