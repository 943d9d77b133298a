/*
 * Shows a centered overlay that counts down in whole seconds and then starts screen recording.
 * show() adds the inflated view and queues message 0 on a main-looper Handler. The callback lowers
 * the count, updates the text and replays the fade animation once per second. At zero it removes
 * the view, reloads the count, starts recording and calls hide(), which drops the handler and
 * animation, so the next show() must recreate them. The showing flag keeps the view from being
 * added twice or removed when it was never added.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.home.service.FloatingService

class CountdownWindow {
    private var mWindowManager: WindowManager? = null
    private var mWindowParams =
        WindowManager.LayoutParams().apply {
            // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, so the window
            // type depends on the API level.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.RGBA_8888
            gravity = Gravity.CENTER
            // These flags keep the window from taking focus or touches, so input goes to whatever
            // is underneath.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            x = 0
            y = 0
        }
    private var overlayView: FrameLayout? = null
    private var showing = false
    private var countdownText: TextView? = null
    private var countdown = 0
    private var fadeAnimation: Animation? =
        AnimationUtils.loadAnimation(AppContext.getContext(), AnimIds.countdown)?.apply {
            // fillAfter keeps the text in the animation's end state after each run instead of
            // snapping back.
            fillAfter = true
        }
    private var handler: Handler? = null

    /**
     * Example: setting 2 gives a count of 5. show() displays 5, then each message shows 4, 3, 2,
     * 1, and the fifth message brings it to 0, so recording starts about five seconds after
     * show().
     */
    private val callback: Handler.Callback = Handler.Callback { msg ->
        when (msg.what) {
            0 -> {
                countdown--
                if (countdown <= 0) {
                    handler?.removeCallbacksAndMessages(null)
                    try {
                        if (showing) {
                            mWindowManager?.removeViewImmediate(overlayView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // showing is cleared before hide() runs, so hide() does not remove the
                        // view a second time. The count is reloaded so the next show() starts from
                        // the configured value.
                        showing = false
                        loadCountdown()
                        startRecording()
                        hide()
                    }
                    return@Callback false
                }
                countdownText?.text = "$countdown"
                startTextAnimation()
                handler?.sendEmptyMessageDelayed(0, 1000)
            }
            else -> {
            }
        }
        false
    }

    init {
        mWindowManager = AppContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        loadCountdown()
        handler = Handler(Looper.getMainLooper(), callback)
    }

    private fun hide() {
        cancelAnimation()
        try {
            if (showing) {
                mWindowManager?.removeViewImmediate(overlayView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        overlayView = null
        showing = false
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    private fun loadCountdown() {
        // Maps the stored setting to seconds: 1, also the default, gives 3, 2 gives 5, 3 gives 10,
        // and anything else gives 0. With 0, the first message drops the count below zero and ends
        // the countdown after one second.
        countdown = when(LanguageUtils.getInt("CountdownBeforeStart", 1)) {
            1 -> 3
            2 -> 5
            3 -> 10
            else -> 0
        }
    }

    private fun startTextAnimation() {
        countdownText?.clearAnimation()
        countdownText?.startAnimation(fadeAnimation)
    }

    private fun startRecording() {
        // Reports that recording started, shows the floating control unless the user hid it, then
        // sends the start action to the recorder service.
        FloatingService.postRecordingStarted()
        if (!SPUtils.isHideRecordFloatView()) {
            FloatingService.startFloatAction(AppContext.getContext(), "ACTION_NORMAL")
        }
        ScreenRecorderManager.getInstance().sendAction(
            AppContext.getContext(),
            "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START"
        )
    }

    private fun cancelAnimation() {
        countdownText?.clearAnimation()
        fadeAnimation?.cancel()
        // The animation is nulled after it is cancelled, which is why show() reloads it when it is
        // null.
        fadeAnimation = null
    }

    fun show() {
        // Does nothing when overlays are not permitted, the window is already up, or a recording
        // is in progress.
        if (!OverlayPermissionUtils.canDrawOverlay(AppContext.getContext()) || showing) return
        if (AppConfig.getInstance().getRecordingState().isRecording()) return
        AppConfig.getInstance().setShowCountdown(true)
        // hide() nulls the handler, so each countdown after a finished one needs a new handler
        // here.
        if (handler == null) handler = Handler(Looper.getMainLooper(), callback)
        if (fadeAnimation == null) {
            fadeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), AnimIds.countdown)?.apply {
                fillAfter = true
            }
        }
        val layoutInflater = LayoutInflater.from(AppContext.getContext())
        overlayView = layoutInflater.inflate(FloatingWindowLayouts.countdown_window, null) as FrameLayout
        countdownText = overlayView?.findViewById(FloatingWindowIds.countdown_text)
        countdownText?.text = "$countdown"
        mWindowManager?.addView(overlayView, mWindowParams)
        showing = true
        startTextAnimation()
        // The first message is queued only after the view is added, so the first decrement comes
        // one second after the starting number appears.
        handler?.sendEmptyMessageDelayed(0, 1000)
    }
}
