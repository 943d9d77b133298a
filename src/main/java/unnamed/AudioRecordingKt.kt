/*
 * Registers and unregisters an AudioRecordingCallback on an AudioRecord, printing any Exception
 * instead of passing it on to the caller.
 */
@file:JvmName("AudioRecordingKt")

package unnamed

import android.annotation.TargetApi
import android.media.AudioManager
import android.media.AudioRecord
import android.os.Build

/**
 * Unlike the unregister function, this does no SDK-level check of its own.
 */
@TargetApi(Build.VERSION_CODES.Q)
fun registerRecordingCallback(
    audioRecord: AudioRecord,
    audioRecordingCallback: AudioManager.AudioRecordingCallback
) {
    try {
        audioRecord.registerAudioRecordingCallback(RecordingCallbackImpl(audioRecord), audioRecordingCallback)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun unregisterRecordingCallback(audioRecord: AudioRecord, callback: AudioManager.AudioRecordingCallback?) {
    try {
        // A null callback or an SDK level below Q makes this a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && null != callback) {
            audioRecord.unregisterAudioRecordingCallback(callback)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
