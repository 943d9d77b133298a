package unnamed

import android.Manifest
import android.os.Build
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity
import com.torsavia.aorecorder.home.service.FloatingFaceCamService
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog
import com.torsavia.aorecorder.recorder.manager.RecordManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fills RecorderSettingsView from saved prefs, ScreenRecordConfig and RecordManager, and handles
 * the overlay-based switches. Every view call is null-safe, so a detached view turns updates into
 * no-ops.
 */
class SettingsPresenter : BasePresenter<RecordingView>() {

    var updating = false

    private fun hasStoragePermission(): Boolean {
        return PermissionChecker.hasStorage(AppContextHolder2.getAppContext())
    }

    private fun applyKeepRecordWhenScreenOff() {
        val saved = AoRecorderPrefs.getDefaultBoolean(
            "KeepRecordWhenScreenOff",
            false
        )
        view?.setKeepScreenOn(saved)
    }

    private fun applyOrientation() {
        // A videoQuality of -1 means no value is cached yet. The saved "Orientation" (default 0)
        // is loaded once and stored in the config, so later calls skip prefs.
        val position = if (ScreenRecordConfig.getInstance().videoQuality == -1) {
            val save = AoRecorderPrefs.getDefaultIntOr("Orientation", 0)
            ScreenRecordConfig.getInstance().videoQuality = save
            save
        } else {
            ScreenRecordConfig.getInstance().videoQuality
        }
        view?.setProgress(position)
    }

    private fun applyCountdown(enabled: Boolean) {
        val showTouches: Boolean
        if (enabled) {
            showTouches = true
            val saved = AoRecorderPrefs.getDefaultIntOr(
                "CountdownBeforeStart",
                1
            )
            // The saved value is an index into getArrayCountDown(), so it must stay within that
            // array's bounds. The default picks index 1.
            view?.showMessage(RecordParaDialog.getArrayCountDown()[saved])
        } else {
            showTouches = false
            // When disabled, the first entry is always shown, whatever is saved.
            view?.showMessage(RecordParaDialog.getArrayCountDown()[0])
        }
        view?.setRefreshing(showTouches)
    }

    fun applySettings() {
        val language = AoRecorderPrefs.getLanguage()
        view?.showDialogTitle(
            if (language < 0) {
                view?.getHostActivity()?.getString(ProFeatureIds.defaultLanguage)
            } else {
                Languages.names[language]
            }
        )
        applyKeepRecordWhenScreenOff()
    }

    private fun checkAudioPermission() {
        val success = view?.checkPermission(
            1,
            Manifest.permission.RECORD_AUDIO,
            "firstRequestPRecordAudio"
        ) == true
        applyAudioSource(success)
    }

    fun applyAudioSource(audioAllowed: Boolean) {
        val manager = RecordManager.getInstance()
        val audioCode = manager.getAudioConfig().getCode()
        // Without the audio permission the source falls back to mute
        val effectiveCode = if (!audioAllowed && audioCode != AudioSourceType.FROM_MUTE.getCode()) {
            AudioSourceType.FROM_MUTE.getCode()
        } else {
            audioCode
        }

        val audioSource: AudioSourceType
        val muted: Boolean
        val description: Int

        if (effectiveCode == AudioSourceType.FROM_INTERNAL.getCode()) {
            audioSource = AudioSourceType.FROM_INTERNAL
            muted = false
            description = ProFeatureIds.audioInternal
        } else if (effectiveCode == AudioSourceType.FROM_INTERNAL_AND_MIC.getCode()) {
            audioSource = AudioSourceType.FROM_INTERNAL_AND_MIC
            muted = false
            description = ProFeatureIds.audioInternalAndMic
        } else if (effectiveCode == AudioSourceType.FROM_MUTE.getCode()) {
            audioSource = AudioSourceType.FROM_MUTE
            muted = true
            description = ProFeatureIds.audioMute
        } else {
            audioSource = AudioSourceType.FROM_MIC
            muted = false
            description = ProFeatureIds.audioMic
        }

        view?.setRecordingState(description)
        manager.setAudioMuted(muted)
        manager.setAudioSource(audioSource)
    }

