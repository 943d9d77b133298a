/*
 * Declares the calls a settings screen must implement so the code driving it can set row text,
 * switch states, enabled states and item visibility without touching views itself. Several text
 * setters accept null, and audio source, orientation and storage type arrive as Int values rather
 * than text.
 */
package unnamed

import android.app.Activity

/**
 * View contract for the settings screen. The presenter pushes each row's value, each switch's
 * state and the permission items' visibility through these calls.
 */
interface SettingsView : BaseView {
    fun showCountdownTime(text: String)
    /**
     * Nullable, so callers must cope with the screen having no activity at the moment of the call.
     */
    fun getActivity(): Activity?
    fun showAvailableRecordTime(text: String)
    fun setScreenShotChecked(checked: Boolean)
    fun showAudioSource(description: Int)
    fun setCountdownEnabled(enabled: Boolean)
    fun setStartBgPermissionVisible(visible: Boolean)
    fun showOrientation(orientation: Int)
    fun setBrushChecked(checked: Boolean)
    fun showVideoSetting(text: String?)
    fun setTimeMarkChecked(checked: Boolean)
    fun showLanguage(text: String?)
    fun showAvailableSpace(text: String?)
    fun showShakeType(text: String?)
    fun showSavePath(address: String?)
    fun showStorageType(storageType: Int)
    /**
     * This is the only member that returns a value, so a caller can branch on its Boolean answer.
     */
    fun checkPermission(requestCode: Int, permission: String, spKey: String): Boolean
    fun setFloatPermissionVisible(visible: Boolean)
    fun setKeepRecordChecked(checked: Boolean)
    fun setPermissionSectionVisible(visible: Boolean)
    fun setStorageTypeVisible(visible: Boolean)
    fun setCameraChecked(checked: Boolean)
    fun setNotifyPermissionVisible(visible: Boolean)
    fun setAvailableRecordTimeEnabled(enabled: Boolean)
}
