/*
 * Wraps an optional AudioRecord so that starting, reading, stopping and releasing never throw;
 * each failure is printed and swallowed. Once releaseRecorder or a failed start has cleared the
 * recorder, every later call does nothing and read returns -1.
 */
package unnamed

import android.media.AudioManager
import android.media.AudioRecord
import java.nio.ByteBuffer

class AudioRecorderWrapper(
    private var recorder: AudioRecord?,
    private val enabled: Boolean,
    private var callbackEnabled: Boolean
) {
    companion object

    fun getRecorder(): AudioRecord? {
        return recorder
    }

    /**
     * Returns the count from AudioRecord.read, or -1 when no recorder is held or the read throws;
     * a negative error code from AudioRecord itself is passed through unchanged.
     */
    fun read(buf: ByteBuffer, sizeInBytes: Int): Int {
        var read = -1
        return try {
            if (recorder != null) {
                read = recorder!!.read(buf, sizeInBytes)
            }
            read
        } catch (e: Exception) {
            e.printStackTrace()
            read
        }
    }

    fun clearState() {}

    /**
     * Stop and release sit in separate try blocks so a failing stop still lets release run. The
     * field is nulled last, so a released recorder is never touched again.
     */
    fun releaseRecorder(callback: AudioManager.AudioRecordingCallback?) {
        if (recorder != null) {
            if (callbackEnabled && callback != null) {
                unregisterRecordingCallback(recorder!!, callback)
            }
            try {
                recorder!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                recorder!!.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            clearState()
            recorder = null
        }
    }

    /**
     * Only matters for later releaseRecorder calls, where it decides whether the callback is
     * unregistered.
     */
    fun setCallbackEnabled(callbackEnabled: Boolean) {
        this.callbackEnabled = callbackEnabled
    }

    fun start() {
        try {
            if (recorder != null) {
                recorder!!.startRecording()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // After a failed start the recorder is released and dropped, so read returns -1 and
            // release does nothing.
            stop()
            try {
                recorder?.release()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            recorder = null
        }
    }

    /**
     * Unlike releaseRecorder, this keeps the recorder, so a later start reuses it.
     */
    fun stop() {
        try {
            if (recorder != null) {
                recorder!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clearState()
    }
}
