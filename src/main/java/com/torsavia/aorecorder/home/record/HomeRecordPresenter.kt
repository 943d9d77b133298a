/*
 * Drives the record tab's screen by mirroring stored preferences, runtime permissions and the
 * recorder's state into the attached view's icons and texts. It also turns user toggles into
 * FloatingService or ScreenRecorderService actions, EventBus posts and preference writes.
 * refreshState is the central refresh: it rebuilds every tool icon pair from the stored flags and
 * from overlay and camera permission, then ends in updateRecordingState, which starts or stops a
 * 500 ms blink timer. The timer, the two colors loaded in attachView and the held recent media
 * event are the state shared across calls. The colors stay 0 until attachView runs. Audio source
 * choices are kept in RecordManager and persisted through MMKVUtils under RecordAudioSource.
 */
package com.torsavia.aorecorder.home.record

import android.Manifest
import android.os.CountDownTimer
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.home.R
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.base.mvp.BaseContract
import com.torsavia.aorecorder.common.base.mvp.BasePresenter
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent
import com.torsavia.aorecorder.common.events.OverlayEvent
import com.torsavia.aorecorder.common.events.ToggleCamera
import com.torsavia.aorecorder.common.events.ToggleScreenShot
import com.torsavia.aorecorder.common.player.SRVideoPlayer
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.utils.RedPromptUtils
import com.torsavia.aorecorder.common.utils.StorageUtil
import com.torsavia.aorecorder.common.utils.ToastUtils
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils
import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.home.MainToolsController
import com.torsavia.aorecorder.home.permission.RequestPermissionActivity
import com.torsavia.aorecorder.home.record.start.StartRecordUtils
import com.torsavia.aorecorder.home.service.FloatingFaceCamService
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.manager.RecordManager
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * Every view call goes through the nullable view, so calls made while no view is attached are
 * skipped; only attachView dereferences it with !!.
 */
class HomeRecordPresenter : BasePresenter<HomeRecordContract.View>(), BaseContract.Presenter<HomeRecordContract.View> {

    /**
     * Time of the last refreshState call that got past its one-second debounce; the initial 0 lets
     * the first call through.
     */
    private var lastClickTime = 0L
    /**
     * Holds the last isRecordingInProgress result, which is true only while a recording is paused;
     * updatePauseIcon reads it.
     */
    private var isRecording = false

    /**
     * Created by startTimer on first use and reused afterwards; cancel does not null it.
     */
    private var refreshTimer: CountDownTimer? = null
    /**
     * Both colors are 0 until attachView loads them from resources.
     */
    private var colorActive = 0
    private var colorIdle = 0
    private var recentMedia: HomeRecentMediaEvent? = null
    /**
     * Written only by togglePause, as the direction it chose.
     */
    private var paused = false
    /**
     * Guards startTimer: true means the timer may be started; stopTimer sets it back to true after
     * each cancel.
     */
    private var timerReady = true

    /**
     * Ticks every 500 ms over a very long countdown. Each tick sets the idle color unless
     * getAccentColor already reports it, in which case it sets the active color. If getAccentColor
     * reflects the last color set, the icon alternates as idle at 0 ms, active at 500 and idle at
     * 1000.
     */
    private fun createTimer() {
        refreshTimer = object : CountDownTimer(536870911L, 500L) {
            // If the countdown ever runs out, stopTimer resets the icon and timerReady, so the
            // next startTimer can start it again.
            override fun onFinish() {
                stopTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                // blink the status icon between the two colors
                val color = view?.getAccentColor()
                // A null color from a detached view counts as not idle, but the call on the null
                // view then does nothing.
                if (color != colorIdle) {
                    view?.setStatusIcon(colorIdle)
                } else {
                    view?.setStatusIcon(colorActive)
                }
            }
        }
    }

    /**
     * Can be called when the timer was never created or is already stopped: cancel on a null timer
     * is skipped and timerReady just becomes true again.
     */
    private fun stopTimer() {
        view?.setStatusIcon(colorIdle)
        timerReady = true
        refreshTimer?.cancel()
    }

    /**
     * Rate visibility is the inverse of the flag: mute (true) shows it, and any audible source
     * hides it.
     */
    private fun updateAudioEnabled(enabled: Boolean) {
        if (enabled) {
            view?.setRateVisible(false)
        } else {
            view?.setRateVisible(true)
        }
    }

    fun emptyHook() {}

