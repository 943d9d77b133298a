/*
 * Drives the home recording screen. It reads and writes the floating-tool preferences, checks
 * overlay, camera and microphone permissions, sends intent actions to the floating and recorder
 * services, and pushes icon, text, tint and colour updates to the attached HomeRecordView.
 * refreshFloatingViews rebuilds every tool state from preferences, and the toggle methods each
 * flip one preference and refresh the same view slots. A single CountDownTimer blinks the
 * recording timer while a recording is active or paused. Its start and stop are guarded by
 * isTimerStopped. attachView must run before the timer ticks, because the blink colours are
 * resolved there.
 */
package unnamed

import android.Manifest
import android.os.CountDownTimer
import android.text.TextUtils
import com.torsavia.aorecorder.common.player.SRVideoPlayer
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity
import com.torsavia.aorecorder.home.service.FloatingFaceCamService
import com.torsavia.aorecorder.home.service.FloatingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class HomeRecordPresenter : BasePresenter<HomeRecordView>() {
    /**
     * Resolved in attachView. Before that it is 0, and the timer would alternate between 0 and the
     * other colour.
     */
    private var normalColor: Int = 0
    private var warningColor: Int = 0

    /**
     * Flipped only by togglePauseResume. No other method here resets it.
     */
    private var isPaused = false
    private var isRecording = false
    /**
     * Starts true so that the first startCountDownTimer call actually starts the timer. After
     * that, true means the timer is cancelled or has never run.
     */
    private var isTimerStopped = true
    private var countDownTimer: CountDownTimer? = null

    /**
     * Holds the timestamp of the last accepted refreshFloatingViews call, used to drop repeat
     * calls within one second.
     */
    private var lastClickTime = 0L
    /**
     * Holds the latest accepted RecordEvent shown as the recent item. It is cleared only by a
     * reset-shaped event in onRecordEvent.
     */
    private var recentEvent: RecordEvent? = null
    override fun attachView(view: HomeRecordView) {
        super.attachView(view)
        // The !! makes attach fail with a NullPointerException if the view has no context at this
        // point.
        normalColor = this.view?.context?.resources?.getColor(ColorIds.NORMAL)!!
        warningColor = this.view?.context?.resources?.getColor(ColorIds.WARNING)!!
    }

    /**
     * Rebuilds every floating-tool flag from preferences and permissions, starts any service that
     * should be running, then pushes all flags to the view. The flag-to-method pairings at the end
     * match those used by the toggle methods below, so a change to one side must be mirrored on
     * the other.
     */
    fun refreshFloatingViews() {
        val currentTimeMillis = System.currentTimeMillis()
        // abs also rejects calls when the clock has moved backwards by under a second. Example: a
        // call at 5000 runs; one at 5800 returns early and leaves lastClickTime at 5000; one at
        // 6001 runs again.
        if (abs(currentTimeMillis - lastClickTime) <= 1000L) return
        lastClickTime = currentTimeMillis

        var isCameraEnabled: Boolean
        var isScreenShotEnabled: Boolean
        var isBrushEnabled: Boolean
        var isTimeMarkEnabled: Boolean
        var isSpaceEnabled: Boolean
        val hasPermission = OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)
        val prefs = AoRecorderPrefs.getPrefs("ao_recorder_def")
        // A videoQuality of -1 means unset. It is seeded once from the stored "Orientation" value,
        // which defaults to 0.
        if (ScreenRecordConfig.instance.videoQuality == -1) {
            val orientation = prefs.getInt("Orientation", 0)
            ScreenRecordConfig.instance.videoQuality = orientation
        } else {
            ScreenRecordConfig.instance.videoQuality
        }
        if (hasPermission) {
            val isCameraClosed = prefs.getBoolean("OpenCamera", false)
            val hasCamPermission = PermissionUtil.hasPermission(
                view?.context,
                Manifest.permission.CAMERA
            )
            val cameraState: Boolean
            // A stored "on" camera preference without the CAMERA permission is reset to off. This
            // way later refreshes do not try to start the camera overlay.
            if (isCameraClosed && !hasCamPermission) {
                prefs.edit().putBoolean("OpenCamera", false).apply()
                cameraState = false

            } else {
                // True only when both the preference and the permission are present.
                cameraState = isCameraClosed && hasCamPermission
            }

            isScreenShotEnabled = AoRecorderPrefs.getDefaultBoolean("OpenScreenShotView", false)
            isBrushEnabled = ScreenRecordConfig.instance.videoConfig != null || AoRecorderPrefs.getDefaultBoolean("OpenBrushView", false)
            // This flag ends up driving the time-mark slots. It is false when the config is marked
            // as coming from a notification, or when the recorder runs with floating enabled.
            isCameraEnabled = !ScreenRecordConfig.instance.isFromNotification
            isTimeMarkEnabled = AoRecorderPrefs.getDefaultBoolean("openTimeMark", false)
            if (isCameraEnabled && isScreenRecorderRunning() && RecordManager.instance.isFloatingEnabled) {
                isCameraEnabled = false
            }
            // Starts the face-cam overlay only if it is not already active, so repeated refreshes
            // do not start it twice.
            if (cameraState && !RecordManager.instance.isCameraActive) {
                FloatingFaceCamService.start(GlobalContext.getContext(), "")
            }
            if (isScreenShotEnabled) {
                val isShowCountdown = ScreenRecordConfig.instance.isShowCountdown
                // isShowCountdown is forced to true, and the show action is sent only when it was
                // false before. A second refresh therefore does not resend the action.
                ScreenRecordConfig.instance.isShowCountdown = true
                if (!isShowCountdown) {
                    FloatingService.sendAction(GlobalContext.getContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW")
                }
            }
            isSpaceEnabled = cameraState
        } else {
            // Without overlay permission no floating tool can be shown. Only the keys currently
            // set are cleared, in one apply(), and every flag is reported as off.
            val editor = prefs.edit()
            if (prefs.getBoolean("OpenCamera", false)) {
                editor.putBoolean("OpenCamera", false)
            }
            if (prefs.getBoolean("OpenScreenShotView", false)) {
                editor.putBoolean("OpenScreenShotView", false)
            }
            if (prefs.getBoolean("OpenBrushView", false)) {
                editor.putBoolean("OpenBrushView", false)
            }
            editor.apply()
            isSpaceEnabled = false
            isScreenShotEnabled = false
            isBrushEnabled = false
            isTimeMarkEnabled = false
            isCameraEnabled = false
        }

        // The order matches the toggle methods: the camera flag feeds the camera slots, the
        // screenshot flag feeds the brush state and screenshot icon, the brush flag feeds the
        // screenshot state and mic icon, the camera-enabled flag feeds the time-mark slots, and
        // the time-mark flag feeds the space icon.
        updateBrushPlaceholder()
        updateCameraState(isSpaceEnabled)
        updateBrushState(isScreenShotEnabled)
        updateScreenShotState(isBrushEnabled)
        updateTimeMarkState(isCameraEnabled)
        updateCameraIcon(isSpaceEnabled)
        updateScreenShotIcon(isScreenShotEnabled)
        updateMicIcon(isBrushEnabled)
        updateTimeMarkIcon(isCameraEnabled)
        updateSpaceIcon(isTimeMarkEnabled)
        updateRecordingState()
    }

    /**
     * Each update*State method sets the ON or OFF icon and text for one slot, then passes the same
     * flag to the slot's enabled setter.
     */
    fun updateScreenShotState(isScreenShotEnabled: Boolean) {
        if (isScreenShotEnabled) {
            view?.setScreenShotIcon(BannerTypes.ICON_ON)
            view?.setScreenShotText(BannerTypes.SCREENSHOT_TEXT_ON)
        } else {
            view?.setScreenShotIcon(BannerTypes.ICON_OFF)
            view?.setScreenShotText(BannerTypes.SCREENSHOT_TEXT_OFF)
        }
        view?.setScreenShotEnabled(isScreenShotEnabled)
    }

    fun updateBrushState(isBrushEnabled: Boolean) {
        if (isBrushEnabled) {
            view?.setBrushIcon(BannerTypes.ICON_ON)
            view?.setBrushText(BannerTypes.BRUSH_TEXT_ON)
        } else {
            view?.setBrushIcon(BannerTypes.ICON_OFF)
            view?.setBrushText(BannerTypes.BRUSH_TEXT_OFF)
        }
        view?.setBrushEnabled(isBrushEnabled)
    }

    fun updateCameraState(isCameraEnabled: Boolean) {
        if (isCameraEnabled) {
            view?.setCameraIcon(BannerTypes.ICON_ON)
            view?.setCameraText(BannerTypes.CAMERA_TEXT_ON)
        } else {
            view?.setCameraIcon(BannerTypes.ICON_OFF)
            view?.setCameraText(BannerTypes.CAMERA_TEXT_OFF)
        }
        view?.setCameraEnabled(isCameraEnabled)
    }

    fun updateTimeMarkState(isTimeMarkEnabled: Boolean) {
        if (isTimeMarkEnabled) {
            view?.setTimeMarkIcon(BannerTypes.ICON_ON)
            view?.setTimeMarkText(BannerTypes.TIMEMARK_TEXT_ON)
        } else {
            view?.setTimeMarkIcon(BannerTypes.ICON_OFF)
            view?.setTimeMarkText(BannerTypes.TIMEMARK_TEXT_OFF)
        }
        view?.setTimeMarkEnabled(isTimeMarkEnabled)
    }

    /**
     * Recording counts as active only when the recorder config is both running and has recording
     * enabled. Running alone is what isScreenRecorderRunning checks.
     */
    fun isRecordingActive(): Boolean {
        return ScreenRecordConfig.instance.config.isRunning &&
                ScreenRecordConfig.instance.config.isRecordingEnabled
    }

    fun isScreenRecorderRunning(): Boolean {
        return ScreenRecordConfig.instance.config.isRunning
    }

    /**
     * Opens the recent item. Type 2 goes to the screenshot gallery with its path list. Any other
     * type plays the path as a video with the stored marks. With no recent event, nothing happens.
     */
    fun openShotGallery() {
        val event = recentEvent
        if (event != null && event.type == 2) {
            val builder = Router.getInstance().build("/home/shotgallery").withInt("xcjm32v8", 0)
            builder.withStringArrayList("svklzvb3", ArrayList(RecordPaths.toList(recentEvent?.path)))
                .withInt("FromPage", 1)
                .withBoolean("NeedCheckImgState", !recentEvent!!.isEnded).navigation()
        } else if (event != null) {
            SRVideoPlayer.play(
                event.path,
                "",
                event.title,
                -1,
                true,
                false,
                !event.isEnded,
                event.timestamp,
                RecorderMarkStore.instance.marks
            )
        }
    }

    fun openFloatingPermission() {
        RecordingController.instance.openOverlaySettings(view?.context)
    }

    /**
     * Pausing starts the blinking timer, and resuming cancels it. The text is set directly here
     * rather than through updatePauseButton, which goes by isRecording instead.
     */
    fun togglePauseResume() {
        isPaused = !isPaused
        if (isPaused) {
            ErrorLogger.log("RecordingPage", "Pause")

            startCountDownTimer()
            RecorderServiceHelper.instance.sendAction(
                view?.context,
                "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE"
            )
            view?.setPauseButtonText(BannerTypes.PAUSE_TEXT)
        } else {
            ErrorLogger.log("RecordingPage", "Resume")
            stopCountDownTimer()
            RecorderServiceHelper.instance.sendAction(
                view?.context,
                "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME"
            )
            view?.setPauseButtonText(BannerTypes.RESUME_TEXT)
        }
    }

    fun stopRecordingService() {
        stopCountDownTimer()
        // Uses the global context so the stop action is still sent when the view or its context is
        // already gone.
        RecorderServiceHelper.instance.sendAction(
            GlobalContext.getContext(),
            "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP"
        )
        view?.onRecordingStopped()
    }

    /**
     * Works out the effective audio source and stores it back into RecordManager. Without
     * RECORD_AUDIO, any non-mute source is treated as mute. Any value other than the three named
     * ones falls through to FROM_MIC.
     */
    fun syncAudioSource() {
        val hasAudioPermission =
            PermissionUtil.hasPermission(view?.context, Manifest.permission.RECORD_AUDIO)
        val currentAudioSource =
            if (!hasAudioPermission && RecordManager.instance.audioSourceType.value != AudioSourceType.FROM_MUTE.value) {
                AudioSourceType.FROM_MUTE.value
            } else {
                RecordManager.instance.audioSourceType.value
            }

        val audioType: AudioSourceType
        // True for every source except mute. It goes to setMicActive, and its negation is stored
        // as RecordManager.isMicMuted. Example: FROM_INTERNAL gives a local true, so isMicMuted
        // becomes false.
        var isMicMuted: Boolean


        if (currentAudioSource == AudioSourceType.FROM_INTERNAL.value) {
            audioType = AudioSourceType.FROM_INTERNAL
            isMicMuted = true
            view?.setAudioFeature(ProFeatureIds.P)
            view?.setMicActive(isMicMuted)
        } else if (currentAudioSource == AudioSourceType.FROM_INTERNAL_AND_MIC.value) {
            audioType = AudioSourceType.FROM_INTERNAL_AND_MIC
            isMicMuted = true
            view?.setAudioFeature(ProFeatureIds.O)
            view?.setMicActive(isMicMuted)
        } else if (currentAudioSource == AudioSourceType.FROM_MUTE.value) {
            audioType = AudioSourceType.FROM_MUTE
            isMicMuted = false
            view?.setAudioFeature(ProFeatureIds.V)
            view?.setMicActive(isMicMuted)
        } else {
            audioType = AudioSourceType.FROM_MIC
            isMicMuted = true
            view?.setAudioFeature(ProFeatureIds.R)
            view?.setMicActive(isMicMuted)
        }


        RecordManager.instance.isMicMuted = !isMicMuted
        RecordManager.instance.audioSourceType = audioType
    }

    /**
     * Enabling the mic outside a recording without permission posts MicToggleEvent(true) and opens
     * the permission screen (type 5), leaving the source unchanged. Enabling with permission from
     * mute switches to the mic. Every other enable case defers to syncAudioSource. Disabling
     * always stores mute.
     */
    fun onAudioToggle(isMicEnabled: Boolean, isRecording: Boolean) {
        if (isMicEnabled) {
            val hasAudioPermission = PermissionUtil.hasPermission(view?.context, Manifest.permission.RECORD_AUDIO)
            val currentAudioSource = RecordManager.instance.audioSourceType

            if (!isRecording && !hasAudioPermission) {
                AppEventBus.getInstance().post(MicToggleEvent(true))

                Router.getInstance().build("/home/rqpermission")
                    .withInt("StartRequestPermissionActivityType", 5).navigation()
            } else if (hasAudioPermission && currentAudioSource == AudioSourceType.FROM_MUTE) {
                view?.setAudioFeature(ProFeatureIds.R)
                view?.setMicActive(true)
                val newAudioSource = AudioSourceType.FROM_MIC
                RecordManager.instance.isMicMuted = false
                RecordManager.instance.audioSourceType = newAudioSource
            } else {
                // During a recording without permission, this path forces mute through
                // syncAudioSource.
                syncAudioSource()
            }
        } else {
            view?.setAudioFeature(ProFeatureIds.V)
            RecordManager.instance.isMicMuted = true
            RecordManager.instance.audioSourceType = AudioSourceType.FROM_MUTE
        }
    }

    /**
     * The target state is the negation of the stored "OpenCamera" value. The view is set to that
     * target in every branch, even when a permission screen is opened instead and the preference
     * stays unchanged.
     */
    fun toggleCameraView() {
        val isCameraEnabled = !AoRecorderPrefs.getDefaultBoolean("OpenCamera", false)
        if (OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)) {
            if (isCameraEnabled) {
                if (PermissionUtil.hasPermission(view?.context, Manifest.permission.CAMERA)) {
                    AoRecorderPrefs.putDefaultBoolean("OpenCamera", true)
                    FloatingFaceCamService.start(GlobalContext.getContext(), "")
                    AppEventBus.getInstance().post(CameraToggleEvent(true))
                } else {
                    // The preference is not written here, so the camera stays off until the
                    // permission flow enables it.
                    RequestPermissionActivity.launch(
                        view?.context,
                        3,
                        2
                    )
                }
            } else {
                AoRecorderPrefs.putDefaultBoolean("OpenCamera", false)
                FloatingFaceCamService.stop(GlobalContext.getContext())
                AppEventBus.getInstance().post(CameraToggleEvent(false))
            }
        } else {
            if (isCameraEnabled) {
                OverlayPermissionHelper.getInstance().requestPermission(view?.context, true)
            }
            // The preference is stored without overlay permission. If permission is still missing,
            // refreshFloatingViews later clears it.
            AoRecorderPrefs.putDefaultBoolean("OpenCamera", isCameraEnabled)
        }
        updateCameraState(isCameraEnabled)
        updateCameraIcon(isCameraEnabled)
    }

    /**
     * When the recorder's video config is active, only turning the brush off is handled, and the
     * "OpenBrushView" preference is not written. Otherwise the preference is stored first, and the
     * overlay action follows permission and target.
     */
    fun toggleBrushView() {
        val isBrushEnabled = !AoRecorderPrefs.getDefaultBoolean("OpenBrushView", false)
        val recorder = ScreenRecordConfig.instance.videoConfig

        if (recorder != null && recorder.isActive) {
            if (!isBrushEnabled) {
                recorder.close()
                FloatingService.sendAction(
                    GlobalContext.getContext(),
                    "ACTION_CLOSE_FLOAT_BRUSH_VIEW"
                )
            }
        } else {
            AoRecorderPrefs.putDefaultBoolean("OpenBrushView", isBrushEnabled)
            if (!OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)) {
                if (isBrushEnabled) {
                    OverlayPermissionHelper.getInstance().requestPermission(view?.context, true)
                }
            } else if (isBrushEnabled) {
                FloatingService.sendAction(
                    GlobalContext.getContext(),
                    "ACTION_SHOW_FLOAT_BRUSH_VIEW"
                )
            } else {
                // The video config is looked up again here because the earlier check found it null
                // or inactive.
                ScreenRecordConfig.instance.videoConfig?.close()
                FloatingService.sendAction(
                    GlobalContext.getContext(),
                    "ACTION_CLOSE_FLOAT_BRUSH_VIEW"
                )
            }
        }
        updateScreenShotState(isBrushEnabled)
        updateMicIcon(isBrushEnabled)
    }

    /**
     * The preference is written before the permission check, so a missing overlay permission still
     * records the user's choice. isShowCountdown mirrors the target when permission exists.
     */
    fun toggleScreenShotView() {
        val isScreenShotEnabled = !AoRecorderPrefs.getDefaultBoolean("OpenScreenShotView", false)
        AoRecorderPrefs.putDefaultBoolean("OpenScreenShotView", isScreenShotEnabled)
        if (OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)) {
            val config = ScreenRecordConfig.instance
            if (isScreenShotEnabled) {
                config.isShowCountdown = true
                FloatingService.sendAction(
                    GlobalContext.getContext(),
                    "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS"
                )
                AppEventBus.getInstance().post(ScreenShotEvent(true))
            } else {
                config.isShowCountdown = isScreenShotEnabled
                FloatingService.sendAction(
                    GlobalContext.getContext(),
                    "ACTION_CLOSE_SCREEN_SHOT_VIEW"
                )
                AppEventBus.getInstance().post(ScreenShotEvent(false))
            }
        } else if (isScreenShotEnabled) {
            OverlayPermissionHelper.getInstance().requestPermission(view?.context, true)
        }
        updateBrushState(isScreenShotEnabled)
        updateScreenShotIcon(isScreenShotEnabled)
    }

    fun updateBrushPlaceholder() {
    }


    /**
     * Turns the main floating logo on or off. While recording with floating enabled, and when
     * trying to close the logo during any recording, only the upsell appears. Without overlay
     * permission, the permission is requested and the slots are shown as on.
     */
    fun toggleFloatingMode() {
        if (isScreenRecorderRunning() && RecordManager.instance.isFloatingEnabled) {
            ProUpsell.show(ProFeatureIds.T)
            return
        }
        if (!OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)) {
            OverlayPermissionHelper.getInstance().requestPermission(view?.context, true)
            updateTimeMarkState(true)
            updateTimeMarkIcon(true)
            return
        }
        if (!FloatLogoState.isShown) {
            ScreenRecordConfig.instance.setIsFromNotification(false)
            FloatingService.sendAction(view?.context, "ACTION_NORMAL")
            // Reads FloatLogoState.isShown right after sending the action, so the view reflects
            // whatever that state holds at this moment.
            updateTimeMarkState(!FloatLogoState.isShown)
            updateTimeMarkIcon(!FloatLogoState.isShown)
        } else {
            if (isScreenRecorderRunning()) {
                ProUpsell.show(ProFeatureIds.T)
            } else {
                FloatingService.sendAction(
                    view?.context,
                    "ACTION_ONLY_CLOSE_MAIN_FLOAT"
                )
                updateTimeMarkState(!FloatLogoState.isShown)
                updateTimeMarkIcon(!FloatLogoState.isShown)
            }
        }
    }

    /**
     * Writes the flipped "openTimeMark" preference, then shows or closes the time-mark overlay.
     * Permission is requested only when enabling without it.
     */
    fun toggleTimeMarkView() {
        val isTimeMarkEnabled = !AoRecorderPrefs.getDefaultBoolean("openTimeMark", false)
        AoRecorderPrefs.putDefaultBoolean("openTimeMark", isTimeMarkEnabled)
        if (OverlayPermissionHelper.getInstance().hasOverlayPermission(view?.context)) {
            FloatingService.sendAction(
                GlobalContext.getContext(),
                if (isTimeMarkEnabled) "ACTION_SHOW_FLOAT_TIME_MARK" else "ACTION_CLOSE_FLOAT_TIME_MARK"
            )
        } else if (isTimeMarkEnabled) {
            OverlayPermissionHelper.getInstance().requestPermission(view?.context, true)
        }
        updateSpaceIcon(isTimeMarkEnabled)
    }

    /**
     * The storage query runs on the IO dispatcher, and the result is applied on Main. If the view
     * is detached during the IO step, the text stays null and the view is not touched.
     */
    fun updateAvailableRecordTime() {
        scope.launch(Dispatchers.Main) {
            var text: String? = ""
            withContext(Dispatchers.IO) {
                val showTouches = ScreenRecordConfig.instance.isShowTouches
                val currentView = view
                text = if (currentView != null) {
                    RecordStorage.instance.getRecordTimeText(currentView.context, showTouches, true)
                } else null
            }
            text?.let { view?.setAvailableRecordTime(it) }
        }
    }

    /**
     * Keeps isRecording, the blinking timer and the pause button text in line with the recorder
     * config. Call it whenever the recorder state may have changed.
     */
    fun updateRecordingState() {
        isRecording = isRecordingActive()
        if (isRecording) {
            startCountDownTimer()
        } else {
            stopCountDownTimer()
        }
        updatePauseButton()
    }

    fun startCountDownTimer() {
        if (countDownTimer == null) {
            initCountDownTimer()
        }
        // Guarded so repeated calls do not restart a running timer from the beginning.
        if (isTimerStopped) {
            countDownTimer?.start()
        }
        isTimerStopped = false
    }

    private fun initCountDownTimer() {
        // Alternates the timer color every 500 ms
        countDownTimer =
            object : CountDownTimer(java.lang.Long.MAX_VALUE shr 34, 500L) {
                override fun onTick(millisUntilFinished: Long) {
                    if (view?.timerColor == warningColor) {
                        view?.setTimerColor(normalColor)
                    } else {
                        view?.setTimerColor(warningColor)
                    }
                }

                // Stopping here resets the colour and sets isTimerStopped, so a later
                // startCountDownTimer can start the timer again.
                override fun onFinish() {
                    stopCountDownTimer()
                }
            }
    }

    private fun stopCountDownTimer() {
        // Leaves the timer shown in the warning colour whenever blinking stops.
        view?.setTimerColor(warningColor)
        isTimerStopped = true
        countDownTimer?.cancel()
    }

    fun updatePauseButton() {
        view?.setPauseButtonText(if (isRecording) BannerTypes.PAUSE_TEXT else BannerTypes.RESUME_TEXT)
    }

    /**
     * Each update*Icon method sets a tint and a label. When the flag is on, it uses the *_OFF text
     * constant; when off, the *_ON constant. This is the reverse of the update*State methods,
     * except for updateSpaceIcon, which uses matching constants.
     */
    fun updateMicIcon(isMicEnabled: Boolean) {
        if (isMicEnabled) {
            view?.setMicTint(BannerTypes.TINT_ON)
            view?.setMicText(BannerTypes.SCREENSHOT_TEXT_OFF)
        } else {
            view?.setMicTint(BannerTypes.TINT_OFF)
            view?.setMicText(BannerTypes.SCREENSHOT_TEXT_ON)
        }
    }

    fun updateCameraIcon(isCameraEnabled: Boolean) {
        if (isCameraEnabled) {
            view?.setCameraTint(BannerTypes.TINT_ON)
            view?.setCameraLabel(BannerTypes.CAMERA_TEXT_OFF)
        } else {
            view?.setCameraTint(BannerTypes.TINT_OFF)
            view?.setCameraLabel(BannerTypes.CAMERA_TEXT_ON)
        }
    }

    fun updateScreenShotIcon(isScreenShotEnabled: Boolean) {
        if (isScreenShotEnabled) {
            view?.setScreenShotTint(BannerTypes.TINT_ON)
            view?.setScreenShotLabel(BannerTypes.BRUSH_TEXT_OFF)
        } else {
            view?.setScreenShotTint(BannerTypes.TINT_OFF)
            view?.setScreenShotLabel(BannerTypes.BRUSH_TEXT_ON)
        }
    }

    fun updateTimeMarkIcon(isTimeMarkEnabled: Boolean) {
        if (isTimeMarkEnabled) {
            view?.setTimeMarkTint(BannerTypes.TINT_ON)
            view?.setTimeMarkLabel(BannerTypes.TIMEMARK_TEXT_OFF)
        } else {
            view?.setTimeMarkTint(BannerTypes.TINT_OFF)
            view?.setTimeMarkLabel(BannerTypes.TIMEMARK_TEXT_ON)
        }
    }

    fun updateSpaceIcon(isSpaceEnabled: Boolean) {
        if (isSpaceEnabled) {
            view?.setSpaceTint(BannerTypes.TINT_ON)
            view?.setSpaceLabel(BannerTypes.SPACE_TEXT_ON)
        } else {
            view?.setSpaceTint(BannerTypes.TINT_OFF)
            view?.setSpaceLabel(BannerTypes.SPACE_TEXT_OFF)
        }
    }

    /**
     * The permission check and storage queries run on IO, and the results are applied on Main.
     * Each value is applied only if it was set. getUsedPercent receives whether AppContext
     * currently has no context.
     */
    fun updateSpaceAndProgress() {
        scope.launch(Dispatchers.Main) {
            var spaceText: String? = null
            var progress: Float? = null
            withContext(Dispatchers.IO) {
                PropertyUtils.checkPermissions(GlobalContext.getContext())
                spaceText = RecordStorage.instance.getStorageSummary()
                progress = RecordStorage.instance.getUsedPercent(
                    AppContext.getContext() == null
                )
            }
            spaceText?.let { view?.setSpaceText(it) }
            progress?.let { view?.setSpaceProgress(it) }
        }
    }

    fun resetSpaceInfo() {
    }

    /**
     * Tracks the newest recording or screenshot for the recent slot. Events older than the held
     * one are ignored, and equal timestamps replace it. Example: holding timestamp 100, an event
     * at 90 is dropped and one at 100 is shown.
     */
    fun onRecordEvent(event: RecordEvent) {
        var currentEvent = recentEvent

        // Handle reset event (type = -1, timestamp = -1 and empty path)
        if (currentEvent != null &&
            event.type == -1 &&
            event.timestamp == -1L &&
            TextUtils.isEmpty(event.path)
        ) {
            recentEvent = null
            view?.setRecentVisible(false)
            return
        }

        // Skip if event is older
        currentEvent = recentEvent
        if (currentEvent != null && currentEvent.timestamp > event.timestamp) {
            return
        }

        // Hide if event is ended
        if (event.isEnded) {
            view?.setRecentVisible(false)
            return
        }
        recentEvent = event
        view?.setRecentVisible(true)
        val type = recentEvent?.type
        // Anything other than type 2, which opens the screenshot gallery in openShotGallery, is
        // shown as a video.
        view?.setRecentIsVideo(type == null || type != 2)
        view?.setRecentPath(recentEvent?.path!!)
        ErrorLogger.log("RecordTabPage", "Recent_Show")
    }

    fun resetRecordButton() {
        view?.setRecordButtonText(BannerTypes.RECORD_TEXT)
    }

    /**
     * The mute source sets the mic inactive and returns early. Every other value, including
     * unknown ones that get the mic feature, sets it active.
     */
    fun onAudioSourceChanged(sourceType: Int) {
        if (sourceType == AudioSourceType.FROM_INTERNAL.value) {
            view?.setAudioFeature(ProFeatureIds.P)
        } else if (sourceType == AudioSourceType.FROM_INTERNAL_AND_MIC.value) {
            view?.setAudioFeature(ProFeatureIds.O)
        } else if (sourceType == AudioSourceType.FROM_MUTE.value) {
            view?.setAudioFeature(ProFeatureIds.V)
            view?.setMicActive(false)
            return
        } else {
            view?.setAudioFeature(ProFeatureIds.R)
        }
        view?.setMicActive(true)
    }

    override fun onDestroy() {
        // Cancels the timer before the base teardown so no further ticks reach the view. The
        // colour reset still runs while the view reference is available.
        stopCountDownTimer()
        super.onDestroy()
    }
}
