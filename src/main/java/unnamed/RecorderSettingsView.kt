/*
 * Declares what a recorder settings screen must offer: setters that push each option's current
 * value, such as sound, save path, frame rate, bitrate or theme, into the display. It also gives
 * access to the hosting Activity and a permission check that reports its result as a Boolean.
 */
package unnamed

import android.app.Activity

interface RecorderSettingsView : BaseView {
    fun setSoundEnabled(z: Boolean)

    fun setSavePath(path: String?)

    fun setCountdownEnabled(z: Boolean)

    fun setMuteMic(z: Boolean)

    fun setShakeEnabled(z: Boolean)

    fun setVideoQuality(quality: Int)

    fun setFloatingEnabled(z: Boolean)

    fun setTitleText(text: String?)

    fun setFileName(name: String?)

    fun setOutputPath(path: String?)

    fun setFrameRate(rate: Int)

    fun setResolutionText(resolution: String?)

    fun setNotificationEnabled(z: Boolean)

    fun setHideOnRecord(z: Boolean)

    fun setCameraEnabled(z: Boolean)

    fun setAutoStart(z: Boolean)

    fun setBitrate(bitrate: Int)

    fun getActivityContext(): Activity?

    fun setVibrateEnabled(z: Boolean)

    fun checkPermission(i: Int, permission: String?, string: String?): Boolean

    fun setWatermarkText(text: String?)

    fun setDarkTheme(z: Boolean)

    fun setShowTouches(z: Boolean)

    fun setSubtitle(text: String?)
}