    /**
     * super.attachView must run first so view is set; the !! calls throw if the view or its
     * context is null.
     */
    override fun attachView(v: HomeRecordContract.View) {
        super.attachView(v)
        colorActive = view!!.getContext()!!.resources.getColor(R.color.record_time_blink)
        colorIdle = view!!.getContext()!!.resources.getColor(R.color.record_time_normal)
    }

    /**
     * 0, 1 and 2 select auto, landscape and portrait; any other value leaves the icon and title
     * unchanged.
     */
    fun updateOrientationIcon(orientation:Int){
        when (orientation) {
            0 -> {
                view?.setCloseIcon(R.drawable.ic_orientation_auto)
                view?.setTitleRes(R.string.orientation_auto)
            }
            1 -> {
                view?.setCloseIcon(R.drawable.ic_orientation_landscape)
                view?.setTitleRes(R.string.orientation_landscape)
            }
            2 -> {
                view?.setCloseIcon(R.drawable.ic_orientation_portrait)
                view?.setTitleRes(R.string.orientation_portrait)
            }
        }

    }

    /**
     * Only 10 and 100 are handled, mapped to the full-screen and region icons; other values change
     * nothing.
     */
    fun updateResolutionIcon(resolutionType: Int){
        when(resolutionType){
            10-> {
                view?.setHomeIcon(R.drawable.ic_record_type_screen)
                view?.setMessageRes(R.string.record_type_screen)
            }
            100->{
                view?.setHomeIcon(R.drawable.ic_record_type_region)
                view?.setMessageRes(R.string.record_type_region)
            }
        }

    }

    /**
     * The estimate is computed on the IO dispatcher with AppConfig's isGuideShown result as the
     * scale-to-fit argument, then shown on Main. If no view is attached when the IO block runs,
     * the result is null and nothing is shown.
     */
    fun updateRecordTimeHint(){
        scope.launch(Dispatchers.Main) {
            val timeHint = withContext(Dispatchers.IO){
                val appConfig = AppConfig.getInstance()
                val isScaleToFit: Boolean = appConfig.isGuideShown()
                view?.let {
                    MainToolsController.instance.getEstimatedRecordTime(it.getContext(),isScaleToFit,true)
                }
            }
            if(timeHint!=null) view?.showMessage(timeHint)
        }
    }

    /**
     * The tools red-dot flag is passed straight to setSharingEnabled.
     */
    fun refreshRedPrompt() {
        view?.setSharingEnabled(RedPromptUtils.getInstance().isHomeToolsRedDot())
    }

    /**
     * isRecording is true only while paused, so a paused recording shows the resume icon and any
     * other state shows the pause icon.
     */
    fun updatePauseIcon(){
        if (isRecording)
            view?.setSaveIcon(R.drawable.ic_record_resume)
        else
            view?.setSaveIcon(R.drawable.ic_record_pause)
    }

    /**
     * isStopped true means muted: the tool background is set to on and the mic icon to off.
     */
    fun updateRecordAudioIcons(isStopped: Boolean){

        if (isStopped) {
            view?.setThumbnailIcon(R.drawable.bg_record_tool_on)
            view?.setIconWithState(R.drawable.ic_mic_off,true)
        } else {
            view?.setThumbnailIcon(R.drawable.bg_record_tool_off)
            view?.setIconWithState(R.drawable.ic_mic_on,false)
        }

    }

    /**
     * Each update*Icons method sets one background drawable and one icon from a single flag.
     * refreshState and the toggle methods call them in pairs so both views of a tool agree.
     */
    fun updateCameraIcons(isCameraOpen:Boolean){
        if(isCameraOpen){
            view?.setRetryIcon(R.drawable.bg_record_tool_on)
            view?.setPreviewIcon(R.drawable.ic_camera_on)
        }else {
            view?.setRetryIcon(R.drawable.bg_home_tool_off)
            view?.setPreviewIcon(R.drawable.ic_camera_off)
        }
    }

    fun updateBubbleIcons(isOpenBubble:Boolean){

        if (isOpenBubble) {
            view?.setShareMoreIcon(R.drawable.bg_record_tool_on)
            view?.setShareYouTubeIcon(R.drawable.ic_screenshot_on)
        } else {
            view?.setShareMoreIcon(R.drawable.bg_home_tool_off)
            view?.setShareYouTubeIcon(R.drawable.ic_screenshot_off)
        }
    }

