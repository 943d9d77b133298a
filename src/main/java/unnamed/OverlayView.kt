/*
 * Declares a view contract that extends BaseView and exposes a record state and a Context. It also
 * declares one setter for each recorder setting, plus refreshState. The names are kept as written,
 * for example setBitrate takes a parameter named frameRate.
 */
package unnamed

import android.content.Context

interface OverlayView : BaseView {
    val recordState: Int
    val context: Context

    fun setTimerSeconds(seconds: Int)
    fun setVolume(volume: Int)
    fun setMicEnabled(enabled: Boolean)
    fun setSoundEnabled(enabled: Boolean)
    fun setSplashPageCount(count: Int)
    fun setBitrate(frameRate: Int)
    fun setIconIndex(index: Int)
    fun setFacecamEnabled(enabled: Boolean)
    fun setCountdown(seconds: Int)
    fun setGestureAction(action: Int)
    fun setLastGestureAction(action: Int)
    fun setGestureSensitivity(value: Int)
    fun setRecordAudioSource(source: Int)
    fun setAudioEnabled(enabled: Boolean)
    fun setBrightness(brightness: Int)
    fun setAlphaLevel(level: Int)
    fun setOrientation(orientation: Int)
    fun setDelayMillis(millis: Int)
    fun setVibrationEnabled(enabled: Boolean)
    fun setTitle(title: String)
    fun setSubtitle(subtitle: String)
    fun setFilePath(path: String)
    fun setWindowHidden(hidden: Boolean)
    fun setOpacity(opacity: Int)
    fun setPageIndex(index: Int)
    fun setRecordingFunction(function: Int)
    fun setFloatBallFunction(function: Int)
    fun setShowFloatBall(show: Boolean)
    /**
     * A Float, matching getVideoSegmentLength in RecorderPrefs, which defaults to 3.8.
     */
    fun setVideoSegmentLength(length: Float)
    fun setColorTheme(theme: Int)
    fun setFloatBallState(state: Int)
    fun setSegmentIndex(index: Int)
    fun setResolution(height: Int)
    fun refreshState()
}
