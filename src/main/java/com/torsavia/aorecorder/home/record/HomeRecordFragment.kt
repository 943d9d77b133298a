/*
 * Runs the record tab: an idle panel with a breathing record button, which a circular reveal swaps
 * for a recording panel with elapsed time, pause, stop and tool toggles. Clicks, the audio switch
 * and EventBus events go to HomeRecordPresenter, and the presenter writes back through the
 * HomeRecordContract.View setters below. Recording state and the file length arrive as EventBus
 * events on the main thread and are kept in recorderState and recorderInfo. The views are bound in
 * onCreateView before EventBus registration, because the subscribers touch lateinit views.
 * onSupportVisible re-pulls all displayed state from the presenter each time the tab is shown, and
 * onDestroy ends the subscriptions and pending callbacks.
 */
package com.torsavia.aorecorder.home.record

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.events.ChangeFloatingBallState
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent
import com.torsavia.aorecorder.common.events.ToggleBrushView
import com.torsavia.aorecorder.common.events.ToggleCamera
import com.torsavia.aorecorder.common.events.ToggleFloatingBall
import com.torsavia.aorecorder.common.events.ToggleScreenShot
import com.torsavia.aorecorder.common.events.UpdateRecordAvailableTime
import com.torsavia.aorecorder.common.utils.ClickUtils
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.utils.RedPromptUtils
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils
import com.torsavia.aorecorder.common.widget.progress.CircleProgressBar
import com.torsavia.aorecorder.common.widget.progress.utils.ProgressStartPoint
import com.torsavia.aorecorder.common.widget.view.NiceImageView
import com.torsavia.aorecorder.home.MainActivity
import com.torsavia.aorecorder.home.R
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.home.tools.AppToolsDialog
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.dialog.OrientationRegionDialog
import com.torsavia.aorecorder.recorder.dialog.RecordAudioSettingDialog
import com.torsavia.aorecorder.recorder.manager.RecordManager

import kotlin.properties.Delegates

import unnamed.FileLengthEvent
import unnamed.RecordingStateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View of the record contract, the single click listener for every clickable view on
 * the tab, and the checked-change listener for the audio switch.
 */
