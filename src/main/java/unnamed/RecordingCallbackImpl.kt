package unnamed

import android.media.AudioRecord
import java.util.concurrent.Executor

/**
 * Runs the recording-configuration callbacks of one AudioRecord on the thread that reports them.
 */
class RecordingCallbackImpl(private val audioRecord: AudioRecord) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