    private fun showRecordFileName() {
        val file = RecordManager.getInstance().getOutputFile()
        val relativePath = file.toString()
        view?.showFileName(relativePath)
    }

    private fun updateSaveLocationView() {
        // The permission check runs on IO; view updates happen back on Main.
        scope.launch(Dispatchers.Main) {
            val hasStorage = withContext(Dispatchers.IO) {
                hasStoragePermission()
            }

            if (hasStorage) {
                view?.setRecordingEnabled(true)
                view?.setLoopEnabled(true)
                if (AppContext.getSaveUri() == null) {
                    // With storage access, the showTouches value depends only on whether a save
                    // Uri is set. Without storage access it is always true.
                    ScreenRecordConfig.getInstance().setShowTouches(true)
                    view?.setDuration(100)
                } else {
                    ScreenRecordConfig.getInstance().setShowTouches(false)
                    view?.setDuration(200)
                }
            } else {
                view?.setRecordingEnabled(false)
                view?.setLoopEnabled(false)
                ScreenRecordConfig.getInstance().setShowTouches(true)
            }

            view?.showToast(AppContext.getCurrentSaveDir())
            // Must run after setShowTouches above, because updateAvailableRecordTime reads
            // isShowTouches to choose the storage it measures.
            updateAvailableRecordTime()
        }
    }

    private fun applyBrushView(enabled: Boolean) {
        val saved = AoRecorderPrefs.getDefaultBoolean("OpenBrushView", false)
        if (enabled) {
            view?.setMuted(saved)
        } else {
            // Without overlay permission the saved flag is reset to false, so the next toggle
            // turns it on.
            AoRecorderPrefs.putDefaultBoolean("OpenBrushView", false)
            view?.setMuted(false)
        }
    }

    private fun applyCamera(enabled: Boolean) {
        if (!enabled) {
            AoRecorderPrefs.putDefaultBoolean("OpenCamera", false)
            view?.setSilenceEnabled(false)
            return
        }

        val saved = AoRecorderPrefs.getDefaultBoolean("OpenCamera", false)
        val permissionAllowed = view?.checkPermission(
            2,
            Manifest.permission.CAMERA,
            "firstRequestPOpenCamera"
        ) == true

        if (permissionAllowed) {
            view?.setSilenceEnabled(saved)
            return
        }

        // An enabled switch whose camera permission is not granted is also cleared, in the same
        // way as the disabled case.
        AoRecorderPrefs.putDefaultBoolean("OpenCamera", false)
        view?.setSilenceEnabled(false)
    }

    private fun applyScreenShotView(enabled: Boolean) {
        val saved = AoRecorderPrefs.getDefaultBoolean(
            "OpenScreenShotView",
            false
        )
        if (enabled) {
            view?.setPlaying(saved)
        } else {
            AoRecorderPrefs.putDefaultBoolean("OpenScreenShotView", false)
            view?.setPlaying(false)
        }
    }

    private fun applyTimeMark(enabled: Boolean) {
        val saved = AoRecorderPrefs.getDefaultBoolean("openTimeMark", false)
        if (enabled) {
            view?.setEditable(saved)
        } else {
            AoRecorderPrefs.putDefaultBoolean("openTimeMark", false)
            view?.setEditable(false)
        }
    }