    fun updateBrushIcons(isOpenBrush:Boolean){

        if (isOpenBrush) {
            view?.setShareTelegramIcon(R.drawable.bg_record_tool_on)
            view?.setShareWhatsAppIcon(R.drawable.ic_brush_on)
        } else {
            view?.setShareTelegramIcon(R.drawable.bg_home_tool_off)
            view?.setShareWhatsAppIcon(R.drawable.ic_brush_off)
        }

    }

    /**
     * The off state here uses bg_record_tool_off, while the camera, bubble and brush pairs use
     * bg_home_tool_off.
     */
    fun updateScreenShotToggleIcons(isOpenBubble:Boolean){


        if (isOpenBubble) {
            view?.setShareInstagramIcon(R.drawable.bg_record_tool_on)
            view?.setShareLastIcon(R.drawable.ic_screenshot_tool_on)
        } else {
            view?.setShareInstagramIcon(R.drawable.bg_record_tool_off)
            view?.setShareLastIcon(R.drawable.ic_screenshot_off)
        }
    }

    fun updateFloatingWindowIcons(isOnTop:Boolean){
        if (isOnTop) {
            view?.setPlaceholderIcon(R.drawable.bg_record_tool_on)
            view?.setRecordIcon(R.drawable.ic_float_on)
        } else {
            view?.setPlaceholderIcon(R.drawable.bg_home_tool_off)
            view?.setRecordIcon(R.drawable.ic_float_off)
        }

    }

    fun updateFloatingServiceIcons(isOnTop: Boolean){

        if (isOnTop) {
            view?.setBackgroundRes(R.drawable.bg_record_tool_on)
            view?.setEditIcon(R.drawable.ic_float_service_on)
        } else {
            view?.setBackgroundRes(R.drawable.bg_record_tool_off)
            view?.setEditIcon(R.drawable.ic_float_off)
        }
    }

    fun updateBrushWindowIcons(isOpen:Boolean){
        if (isOpen) {
            view?.setFavoriteIcon(R.drawable.bg_record_tool_on)
            view?.setShareFacebookIcon(R.drawable.ic_brush_window_on)
        } else {
            view?.setFavoriteIcon(R.drawable.bg_record_tool_off)
            view?.setShareFacebookIcon(R.drawable.ic_brush_off)
        }
    }

    fun updateCameraStatusIcons(isOpenCamera: Boolean){
        if (isOpenCamera) {
            view?.setPlayIcon(R.drawable.bg_record_tool_on)
            view?.setDeleteIcon(R.drawable.ic_camera_status_on)
        } else {
            view?.setPlayIcon(R.drawable.bg_record_tool_off)
            view?.setDeleteIcon(R.drawable.ic_camera_off)
        }
    }

    /**
     * The save path reset runs before the usage text and percent are read; isFirstStore is true
     * when no custom save path is set.
     */
    fun refreshStorageInfo() {
        StorageUtil.resetSavePathIfSingleStorage(Common.getAppContext())
        view?.setVideoPath(MainToolsController.instance.getStorageUsageText())
        val isFirstStore = FileUtils.getCustomSavePath() == null
        val percent = MainToolsController.instance.getStorageUsedPercent(isFirstStore)
        // The used percent is passed to setCornerRadius unchanged.
        view?.setCornerRadius(percent)
    }

