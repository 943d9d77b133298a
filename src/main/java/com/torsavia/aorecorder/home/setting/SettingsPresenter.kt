/*
 * Keeps a settings screen in step with stored preferences, runtime permissions and recorder state,
 * and turns the screen's switch actions into preference writes, floating-service actions and
 * EventBus events. refreshViews is the main pass: it checks overlay permission once and hands the
 * result to helpers, which turn the floating-tool preferences off when the permission is missing.
 * Storage and free-space checks run on the IO dispatcher inside the presenter scope, and their
 * results are applied to the view on Main. State is shared through SPUtils/MMKV keys and the
 * AppConfig and RecordManager singletons, so the toggles and refresh helpers read and write the
 * same keys.
 */
package com.torsavia.aorecorder.home.setting

import android.Manifest
import android.os.Build
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.base.mvp.BaseContract
import com.torsavia.aorecorder.common.base.mvp.BasePresenter
import com.torsavia.aorecorder.common.constants.Constants
import com.torsavia.aorecorder.common.events.ToggleCamera
import com.torsavia.aorecorder.common.events.ToggleScreenShot
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.IOUtils
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.utils.StorageUtil
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.room.RomUtils
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils
import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.home.MainToolsController
import com.torsavia.aorecorder.home.R
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity
import com.torsavia.aorecorder.home.service.FloatingFaceCamService
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog
import com.torsavia.aorecorder.recorder.manager.RecordManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SettingsPresenter : BasePresenter<SettingsFragmentContract.View>(),
    BaseContract.Presenter {
    // True while refreshViews() updates the floating tool switches.
    var updating = false

    /**
     * Runs only on the IO dispatcher from updateSaveLocationView; its result picks which storage
     * controls are enabled there.
     */
    private fun hasStorage(): Boolean {
        val appContext = Common.getContext()
        return StorageUtil.resetSavePathIfSingleStorage(appContext)
    }

    /**
     * The notification flag is the OR of all three warnings, and each warning also goes to its own
     * setter. For example, if only notifications are disabled, the calls are setNotification(true)
     * and setFloatWindow(true), with the other two false.
     */
    private fun updateWarningViews(
        hasCameraWarning: Boolean, hasFloatWindowWarning: Boolean, hasOpenGLWarning: Boolean
    ) {
        getView()?.setNotification(
            hasCameraWarning || hasFloatWindowWarning || hasOpenGLWarning
        )
        getView()?.setCameraEnabled(hasCameraWarning)
        getView()?.setFloatWindow(hasFloatWindowWarning)
        getView()?.setHighQuality(hasOpenGLWarning)
    }

    /**
     * A null view makes the comparison false, so a missing view is treated like a denied
     * record-audio permission, which forces the mute source.
     */
    private fun checkAudioPermission() {
        if (getView()?.isValidSetting(
                1, Manifest.permission.RECORD_AUDIO,
                "firstRequestPRecordAudio"
            ) == true
        ) {
            updateAudioSource(true)
        } else {
            updateAudioSource(false)
        }
    }

    /**
     * Shows the recorder's bitrate label as the description text.
     */
    private fun updateRecordPath() {
        val recordManager = RecordManager.getInstance()
        val description = recordManager.bitrateLabel.toString()
        getView()?.setDescription(description)
    }

    /**
     * Without overlay permission, the stored preference is cleared along with the switch. With it,
     * the switch mirrors the stored value and nothing is written.
     */
    private fun toggleBrushView(hasFloatWindow: Boolean) {
        val open = SPUtils.getDefaultBoolean("OpenBrushView", false)
        if (hasFloatWindow) {
            getView()?.setMicEnabled(open)
        } else {
            SPUtils.putDefaultBoolean("OpenBrushView", false)
            getView()?.setMicEnabled(false)
        }
    }

    /**
     * The camera switch needs both overlay permission and a valid camera setting. Failing either
     * check stores OpenCamera as false, so a later refresh also reads it as off.
     */
    private fun toggleCamera(hasFloatWindow: Boolean) {
        if (!hasFloatWindow) {
            SPUtils.putDefaultBoolean("OpenCamera", false)
            getView()?.setAutoStart(false)
            return
        }
        val open = SPUtils.getDefaultBoolean("OpenCamera", false)
        if (getView()?.isValidSetting(
                2, Manifest.permission.CAMERA,
                "firstRequestPOpenCamera"
            ) == true
        ) {
            getView()?.setAutoStart(open)
        } else {
            SPUtils.putDefaultBoolean("OpenCamera", false)
            getView()?.setAutoStart(false)
        }
    }

    /**
     * The stored keep-recording-when-screen-off flag (default false) drives setWatermark.
     */
    private fun updateKeepRecordView() {
        val keepRecord = SPUtils.getDefaultBoolean("KeepRecordWhenScreenOff", false)
        getView()?.setWatermark(keepRecord)
    }

    /**
     * An AppConfig orientation of -1 means not yet loaded. The first call reads the stored value
     * (default 0) and caches it, and later calls use the cache without touching SPUtils.
     */
    private fun updateOrientation() {
        val currentOrientation: Int
        if (AppConfig.getInstance().orientation == -1) {
            currentOrientation = SPUtils.getDefaultInt("Orientation", 0)
            AppConfig.getInstance().orientation = currentOrientation
        } else {
            currentOrientation = AppConfig.getInstance().orientation
        }
        getView()?.setVideoSize(currentOrientation, RecordManager.getInstance().maxResolution)
    }

    /**
     * isGuideShown ends up true when there is no storage or no custom save path, and false only
     * when both exist. It is set before updateAvailableRecordTime is called, because that method
     * reads it to choose which space to measure. The countdown index is 100 without a custom path
     * and 200 with one.
     */
    private fun updateSaveLocationView() {
        getPresenterScope().launch(Dispatchers.Main) {
            val hasStorage = withContext(Dispatchers.IO) {
                hasStorage()
            }
            if (hasStorage) {
                getView()?.setShowTouches(true)
                getView()?.setVibrate(true)
                if (FileUtils.getCustomSavePath() == null) {
                    AppConfig.getInstance().isGuideShown = true
                    getView()?.setCountdownIndex(100)
                } else {
                    AppConfig.getInstance().isGuideShown = false
                    getView()?.setCountdownIndex(200)
                }
            } else {
                getView()?.setShowTouches(false)
                getView()?.setVibrate(false)
                AppConfig.getInstance().isGuideShown = true
            }
            getView()?.setPathText(FileUtils.getCurrentSaveDir())

            updateAvailableRecordTime()
        }
    }

    private fun toggleScreenShotView(hasFloatWindow: Boolean) {
        val open = SPUtils.getDefaultBoolean("OpenScreenShotView", false)

        if (hasFloatWindow) {
            getView()?.setSoundEnabled(open)
        } else {
            SPUtils.putDefaultBoolean("OpenScreenShotView", false)
            getView()?.setSoundEnabled(false)
        }
    }

    /**
     * A negative stored value shows the "auto" string. Any other value is used as an index into
     * Constants.RES_LEVEL, so it must be within that array's bounds.
     */
    override fun updateResolution() {
        val language = SPUtils.getLanguage()
        getView()?.setValueText(
            if (language < 0) {
                getView()?.hostActivity?.getString(R.string.auto)
            } else Constants.RES_LEVEL[language]
        )

        updateKeepRecordView()
    }

    override fun isScreenRecording(): Boolean {
        return AppConfig.getInstance().currentScreenRecorderEvent.isRecording()
    }

    /**
     * The third warning applies only on a custom ROM running API 23 or later where
     * Utils.isOpAllowed reports false. updateSaveLocationView returns after launching a coroutine,
     * so its view updates land after this method has finished and after updating is reset.
     */
    override fun refreshViews() {
        val hasFloatWindow = FloatWindowManager.getInstance().hasOverlayPermission(getView()?.hostActivity)
        updateWarningViews(
            !hasFloatWindow,
            !PermissionUtils.isNotificationsEnabled(Common.getContext()),
            RomUtils.isCustomRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Utils.isOpAllowed(
                Common.getContext()
            )
        )
        updateSaveLocationView()
        checkAudioPermission()
        updateOrientation()
        updateRecordPath()
        updateCountdown(hasFloatWindow)

        updating = true
        toggleScreenShotView(hasFloatWindow)
        toggleCamera(hasFloatWindow)
        toggleBrushView(hasFloatWindow)
        updating = false
    }

    /**
     * If the source is not valid and the stored source is not already mute, mute is written back
     * to MMKV. Example: stored internal audio with permission denied becomes mute, shows
     * audio_mute and sets isStopped to true. Any value the when does not recognise falls back to
     * the microphone. The chosen enum and stop flag are then pushed into RecordManager.
     */
    fun updateAudioSource(hasValidAudioSource: Boolean) {
        var needStopAudioCapture = false
        var audioSource = MMKVUtils.getAudioSource(false)
        RecordAudioSource.fromValue(audioSource)

        if (!hasValidAudioSource && audioSource != RecordAudioSource.FROM_MUTE.value) {
            audioSource = RecordAudioSource.FROM_MUTE.value
            MMKVUtils.putInt("RecordAudioSource", audioSource)
        }

        val src: RecordAudioSource = when (audioSource) {
            RecordAudioSource.FROM_INTERNAL.value -> {
                getView()?.showMessage(R.string.audio_internal)
                RecordAudioSource.FROM_INTERNAL
            }

            RecordAudioSource.FROM_INTERNAL_AND_MIC.value -> {
                getView()?.showMessage(R.string.audio_internal_and_mic)
                RecordAudioSource.FROM_INTERNAL_AND_MIC
            }

            RecordAudioSource.FROM_MUTE.value -> {
                needStopAudioCapture = true
                getView()?.showMessage(R.string.audio_mute)
                RecordAudioSource.FROM_MUTE
            }

            else -> {
                getView()?.showMessage(R.string.audio_mic)
                RecordAudioSource.FROM_MIC
            }
        }
        RecordManager.getInstance().isStopped = needStopAudioCapture
        RecordManager.getInstance().audioSource = src
    }

    override fun switchBrushView() {
        val displayOverlay = !SPUtils.getDefaultBoolean("OpenBrushView", false)
        val brushView = AppConfig.getInstance().brushView
        // While the brush view is showing, only a close takes effect, and it stores the preference
        // as off.
        if (brushView != null && brushView.isShowing()) {
            if (!displayOverlay) {
                SPUtils.putDefaultBoolean("OpenBrushView", false)
                brushView.dismiss()
                FloatingService.startWithAction(Common.getContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW")
            }
            return
        }
        // The new value is stored before the permission check. Without overlay permission, turning
        // on only requests the permission, so the preference stays true until a refresh finds the
        // permission still missing. Turning off in that state does nothing beyond the write.
        SPUtils.putDefaultBoolean("OpenBrushView", displayOverlay)
        if (FloatWindowManager.getInstance().hasOverlayPermission(getView()?.hostActivity)) {
            if (displayOverlay) {
                FloatingService.startWithAction(Common.getContext(), "ACTION_SHOW_FLOAT_BRUSH_VIEW")
            } else {
                AppConfig.getInstance().brushView?.dismiss()
                FloatingService.startWithAction(Common.getContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW")
            }
        } else if (displayOverlay) {
            FloatWindowManager.getInstance().requestPermission(getView()?.hostActivity, true)
        }
    }

    /**
     * With overlay permission but no camera permission, turning on launches
     * RequestPermissionActivity and leaves OpenCamera unchanged. Without overlay permission, the
     * toggled value is stored either way, and only turning on requests the overlay permission.
     */
    override fun switchCamera() {
        val open = !SPUtils.getDefaultBoolean("OpenCamera", false)
        if (FloatWindowManager.getInstance().hasOverlayPermission(getView()?.hostActivity)) {
            if (open) {
                if (PermissionUtils.hasPermission(
                        getView()?.hostActivity, Manifest.permission.CAMERA
                    )
                ) {
                    SPUtils.putDefaultBoolean("OpenCamera", true)
                    FloatingFaceCamService.start(Common.getContext(), "")
                    EventBus.getDefault().post(ToggleCamera(true))
                } else {
                    RequestPermissionActivity.start(
                        getView()?.hostActivity, 3, 2
                    )
                }
            } else {
                SPUtils.putDefaultBoolean("OpenCamera", false)
                FloatingFaceCamService.stop(Common.getContext())
                EventBus.getDefault().post(ToggleCamera(false))
            }
        } else {
            if (open) {
                FloatWindowManager.getInstance().requestPermission(getView()?.hostActivity, true)
            }
            SPUtils.putDefaultBoolean("OpenCamera", open)
        }
    }

    /**
     * The toggled value is written first, whatever the permission state. With overlay permission,
     * AppConfig.isHasPermission follows the new value, and a service action plus a
     * ToggleScreenShot event announce the change.
     */
    override fun switchScreenShot() {
        val open = !SPUtils.getDefaultBoolean("OpenScreenShotView", false)
        SPUtils.putDefaultBoolean("OpenScreenShotView", open)
        if (FloatWindowManager.getInstance().hasOverlayPermission(getView()?.hostActivity)) {
            if (open) {
                AppConfig.getInstance().isHasPermission = true
                FloatingService.startWithAction(
                    Common.getContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS"
                )
                EventBus.getDefault().post(ToggleScreenShot(true))
            } else {
                AppConfig.getInstance().isHasPermission = open
                FloatingService.startWithAction(
                    Common.getContext(), "ACTION_CLOSE_SCREEN_SHOT_VIEW"
                )
                EventBus.getDefault().post(ToggleScreenShot(false))
            }
        } else {
            if (open) {
                FloatWindowManager.getInstance().requestPermission(getView()?.hostActivity, true)
            }
        }
    }

    /**
     * Both values are assigned inside the IO block and read on Main once withContext returns, so
     * the captured vars carry the results across dispatchers. The view being gone leaves
     * estimatedTime null, and the summary is then skipped. Available bytes are divided by 1024
     * three times: 5368709120 bytes becomes 5.0 before formatting.
     */
    override fun updateAvailableRecordTime() {
        getPresenterScope().launch(Dispatchers.Main) {
            var estimatedTime: String? = ""
            var pathText: String? = ""
            withContext(Dispatchers.IO) {
                val isGuideShown = AppConfig.getInstance().isGuideShown

                estimatedTime = getView()?.let {
                    MainToolsController.instance.getEstimatedRecordTime(
                        it.hostActivity, isGuideShown, false
                    )
                }
                pathText = MainToolsController.instance.formatGigabytes(
                    IOUtils.getAvailableSpaceOrExternal(isGuideShown) / 1024f / 1024f / 1024f
                )
            }
            estimatedTime?.let {
                getView()?.showSummary(it)
            }
            val path = getView()?.hostActivity?.getString(R.string.available_space, pathText)
            if (path != null) {
                getView()?.setSavePath(path)
            }
        }
    }

    /**
     * With overlay permission, the stored index (default 1) selects the countdown label. Without
     * it, entry 0 is shown and the countdown is hidden, but the stored index is left as it was.
     */
    fun updateCountdown(hasFloatWindow: Boolean) {
        if (hasFloatWindow) {
            val index = SPUtils.getDefaultInt("CountdownBeforeStart", 1)
            getView()?.setLabel(RecordParaDialog.getArrayCountDown()[index])
            getView()?.setShowCountdown(true)
        } else {
            getView()?.setLabel(RecordParaDialog.getArrayCountDown()[0])
            getView()?.setShowCountdown(false)
        }
    }
}