    fun toggleBrushView() {
        val nextState = !AoRecorderPrefs.getDefaultBoolean("OpenBrushView", false)
        val videoConfig = ScreenRecordConfig.getInstance().getVideoConfig()

        // While the video config is showing, turning on does nothing. Turning off hides it and
        // sends the close action, without writing the pref.
        if (videoConfig != null && videoConfig.isShowing()) {
            if (nextState) {
                return
            }
            videoConfig.hide()
        } else {
            // The pref is written before the overlay check, so the choice persists while overlay
            // permission is pending.
            AoRecorderPrefs.putDefaultBoolean("OpenBrushView", nextState)
            if (!OverlayPermissionHelper.getInstance().hasPermission(view?.getHostActivity())) {
                if (nextState) {
                    // Overlay permission is requested only when switching on. Switching off
                    // without permission just saves false.
                    OverlayPermissionHelper.getInstance().requestPermission(view?.getHostActivity(), true)
                }
                return
            }

            if (nextState) {
                FloatingService.sendAction(
                    AppContextHolder2.getAppContext(),
                    "ACTION_SHOW_FLOAT_BRUSH_VIEW"
                )
                return
            }

            if (ScreenRecordConfig.getInstance().getVideoConfig() != null) {
                ScreenRecordConfig.getInstance().getVideoConfig().hide()
            }
        }

        FloatingService.sendAction(
            AppContextHolder2.getAppContext(),
            "ACTION_CLOSE_FLOAT_BRUSH_VIEW"
        )
    }

    fun toggleCamera() {
        val nextState = !AoRecorderPrefs.getDefaultBoolean("OpenCamera", false)
        if (!OverlayPermissionHelper.getInstance().hasPermission(view?.getHostActivity())) {
            if (nextState) {
                OverlayPermissionHelper.getInstance().requestPermission(view?.getHostActivity(), true)
            }
            // The new state is saved even without overlay permission, unlike the camera-denied
            // path below, which returns without saving.
            AoRecorderPrefs.putDefaultBoolean("OpenCamera", nextState)
            return
        }

        if (nextState) {
            if (!PermissionUtil.isGranted(view?.getHostActivity(), Manifest.permission.CAMERA)) {
                RequestPermissionActivity.requestPermission(
                    view?.getHostActivity(),
                    3,
                    2
                )
                return
            }

            AoRecorderPrefs.putDefaultBoolean("OpenCamera", true)
            FloatingFaceCamService.start(AppContextHolder2.getAppContext(), "")
            md0.c().j(CameraToggleEvent(true))
        } else {
            // Turning off stops the service and posts the event but does not write "OpenCamera".
            FloatingFaceCamService.stop(AppContextHolder2.getAppContext())
            md0.c().j(CameraToggleEvent(false))
        }
    }

    fun toggleScreenShot() {
        val nextState = !AoRecorderPrefs.getDefaultBoolean("OpenScreenShotView", false)
        // Saved before the overlay check, so the choice survives a pending permission request.
        AoRecorderPrefs.putDefaultBoolean("OpenScreenShotView", nextState)

        if (!OverlayPermissionHelper.getInstance().hasPermission(view?.getHostActivity())) {
            if (!nextState) {
                return
            }
            OverlayPermissionHelper.getInstance().requestPermission(view?.getHostActivity(), true)
            return
        }

        if (nextState) {
            ScreenRecordConfig.getInstance().setShowCountdown(true)
            FloatingService.sendAction(
                AppContextHolder2.getAppContext(),
                "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS"
            )
            md0.c().j(ScreenShotEvent(true))
        } else {
            ScreenRecordConfig.getInstance().setShowCountdown(false)
            FloatingService.sendAction(
                AppContextHolder2.getAppContext(),
                "ACTION_CLOSE_SCREEN_SHOT_VIEW"
            )
            md0.c().j(ScreenShotEvent(false))
        }
    }

    fun toggleTimeMark() {
        val nextState = !AoRecorderPrefs.getDefaultBoolean("openTimeMark", false)
        AoRecorderPrefs.putDefaultBoolean("openTimeMark", nextState)

        if (!OverlayPermissionHelper.getInstance().hasPermission(view?.getHostActivity())) {
            if (!nextState) {
                return
            }
            OverlayPermissionHelper.getInstance().requestPermission(view?.getHostActivity(), true)
            return
        }

        FloatingService.sendAction(
            AppContextHolder2.getAppContext(),
            if (nextState) {
                "ACTION_SHOW_FLOAT_TIME_MARK"
            } else {
                "ACTION_CLOSE_FLOAT_TIME_MARK"
            }
        )
    }