    /**
     * Rebuilds every tool icon from stored flags and permissions, then refreshes the recording
     * state.
     */
    fun refreshState() {
        val curTime = System.currentTimeMillis()
        // Debounce: calls within 1000 ms of the last accepted one return early, so last 5000 and
        // now 5800 gives 800 and the call is skipped. Because of abs, a clock that moved back by
        // up to a second is also skipped.
        if (abs(curTime - this.lastClickTime) <= 1000) return

        this.lastClickTime = curTime
        val floatWindowManager = FloatWindowManager.getInstance()
        val hasPermission = floatWindowManager.hasOverlayPermission(view?.getContext())
        var lastCamera: Boolean
        var lastScreen: Boolean
        var lastBrush: Boolean
        var debugMode: Boolean
        val clickSp =  SPUtils.getPrefs("ao_recorder_def")

        // -1 in AppConfig means no orientation has been loaded yet. The stored Orientation
        // (default 0) is then read and cached in AppConfig, so later calls skip the preference
        // read.
        var orientation = if (AppConfig.getInstance().getOrientation() == -1) {
            val ori = clickSp.getInt("Orientation", 0)
            AppConfig.getInstance().setOrientation(ori)
            ori
        } else {
            AppConfig.getInstance().getOrientation()
        }

        // With overlay permission, the stored flags decide the icons and may relaunch the floating
        // tools.
        if (hasPermission) {
            lastCamera = clickSp.getBoolean("OpenCamera", false)
            val hasCameraPermission = PermissionUtils.hasPermission(
                view?.getContext(), Manifest.permission.CAMERA
            )
            // A stored camera flag without the CAMERA permission is cleared in the preferences, so
            // later refreshes also read false.
            if (lastCamera && !hasCameraPermission) {
                clickSp.edit().putBoolean("OpenCamera", false).apply()
                lastCamera = false
            }
            // After this, lastCamera is true only when the flag is stored and CAMERA is granted.
            if (lastCamera && hasCameraPermission) {
            } else {
                lastCamera = false
            }

            lastScreen = SPUtils.getDefaultBoolean("OpenScreenShotView", false)
            // Brush counts as open when AppConfig holds any brush view or the OpenBrushView flag
            // is set.
            lastBrush = AppConfig.getInstance().getBrushView() != null || SPUtils.getDefaultBoolean("OpenBrushView", false)

            // debugMode is used as the floating-window icon state: it is on when AppConfig's debug
            // mode is off.
            debugMode = !AppConfig.getInstance().isDebugMode()

            // While a screen event is active and unnamed.ScreenRecorder reports the device as
            // supported, the floating icons are forced off. toggleFloatingWindow refuses changes
            // in the same case.
            if (debugMode && hasActiveScreenEvent() && unnamed.ScreenRecorder.getInstance().isDeviceSupported()) {
                debugMode = false
            }

            // The face-cam service is launched only when the camera flag survived and
            // RecordManager does not report isShouldRetry.
            if (lastCamera && !RecordManager.getInstance().isShouldRetry()) {
                FloatingFaceCamService.launch(Common.getAppContext(), "")
            }
            if (lastScreen) {
                // The previous isHasPermission is read before it is set to true, so the show
                // action is sent only when it was false; later refreshes find true and skip it.
                val hasPermission = AppConfig.getInstance().isHasPermission()
                AppConfig.getInstance().setHasPermission(true)
                if (!hasPermission) {
                    FloatingService.sendAction(Common.getAppContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW")
                }
            }
        } else {
            // Without overlay permission no floating tool is shown. The three stored flags are
            // cleared through one editor and written by a single apply, and every icon flag is
            // false.
            val edit = clickSp.edit()
            val cameraSp = clickSp.getBoolean(
                "OpenCamera",
                false
            )
            if (cameraSp) {
                edit.putBoolean("OpenCamera",false)
            }
            val screenShotSp: Boolean = clickSp.getBoolean(
                "OpenScreenShotView",
                false
            )
            if (screenShotSp) {
                edit.putBoolean("OpenScreenShotView",false)
            }
            val brushSp = clickSp.getBoolean(
                "OpenBrushView",
                false
            )
            if (brushSp) {
                edit.putBoolean("OpenBrushView",false)
            }
            edit.apply()
            lastCamera = false
            lastScreen = false
            lastBrush = false
            debugMode = false
        }


        //方向图标
        updateOrientationIcon(orientation)
        //相机图标
        updateCameraIcons(lastCamera)

        //截屏按钮
        updateBubbleIcons(lastScreen)
        //画笔按钮
        updateBrushIcons(lastBrush)

        //悬浮小球按钮
        updateFloatingWindowIcons(debugMode)

        //切换相机按钮
        updateCameraStatusIcons(lastCamera)

        //是否打开截屏
        updateScreenShotToggleIcons(lastScreen)

        //打开画笔界面
        updateBrushWindowIcons(lastBrush)

        //显示悬浮球
        updateFloatingServiceIcons(debugMode)

        // Runs last, so the pause icon and blinking follow the recorder after the tool icons are
        // set.
        updateRecordingState()
    }


    /**
     * A paused recording blinks and shows resume; otherwise the timer is stopped and the icon set
     * to idle.
     */
    fun updateRecordingState() {
        isRecording = isRecordingInProgress()
        if (isRecording) {
            startTimer()
        } else {
            stopTimer()
        }
        updatePauseIcon()
    }

    fun isRecordingInProgress(): Boolean {
        // True while a recording is paused: the timer blinks and the button offers resume, as
        // togglePause does.
        return unnamed.AppConfig.getInstance().recordingState.isRecording() && unnamed.AppConfig.getInstance()
            .recordingState.isPaused()
    }

    /**
     * True while recordingState reports recording, whether paused or not.
     */
    fun hasActiveScreenEvent(): Boolean {
        return unnamed.AppConfig.getInstance().recordingState.isRecording()
    }


    fun openRecentMedia() {
        // Type 2 opens the screenshot gallery with the single path. Any other type plays the path as
        // a video. Nothing happens while no recent media is held.
        if (recentMedia != null && recentMedia!!.mediaType == 2) {
            // The single path is wrapped in an ArrayList for the gallery; NeedCheckImgState is the
            // inverse of the held hidden flag and FromPage is 1.
            ARouter.getInstance()
                .build("/home/shotgallery")
                .withInt("xcjm32v8", 0)
                .withStringArrayList(
                    "svklzvb3",
                    ArrayList(listOf(recentMedia?.path))
                )
                .withInt("FromPage", 1)
                .withBoolean("NeedCheckImgState", !recentMedia?.hidden!!).navigation()
        } else if (recentMedia != null) {
            // The inverse of hidden and the held lastModified are passed through to the player
            // along with the path and name.
            SRVideoPlayer.openFullscreen(
                recentMedia!!.path, "", recentMedia!!.name, -1,
                true, false, !recentMedia!!.hidden, recentMedia!!.lastModified, null
            )
        }
    }

    /**
     * Pauses a running recording and resumes a paused one, as the recorder's state says (it may
     * have been paused or resumed from the notification or the bubble). While paused the status
     * icon blinks, and resuming stops the blinking.
     */
    fun togglePause() {
        // isRecordingInProgress is true only while paused, so paused becomes true when the
        // recorder is running and false when it is paused. The action sent follows from the
        // recorder's state, not from this presenter's flags.
        paused = !isRecordingInProgress()
        if (paused) {
            AnalyticsUtils.logClickEvent("RecordingPage", "Pause")
            // Blinking starts before the pause action is sent; startTimer does not restart a timer
            // that is already running.
            startTimer()
            ScreenRecorderService.sendAction(view?.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE")
            view?.setSaveIcon(R.drawable.ic_record_resume)
        } else {
            AnalyticsUtils.logClickEvent("RecordingPage", "Resume")
            stopTimer()
            ScreenRecorderService.sendAction(view?.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME")
            view?.setSaveIcon(R.drawable.ic_record_pause)
        }
    }

    /**
     * Flips between mic and mute, using RecordManager.isStopped as the current state. Unlike
     * applyAudioSourceChange, the choice is not written to MMKVUtils here.
     */
    fun toggleAudioSource() {
        if (RecordManager.getInstance().isStopped) {
            updateRecordAudioIcons(false)
            RecordManager.getInstance().isStopped = false
            RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_MIC)
        } else {
            RecordManager.getInstance().isStopped = true
            RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_MUTE)
            updateRecordAudioIcons(true)
        }
    }

    /**
     * Loads the stored source and mirrors it into the view and RecordManager. Without
     * RECORD_AUDIO, any non-mute source is first persisted as mute: a stored internal source with
     * the permission missing ends as mute with the rate shown.
     */
    fun refreshAudioSource() {
        var noAudio = false
        val isAudioOpen = PermissionUtils.hasPermission(view?.getContext(), Manifest.permission.RECORD_AUDIO)
        var id: Int = MMKVUtils.getIntValue(false)
        if (!isAudioOpen && id != RecordAudioSource.FROM_MUTE.value) {
            MMKVUtils.putIntValue("RecordAudioSource", RecordAudioSource.FROM_MUTE.value)
            id = RecordAudioSource.FROM_MUTE.value
        }
        val recordAudioSource: RecordAudioSource
        if (id == RecordAudioSource.FROM_INTERNAL.value) {
            recordAudioSource = RecordAudioSource.FROM_INTERNAL
            view?.showErrorRes(R.string.audio_internal)
            view?.setLoadingVisible(true)
            updateAudioEnabled(false)
        } else if (id == RecordAudioSource.FROM_INTERNAL_AND_MIC.value) {
            recordAudioSource = RecordAudioSource.FROM_INTERNAL_AND_MIC
            view?.showErrorRes(R.string.audio_internal_and_mic)
            view?.setLoadingVisible(true)
            updateAudioEnabled(false)
        } else if (id == RecordAudioSource.FROM_MUTE.value) {
            noAudio = true
            recordAudioSource = RecordAudioSource.FROM_MUTE
            view?.showErrorRes(R.string.audio_mute)
            view?.setLoadingVisible(false)
            updateAudioEnabled(true)
        } else {
            recordAudioSource = RecordAudioSource.FROM_MIC
            view?.showErrorRes(R.string.audio_mic)
            view?.setLoadingVisible(true)
            updateAudioEnabled(false)
        }
        // noAudio is true only for mute, so RecordManager.isStopped and the mic icon agree with
        // the chosen source.
        RecordManager.getInstance().isStopped = noAudio
        RecordManager.getInstance().setAudioSource(recordAudioSource)
        updateRecordAudioIcons(noAudio)
    }

    /**
     * Does nothing while no view is attached.
     */
    fun startRecord() {
        view?.let { StartRecordUtils.startRecord(it.getContext()) }
    }

    override fun onDestroy() {
        stopTimer()
        super.onDestroy()
    }

    fun onRecentMediaUpdate(event: HomeRecentMediaEvent) {
        // An event with mediaType == -1, lastModified == -1 and an empty path clears the held media. It is only
        // recognized while something is held. Events with a smaller lastModified than the held one are
        // ignored, and an equal lastModified replaces it.
        if (this.recentMedia != null) {
            if (event.mediaType == -1 && event.lastModified == -1L && TextUtils.isEmpty(
                    event.path
                )
            ) {
                this.recentMedia = null
                view?.setVideoEnabled(false)
                return
            }
            val last = this.recentMedia!!.lastModified
            val current = event.lastModified
            // Example: with a held lastModified of 200, an event at 150 is ignored, while an event
            // at 200 or 250 goes on.
            if (last > current) return
        }
        // Events with hidden set disable the video entry without replacing the held media.
        if (event.hidden) {
            view?.setVideoEnabled(false)
            return
        }
        // From here the event is held and the video entry enabled. Sharing is shown unless
        // mediaType is 2, the case openRecentMedia sends to the screenshot gallery, and the path
        // becomes the subtitle.
        this@HomeRecordPresenter.recentMedia = event
        view?.setVideoEnabled(true)
        val type = this@HomeRecordPresenter.recentMedia?.mediaType
        view?.setShareVisible(type != 2)
        view?.setSubtitle(this@HomeRecordPresenter.recentMedia!!.path)
        AnalyticsUtils.logClickEvent("RecordTabPage", "Recent_Show")
    }

    /**
     * Start is only called when timerReady is true, so repeated calls while blinking do not
     * restart the countdown; timerReady stays false until stopTimer.
     */
    fun startTimer() {
        if (refreshTimer == null) {
            createTimer()
        }
        if (timerReady) {
            refreshTimer?.start()
        }
        timerReady = false
    }

    /**
     * The timer is stopped before the stop action is sent, so the icon returns to idle at once;
     * the view then shows a loading state.
     */
    fun stopRecording() {
        stopTimer()
        ScreenRecorderService.sendAction(Common.getAppContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP")
        view?.showLoadingState()
    }

    /**
     * @param isPreAuth 预授权
     * */
    fun applyAudioSourceChange(isChecked: Boolean, isPreAuth: Boolean) {
        // To turn audio on without RECORD_AUDIO outside pre-authorization, an OverlayEvent(true)
        // is posted and the permission screen is opened with type 5. The method then returns
        // before anything is persisted.
        if (isChecked) {
            val isAudioOpen: Boolean = PermissionUtils.hasPermission(
                view?.getContext(), Manifest.permission.RECORD_AUDIO
            )
            val curAudioSource =
                RecordAudioSource.fromValue(MMKVUtils.getIntValue(false))
            if (!isPreAuth && !isAudioOpen) {
                EventBus.getDefault().post(OverlayEvent(true))
                ARouter.getInstance().build("/home/rqpermission")
                    .withInt("StartRequestPermissionActivityType", 5).navigation()
                return
            } else if (isAudioOpen && curAudioSource == RecordAudioSource.FROM_MUTE) {
                view?.showErrorRes(R.string.audio_mic)
                view?.setLoadingVisible(true)
                updateAudioEnabled(false)
                RecordManager.getInstance().isStopped = false
                RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_MIC)
                updateRecordAudioIcons(false)
            } else {
                refreshAudioSource()
            }
            // Persists whatever RecordManager now holds, so the stored value matches the branch
            // taken above.
            MMKVUtils.putIntValue(
                "RecordAudioSource",
                RecordManager.getInstance().audioSource.value
            )
        } else {
            // Turning audio off sets mute in RecordManager and in storage and shows the rate; the
            // mic icons and loading indicator are not changed here.
            view?.showErrorRes(R.string.audio_mute)
            RecordManager.getInstance().isStopped = true
            RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_MUTE)
            MMKVUtils.putIntValue(
                "RecordAudioSource",
                RecordAudioSource.FROM_MUTE.value
            )
            updateAudioEnabled(true)
        }
    }

