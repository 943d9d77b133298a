package unnamed

import android.app.Activity

/**
 * View contract for the recording screen. Playback, recording state, progress, file naming, and
 * device settings such as vibration, wake lock and screen-on are all pushed through these calls.
 */
interface RecordingView : BaseView {
    fun showMessage(msg: String)
    fun getActivity(): Activity?
    fun setTitle(name: String)
    fun setPlaying(isPlaying: Boolean)
    fun setRecordingState(recordingState: Int)
    fun setRefreshing(isRefreshing: Boolean)
    fun setLoading(isLoading: Boolean)
    fun setProgress(progress: Int)
    fun setMuted(muted: Boolean)
    fun showFileName(fileName: String?)
    fun setEditable(isEditable: Boolean)
    fun showDialogTitle(fileName: String?)
    fun showPath(path: String?)
    fun setSubtitle(format: String?)
    fun showToast(text: String?)
    fun setDuration(duration: Int)
    fun checkPermission(requestCode: Int, permission: String, dialog_message: String): Boolean
    fun setVibrate(vibrate: Boolean)
    fun setKeepScreenOn(keepScreenOn: Boolean)
    fun setWakeLockEnabled(wakeLockEnabled: Boolean)
    fun setRecordingEnabled(recordingEnabled: Boolean)
    fun setSilenceEnabled(silenceEnabled: Boolean)
    fun setShowRecordingTime(showRecordingTime: Boolean)
    fun setLoopEnabled(enabled: Boolean)
}
