/*
 * Builds the settings screen. refreshAll reads the overlay, notification and background-start
 * permissions, then pushes saved prefs and recorder state to SettingsView through a chain of
 * private apply helpers. Storage and free-space values are computed on Dispatchers.IO inside
 * coroutines launched on scope, then shown on Main. The toggle methods flip a stored boolean pref,
 * check overlay permission (asking for it only when turning on), then show or close floating views
 * through FloatingService or FloatingFaceCamService. The camera and screenshot toggles also post
 * an EventBus event. The updating flag is true only while refreshAll fills the four
 * overlay-dependent switches.
 */
package unnamed

import android.Manifest
import android.os.Build
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.events.ToggleCamera
import com.torsavia.aorecorder.common.events.ToggleScreenShot
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.IOUtils
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.utils.StorageUtil
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils
import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.home.MainToolsController
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity
import com.torsavia.aorecorder.home.service.FloatingFaceCamService
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.manager.RecordManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Fills SettingsView from saved prefs, ScreenRecordConfig and RecordManager, and handles
 * the overlay-based switches. Every view call is null-safe, so a detached view turns updates into
 * no-ops.
 */
class SettingsPresenter : BasePresenter<SettingsView>() {

    /**
     * True only while refreshAll fills the screenshot, camera, brush and time-mark switches. It is
     * reset to false right after the last of them.
     */
    var updating = false

    private fun hasStoragePermission(): Boolean {
        // The Boolean from StorageUtil.resetSavePathIfSingleStorage is used directly as the
        // storage-access answer. updateSaveLocationView calls it on Dispatchers.IO.
        return StorageUtil.resetSavePathIfSingleStorage(Common.getContext())
    }

    private fun applyKeepRecordWhenScreenOff() {
        val saved = SPUtils.getDefaultBoolean(
            "KeepRecordWhenScreenOff",
            false
        )
        view?.setKeepRecordChecked(saved)
    }

    /**
     * An AppConfig orientation of -1 means it is unset. The saved "Orientation" pref (default 0)
     * is then copied into AppConfig, so later calls skip the pref read. For example, orientation
     * -1 with a pref of 2 sets AppConfig to 2, and the view shows 2.
     */
    private fun applyOrientation() {
        val position = if (AppConfig.getInstance().orientation == -1) {
            val save = SPUtils.getDefaultInt("Orientation", 0)
            AppConfig.getInstance().orientation = save
            save
        } else {
            AppConfig.getInstance().orientation
        }
        view?.showOrientation(position)
    }

    /**
     * enabled is the overlay-permission result from refreshAll. With it, the saved
     * "CountdownBeforeStart" index (default 1) picks the delay label. Without it, option 0 is
     * shown and the switch is disabled. The saved index must lie inside
     * RecordParaDialog.getDelayOptions(), because it is indexed directly.
     */
    private fun applyCountdown(enabled: Boolean) {
        val countdownEnabled: Boolean
        if (enabled) {
            countdownEnabled = true
            val saved = SPUtils.getDefaultInt(
                "CountdownBeforeStart",
                1
            )
            view?.showCountdownTime(RecordParaDialog.getDelayOptions()[saved])
        } else {
            countdownEnabled = false
            view?.showCountdownTime(RecordParaDialog.getDelayOptions()[0])
        }
        view?.setCountdownEnabled(countdownEnabled)
    }

    fun applySettings() {
        // A negative index means no language was chosen, so the host activity's default-language
        // string is shown. Otherwise the index picks from SupportedLanguages.LANGUAGES. With no
        // view attached, the default string is null.
        val language = SPUtils.getLanguage()
        view?.showLanguage(
            if (language < 0) {
                view?.getHostActivity()?.getString(ProFeatureIds.defaultLanguage)
            } else {
                SupportedLanguages.LANGUAGES[language]
            }
        )
        applyKeepRecordWhenScreenOff()
    }

    private fun checkAudioPermission() {
        // The "== true" comparison makes a missing view count as denied, which drives
        // applyAudioSource toward mute. Request code 1 and the first-request key pass through to
        // the view's check.
        val success = view?.checkPermission(
            1,
            Manifest.permission.RECORD_AUDIO,
            "firstRequestPRecordAudio"
        ) == true
        applyAudioSource(success)
    }