    /**
     * Updates only the view's text, rate and loading visibility for the given value; RecordManager
     * and storage are not changed. Unknown values are shown as mic.
     */
    fun applyAudioSource(avSource: Int) {
        if (avSource == RecordAudioSource.FROM_INTERNAL.value) {
            view?.showErrorRes(R.string.audio_internal)
            updateAudioEnabled(false)
            view?.setLoadingVisible(true)
        } else if (avSource == RecordAudioSource.FROM_INTERNAL_AND_MIC.value) {
            view?.showErrorRes(R.string.audio_internal_and_mic)
            updateAudioEnabled(false)
            view?.setLoadingVisible(true)
        } else if (avSource == RecordAudioSource.FROM_MUTE.value) {
            view?.showErrorRes(R.string.audio_mute)
            updateAudioEnabled(true)
            view?.setLoadingVisible(false)
        } else {
            view?.showErrorRes(R.string.audio_mic)
            updateAudioEnabled(false)
            view?.setLoadingVisible(true)
        }
    }

    /**
     * While a screen event is active and unnamed.ScreenRecorder reports the device as supported,
     * the floating window cannot be toggled and a toast says so.
     */
    fun toggleFloatingWindow() {
        if (hasActiveScreenEvent() && unnamed.ScreenRecorder.getInstance().isDeviceSupported()) {
            ToastUtils.showToast(R.string.floating_locked_while_recording)
            return
        }

        val floatWindowManager = FloatWindowManager.getInstance()
        val hasPermission = floatWindowManager.hasOverlayPermission(view?.getContext())
        if (hasPermission) {
            // Closing the showing logo is refused during an active screen event even on an
            // unsupported device. Opening is allowed and clears AppConfig's debug mode, which
            // refreshState reads as floating on.
            if (unnamed.FloatLogoState.logoShowing) {
                if (hasActiveScreenEvent()) {
                    ToastUtils.showToast(R.string.floating_locked_while_recording)
                    return
                }
                FloatingService.sendAction(view?.getContext(), "ACTION_ONLY_CLOSE_MAIN_FLOAT")
            } else {
                AppConfig.getInstance().setDebugMode(false)
                FloatingService.sendAction(view?.getContext(), "ACTION_NORMAL")
            }
            // The icons are set from !logoShowing as read right after the action is sent.
            updateFloatingWindowIcons(!unnamed.FloatLogoState.logoShowing)
            updateFloatingServiceIcons(!unnamed.FloatLogoState.logoShowing)
        } else {
            // Without overlay permission, the icons are shown as on while the permission is
            // requested.
            val lastFloat = true
            val floatWindowManager = FloatWindowManager.getInstance()
            floatWindowManager.requestPermission(view?.getContext(), true)
            updateFloatingWindowIcons(lastFloat)
            updateFloatingServiceIcons(lastFloat)
        }
    }

