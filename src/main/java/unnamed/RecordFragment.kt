/*
 * Drives the record screen, which has two layouts. The idle layout shows a pulsing record button,
 * tool shortcuts, storage use and the most recent recording. The recording layout shows elapsed
 * time, pause and stop, and in-recording tools. Taps and switch changes go through onClick and
 * onCheckedChanged to RecordPresenter, and the presenter pushes state back through the OverlayView
 * setters, which only apply drawables, typefaces, text or visibility to the widgets. Recording
 * state and file length arrive as bus events, subscribed between onCreateView and H9; a recording
 * event plays a circular reveal into the recording layout, and a stopped event calls refresh to go
 * back. setupRecordingViews must have run before any setter or handler touches the lateinit views,
 * and C9 must have created the handler before a reveal or H9.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat

import com.torsavia.aorecorder.common.widget.progress.CircleProgressBar
import com.torsavia.aorecorder.common.widget.view.DownloadEditView
import com.torsavia.aorecorder.common.widget.view.NiceImageView
import com.torsavia.aorecorder.home.MainActivity
import com.torsavia.aorecorder.home.faq.FAQActivity
import com.torsavia.aorecorder.home.service.FloatingService

import unnamed.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.properties.Delegates

/**
 * Acts as the presenter's OverlayView and as the single click and checked-change listener for
 * every widget wired in setupRecordingViews, dispatching by view id.
 */