class HomeRecordFragment : BaseFragment<HomeRecordPresenter>(), HomeRecordContract.View,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Main-looper handler created in onCreate; it delays the panel swap during the reveal
     * animation, and its pending work is cleared in onDestroy.
     */
    lateinit var handler: Handler
    private lateinit var recordButton: View
    private lateinit var recordingView: View
    private lateinit var recordDefView: View
    private lateinit var internalSettingView: View
    private lateinit var orientationLayout: View
    /**
     * Holds the most recent circular reveal animator.
     */
    private var recordRevealAnimator: Animator? = null
    /**
     * Starts from the running recording's current length, so a fragment created mid-recording (also
     * a paused one, whose recorder sends no new length) does not show a smaller time first.
     */
    private var recorderInfo: FileLengthEvent = FileLengthEvent(FloatingService.recordedFileLength)
    /**
     * Starts as not recording and not reset; onUpdateRecordingState replaces it, and the
     * record-button click reads isRecording from it.
     */
    private var recorderState: RecordingStateEvent = RecordingStateEvent(false, false)
    /**
     * Wall-clock time of the last record-button press that got past the microphone check; it sets
     * the one-second window before the same button can stop a recording.
     */
    private var lastStartClickTime: Long = 0
    /**
     * elapsedRealtime of the last FileLengthEvent that was shown, used to drop events arriving
     * less than 100 ms later.
     */
    private var lastDurationUpdateTime: Long = 0
    /**
     * Null whenever no breathing animation is running; cancelBreathAnimation resets it.
     */
    private var breathAnimatorSet: AnimatorSet? = null
    private lateinit var rootView: View
    private lateinit var pageNameText: TextView
    private lateinit var recordTypeIcon: AppCompatImageView
    private lateinit var recordTypeText: TextView
    private lateinit var orientationIcon: AppCompatImageView
    private lateinit var orientationText: TextView
    private lateinit var audioSourceSwitch: SwitchCompat
    private lateinit var audioRecordValueText: TextView
    private lateinit var audioArrowIcon: ImageView
    /**
     * True only while setLoadingVisible(true) is turning the switch on, so onCheckedChanged can
     * tell that change from a user tap.
     */
    private var audioSourceChecked = false
    /**
     * Last switch value seen by onCheckedChanged; the audio settings row ignores clicks while it
     * is false.
     */
    private var audioSwitchChecked = false
    private lateinit var circleView: View
    private lateinit var btnShapeView: View
    private lateinit var durationText: TextView
    private lateinit var pauseIcon: ImageView
    private lateinit var arcProgressBar: CircleProgressBar
    private lateinit var recordingBgView: View
    private lateinit var storageText: TextView
    private lateinit var availableSpaceText: TextView
    private lateinit var recentViewContainer: View
    private lateinit var recentViewIcon: NiceImageView
    private lateinit var recentPlayButton: View
    private lateinit var recentRedDot: View
    private lateinit var recordMuteLayout: View
    private lateinit var recordCameraLayout: View
    private lateinit var recordShotLayout: View
    private lateinit var recordBrushLayout: View
    private lateinit var recordFloatLayout: View
    private lateinit var recordMuteIcon: ImageView
    private lateinit var recordCameraIcon: ImageView
    private lateinit var recordShotIcon: ImageView
    private lateinit var recordBrushIcon: ImageView
    private lateinit var recordFloatIcon: ImageView
    /**
     * Set in initViews; reading it earlier throws IllegalStateException from the notNull delegate.
     */
    private var whiteColor by Delegates.notNull<Int>()
    private lateinit var cameraToolLayout: View
    private lateinit var cameraBg: View
    private lateinit var cameraToolsIcon: ImageView
    private lateinit var shotToolLayout: View
    private lateinit var screenShotToolsBg: View
    private lateinit var screenShotToolsIcon: ImageView
    private lateinit var brushToolLayout: View
    private lateinit var brushToolsBg: View
    private lateinit var brushToolsIcon: ImageView
    private lateinit var floatToolLayout: View
    private lateinit var floatToolsBg: View
    private lateinit var floatToolsIcon: ImageView
    private lateinit var artboardButton: View
    private lateinit var toolsRedPrompt: View

    override fun createPresenter(): HomeRecordPresenter {
        return HomeRecordPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // Bound to the main looper so the delayed panel swap runs on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        rootView = inflater.inflate(R.layout.fragment_home_record, container, false)

        // Views must be bound before registering, since a MAIN subscriber can run right after
        // registration and touches these lateinit fields.
        initViews()

        // onCreateView can run again for the same instance while registration lasts until
        // onDestroy, and EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return rootView
    }

    private fun initViews() {
        // White is the tint that setIconWithState puts on an inactive mute icon.
        whiteColor = resources.getColor(R.color.white)

        recordDefView = rootView.findViewById(R.id.layout_record_normal)

        recordingBgView = rootView.findViewById(R.id.view_recording_bg)

        // The recording background starts fully transparent; startRevealAnimation makes it opaque
        // and showLoadingState clears it again.
        recordingBgView.alpha = 0f


        recordingView = rootView.findViewById(R.id.layout_recording)

        arcProgressBar = rootView.findViewById(R.id.progress_storage)


        storageText = rootView.findViewById(R.id.tv_record_storage)

        pageNameText = rootView.findViewById(R.id.tv_page_name)

        toolsRedPrompt = rootView.findViewById(R.id.view_red_prompt)

        availableSpaceText = rootView.findViewById(R.id.tv_available_record_time)

        recentViewContainer = rootView.findViewById(R.id.fl_recent_view)
        recentViewIcon = rootView.findViewById(R.id.icon)
        recentPlayButton = rootView.findViewById(R.id.img_play_btn)
        recentRedDot = rootView.findViewById(R.id.img_new_reddpt)

        cameraToolLayout = rootView.findViewById(R.id.camera_ll)
        cameraBg = rootView.findViewById(R.id.iv_camera_bg)
        cameraToolsIcon = rootView.findViewById(R.id.camera_iv)

        shotToolLayout = rootView.findViewById(R.id.shot_ll)
        screenShotToolsBg = rootView.findViewById(R.id.iv_shot_bg)
        screenShotToolsIcon = rootView.findViewById(R.id.shot_iv)

        brushToolLayout = rootView.findViewById(R.id.brush_ll)
        brushToolsBg = rootView.findViewById(R.id.iv_brush_bg)
        brushToolsIcon = rootView.findViewById(R.id.brush_iv)

        floatToolLayout = rootView.findViewById(R.id.float_ll)
        floatToolsBg = rootView.findViewById(R.id.iv_float_bg)
        floatToolsIcon = rootView.findViewById(R.id.float_iv)

        artboardButton = rootView.findViewById(R.id.record_artboard_btn)

        orientationLayout = rootView.findViewById(R.id.rl_orientation)

        internalSettingView = rootView.findViewById(R.id.rl_internal_setting)
        orientationIcon = rootView.findViewById(R.id.img_orientation)
        orientationText = rootView.findViewById(R.id.tv_orientation_text)
        recordTypeIcon = rootView.findViewById(R.id.img_record_type)
        recordTypeText = rootView.findViewById(R.id.tv_record_type)
        audioRecordValueText = rootView.findViewById(R.id.tv_internal_value)
        audioSourceSwitch = rootView.findViewById(R.id.switch_seek)
        audioArrowIcon = rootView.findViewById(R.id.img_audio_arrow)


        recordButton = rootView.findViewById(R.id.view_record_btn)
        circleView = rootView.findViewById(R.id.view_circle)
        btnShapeView = rootView.findViewById(R.id.view_btn_shape)
        durationText = rootView.findViewById(R.id.tv_record_time)
        pauseIcon = rootView.findViewById(R.id.img_record_pause_btn)
        recordMuteLayout = rootView.findViewById(R.id.record_mute_ll)
        recordMuteIcon = rootView.findViewById(R.id.record_mute_iv)
        recordCameraLayout = rootView.findViewById(R.id.record_camera_ll)
        recordCameraIcon = rootView.findViewById(R.id.record_camera_iv)
        recordShotLayout = rootView.findViewById(R.id.record_shot_ll)
        recordShotIcon = rootView.findViewById(R.id.record_shot_iv)
        recordBrushLayout = rootView.findViewById(R.id.record_brush_ll)
        recordBrushIcon = rootView.findViewById(R.id.record_brush_iv)
        recordFloatLayout = rootView.findViewById(R.id.record_float_ll)
        recordFloatIcon = rootView.findViewById(R.id.record_float_iv)

        recordButton.setOnClickListener(this)
        internalSettingView.setOnClickListener(this)
        artboardButton.setOnClickListener(this)
        recordMuteLayout.setOnClickListener(this)
        recordCameraLayout.setOnClickListener(this)
        recordShotLayout.setOnClickListener(this)
        recordBrushLayout.setOnClickListener(this)
        recordFloatLayout.setOnClickListener(this)
        recentViewContainer.setOnClickListener(this)
        audioSourceSwitch.setOnCheckedChangeListener(this)
        // These four views only need click routing, so no fields are kept for them.
        rootView.findViewById<View>(R.id.layout_orientation).setOnClickListener(this)
        rootView.findViewById<View>(R.id.img_record_pause_btn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.rl_stop_record).setOnClickListener(this)
        rootView.findViewById<View>(R.id.rl_tools).setOnClickListener(this)

        // Assumes hostActivity is a MainActivity, otherwise the cast throws; its typeface is used
        // when present and bold default otherwise.
        if ((hostActivity as MainActivity).getTypeface() != null) {
            pageNameText.typeface = (hostActivity as MainActivity).getTypeface()

        } else {
            pageNameText.typeface = Typeface.DEFAULT_BOLD
        }
        pageNameText.text = getString(R.string.home_record_title)

        // The idle button breathes from its first display.
        startBreathAnimation()
    }

    /**
     * Restarts the idle pulse. It cancels any earlier set first, so calls from initViews and
     * showLoadingState don't stack two sets on the same views. The outer circle scales 1 to 1.3 to
     * 1 while fading 1 to 0 to 1, after a 150 ms start delay. The button shape scales 0.85 to 1 to
     * 0.85. The set's 2000 ms duration is applied to every child, so each loop lasts 2 s.
     */
    private fun startBreathAnimation() {
        cancelBreathAnimation()
        breathAnimatorSet = AnimatorSet()
        val scaleXAnimator = ObjectAnimator.ofFloat(circleView, "scaleX", 1.0f, 1.3f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(circleView, "scaleY", 1.0f, 1.3f, 1.0f)
        val alphaAnimator = ObjectAnimator.ofFloat(circleView, "alpha", 1.0f, 0.0f, 1.0f)
        scaleXAnimator.startDelay = 150
        scaleYAnimator.startDelay = 150
        alphaAnimator.startDelay = 150

        val shapeScaleXAnimator = ObjectAnimator.ofFloat(btnShapeView, "scaleX", 0.85f, 1.0f, 0.85f)
        val shapeScaleYAnimator = ObjectAnimator.ofFloat(btnShapeView, "scaleY", 0.85f, 1.0f, 0.85f)

        // These loops run until cancelBreathAnimation.
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        alphaAnimator.repeatCount = ValueAnimator.INFINITE
        shapeScaleXAnimator.repeatCount = ValueAnimator.INFINITE
        shapeScaleYAnimator.repeatCount = ValueAnimator.INFINITE

        breathAnimatorSet?.playTogether(
            shapeScaleXAnimator, shapeScaleYAnimator,
            scaleXAnimator, scaleYAnimator, alphaAnimator
        )
        breathAnimatorSet?.duration = 2000
        breathAnimatorSet?.start()
    }

    /**
     * Stops the pulse and reveals from the record button's centre, computed from its layout
     * bounds. For example, left 100 and right 300 give centerX 200. The radius grows from 0 to
     * 1111 px over 300 ms.
     */
    private fun startRevealAnimation() {
        cancelBreathAnimation()
        val centerX = (recordButton.left + recordButton.right) / 2
        val centerY = (recordButton.top + recordButton.bottom) / 2
        recordRevealAnimator = ViewAnimationUtils.createCircularReveal(
            recordDefView,
            centerX,
            centerY,
            0F,
            1111f
        )
        recordRevealAnimator?.duration = 300
        recordRevealAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The idle and recording panels swap 200 ms into the 300 ms reveal, before it
                // finishes.
                handler.postDelayed({
                    recordDefView.visibility = View.GONE
                    recordingView.visibility = View.VISIBLE
                }, 200)
            }

            override fun onAnimationEnd(animation: Animator) {
                // The status bar is recoloured only if this tab is still visible when the reveal
                // ends, so a hidden tab leaves the shared window alone.
                if (isSupportVisible()) {
                    hostActivity.window.statusBarColor = resources.getColor(R.color.status_bar_recording)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        recordRevealAnimator?.start()

        // The background turns opaque at once, not over the animation.
        recordingBgView.alpha = 1f
    }

    private fun cancelBreathAnimation() {
        breathAnimatorSet?.cancel()
        // Dropping the reference makes a second cancel a no-op and forces startBreathAnimation to
        // build a fresh set.
        breathAnimatorSet = null
    }

    override fun setShareYouTubeIcon(@DrawableRes iconRes: Int) {
        // Sets the screenshot tool image in the idle tools row.
        screenShotToolsIcon.setImageResource(iconRes)
    }

    override fun setShareFacebookIcon(@DrawableRes iconRes: Int) {
        recordBrushIcon.setImageResource(iconRes)
    }

    override fun setRecordIcon(@DrawableRes iconRes: Int) {
        floatToolsIcon.setImageResource(iconRes)
    }

    override fun setTitleRes(@StringRes textRes: Int) {
        orientationText.setText(textRes)
    }

    override fun setShareWhatsAppIcon(@DrawableRes iconRes: Int) {
        brushToolsIcon.setImageResource(iconRes)
    }

    override fun setSharingEnabled(checked: Boolean) {
        // Shows or hides the red prompt on the tools entry; opening the tools dialog also hides
        // it.
        toolsRedPrompt.visibility = if (checked) View.VISIBLE else View.GONE
    }

    override fun setShareTelegramIcon(@DrawableRes iconRes: Int) {
        brushToolsBg.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setVideoPath(path: String) {
        storageText.text = path
    }

    override fun setMessageRes(@StringRes textRes: Int) {
        recordTypeText.setText(textRes)
    }

    /**
     * Returns the screen to idle: the pulse restarts, the status bar goes back to normal, the
     * timer text is reset (formatElapsedTime(0) gives "00:00"), the idle panel is shown again and
     * the recording background becomes transparent. onUpdateRecordingState calls it when recording
     * stops.
     */
    override fun showLoadingState() {
        startBreathAnimation()
        hostActivity.window.statusBarColor = resources.getColor(R.color.status_bar_normal)

        durationText.text = DateUtils.formatElapsedTime(0L)

        recordDefView.visibility = View.VISIBLE
        recordingView.visibility = View.GONE
        recordingBgView.alpha = 0f
    }

    override fun setShareInstagramIcon(@DrawableRes iconRes: Int) {
        recordShotLayout.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setShareMoreIcon(@DrawableRes iconRes: Int) {
        screenShotToolsBg.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    fun setRecentRedDotVisible(visible: Boolean) {
        recentRedDot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Clearing the storage arc lets the next setCornerRadius animate from the start when the
        // tab returns.
        arcProgressBar.reset()
    }

    override fun setCloseIcon(@DrawableRes iconRes: Int) {
        orientationIcon.setImageResource(iconRes)
    }

    /**
     * Animates the storage arc to value over 1000 ms from the default start point.
     */
    override fun setCornerRadius(value: Float) {
        arcProgressBar.setStartPositionInDegrees(ProgressStartPoint.DEFAULT)
        arcProgressBar.animateProgress(value, 1000)
    }

    override fun setPlayIcon(@DrawableRes iconRes: Int) {
        recordCameraLayout.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setSubtitle(path: String) {
        // Loads the path as a centre-cropped bitmap into the recent-media thumbnail, showing the
        // placeholder while it loads; the request follows hostActivity's lifecycle.
        Glide.with(hostActivity).asBitmap().load(path).centerCrop()
            .placeholder(R.drawable.recent_media_placeholder)
            .into(recentViewIcon)
    }

    override fun setShareLastIcon(@DrawableRes iconRes: Int) {
        recordShotIcon.setImageResource(iconRes)
    }

    override fun showMessage(message: String) {
        availableSpaceText.text = message
    }

    /**
     * On each show, the page logged and the status bar colour depend on whether the presenter
     * reports an active screen event. Then the presenter refreshes the record-time hint, red
     * prompt, state, resolution icon, audio source and storage. The hint refresh runs once more
     * after storage.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        if (presenter.hasActiveScreenEvent()) {
            AnalyticsUtils.logPageView("RecordingPage")
            hostActivity.window.statusBarColor = resources.getColor(R.color.status_bar_recording)

        } else {
            AnalyticsUtils.logPageView("RecordTabPage")
            hostActivity.window.statusBarColor = resources.getColor(R.color.status_bar_normal)

        }

        prepareRecordState()
        presenter.updateRecordTimeHint()
        presenter.refreshRedPrompt()
        presenter.refreshState()

        val recordManager = RecordManager.getInstance()
        // The resolution icon comes from the record type currently held by the RecordManager
        // singleton.
        presenter.updateResolutionIcon(recordManager.getRecordType())

        presenter.refreshAudioSource()
        presenter.refreshStorageInfo()
        presenter.updateRecordTimeHint()
    }

    override fun showErrorRes(@StringRes textRes: Int) {
        audioRecordValueText.setText(textRes)
    }

    private fun prepareRecordState() {
        presenter.emptyHook()
    }

    override fun setBackgroundRes(@DrawableRes iconRes: Int) {
        recordFloatLayout.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    /**
     * Setting isChecked calls onCheckedChanged synchronously, and only when the value actually
     * changes, so the flag is in force exactly during that callback. It is reset afterwards either
     * way.
     */
    override fun setLoadingVisible(checked: Boolean) {
        audioSourceChecked = checked
        audioSourceSwitch.isChecked = checked
        audioSourceChecked = false
    }

    override fun setDeleteIcon(@DrawableRes iconRes: Int) {
        recordCameraIcon.setImageResource(iconRes)
    }

    override fun setRetryIcon(@DrawableRes iconRes: Int) {
        cameraBg.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setPreviewIcon(@DrawableRes iconRes: Int) {
        cameraToolsIcon.setImageResource(iconRes)
    }

    /**
     * For a user tap turning the switch on, the flag is false: the tap is logged and the presenter
     * gets (true, false). When the presenter calls setLoadingVisible(true) on a switch that is
     * off, the presenter gets (true, true) and nothing is logged. The latest value is stored for
     * the settings-row gate.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switch_seek -> {
                if (!audioSourceChecked && isChecked) {
                    AnalyticsUtils.logClickEvent("RecordTabPage", "RecordAudioSwitch")
                }
                presenter.applyAudioSourceChange(isChecked, audioSourceChecked)
                audioSwitchChecked = isChecked
                audioSourceChecked = false
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_orientation -> {
                // Most idle-panel actions drop rapid repeat taps through ClickUtils.isFastClick;
                // the recording-panel buttons below have no such guard.
                if (ClickUtils.isFastClick()) {
                    return
                }
                AnalyticsUtils.logClickEvent("RecordTabPage", "Orientation")

                OrientationRegionDialog(hostActivity, object :
                    OrientationRegionDialog.ItemSelectListener {
                    // One selection updates both the orientation icon and the resolution icon.
                    override fun onSelected(orientation: Int, resolutionType: Int) {
                        presenter.updateOrientationIcon(orientation)
                        presenter.updateResolutionIcon(resolutionType)
                    }

                }).show()
            }

            R.id.rl_internal_setting -> {
                // The audio settings dialog opens only while the switch was last seen on.
                if (!audioSwitchChecked) {
                    return
                }
                if (ClickUtils.isFastClick()) {
                    return
                }

                AnalyticsUtils.logClickEvent("RecordTabPage", "AudioSettings")

                // The dialog starts from RecordManager's current audio source, and the chosen
                // index goes straight to applyAudioSource.
                RecordAudioSettingDialog(
                    hostActivity,
                    RecordManager.getInstance().audioSource,
                    object : RecordAudioSettingDialog.OptionClickListener {
                        override fun onOptionClick(title: String?, which: Int) {
                            presenter.applyAudioSource(which)
                        }
                    }).show()
            }

            R.id.view_record_btn -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                AnalyticsUtils.logClickEvent("RecordTabPage", "StartRecord")

                // While AppConfig's microphone flag is on, the record button can only stop. It
                // needs more than 1000 ms since the last start press and a recorder that reports
                // recording. For a start press at 10,000 ms, a press at 10,600 ms is ignored and
                // one at 11,200 ms stops.
                if (AppConfig.getInstance().isMicrophoneOn) {
                    if (System.currentTimeMillis() - lastStartClickTime > 1000 && recorderState.isRecording) {
                        AppConfig.getInstance().setMicrophoneOn(false)
                        presenter.stopRecording()

                    }
                    return
                }

                // RecordManager is enabled before the permission check, so both the direct start
                // and the start after the permission dialog find it enabled.
                RecordManager.getInstance().isEnabled = true

                // Starts here only when the permission was already held; otherwise
                // onRequestPermissionsResult starts it after the dialog.
                if (requestRecordAudioPermission()) {
                    presenter.startRecord()
                }

                // The timestamp is written even while a permission request is still pending.
                lastStartClickTime = System.currentTimeMillis()


            }

            R.id.record_artboard_btn -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                AnalyticsUtils.logClickEvent("RecordingPage", "Whiteboard")

                // Opens the whiteboard screen through its ARouter path.
                ARouter.getInstance().build("/doodle/artboard").navigation()

            }

            R.id.record_mute_ll -> {
                // Recording-panel tool buttons forward straight to the presenter.
                presenter.toggleAudioSource()
            }

            R.id.record_camera_ll -> {
                AnalyticsUtils.logClickEvent("RecordingPage", "WebCam")
                presenter.toggleCamera()
            }

            R.id.record_shot_ll -> {
                AnalyticsUtils.logClickEvent("RecordingPage", "Screenshot")

                presenter.toggleScreenShotView()
            }

            R.id.record_brush_ll -> {
                AnalyticsUtils.logClickEvent("RecordingPage", "Brush")

                presenter.toggleBrushView()
            }

            R.id.record_float_ll -> {
                AnalyticsUtils.logClickEvent("RecordingPage", "FloatingBall")
                presenter.toggleFloatingWindow()
            }

            R.id.img_record_pause_btn -> {
                presenter.togglePause()
            }

            R.id.rl_stop_record -> {

                AnalyticsUtils.logClickEvent("RecordingPage", "Stop")
                presenter.stopRecording()
            }

            R.id.rl_tools -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                AnalyticsUtils.logClickEvent("RecordTabPage", "Tools")

                // Opening the tools hides the red dot on screen and persists that through
                // RedPromptUtils.
                setSharingEnabled(false)

                val redPromptUtils = RedPromptUtils.getInstance()
                redPromptUtils.setHomeToolsRedDot(false)

                AppToolsDialog(hostActivity, object : AppToolsDialog.OnToolsCheckedListener {
                    // In each dialog callback, turning a tool on calls the presenter's toggle, and
                    // turning it off only calls the matching icon update with false.
                    override fun onScreenShotToggled(checked: Boolean) {
                        if (checked) {
                            presenter.toggleScreenShotView()
                        } else {
                            presenter.updateScreenShotToggleIcons(checked)
                        }
                    }

                    override fun onBrushToggled(checked: Boolean) {
                        if (checked) {
                            presenter.toggleBrushView()

                        } else {
                            presenter.updateBrushIcons(checked)
                        }
                    }

                    override fun onCameraToggled(checked: Boolean) {

                        if (checked) {
                            presenter.toggleCamera()

                        } else {
                            presenter.updateCameraIcons(checked)
                        }
                    }

                    override fun onFloatingToggled(checked: Boolean) {
                        if (checked) {
                            presenter.toggleFloatingWindow()
                        } else {
                            presenter.updateFloatingWindowIcons(checked)
                        }
                    }
                }).show()
            }


            R.id.fl_recent_view -> {

                if (ClickUtils.isFastClick()) {
                    return
                }
                AnalyticsUtils.logClickEvent("RecordTabPage", "Recent_Click")

                // The recent-media tile and its red dot are hidden before the presenter opens the
                // media.
                setVideoEnabled(false)
                presenter.openRecentMedia()
            }
        }

    }

    // Returns whether the microphone permission is already granted; otherwise asks for it
    private fun requestRecordAudioPermission(): Boolean {

        // Checked against the application context, not the fragment.
        val hasPermission = PermissionUtils.hasPermission(
            Common.getAppContext(),
            Manifest.permission.RECORD_AUDIO
        )
        if (!hasPermission) {
            // Asks again when the preference key is absent, meaning no result was ever recorded,
            // or when the system says a rationale should be shown. Request code 4 is matched in
            // onRequestPermissionsResult.
            if (!PreferenceManager.getDefaultSharedPreferences(Common.getAppContext()).contains("firstRequestPRecordAudio") || shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                requestPermissions(PermissionUtils.AUDIO_PERMISSIONS, 4)
            } else {
                // Otherwise it asks again on Android 10 and later, and on older versions calls
                // startRecord without the permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissions(PermissionUtils.AUDIO_PERMISSIONS, 4)
                } else {
                    presenter.startRecord()
                }
            }
        }
        // Returns the state from before any request, so it is false while the dialog is showing.
        return hasPermission
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending panel-swap callback so it can't run after destroy; unregistering
        // pairs with the registration in onCreateView.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    // Posted when orientation, resolution, bitrate or fps change, all of which the estimate uses.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordAvailableTime(event: UpdateRecordAvailableTime) {
        presenter.updateRecordTimeHint()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentMediaShow(event: HomeRecentMediaEvent) {
        // Hands the recent-media event to the presenter, which decides what the tile shows.
        presenter.onRecentMediaUpdate(event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Returns without starting a recording when hostActivity is null.
        if (hostActivity == null) {
            return
        }
        // Writing the key sends later denials through the rationale check in
        // requestRecordAudioPermission.
        PreferenceManager.getDefaultSharedPreferences(Common.getAppContext()).edit().putInt("firstRequestPRecordAudio", 1).apply()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant for request code 4, a stored source of none or mute is rewritten as mic. For
        // example, a stored FROM_MUTE becomes FROM_MIC. Other stored values are left as they are,
        // but RecordManager is set to mic either way.
        if (requestCode == 4 && PermissionUtils.allGranted(grantResults)) {
            val recordAudioSource =
                MMKVUtils.getInt("RecordAudioSource", RecordAudioSource.FROM_NONE.value)
            if (recordAudioSource == RecordAudioSource.FROM_NONE.value) {
                MMKVUtils.putInt("RecordAudioSource", RecordAudioSource.FROM_MIC.value)

            } else if (recordAudioSource == RecordAudioSource.FROM_MUTE.value) {
                MMKVUtils.putInt("RecordAudioSource", RecordAudioSource.FROM_MIC.value)
            }
            RecordManager.getInstance().setAudioSource(
                RecordAudioSource.FROM_MIC
            )
            RecordManager.getInstance().setStopped(false)
        }
        // Runs whatever the request code or grant result.
        presenter.startRecord()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBrushSwitch(event: ToggleBrushView) {

        // A brush event updates both the idle tool icons and the recording-panel icons.
        presenter.updateBrushIcons(event.isChecked)
        presenter.updateBrushWindowIcons(event.isChecked)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCameraSwitch(event: ToggleCamera) {

        // A camera event updates both the idle tool icons and the recording-panel icons.
        presenter.updateCameraIcons(event.isChecked)
        presenter.updateCameraStatusIcons(event.isChecked)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFloatingState(event: ChangeFloatingBallState) {

        // Both floating-ball events lead to the same icon update.
        presenter.updateFloatingWindowIcons(event.isChecked)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFloatingSwitch(event: ToggleFloatingBall) {

        presenter.updateFloatingWindowIcons(event.isChecked)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingFileLength(event: FileLengthEvent) {
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        // Events within 100 ms of the last shown one are dropped without updating recorderInfo.
        if (elapsedRealtime - lastDurationUpdateTime < 100) {
            return
        }
        recorderInfo = event
        // Shows the larger of the event length and the service duration, in whole seconds, plus
        // the split duration in whole seconds, each divided separately. Length 65,400 ms, service
        // duration 64,000 ms and split duration 120,000 ms give 65 + 120 = 185 s, shown as
        // "03:05".
        val time: Long = recorderInfo.length.coerceAtLeast(FloatingService.serviceDuration)
        val text = DateUtils.formatElapsedTime(time / 1000 + FloatingService.splitDuration / 1000)
        durationText.text = text
        lastDurationUpdateTime = SystemClock.elapsedRealtime()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: RecordingStateEvent) {
        // While recording, the reveal runs only when the recording panel is still gone, so
        // repeated state events don't replay it. The timer text is then recomputed the same way as
        // for file-length events.
        recorderState = event
        if (event.isRecording) {
            presenter.updateRecordingState()
            if (recordingView.visibility == View.GONE) {
                startRevealAnimation()
                durationText.visibility = View.VISIBLE
            }

            val time: Long = recorderInfo.length.coerceAtLeast(FloatingService.serviceDuration)
            var text = DateUtils.formatElapsedTime(time / 1000 + FloatingService.splitDuration / 1000)
            // A reset event zeroes the stored length and shows "00:00" instead of the computed
            // time.
            if (recorderState.isReset) {
                recorderInfo.length = 0L
                text = "00:00"
            }
            durationText.text = text
        } else {
            // Clearing the length makes the next session's first state event start its timer from
            // the split and service durations alone.
            recorderInfo.setLength(0L)
            showLoadingState()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateScreenShotSwitch(event: ToggleScreenShot) {
        presenter.updateScreenShotToggleIcons(event.isChecked)
    }

    override fun setThumbnailIcon(@DrawableRes iconRes: Int) {
        recordMuteLayout.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setStatusIcon(color: Int) {
        // Sets the timer text colour, which getAccentColor reads back.
        durationText.setTextColor(color)
    }

    override fun setRateVisible(visible: Boolean) {
        audioArrowIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setShareVisible(visible: Boolean) {
        recentPlayButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPlaceholderIcon(@DrawableRes iconRes: Int) {
        floatToolsBg.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun getAccentColor(): Int {
        // Returns the timer's current text colour, whatever setStatusIcon last set.
        return durationText.currentTextColor
    }

    override fun setVideoEnabled(enabled: Boolean) {
        // The recent-media tile and its red dot are shown or hidden together.
        recentViewContainer.visibility = if (enabled) View.VISIBLE else View.GONE
        setRecentRedDotVisible(enabled)
    }

    override fun setSaveIcon(@DrawableRes iconRes: Int) {
        pauseIcon.setImageResource(iconRes)
    }

    override fun setIconWithState(@DrawableRes iconRes: Int, active: Boolean) {
        recordMuteIcon.setImageResource(iconRes)
        // An active mute icon keeps its own colours; an inactive one is tinted white.
        if (active) {
            recordMuteIcon.colorFilter = null
        } else {
            recordMuteIcon.setColorFilter(whiteColor)
        }
    }

    override fun setHomeIcon(@DrawableRes iconRes: Int) {
        recordTypeIcon.setImageResource(iconRes)
    }

    override fun setFavoriteIcon(@DrawableRes iconRes: Int) {
        recordBrushLayout.background = ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    override fun setEditIcon(@DrawableRes iconRes: Int) {
        recordFloatIcon.setImageResource(iconRes)
    }

    override fun getContext(): Context {
        // Returns hostActivity as a non-null Context for both the contract and Fragment callers.
        return hostActivity
    }

}