    /**
     * The target state is the inverse of the stored OpenCamera flag; both camera icon pairs end up
     * showing that target whichever branch runs.
     */
    fun toggleCamera() {
        val isOpenCamera = !SPUtils.getDefaultBoolean("OpenCamera", false)

        val floatWindowManager = FloatWindowManager.getInstance()
        val hasPermission = floatWindowManager.hasOverlayPermission(view?.getContext())

        var rationale = true
        if (hasPermission) {
            if (isOpenCamera) {
                val hasCameraPermission = PermissionUtils.hasPermission(
                    view?.getContext(), Manifest.permission.CAMERA
                )
                if (hasCameraPermission) {
                    SPUtils.putDefaultBoolean("OpenCamera", true)
                    FloatingFaceCamService.launch(Common.getAppContext(), "")
                    EventBus.getDefault().post(ToggleCamera(true))
                } else {
                    // Without CAMERA, the permission screen is started with 3 and 2 and the stored
                    // flag is left unchanged.
                    RequestPermissionActivity.start(
                        view?.getContext(), 3, 2
                    )
                }
            } else {
                SPUtils.putDefaultBoolean("OpenCamera", false)
                FloatingFaceCamService.stopFloating(Common.getAppContext())
                EventBus.getDefault().post(ToggleCamera(false))
            }
        } else {
            // Without overlay permission, opening requests it and stores true while closing stores
            // false; the service is neither launched nor stopped here.
            if (isOpenCamera) {
                val floatWindowManager = FloatWindowManager.getInstance()
                floatWindowManager.requestPermission(view?.getContext(), rationale)
            } else {
                rationale = false
            }
            SPUtils.putDefaultBoolean("OpenCamera", rationale)
        }
        updateCameraIcons(isOpenCamera)
        updateCameraStatusIcons(isOpenCamera)
    }