    /**
     * An unrecognised stored code falls through to the last branch and is treated as microphone.
     * For example, a stored FROM_INTERNAL with audioAllowed false becomes FROM_MUTE: it shows the
     * mute label, calls setStopped(true) and sets the FROM_MUTE source. The stored MMKV value
     * itself is not rewritten.
     */
    fun applyAudioSource(audioAllowed: Boolean) {
        val manager = RecordManager.getInstance()
        val audioCode = MMKVUtils.getIntValue(false)
        // Without the audio permission the source falls back to mute
        val effectiveCode = if (!audioAllowed && audioCode != RecordAudioSource.FROM_MUTE.getValue()) {
            RecordAudioSource.FROM_MUTE.getValue()
        } else {
            audioCode
        }

        val audioSource: RecordAudioSource
        val muted: Boolean
        val description: Int

        if (effectiveCode == RecordAudioSource.FROM_INTERNAL.getValue()) {
            audioSource = RecordAudioSource.FROM_INTERNAL
            muted = false
            description = ProFeatureIds.audioInternal
        } else if (effectiveCode == RecordAudioSource.FROM_INTERNAL_AND_MIC.getValue()) {
            audioSource = RecordAudioSource.FROM_INTERNAL_AND_MIC
            muted = false
            description = ProFeatureIds.audioInternalAndMic
        } else if (effectiveCode == RecordAudioSource.FROM_MUTE.getValue()) {
            audioSource = RecordAudioSource.FROM_MUTE
            muted = true
            description = ProFeatureIds.audioMute
        } else {
            audioSource = RecordAudioSource.FROM_MIC
            muted = false
            description = ProFeatureIds.audioMic
        }

        view?.showAudioSource(description)
        manager.setStopped(muted)
        manager.setAudioSource(audioSource)
    }

    private fun applyVideoSetting() {
        val bitrateLabel = RecordManager.getInstance().getBitrateLabel()
        // The label object is turned into text through toString before it reaches the view.
        val labelText = bitrateLabel.toString()
        view?.showVideoSetting(labelText)
    }

    private fun updateSaveLocationView() {
        // The storage check runs off the main thread, and every view and AppConfig update after it
        // runs back on Main.
        scope.launch(Dispatchers.Main) {
            val hasStorage = withContext(Dispatchers.IO) {
                hasStoragePermission()
            }

            if (hasStorage) {
                view?.setStorageTypeVisible(true)
                view?.setAvailableRecordTimeEnabled(true)
                if (FileUtils.getCustomSavePath() == null) {
                    // With storage access, the isGuideShown value depends only on whether a save
                    // Uri is set. Without storage access it is always true.
                    AppConfig.getInstance().setGuideShown(true)
                    // The view receives 100 when no custom save path is set and 200 when one is.
                    view?.showStorageType(100)
                } else {
                    AppConfig.getInstance().setGuideShown(false)
                    view?.showStorageType(200)
                }
            } else {
                view?.setStorageTypeVisible(false)
                view?.setAvailableRecordTimeEnabled(false)
                AppConfig.getInstance().setGuideShown(true)
            }

            view?.showSavePath(FileUtils.getRecordSavePath())
            // Must run after setGuideShown above, because updateAvailableRecordTime reads
            // isGuideShown to choose the storage it measures.
            updateAvailableRecordTime()
        }
    }

    private fun applyBrushView(enabled: Boolean) {
        // enabled is the overlay-permission flag. Without it, the pref is written false, so the
        // switch cannot stay on after overlay permission is lost. The screenshot and time-mark
        // helpers below follow the same rule.
        val saved = SPUtils.getDefaultBoolean("OpenBrushView", false)
        if (enabled) {
            view?.setBrushChecked(saved)
        } else {
            SPUtils.putDefaultBoolean("OpenBrushView", false)
            view?.setBrushChecked(false)
        }
    }

    /**
     * The switch stays on only if overlay permission (enabled) and the camera permission check
     * with request code 2 both pass. If either fails, "OpenCamera" is written false. The camera
     * check runs only when enabled is true.
     */
    private fun applyCamera(enabled: Boolean) {
        if (!enabled) {
            SPUtils.putDefaultBoolean("OpenCamera", false)
            view?.setCameraChecked(false)
            return
        }

        val saved = SPUtils.getDefaultBoolean("OpenCamera", false)
        val permissionAllowed = view?.checkPermission(
            2,
            Manifest.permission.CAMERA,
            "firstRequestPOpenCamera"
        ) == true

        if (permissionAllowed) {
            view?.setCameraChecked(saved)
            return
        }

        SPUtils.putDefaultBoolean("OpenCamera", false)
        view?.setCameraChecked(false)
    }

    private fun applyScreenShotView(enabled: Boolean) {
        val saved = SPUtils.getDefaultBoolean(
            "OpenScreenShotView",
            false
        )
        if (enabled) {
            view?.setScreenShotChecked(saved)
        } else {
            SPUtils.putDefaultBoolean("OpenScreenShotView", false)
            view?.setScreenShotChecked(false)
        }
    }

    private fun applyTimeMark(enabled: Boolean) {
        val saved = SPUtils.getDefaultBoolean("openTimeMark", false)
        if (enabled) {
            view?.setTimeMarkChecked(saved)
        } else {
            SPUtils.putDefaultBoolean("openTimeMark", false)
            view?.setTimeMarkChecked(false)
        }
    }