    fun updateAudioSourceView() {
        val description = if (!RecordManager.getInstance().isShakeEnabled()) {
            view?.getHostActivity()?.getString(ProFeatureIds.shakeOff).toString()
        } else {
            when (RecordManager.getInstance().getShakeControl()) {
                ShakeControl.SHAKE_CONTROL_PAUSE -> "${view?.getHostActivity()?.getString(ProFeatureIds.shakePause)}/${view?.getHostActivity()?.getString(ProFeatureIds.shakeResume)}"
                ShakeControl.SHAKE_CONTROL_TAKE_SCREENSHOT -> view?.getHostActivity()?.getString(ProFeatureIds.shakeScreenshot).toString()
                ShakeControl.SHAKE_CONTROL_DISPLAY -> view?.getHostActivity()?.getString(ProFeatureIds.shakeDisplay).toString()
                else -> view?.getHostActivity()?.getString(ProFeatureIds.shakeDefault).toString()
            }
        }
        view?.setSubtitle(description)
    }

    fun refreshAll() {
        val overlayPermission = OverlayPermissionHelper.getInstance().hasPermission(view?.getHostActivity())
        val context = AppContextHolder2.getAppContext()
        // The time-format check applies only to this ROM value on API 23 and above. Everywhere
        // else it is treated as supported.
        val timeFormatSupported = if (DeviceUtils.getRomVersion() == 2023 && Build.VERSION.SDK_INT >= 23) {
            TimeFormat.isSupported(context)
        } else {
            true
        }
        // Each flag is true when something is missing: overlay permission, any required
        // permission, or time-format support, in that order.
        updateFeatureToggles(
            !overlayPermission,
            !PermissionUtil.hasAllPermissions(context),
            !timeFormatSupported
        )
        updateSaveLocationView()
        checkAudioPermission()
        applyOrientation()
        showRecordFileName()
        applyCountdown(overlayPermission)
        updateAudioSourceView()
        // updating is true only while the four overlay switches below are set from saved prefs. It
        // is not reset if one of them throws.
        updating = true
        applyScreenShotView(overlayPermission)
        applyCamera(overlayPermission)
        applyBrushView(overlayPermission)
        applyTimeMark(overlayPermission)
        updating = false
    }

    private fun updateFeatureToggles(
        deviceFlag: Boolean,
        overlayFlag: Boolean,
        timeFormatFlag: Boolean
    ) {
        // Enabled when any one of the three flags is set.
        view?.setWakeLockEnabled(deviceFlag || overlayFlag || timeFormatFlag)
        view?.setVibrate(deviceFlag)
        view?.setShowRecordingTime(overlayFlag)
        view?.setLoading(timeFormatFlag)
    }

    fun updateAvailableRecordTime() {
        scope.launch(Dispatchers.Main) {
            // Both start empty. recordTime becomes null when there is no view, and then the file
            // name is left unchanged.
            var recordTime: String? = ""
            var totalSpace: String? = ""

            withContext(Dispatchers.IO) {
                val saveMouse = ScreenRecordConfig.getInstance().isShowTouches
                recordTime = view?.let {
                    RecordStorage.getInstance().getRecordTimeText(it.getHostActivity(), saveMouse, false)
                }
                totalSpace = RecordStorage.getInstance().formatGigabytes(
                    StorageUtils.getAvailableBytes(saveMouse) / 1024.0f / 1024.0f / 1024.0f
                )
            }

            recordTime?.let {
                view?.setTitle(it)
            }
            view?.getHostActivity()?.getString(ProFeatureIds.availableSpace, totalSpace)?.let {
                view?.showPath(it)
            }
        }
    }

    fun canRecord(): Boolean {
        return ScreenRecordConfig.getInstance().getConfig().isReady()
    }
}