class RecordFragment : BaseFragment<RecordPresenter>(), OverlayView, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before setThemeColor assigns
     * it in setupRecordingViews.
     */
    private var whiteColor: Int by Delegates.notNull()
    private lateinit var audioSourceSwitch: SwitchCompat

    // True while the switch is set from code, so that change is not logged as a user action
    private var audioSourceChecked = false
    /**
     * One-shot flag: after the new-user page-view event is logged it stays false, so that event
     * fires at most once per fragment instance.
     */
    private var recordPagePvPending = true
    /**
     * One-shot flag for the new-user stop-click event, cleared the first time it is logged.
     */
    private var clickStopPending = true
    private lateinit var availableSpaceText: TextView
    /**
     * Created on the main looper in C9. It carries the delayed layout swap from
     * playRevealAnimation, and H9 clears its pending posts.
     */
    lateinit var handler: Handler
    private var toolbarIcon: AppCompatImageView? = null
    private var hintText: TextView? = null
    /**
     * Holds only the most recently built edit menu popup; back press and H9 dismiss this one.
     */
    private var settingsPopup: MoreMenuPopup? = null
    private var editView: DownloadEditView? = null
    private var mediumTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    private var helpPopup: TooltipPopup? = null
    /**
     * The running pulse set, or null after cancelButtonPulse; refresh cancels before restarting so
     * two pulses never run at once.
     */
    private var circleAnimator: AnimatorSet? = null
    private lateinit var cameraToolsView: View
    private lateinit var screenShotToolsView: View
    private lateinit var brushToolsView: View
    private lateinit var floatingToolsView: View
    private lateinit var artBoardToolsView: View
    private lateinit var cameraToolsBg: View
    private lateinit var screenShotToolsBg: View
    private lateinit var brushToolsBg: View
    private lateinit var floatingToolsBg: View
    private lateinit var cameraToolsImage: ImageView
    private lateinit var screenShotToolsImage: ImageView
    private lateinit var brushToolsImage: ImageView
    private lateinit var floatingToolsImage: ImageView
    private lateinit var brushText: TextView
    private lateinit var cameraText: TextView
    private lateinit var screenShotText: TextView
    private lateinit var floatText: TextView
    private lateinit var viewRecordBtn: View
    private lateinit var viewCircle: View
    private lateinit var viewBtnShape: View
    private lateinit var viewRecordingBg: View
    private lateinit var durationText: TextView
    private lateinit var pauseImage: ImageView
    private lateinit var recordCameraView: View
    private lateinit var recordShotView: View
    private lateinit var recordBrushView: View
    private lateinit var recordFloatView: View
    private lateinit var timeMarkView: View
    private lateinit var recordCameraImage: ImageView
    private lateinit var recordShotImage: ImageView
    private lateinit var recordBrushImage: ImageView
    private lateinit var recordFloatImage: ImageView
    private lateinit var timeMarkImage: ImageView
    private lateinit var recentViewContainer: View
    private lateinit var recentViewIcon: NiceImageView
    private lateinit var recentViewPlayBtn: View
    private lateinit var recentViewRedDot: View
    private lateinit var guideRedDot: View
    private lateinit var userHelperView: View
    /**
     * Holds the circular reveal started by playRevealAnimation.
     */
    private var revealAnimator: Animator? = null
    private lateinit var recordDefView: View
    private lateinit var recordingView: View
    private lateinit var rootView: View
    private lateinit var arcProgressBar: CircleProgressBar
    private lateinit var storageText: TextView
    /**
     * Wall-clock time of the last record-button start tap, used to ignore a stop tap that comes
     * within 1000 ms of it.
     */
    private var lastStartTime: Long = 0
    private lateinit var internalSettingView: View
    /**
     * SystemClock.elapsedRealtime of the last accepted file-length event; it is monotonic, so the
     * 100 ms throttle is unaffected by wall-clock changes.
     */
    private var lastElapsedUpdate: Long = 0
    private lateinit var audioTitleText: TextView
    private lateinit var audioValueText: TextView
    /**
     * Mirrors the audio switch; taps on the internal-setting row are ignored while this is false.
     */
    private var audioSourceEnabled = false
    /**
     * Latest state from the bus. It starts as not recording, so the record button cannot trigger a
     * stop before a real state event arrives.
     */
    private var recordingStateEvent: RecordingStateEvent = RecordingStateEvent(false, false)
    /**
     * Seeded from FloatingService.recordedFileLength. Its length is zeroed in place when a
     * recording just starts or stops.
     */
    private var fileLength: FileLengthEvent = FileLengthEvent(FloatingService.recordedFileLength)
    /**
     * Armed here and by S9, consumed by queryRecordingStatus, so each arming sends one status
     * query.
     */
    private var queryPending = true

    /**
     * Returns whether RECORD_AUDIO is granted at entry; when it is not, this starts the request
     * or, on the pre-29 path, starts recording itself, and the caller must not call startRecord
     * again.
     */
    private fun checkRecordAudioPermission(): Boolean {
        val granted = PermissionUtils.hasPermission(AppContext.get(), "android.permission.RECORD_AUDIO")
        if (!granted) {
            // Asked before and the system will not show a rationale any more
            if (LanguageUtils.contains("firstRequestPRecordAudio") &&
                !shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")
            ) {
                // The stored key is written in onRequestPermissionsResult, so this branch only
                // runs after at least one request has returned and the system no longer shows a
                // rationale.
                if (Build.VERSION.SDK_INT >= 29) {
                    requestPermissions(PermissionUtils.RECORD_AUDIO_PERMISSIONS, 104)
                } else {
                    // Below API 29 the recording starts here without asking again, so the returned
                    // false keeps onClick from starting it a second time.
                    presenter.startRecord()
                }
            } else {
                requestPermissions(PermissionUtils.RECORD_AUDIO_PERMISSIONS, 104)
            }
        }
        // When false, presenter.startRecord comes from the branch above or from
        // onRequestPermissionsResult, which calls it whether or not the permission was granted.
        return granted
    }

    /**
     * Called from onCreateView right after rootView is inflated; every lateinit view below must be
     * bound before any OverlayView setter or bus event runs.
     */
    private fun setupRecordingViews() {
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
        setThemeColor(resources.getColor(R.color.white))
        recordDefView = rootView.findViewById(R.id.layout_record_normal)
        viewRecordingBg = rootView.findViewById(R.id.view_recording_bg)
        // The recording background starts transparent; playRevealAnimation sets it to 1 and
        // refresh returns it to 0.
        viewRecordingBg.alpha = 0f
        recordingView = rootView.findViewById(R.id.layout_recording)
        arcProgressBar = rootView.findViewById(R.id.progress_storage)
        storageText = rootView.findViewById(R.id.tv_record_storage)
        availableSpaceText = rootView.findViewById(R.id.tv_available_record_time)
        editView = rootView.findViewById(R.id.view_edit)
        toolbarIcon = rootView.findViewById(R.id.img_edit)
        hintText = rootView.findViewById(R.id.tv_edit)
        editView?.visibility = View.VISIBLE
        editView?.setViewStatus(DownloadEditView.STATUS_NORMAL)
        recentViewContainer = rootView.findViewById(R.id.fl_recent_view)
        recentViewIcon = rootView.findViewById(R.id.icon)
        recentViewPlayBtn = rootView.findViewById(R.id.img_play_btn)
        recentViewRedDot = rootView.findViewById(R.id.img_new_reddpt)
        // Runs after recentViewContainer is bound, because it rewrites that view's layout params.
        adjustRecentViewMargin()
        brushToolsView = rootView.findViewById(R.id.brush_ll)
        brushToolsBg = rootView.findViewById(R.id.bg_brush_ll)
        brushToolsImage = rootView.findViewById(R.id.brush_iv)
        brushText = rootView.findViewById(R.id.tv_brush)
        cameraToolsView = rootView.findViewById(R.id.camera_ll)
        cameraToolsBg = rootView.findViewById(R.id.bg_camera_ll)
        cameraToolsImage = rootView.findViewById(R.id.camera_iv)
        cameraText = rootView.findViewById(R.id.tv_camera)
        screenShotToolsView = rootView.findViewById(R.id.scr_ll)
        screenShotToolsBg = rootView.findViewById(R.id.bg_scr_ll)
        screenShotToolsImage = rootView.findViewById(R.id.scr_iv)
        screenShotText = rootView.findViewById(R.id.tv_scr)
        floatingToolsView = rootView.findViewById(R.id.float_ball_ll)
        floatingToolsBg = rootView.findViewById(R.id.bg_float_ball_ll)
        floatingToolsImage = rootView.findViewById(R.id.float_iv)
        floatText = rootView.findViewById(R.id.tv_float_ball)
        artBoardToolsView = rootView.findViewById(R.id.record_artboard_btn)
        internalSettingView = rootView.findViewById(R.id.rl_internal_setting)
        audioTitleText = rootView.findViewById(R.id.tv_audio_source)
        audioValueText = rootView.findViewById(R.id.tv_internal_value)
        audioSourceSwitch = rootView.findViewById(R.id.switch_seek)
        viewRecordBtn = rootView.findViewById(R.id.view_record_btn)
        viewCircle = rootView.findViewById(R.id.view_circle)
        viewBtnShape = rootView.findViewById(R.id.view_btn_shape)
        durationText = rootView.findViewById(R.id.tv_record_time)
        pauseImage = rootView.findViewById(R.id.img_record_pause_btn)
        recordCameraView = rootView.findViewById(R.id.record_camera_ll)
        recordCameraImage = rootView.findViewById(R.id.record_camera_iv)
        recordShotView = rootView.findViewById(R.id.record_shot_ll)
        recordShotImage = rootView.findViewById(R.id.record_shot_iv)
        recordBrushView = rootView.findViewById(R.id.record_brush_ll)
        recordBrushImage = rootView.findViewById(R.id.record_brush_iv)
        recordFloatView = rootView.findViewById(R.id.record_float_ll)
        recordFloatImage = rootView.findViewById(R.id.record_float_iv)
        timeMarkView = rootView.findViewById(R.id.ll_time_mark)
        timeMarkImage = rootView.findViewById(R.id.iv_time_mark)
        userHelperView = rootView.findViewById(R.id.fl_user_helper)
        guideRedDot = rootView.findViewById(R.id.guide_red_dot)

        // Every wired view reports to onClick, which tells them apart by id; the audio switch
        // reports to onCheckedChanged instead.
        brushToolsView.setOnClickListener(this)
        cameraToolsView.setOnClickListener(this)
        screenShotToolsView.setOnClickListener(this)
        floatingToolsView.setOnClickListener(this)
        viewRecordBtn.setOnClickListener(this)
        internalSettingView.setOnClickListener(this)
        artBoardToolsView.setOnClickListener(this)
        recordCameraView.setOnClickListener(this)
        recordShotView.setOnClickListener(this)
        recordBrushView.setOnClickListener(this)
        recordFloatView.setOnClickListener(this)
        recentViewContainer.setOnClickListener(this)
        timeMarkView.setOnClickListener(this)
        editView?.setOnClickListener(this)
        audioSourceSwitch.setOnCheckedChangeListener(this)
        userHelperView.setOnClickListener(this)
        rootView.findViewById<View>(R.id.img_record_pause_btn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.rl_stop_record).setOnClickListener(this)
        rootView.findViewById<View>(R.id.layout_tools).setOnClickListener(this)

        // Built once per view creation and shown or dismissed from onSupportVisible depending on
        // the stored help-tips flag.
        helpPopup = TooltipPopup.Builder(context)
            .setLayout(R.layout.popup_user_helper)
            .setOffset(ActivityUtils.dpToPx(AppContext.get(), 82.0f))
            .setSize(-2, -2)
            .setOutsideTouchable(true)
            .setBackgroundAlpha(1.0f)
            .build()

        // Any dismissal, including an outside touch, marks the tips as shown, so onSupportVisible never shows
        // them again.
        helpPopup?.setOnDismissListener {
            AppConfig.getInstance().setHelpTipsShown(true)
        }

        // The pulse starts as soon as the views exist, so the idle layout is animated from its
        // first frame.
        startButtonPulse()
    }

    // Centers the recent-recording thumbnail in the space left of the record button
    private fun adjustRecentViewMargin() {
        // Worked example: with a half width of 720 px and the three dp values coming to 216, 200
        // and 50 px, max is 720 - 216 - 100 = 404 and the start margin is (404 - 50) / 2 = 177.
        var max = ActivityUtils.getScreenWidth(_mActivity) / 2
        val buttonOffset = ActivityUtils.dpToPx(_mActivity, 108.0f)
        val recentViewWidth = ActivityUtils.dpToPx(_mActivity, 100.0f)
        val minMargin = ActivityUtils.dpToPx(_mActivity, 25.0f)
        max = max - buttonOffset - recentViewWidth / 2
        // On narrow screens where the space does not exceed the minimum margin, the layout margin
        // is left unchanged.
        if (max > minMargin) {
            // The cast throws if the container's parent is not a RelativeLayout; the catch then
            // leaves the margin as it was.
            try {
                val layoutParams = recentViewContainer.layoutParams as RelativeLayout.LayoutParams
                layoutParams.marginStart = (max - minMargin) / 2
                recentViewContainer.layoutParams = layoutParams
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The outer circle swells to 1.3x while fading out and back, and the inner shape breathes
     * between 0.85x and 1x, all at once.
     */
    private fun startButtonPulse() {
        circleAnimator = AnimatorSet()
        val circleScaleX = ObjectAnimator.ofFloat(viewCircle, "scaleX", 1f, 1.3f, 1f)
        val circleScaleY = ObjectAnimator.ofFloat(viewCircle, "scaleY", 1f, 1.3f, 1f)
        val circleAlpha = ObjectAnimator.ofFloat(viewCircle, "alpha", 1f, 0f, 1f)
        // The circle animations start 150 ms after the shape, so the ring trails the button
        // instead of moving in lockstep with it.
        circleScaleX.startDelay = 150
        circleScaleY.startDelay = 150
        circleAlpha.startDelay = 150
        val shapeScaleX = ObjectAnimator.ofFloat(viewBtnShape, "scaleX", 0.85f, 1f, 0.85f)
        val shapeScaleY = ObjectAnimator.ofFloat(viewBtnShape, "scaleY", 0.85f, 1f, 0.85f)
        // A repeat count of -1 repeats without end, so the pulse only stops through
        // cancelButtonPulse.
        circleScaleX.repeatCount = -1
        circleScaleY.repeatCount = -1
        circleAlpha.repeatCount = -1
        shapeScaleX.repeatCount = -1
        shapeScaleY.repeatCount = -1
        circleAnimator?.playTogether(shapeScaleX, shapeScaleY, circleScaleX, circleScaleY, circleAlpha)
        // The set's duration overrides each child's, so every cycle of all five animations lasts
        // 2000 ms.
        circleAnimator?.duration = 2000L
        circleAnimator?.start()
    }

    /**
     * Switches from the idle to the recording look: stops the pulse, plays a 300 ms circular
     * reveal centred on the record button, and swaps the layouts partway through.
     */
    private fun playRevealAnimation() {
        cancelButtonPulse()
        // left/right/top/bottom are in the button's parent coordinates, so cx and cy are the
        // midpoint of the button within that parent.
        val cx = (viewRecordBtn.left + viewRecordBtn.right) / 2
        val cy = (viewRecordBtn.top + viewRecordBtn.bottom) / 2
        revealAnimator = ViewAnimationUtils.createCircularReveal(
            recordDefView, cx, cy, 0f, 1111f
        )
        revealAnimator?.duration = 300L
        revealAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The status bar turns to the recording colour only when the reveal ends and A1()
                // is true.
                if (A1()) {
                    _mActivity.window.statusBarColor = resources.getColor(R.color.status_bar_recording)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                // The swap fires 200 ms into the 300 ms reveal; if H9 runs first,
                // removeCallbacksAndMessages drops it and the layouts are not swapped.
                handler.postDelayed({
                    recordDefView.visibility = View.GONE
                    recordingView.visibility = View.VISIBLE
                }, 200L)
            }
        })
        revealAnimator?.start()
        // The recording background appears at once when the reveal starts, not when it ends.
        viewRecordingBg.alpha = 1f
    }

    /**
     * Safe to call repeatedly: the null check makes a second call a no-op.
     */
    private fun cancelButtonPulse() {
        if (circleAnimator != null) {
            circleAnimator?.cancel()
            circleAnimator = null
        }
    }

    /**
     * Only switches floatText between the medium and regular typefaces; several other boolean
     * setters follow the same pattern for their own labels.
     */
    override fun setWindowHidden(enabled: Boolean) {
        floatText.typeface = if (enabled) mediumTypeface else regularTypeface
    }

    /**
     * Resets the start angle before each animated update, then animates the arc to value over 1000
     * ms; onSupportInvisible stops it.
     */
    override fun setVideoSegmentLength(value: Float) {
        arcProgressBar.setStartPositionInDegrees(ProgressStartPosition.DEFAULT)
        arcProgressBar.setProgressAnimated(value, 1000)
    }

    /**
     * Injects through the router and creates the main-looper handler; playRevealAnimation and H9
     * both throw if handler is still uninitialised.
     */
    override fun C9(savedInstanceState: Bundle?) {
        super.C9(savedInstanceState)
        AppRouter.getInstance().inject(this)
        handler = Handler(Looper.getMainLooper())
    }

    override fun setGestureSensitivity(drawableRes: Int) {
        recordBrushView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setRecordAudioSource(drawableRes: Int) {
        recordFloatImage.setImageResource(drawableRes)
    }

    /**
     * The flag brackets the assignment because a checked-state change calls onCheckedChanged
     * synchronously. If enabled equals the current state, no callback fires and the flag is simply
     * reset here.
     */
    override fun setFacecamEnabled(enabled: Boolean) {
        audioSourceChecked = true
        audioSourceSwitch.isChecked = enabled
        audioSourceChecked = false
    }

    /**
     * Inflates the layout, binds and wires every view, and starts listening on the bus; the bus
     * stays registered until H9.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_record, container, false)
        setupRecordingViews()
        // The guard keeps a repeated call from registering this fragment on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    /**
     * Tears down what the view set up: the edit popup, the pulse, any delayed layout swap and the
     * bus subscription.
     */
    override fun H9() {
        super.H9()
        settingsPopup?.dismiss()
        cancelButtonPulse()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun setFrameRate(drawableRes: Int) {
        recordCameraImage.setImageResource(drawableRes)
    }

    override fun setBitrate(drawableRes: Int) {
        timeMarkView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setFloatBallFunction(drawableRes: Int) {
        cameraToolsBg.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    /**
     * Receives a string resource id and shows it as the audio value text.
     */
    override fun setFloatBallState(stringRes: Int) {
        audioValueText.setText(stringRes)
    }

    override fun setShowFloatBall(enabled: Boolean) {
        cameraText.typeface = if (enabled) mediumTypeface else regularTypeface
    }

    override fun setSplashPageCount(drawableRes: Int) {
        floatingToolsImage.setImageResource(drawableRes)
    }

    override fun setGestureAction(drawableRes: Int) {
        recordCameraView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setLastGestureAction(drawableRes: Int) {
        floatingToolsBg.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setRecordingFunction(drawableRes: Int) {
        screenShotToolsImage.setImageResource(drawableRes)
    }

    override fun setAudioEnabled(enabled: Boolean) {
        screenShotText.typeface = if (enabled) mediumTypeface else regularTypeface
    }

    /**
     * Re-arms the status query so the next W9 sends one.
     */
    override fun S9() {
        super.S9()
        queryPending = true
    }

    override fun setTitle(title: String) {
        availableSpaceText.text = title
    }

    override fun setCountdown(drawableRes: Int) {
        brushToolsBg.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setOrientation(drawableRes: Int) {
        recordBrushImage.setImageResource(drawableRes)
    }

    override fun setSegmentIndex(drawableRes: Int) {
        pauseImage.setImageResource(drawableRes)
    }

    /**
     * Sends the status query only if it is armed and not disabled in config.
     */
    override fun W9() {
        super.W9()
        queryRecordingStatus()
    }

    /**
     * When the edit popup is open, back only closes it and reports the press as handled; otherwise
     * the press goes to the superclass.
     */
    override fun onBackPressedSupport(): Boolean {
        if (settingsPopup != null && settingsPopup!!.isShowing) {
            settingsPopup!!.dismiss()
            return true
        }
        return super.onBackPressedSupport()
    }

    /**
     * Lets the presenter read back the colour currently shown on the duration text.
     */
    override fun getDurationTextColor(): Int {
        return durationText.currentTextColor
    }

    override fun setBrightness(drawableRes: Int) {
        brushToolsImage.setImageResource(drawableRes)
    }

    override fun setDelayMillis(drawableRes: Int) {
        timeMarkImage.setImageResource(drawableRes)
    }

    /**
     * setTextColor takes a colour value, so the argument must be a resolved colour int, not a
     * resource id.
     */
    override fun setOpacity(colorRes: Int) {
        durationText.setTextColor(colorRes)
    }

    override fun setVolume(drawableRes: Int) {
        recordShotImage.setImageResource(drawableRes)
    }

    override fun setAlphaLevel(drawableRes: Int) {
        recordShotView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setIconIndex(drawableRes: Int) {
        screenShotToolsBg.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setTimerSeconds(drawableRes: Int) {
        cameraToolsImage.setImageResource(drawableRes)
    }

    override fun setSoundEnabled(enabled: Boolean) {
        recentViewPlayBtn.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * The thumbnail container and its red dot are shown or hidden together.
     */
    override fun setMicEnabled(enabled: Boolean) {
        recentViewContainer.visibility = if (enabled) View.VISIBLE else View.GONE
        updateRecentRedDot(enabled)
    }

    /**
     * Treats the text as an image source for the loader, centre-cropped into the thumbnail, with a
     * placeholder shown until it loads.
     */
    override fun setSubtitle(text: String) {
        val request = ImageLoader.with(_mActivity).load(text).asBitmap().centerCrop()
            .placeholder(R.drawable.ic_recent_placeholder)
        request.into(recentViewIcon)
    }

    override fun setFilePath(path: String) {
        storageText.text = path
    }

    override fun setVibrationEnabled(enabled: Boolean) {
        brushText.typeface = if (enabled) mediumTypeface else regularTypeface
    }

    override fun setColorTheme(drawableRes: Int) {
        recordFloatView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
    }

    override fun setPageIndex(drawableRes: Int) {
        toolbarIcon?.setImageResource(drawableRes)
    }

    /**
     * Returns everything to the idle look: restarts the pulse, sets the normal status bar colour,
     * resets the duration to 00:00 and shows the idle layout over a transparent background.
     */
    override fun refresh() {
        cancelButtonPulse()
        startButtonPulse()
        _mActivity.window.statusBarColor = resources.getColor(R.color.status_bar_normal)
        durationText.text = DateUtils.formatElapsedTime(0L)
        recordDefView.visibility = View.VISIBLE
        recordingView.visibility = View.GONE
        viewRecordingBg.alpha = 0f
    }

    /**
     * Returns the host activity as a non-null Context for presenter and view code.
     */
    override fun getContext(): Context {
        return _mActivity
    }

    override fun createPresenter(): RecordPresenter {
        return RecordPresenter()
    }

    /**
     * Each time the page becomes visible it logs the page by recording state, sets the matching
     * status bar colour, possibly shows help tips, and asks the presenter to refresh every
     * section.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (presenter.isRecording()) {
            Analytics.logPage("RecordingPage")
            _mActivity.window.statusBarColor = resources.getColor(R.color.status_bar_recording)
        } else {
            Analytics.logPage("RecordTabPage")
            _mActivity.window.statusBarColor = resources.getColor(R.color.status_bar_normal)
        }
        onRecordPageShown()
        try {
            // Help tips show until the popup is dismissed once, since its dismiss listener sets
            // the stored flag; failures showing them are only printed.
            if (!AppConfig.getInstance().isHelpTipsShown()) {
                helpPopup?.showAsDropDown(userHelperView)
            } else {
                helpPopup?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        guideRedDot.visibility = if (HelpRedDotManager.getInstance().isShowRedDot()) View.VISIBLE else View.GONE
        presenter.refreshAudioSource()
        presenter.refreshStorage()
        presenter.refreshTools()
        presenter.refreshRecent()
        presenter.refreshEditState()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        arcProgressBar.stopAnimation()
    }

    /**
     * Writes the asked-before key and starts recording on every result that reaches here, whatever
     * the request code and whether or not it was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // With no host activity, the key is not stored and recording is not started.
        if (_mActivity == null) {
            return
        }
        // Marks that the audio permission has been asked at least once, which
        // checkRecordAudioPermission reads to choose its branch.
        LanguageUtils.putInt("firstRequestPRecordAudio", 1)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 104 && PermissionUtils.isAllGranted(grantResults)) {
            var source = ScreenRecorder.getInstance().getAudioSource()
            // When the audio permission is granted, a source of none or mute becomes microphone,
            // so the new recording actually captures sound; any other source is kept.
            if (source == AudioSource.FROM_NONE || source == AudioSource.FROM_MUTE) {
                source = AudioSource.FROM_MIC
            }
            ScreenRecorder.getInstance().setAudioSource(source)
            ScreenRecorder.getInstance().setAudioMuted(false)
        }
        presenter.startRecord()
    }

    /**
     * Handles only the audio switch: logs user turn-ons, informs the presenter, records the state
     * and restyles the internal-setting row.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == R.id.switch_seek) {
            // Turn-offs and programmatic changes are not logged.
            if (!audioSourceChecked && isChecked) {
                Analytics.logClick("RecordTabPage", "RecordAudioSwitch")
            }
            // The presenter learns whether the change came from code before the flag is cleared
            // below.
            presenter.onAudioSwitchChanged(isChecked, audioSourceChecked)
            audioSourceEnabled = isChecked
            if (isChecked) {
                internalSettingView.background =
                    DrawableUtils.getDrawable(_mActivity, R.drawable.bg_internal_setting_enabled)
                audioTitleText.setTextColor(resources.getColor(R.color.audio_title_enabled))
                audioValueText.setTextColor(resources.getColor(R.color.audio_value_enabled))
            } else {
                internalSettingView.background =
                    DrawableUtils.getDrawable(_mActivity, R.drawable.bg_internal_setting_disabled)
                audioTitleText.setTextColor(resources.getColor(R.color.audio_title_disabled))
                audioValueText.setTextColor(resources.getColor(R.color.audio_value_disabled))
            }
            // Clearing here as well keeps the flag from leaking into the next user change, even if
            // setFacecamEnabled did not run.
            audioSourceChecked = false
        }
    }

    /**
     * Routes taps by view id. Most handlers log a click event first, and several drop taps that
     * ClickUtils reports as too fast.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_edit -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordTabPage", "Edit")
                // From API 33 the edit menu needs READ_MEDIA_AUDIO; without it the tap only
                // requests the permission or shows a dialog and returns.
                if (!hasReadMediaAudio()) {
                    // Before any request the system reports no rationale, so a first tap shows the
                    // app's permission dialog rather than the system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            _mActivity,
                            "android.permission.READ_MEDIA_AUDIO"
                        )
                    ) {
                        _mActivity.requestPermissions(PermissionUtils.READ_MEDIA_AUDIO_PERMISSIONS, 106)
                    } else {
                        PermissionUtils.showPermissionDialog(_mActivity, null)
                    }
                    return
                }
                val menuState = GuideManager.getInstance().getMenuState(_mActivity)
                // A new popup is built on every tap. onBackPressedSupport and H9 dismiss only the most recent one.
                settingsPopup = MoreMenuPopup(_mActivity, editView, menuState)
                // Only the three guide items act and close the popup; any other id returns early
                // and leaves it open. The two guide calls cast the host to MainActivity and throw
                // if it is not one.
                settingsPopup!!.setOnItemClickListener { id ->
                    when (id) {
                        R.id.edit_menu_start_guide -> GuideManager.getInstance().startGuide()
                        R.id.edit_menu_show_guide -> (_mActivity as MainActivity).showGuideView()
                        R.id.edit_menu_dismiss_guide -> (_mActivity as MainActivity).dismissGuide()
                        else -> return@setOnItemClickListener
                    }
                    settingsPopup!!.dismiss()
                }
            }
            R.id.fl_user_helper -> {
                guideRedDot.visibility = View.GONE
                HelpRedDotManager.getInstance().setShowRedDot(false)
                FAQActivity.start(_mActivity)
                Analytics.logEvent("Help_Condition", "Enter_Home")
            }
            R.id.layout_tools -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordTabPage", "Tools")
                val builder = ToolsDialog(_mActivity)
                builder.show()
            }
            // The audio source dialog only opens while the audio switch is on.
            R.id.rl_internal_setting -> {
                if (!audioSourceEnabled) {
                    return
                }
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordTabPage", "AudioSettings")
                val builder = AudioSourceDialog(
                    _mActivity,
                    ScreenRecorder.getInstance().getAudioSource()
                ) { source, index ->
                    presenter.selectAudioSource(index)
                }
                builder.show()
            }
            // Toggles recording: if already recording, a tap may stop it; otherwise it starts
            // recording, subject to the audio permission.
            R.id.view_record_btn -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordTabPage", "StartRecord")
                if (AppConfig.getInstance().isRecording()) {
                    // Stops only if more than 1000 ms have passed since the last start tap and the
                    // latest bus state says recording. Example: a start tap at t=0 and a second
                    // tap at t=800 ms do nothing.
                    if (System.currentTimeMillis() - lastStartTime > 1000L && recordingStateEvent.isRecording()) {
                        AppConfig.getInstance().setRecording(false)
                        presenter.stopRecord()
                    }
                    return
                }
                // Flagged before the permission check, so it is also set when recording is started
                // later from the permission result.
                ScreenRecorder.getInstance().setStartFromHome(true)
                if (checkRecordAudioPermission()) {
                    presenter.startRecord()
                }
                // Stamped even when the permission request is still pending, so the 1000 ms window
                // counts from the tap.
                lastStartTime = System.currentTimeMillis()
            }
            R.id.fl_recent_view -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordTabPage", "Recent_Click")
                // Hides the thumbnail and its red dot before opening the recent media.
                setMicEnabled(false)
                presenter.openRecentMedia()
            }
            // The home tool shortcuts and the recording-page tools below call the same presenter
            // methods and differ only in the analytics they log.
            R.id.brush_ll -> {
                Analytics.logClick("HomeTools", "Home_Brush")
                presenter.toggleBrush()
            }
            R.id.camera_ll -> {
                Analytics.logClick("HomeTools", "Home_Facecam")
                presenter.toggleCamera()
            }
            R.id.scr_ll -> {
                Analytics.logClick("HomeTools", "Home_Screenshot")
                presenter.takeScreenshot()
            }
            R.id.float_ball_ll -> {
                Analytics.logClick("HomeTools", "Home_FloatingBall")
                presenter.toggleFloatingBall()
            }
            R.id.record_artboard_btn -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                Analytics.logClick("RecordingPage", "Whiteboard")
                AppRouter.getInstance().build("/doodle/artboard").navigation()
            }
            R.id.record_brush_ll -> {
                Analytics.logClick("RecordingPage", "Brush")
                presenter.toggleBrush()
            }
            R.id.record_camera_ll -> {
                Analytics.logClick("RecordingPage", "WebCam")
                presenter.toggleCamera()
            }
            R.id.record_shot_ll -> {
                Analytics.logClick("RecordingPage", "Screenshot")
                presenter.takeScreenshot()
            }
            R.id.record_float_ll -> {
                Analytics.logClick("RecordingPage", "FloatingBall")
                presenter.toggleFloatingBall()
            }
            R.id.ll_time_mark -> {
                Analytics.logClick("RecordingPage", "TimeStamp")
                presenter.addTimeMark()
            }
            // Pause has no fast-click guard and logs nothing.
            R.id.img_record_pause_btn -> {
                presenter.togglePause()
            }
            // Stops from the recording layout; this path does not check lastStartTime or
            // recordingStateEvent.
            R.id.rl_stop_record -> {
                Analytics.logClick("RecordingPage", "Stop")
                if (clickStopPending && AppConfig.getInstance().isNewUser()) {
                    Analytics.logEvent("NewUserFlow", "ClickStopRecord")
                    clickStopPending = false
                }
                val category: String
                val event: String
                // Mode 102 is logged under the GIFRecording category; every other mode is logged
                // as a record-success event.
                if (ScreenRecorder.getInstance().getRecordMode() == 102) {
                    category = "GIFRecording"
                    event = "StopGIFRecording"
                } else {
                    category = "RecordSuccessRate"
                    event = "ClickStopRecord"
                }
                Analytics.logEvent(category, event)
                // The mode is reset to 0 before stopping, so the mode check above happens only
                // once per stop.
                ScreenRecorder.getInstance().setRecordMode(0)
                presenter.stopRecord()
            }
        }
    }

    /**
     * Refreshes the record page, then logs the new-user page view once per instance for users who
     * are not premium.
     */
    private fun onRecordPageShown() {
        presenter.refreshRecordPage()
        if (!AppConfig.getInstance().getUserState().isPremium() &&
            AppConfig.getInstance().isNewUser() && recordPagePvPending
        ) {
            Analytics.logEvent("NewUserFlow", "RecordPagePV")
            recordPagePvPending = false
        }
    }

    /**
     * Sends at most one status action per arming of queryPending, and none while config disables
     * queries.
     */
    private fun queryRecordingStatus() {
        if (AppConfig.getInstance().isStatusQueryDisabled()) {
            return
        }
        if (!queryPending) {
            return
        }
        // Cleared before sending, so a failed send is only printed and not retried until S9
        // re-arms it.
        queryPending = false
        try {
            ScreenRecorderManager.getInstance().sendAction(
                context,
                "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Below API 33 this permission does not apply, so access is treated as granted.
     */
    fun hasReadMediaAudio(): Boolean {
        return if (Build.VERSION.SDK_INT >= 33) {
            PermissionUtils.hasPermission(_mActivity, "android.permission.READ_MEDIA_AUDIO")
        } else {
            true
        }
    }

    private fun setThemeColor(color: Int) {
        whiteColor = color
    }

    /**
     * Floating state and floating switch events both feed the same presenter update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFloatingState(event: FloatingStateEvent) {
        presenter.updateFloatingTool(event.isEnabled())
    }

    /**
     * Brush, camera and screenshot switches each update both the home shortcut and the
     * recording-page tool.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBrushSwitch(event: BrushSwitchEvent) {
        presenter.updateBrushTool(event.isEnabled())
        presenter.updateRecordBrush(event.isEnabled())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCameraSwitch(event: CameraSwitchEvent) {
        presenter.updateCameraTool(event.isEnabled())
        presenter.updateRecordCamera(event.isEnabled())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFloatingSwitch(event: FloatingSwitchEvent) {
        presenter.updateFloatingTool(event.isEnabled())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateScreenShotSwitch(event: ScreenShotSwitchEvent) {
        presenter.updateScreenShotTool(event.isEnabled())
        presenter.updateRecordShot(event.isEnabled())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTMarkSwitch(event: TimeMarkSwitchEvent) {
        presenter.updateTimeMark(event.isEnabled())
    }

    /**
     * Passes the whole event to the presenter, which decides what to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentMediaShow(event: RecentMediaEvent) {
        presenter.showRecentMedia(event)
    }

    override fun updateRecentRedDot(show: Boolean) {
        recentViewRedDot.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Throttled to at most one update every 100 ms
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingFileLength(event: FileLengthEvent) {
        // Events arriving within 100 ms of the last accepted one are dropped without being stored.
        if (SystemClock.elapsedRealtime() - lastElapsedUpdate < 100L) {
            return
        }
        fileLength = event
        // Uses the larger of the event's length and the service's. Example: length 65400 and a
        // start value of 3000 give 65 + 3 = 68 s, shown as 01:08; each term is divided separately,
        // so fractions of a second are dropped.
        val recordedLength = fileLength.length.coerceAtLeast(FloatingService.recordedFileLength)
        durationText.text = DateUtils.formatElapsedTime(
            recordedLength / 1000 + FloatingService.recordingStartMillis / 1000
        )
        lastElapsedUpdate = SystemClock.elapsedRealtime()
    }

    /**
     * Stores the state for the record-button check, then either shows the recording layout with an
     * updated time or resets to the idle look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: RecordingStateEvent) {
        recordingStateEvent = event
        if (event.isRecording()) {
            presenter.onRecordingStarted()
            // The reveal plays only while the recording layout is hidden, so repeated recording
            // events do not replay it.
            if (recordingView.visibility == View.GONE) {
                playRevealAnimation()
                durationText.visibility = View.VISIBLE
            }
            val recordedLength = fileLength.length.coerceAtLeast(FloatingService.recordedFileLength)
            var elapsedText = DateUtils.formatElapsedTime(
                recordedLength / 1000 + FloatingService.recordingStartMillis / 1000
            )
            // A fresh start zeroes the stored length in place and shows 00:00 instead of any
            // leftover length.
            if (recordingStateEvent.isJustStarted()) {
                fileLength.length = 0L
                elapsedText = "00:00"
            }
            durationText.text = elapsedText
        } else {
            // Zeroes the stored length so the next recording does not start from the old value,
            // then refresh restores the idle layout.
            fileLength.length = 0L
            refresh()
        }
    }
}