    fun toggleBrushView() {
        // nextState is the inverse of the stored pref, so each call flips it.
        val nextState = !SPUtils.getDefaultBoolean("OpenBrushView", false)
        val videoConfig = AppConfig.getInstance().getBrushView()

        // While the video config is showing, turning on does nothing. Turning off stores the pref
        // as off, hides it and sends the close action.
        if (videoConfig != null && videoConfig.isShowing()) {
            if (nextState) {
                return
            }
            SPUtils.putDefaultBoolean("OpenBrushView", false)
            videoConfig.dismiss()
        } else {
            // The pref is saved before the overlay check, so the new value stays stored even when
            // permission is missing. The permission request is made only when turning on.
            SPUtils.putDefaultBoolean("OpenBrushView", nextState)
            if (!FloatWindowManager.getInstance().hasOverlayPermission(view?.getHostActivity())) {
                if (nextState) {
                    FloatWindowManager.getInstance().requestPermission(view?.getHostActivity(), true)
                }
                return
            }

            if (nextState) {
                FloatingService.startFloatAction(
                    Common.getContext(),
                    "ACTION_SHOW_FLOAT_BRUSH_VIEW"
                )
                return
            }

            // Turning off with overlay permission dismisses any brush view held by AppConfig, then
            // falls through to the close action below.
            if (AppConfig.getInstance().getBrushView() != null) {
                AppConfig.getInstance().getBrushView().dismiss()
            }
        }

        // Reached only when turning off, either from the showing branch or from the
        // permission-granted off path.
        FloatingService.startFloatAction(
            Common.getContext(),
            "ACTION_CLOSE_FLOAT_BRUSH_VIEW"
        )
    }

    fun toggleCamera() {
        val nextState = !SPUtils.getDefaultBoolean("OpenCamera", false)
        // Unlike the other toggles, the pref is written here only in the no-overlay case. With
        // overlay permission, it is written only after the camera check passes.
        if (!FloatWindowManager.getInstance().hasOverlayPermission(view?.getHostActivity())) {
            if (nextState) {
                FloatWindowManager.getInstance().requestPermission(view?.getHostActivity(), true)
            }
            SPUtils.putDefaultBoolean("OpenCamera", nextState)
            return
        }

        if (nextState) {
            // Missing camera permission opens RequestPermissionActivity with 3 and 2 and returns
            // without saving. The pref stays off, so the next tap tries to turn on again.
            if (!PermissionUtils.hasPermission(view?.getHostActivity(), Manifest.permission.CAMERA)) {
                RequestPermissionActivity.start(
                    view?.getHostActivity(),
                    3,
                    2
                )
                return
            }

            SPUtils.putDefaultBoolean("OpenCamera", true)
            FloatingFaceCamService.launch(Common.getContext(), "")
            EventBus.getDefault().post(ToggleCamera(true))
        } else {
            // Turning off stores "OpenCamera" as off, stops the service and posts the event.
            SPUtils.putDefaultBoolean("OpenCamera", false)
            FloatingFaceCamService.stopFloating(Common.getContext())
            EventBus.getDefault().post(ToggleCamera(false))
        }
    }

    fun toggleScreenShot() {
        val nextState = !SPUtils.getDefaultBoolean("OpenScreenShotView", false)
        // The pref is written before any permission check, so it holds the new state even when the
        // overlay request is shown instead.
        SPUtils.putDefaultBoolean("OpenScreenShotView", nextState)

        if (!FloatWindowManager.getInstance().hasOverlayPermission(view?.getHostActivity())) {
            if (!nextState) {
                return
            }
            FloatWindowManager.getInstance().requestPermission(view?.getHostActivity(), true)
            return
        }

        if (nextState) {
            // AppConfig's permission flag is set to match the new switch state, true on show and
            // false on close.
            AppConfig.getInstance().setHasPermission(true)
            FloatingService.startFloatAction(
                Common.getContext(),
                "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS"
            )
            EventBus.getDefault().post(ToggleScreenShot(true))
        } else {
            AppConfig.getInstance().setHasPermission(false)
            FloatingService.startFloatAction(
                Common.getContext(),
                "ACTION_CLOSE_SCREEN_SHOT_VIEW"
            )
            EventBus.getDefault().post(ToggleScreenShot(false))
        }
    }

    fun toggleTimeMark() {
        val nextState = !SPUtils.getDefaultBoolean("openTimeMark", false)
        SPUtils.putDefaultBoolean("openTimeMark", nextState)

        if (!FloatWindowManager.getInstance().hasOverlayPermission(view?.getHostActivity())) {
            if (!nextState) {
                return
            }
            FloatWindowManager.getInstance().requestPermission(view?.getHostActivity(), true)
            return
        }

        // With overlay permission, one call sends either the show or the close action, depending
        // on nextState.
        FloatingService.startFloatAction(
            Common.getContext(),
            if (nextState) {
                "ACTION_SHOW_FLOAT_TIME_MARK"
            } else {
                "ACTION_CLOSE_FLOAT_TIME_MARK"
            }
        )
    }