    /**
     * The new screenshot flag is stored before the permission check, so it stays set even when
     * overlay permission is missing and only requested.
     */
    fun toggleScreenShotView() {
        val isOpenScreenShotView = !SPUtils.getDefaultBoolean(
            "OpenScreenShotView",
            false
        )
        SPUtils.putDefaultBoolean("OpenScreenShotView",isOpenScreenShotView)
        val floatWindowManager = FloatWindowManager.getInstance()
        val hasPermission = floatWindowManager.hasOverlayPermission(view?.getContext())
        if (hasPermission) {
            if (isOpenScreenShotView) {
                AppConfig.getInstance().setHasPermission(true)
                FloatingService.sendAction(Common.getAppContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS")
                EventBus.getDefault().post(ToggleScreenShot(true))
            } else {
                // isOpenScreenShotView is false in this branch, so this clears AppConfig's
                // permission flag.
                AppConfig.getInstance().setHasPermission(isOpenScreenShotView)
                FloatingService.sendAction(Common.getAppContext(), "ACTION_CLOSE_SCREEN_SHOT_VIEW")
                EventBus.getDefault().post(ToggleScreenShot(false))
            }
        } else {
            if (isOpenScreenShotView) {
                val floatWindowManager = FloatWindowManager.getInstance()
                floatWindowManager.requestPermission(view?.getContext(), true)
            }
        }
        updateBubbleIcons(isOpenScreenShotView)
        updateScreenShotToggleIcons(isOpenScreenShotView)
    }

    /**
     * The target is the inverse of the stored OpenBrushView flag.
     */
    fun toggleBrushView() {
        val isOpenBrushView: Boolean =
            !SPUtils.getDefaultBoolean("OpenBrushView", false)
        val brushView = AppConfig.getInstance().getBrushView()
        // While a brush view is showing, only closing is acted on: the view is dismissed, the
        // close action sent and the stored flag left unchanged. An open request in this state
        // changes nothing but the icons.
        if (brushView != null && brushView.isShowing()) {
            if (!isOpenBrushView) {
                brushView.dismiss()
                FloatingService.sendAction(Common.getAppContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW")
            }
        } else {
            // Otherwise the target is stored first. It is then applied through FloatingService
            // when overlay permission exists, or overlay permission is requested when opening.
            SPUtils.putDefaultBoolean("OpenBrushView",isOpenBrushView)
            val floatWindowManager = FloatWindowManager.getInstance()
            val hasPermission = floatWindowManager.hasOverlayPermission(view?.getContext())
            if (hasPermission) {
                if (isOpenBrushView) {
                    FloatingService.sendAction(Common.getAppContext(), "ACTION_SHOW_FLOAT_BRUSH_VIEW")
                } else {
                    if (AppConfig.getInstance().getBrushView() != null) {
                        AppConfig.getInstance().getBrushView().dismiss()
                    }
                    FloatingService.sendAction(Common.getAppContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW")
                }
            } else {
                if (isOpenBrushView) {
                    val floatWindowManager = FloatWindowManager.getInstance()
                    floatWindowManager.requestPermission(view?.getContext(),true)
                }
            }
        }

        // Both brush icon pairs show the target even when nothing was opened or closed.
        updateBrushIcons(isOpenBrushView)

        updateBrushWindowIcons(isOpenBrushView)
    }

}