    fun updateShakeTypeView() {
        // The off label wins whenever shake control is inactive, whatever the mode. Pause mode
        // shows the pause and resume labels joined by "/". With no view, toString turns the null
        // string into "null", but showShakeType is then skipped by the null-safe call.
        val description = if (!ScreenRecorder.getInstance().isShakeControlActive()) {
            view?.getHostActivity()?.getString(ProFeatureIds.shakeOff).toString()
        } else {
            when (ScreenRecorder.getInstance().getShakeControlState()) {
                ShakeControlMode.SHAKE_CONTROL_PAUSE -> "${view?.getHostActivity()?.getString(ProFeatureIds.shakePause)}/${view?.getHostActivity()?.getString(ProFeatureIds.shakeResume)}"
                ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT -> view?.getHostActivity()?.getString(ProFeatureIds.shakeScreenshot).toString()
                ShakeControlMode.SHAKE_CONTROL_DISPLAY -> view?.getHostActivity()?.getString(ProFeatureIds.shakeDisplay).toString()
                else -> view?.getHostActivity()?.getString(ProFeatureIds.shakeDefault).toString()
            }
        }
        view?.showShakeType(description)
    }

    fun refreshAll() {
        val overlayPermission = FloatWindowManager.getInstance().hasOverlayPermission(view?.getHostActivity())
        val context = Common.getContext()
        // The start-in-background check applies only to this ROM value on API 23 and above. Everywhere
        // else it is treated as supported.
        val startBgAllowed = if (DeviceUtils.getRomVersion() == 2023 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.isOpAllowed(context)
        } else {
            true
        }
        // Each flag is true when something is missing: overlay permission, any required
        // permission, or start-in-background permission, in that order.
        updatePermissionItems(
            !overlayPermission,
            !PermissionUtils.isNotificationsEnabled(context),
            !startBgAllowed
        )
        // This and the later time estimate launch coroutines, so their view updates can arrive
        // after refreshAll returns.
        updateSaveLocationView()
        checkAudioPermission()
        applyOrientation()
        applyVideoSetting()
        // The single overlayPermission value read at the top gates the countdown and the four
        // floating-view switches below.
        applyCountdown(overlayPermission)
        updateShakeTypeView()
        updating = true
        // These four helpers can write false into their prefs when overlay permission is missing,
        // and they run with updating set to true.
        applyScreenShotView(overlayPermission)
        applyCamera(overlayPermission)
        applyBrushView(overlayPermission)
        applyTimeMark(overlayPermission)
        updating = false
    }

    private fun updatePermissionItems(
        floatMissing: Boolean,
        notifyMissing: Boolean,
        startBgMissing: Boolean
    ) {
        // The section is shown when at least one of the three items is missing, and each row
        // follows its own flag.
        view?.setPermissionSectionVisible(floatMissing || notifyMissing || startBgMissing)
        view?.setFloatPermissionVisible(floatMissing)
        view?.setNotifyPermissionVisible(notifyMissing)
        view?.setStartBgPermissionVisible(startBgMissing)
    }

    /**
     * AppConfig's isGuideShown is passed as external and selects the storage measured for both the
     * estimate and the free space. updateSaveLocationView calls this last so that the flag is
     * already set.
     */
    fun updateAvailableRecordTime() {
        scope.launch(Dispatchers.Main) {
            var recordTime: String? = ""
            var totalSpace: String? = ""

            withContext(Dispatchers.IO) {
                val external = AppConfig.getInstance().isGuideShown
                recordTime = view?.let {
                    // The view is read on the IO thread here. If it is gone, recordTime becomes
                    // null and the time row is not updated.
                    MainToolsController.instance.getEstimatedRecordTime(it.getHostActivity(), external, false)
                }
                totalSpace = MainToolsController.instance.formatGigabytes(
                    IOUtils.getAvailableSpaceOrExternal(external) / 1024.0f / 1024.0f / 1024.0f
                )
            }

            recordTime?.let {
                view?.showAvailableRecordTime(it)
            }
            // The formatted space string is placed into the availableSpace resource text. Nothing
            // is shown when the view is detached.
            view?.getHostActivity()?.getString(ProFeatureIds.availableSpace, totalSpace)?.let {
                view?.showAvailableSpace(it)
            }
        }
    }

    fun canRecord(): Boolean {
        // Returns true while AppConfig's recorder event reports an active recording.
        return AppConfig.getInstance().getRecorderEvent().isRecording()
    }
}
