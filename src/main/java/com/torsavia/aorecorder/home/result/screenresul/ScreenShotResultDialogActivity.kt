/*
 * Shows a full-window result card after a screenshot is saved. It takes the file path and source
 * page from saved state or the intent, sizes a thumbnail to the screen's aspect ratio, and fills
 * it from an in-memory bitmap or from disk. A background FileSizeWaiter keeps the thumbnail
 * disabled until the file stops growing, while a pulse animation plays and a 3.5-second
 * auto-dismiss waits on mainHandler. Buttons share the image, open the gallery, reshare to the
 * last-used app or close the card; touching the thumbnail pauses the timer, and a quick upward
 * flick closes it. A FloatGoneEvent ends the card early, and onNewIntent restarts it with fresh
 * extras.
 */
package com.torsavia.aorecorder.home.result.screenresul

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.base.AppConfig as CommonConfig
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.ToastUtils
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils
import com.torsavia.aorecorder.common.utils.share.ShareUtils
import com.torsavia.aorecorder.common.utils.share.UserRecentShare
import com.torsavia.aorecorder.home.service.FloatingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

import kotlin.math.abs

import unnamed.Analytics
import unnamed.AnimRes
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.DrawableRes
import unnamed.FloatGoneEvent
import unnamed.LanguageUtils
import unnamed.RecorderLayouts
import unnamed.ResourceIds
import unnamed.ScreenRecorder
import unnamed.StringRes
import unnamed.ActivityUtils

@Route(path = "/home/screenshotresult")
class ScreenShotResultDialogActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    /**
     * Absolute distances from the touch-down point, recomputed on each ACTION_MOVE.
     */
    private var moveDeltaX = 0f
    private var moveDeltaY = 0f
    /**
     * Touch-down coordinates; they stay -1 until the first ACTION_DOWN.
     */
    private var downX = -1f
    private var downY = -1f

    /**
     * Wall-clock time of ACTION_DOWN. It separates a quick flick (1 to 200 ms) and a tap (under
     * 100 ms) from slower gestures.
     */
    private var touchDownTime = 0L

    /**
     * Tells ACTION_UP whether to put the card back at startTranslationY. Only the quick-flick
     * branch clears it.
     */
    private var shouldRestorePosition = true
    private var isSwiping = false
    private var startTranslationY = 0f

    /**
     * Path of the saved image. FileSizeWaiter also compares against it on each loop, so a waiter
     * started for an older path stops once the path changes.
     */
    private var savedPath = ""
    private var sourcePage = 1
    private var dismissed = false

    private var actionStarted = false
    /**
     * Main-looper handler. The only thing posted to it here is the auto-dismiss callback, so
     * removeCallbacksAndMessages(null) cancels that timer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private lateinit var videoThumbNailView: AppCompatImageView
    private lateinit var waitingLoadingBar: ProgressBar
    /**
     * Icon and label of the recent-share app, cached by loadAppInfo. appLabel is later passed to
     * the share call and shown in the failure toast.
     */
    private var appIcon: Drawable? = null
    private var appLabel: String? = null

    private lateinit var animeGroup: ViewGroup
    private lateinit var recentShare: ImageView

    /** Waits until the file at [path] stops growing, then hides the loading indicator. */
    class FileSizeWaiter(
        private val path: String?,
        private val activity: ScreenShotResultDialogActivity
    ) : Thread() {
        override fun run() {
            super.run()
            val file = File(path)
            // Each pass samples the size, sleeps 100 ms and samples again. For example, 4000 then
            // 6000 bytes keeps waiting, while 6000 then 6000 breaks. The loop also exits once the
            // file disappears or savedPath changes.
            while (FileUtils.fileExists(path) && path == activity.savedPath) {
                val sizeBefore = file.length()
                try {
                    sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                if (sizeBefore >= file.length()) {
                    break
                }
            }
            // hideLoading touches views, so it is posted to the UI thread. It runs however the
            // loop ended, including when the file never existed.
            UIHandlerUtils.getInstance().post { activity.hideLoading() }
        }
    }

    /**
     * Prefers a bitmap that ScreenRecorder holds in memory for this path. Only in that case does
     * it reset FloatingService.recordStartTime and return. Otherwise, if the file exists, Glide
     * decodes it with a placeholder and no fade. A missing file leaves the view as it was.
     */
    fun loadThumbnail(context: Context, path: String?) {
        val fromMem = ScreenRecorder.getInstance().hasBitmap(path)
        if (fromMem) {
            try {
                videoThumbNailView.setImageBitmap(ScreenRecorder.getInstance().getBitmap(path))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            FloatingService.recordStartTime = System.currentTimeMillis()
            return
        }
        if (!FileUtils.fileExists(path)) {
            return
        }
        Glide.with(context)
            .asBitmap().load(path)
            .dontAnimate().placeholder(DrawableRes.thumbnail_placeholder)
            .into(videoThumbNailView)
    }

    /**
     * Looks up the installed app for packageName and caches its icon and label in the fields.
     * Returns the icon, or null when the name is empty or the lookup throws, for example because
     * the package is not installed.
     */
    private fun loadAppInfo(packageName: String?): Drawable? {
        if (TextUtils.isEmpty(packageName)) return null
        try {
            val info =
                if (packageName != null) packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA) else null
            appIcon = if (info != null) {
                packageManager.getApplicationIcon(info)
            } else null
            if (info != null) {
                appLabel = packageManager.getApplicationLabel(info).toString()
            }
            return appIcon
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Sends savedPath as image/jpeg directly to the given package. A false result shows a toast
     * naming appName. Nothing happens for an empty path.
     */
    private fun shareImageToApp(packageName: String?, appName: String?) {
        if (TextUtils.isEmpty(savedPath)) return
        val shared = Utils.shareFileToPackage(appName, packageName, this, savedPath, "image/jpeg")
        if (!shared) {
            ToastUtils.showToast(getString(StringRes.share_to_app_failed, appName))
        }
    }

    /**
     * While the file is still being written, showLoading shows the spinner and disables the
     * thumbnail so it cannot be tapped. hideLoading reverses both. Both do nothing once the
     * activity is finishing.
     */
    private fun showLoading() {
        if (isFinishing) return
        waitingLoadingBar.visibility = View.VISIBLE
        videoThumbNailView.isEnabled = false
    }

    private fun hideLoading() {
        if (isFinishing) return
        waitingLoadingBar.visibility = View.GONE
        videoThumbNailView.isEnabled = true
    }

    /**
     * Plays one 1-second wiggle on the card group. Scale dips to 0.9, holds at 1.1, then returns
     * to 1.0, while rotation alternates between -3 and +3 degrees and ends at 0. The same scale
     * frames drive both X and Y, so the card scales evenly.
     */
    fun startPulseAnimation() {
        val scaleXYFrames = arrayOf(
            Keyframe.ofFloat(0.0f, 1.0f),
            Keyframe.ofFloat(0.1f, 0.9f),
            Keyframe.ofFloat(0.2f, 0.9f),
            Keyframe.ofFloat(0.3f, 1.1f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.5f, 1.1f),
            Keyframe.ofFloat(0.6f, 1.1f),
            Keyframe.ofFloat(0.7f, 1.1f),
            Keyframe.ofFloat(0.8f, 1.1f),
            Keyframe.ofFloat(0.9f, 1.1f),
            Keyframe.ofFloat(1.0f, 1.0f)
        )
        val rotationFrames = arrayOf(
            Keyframe.ofFloat(0.0f, 0.0f),
            Keyframe.ofFloat(0.1f, -3.0f),
            Keyframe.ofFloat(0.2f, -3.0f),
            Keyframe.ofFloat(0.3f, 3.0f),
            Keyframe.ofFloat(0.4f, -3.0f),
            Keyframe.ofFloat(0.5f, 3.0f),
            Keyframe.ofFloat(0.6f, -3.0f),
            Keyframe.ofFloat(0.7f, 3.0f),
            Keyframe.ofFloat(0.8f, -3.0f),
            Keyframe.ofFloat(0.9f, 3.0f),
            Keyframe.ofFloat(1.0f, 0f)
        )
        val scaleXHolder =
            PropertyValuesHolder.ofKeyframe(View.SCALE_X, *scaleXYFrames)
        val scaleYHolder =
            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *scaleXYFrames)
        val rotateHolder =
            PropertyValuesHolder.ofKeyframe(View.ROTATION, *rotationFrames)
        ObjectAnimator.ofPropertyValuesHolder(
            animeGroup,
            scaleXHolder,
            scaleYHolder,
            rotateHolder
        ).setDuration(1000).start()
    }

    /**
     * First clears the spinner. Only for an existing file does it show the spinner again and start
     * a FileSizeWaiter, which hides it when writing settles.
     */
    private fun waitForFileThenLoad(path: String?) {
        hideLoading()
        if (!FileUtils.fileExists(path)) {
            return
        }
        showLoading()
        FileSizeWaiter(path, this).start()
    }

    /**
     * Share, thumbnail and close clicks fall through to dismiss(). The recent-share button and
     * unknown ids return early, so the card stays open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.btn_share -> {
                Analytics.logEvent("ScreenShotResult", "Share")
                shareImage()
            }
            ResourceIds.video_thumb_nail_iv -> {
                openGallery()
            }
            ResourceIds.btn_close -> {
                Analytics.logEvent("ScreenShotResult", "Close")
            }
            ResourceIds.img_recent_share -> {
                Analytics.logEvent("ScreenShotResult", "Share_LastShare")
                shareImageToApp(
                    UserRecentShare.getInstance().getRecentKey(),
                    appLabel
                )
                return
            }
            else -> {
                return
            }
        }
        dismiss()
    }

    /**
     * Marks sharing in AppConfig before handing the file to the system share sheet. An empty path
     * does nothing.
     */
    fun shareImage() {
        actionStarted = false
        if (isFinishing) return
        if (!TextUtils.isEmpty(savedPath)) {
            AppConfig.getInstance().setSharing(true)
            ShareUtils.shareFile(this, "image/jpeg", savedPath)
        }
    }

    fun openGallery() {
        Analytics.logEvent("ScreenShotResult", "View")
        actionStarted = false
        // Routes to the gallery with a one-item list holding savedPath. This method does not
        // finish the card; its callers dismiss it afterwards.
        ARouter.getInstance().build("/home/shotgallery")
            .withInt("xcjm32v8", 0)
            .withStringArrayList(
                "svklzvb3",
                ArrayList(listOf(savedPath))
            )
            .withInt("FromPage", 1)
            .withBoolean("NeedCheckImgState", true)
            .navigation()
    }

    /**
     * Queues dismiss after 3500 ms. ACTION_DOWN, onDestroy and onGoneAndFinish clear the queue,
     * and ACTION_UP after a swipe queues it again.
     */
    fun scheduleAutoDismiss() {
        mainHandler.postDelayed({ dismiss() }, 3500L)
    }

    private fun dismiss() {
        dismissed = true
        finish()
    }

    /**
     * Re-inflates the layout and rebinds with null state. initViews therefore rereads the intent,
     * reloads the thumbnail, replays the pulse and queues another auto-dismiss.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setContentView(RecorderLayouts.activity_screenshot_result)
        initViews(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Removes translucency and dimming so content is laid out behind status and navigation
        // bars that are drawn fully transparent.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        val decorView = window.decorView
        val uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiFlags
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0x00000000
        window.navigationBarColor = 0x00000000
        setContentView(RecorderLayouts.activity_screenshot_result)
        initViews(savedInstanceState)
        reportLaunchTime()
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        ScreenRecorder.getInstance().setFromShake(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys initViews reads back, so path and page survive recreation.
        outState.putInt("4L8wCwL7", sourcePage)
        outState.putString("XWaHD5iH", savedPath)
    }

    fun reportLaunchTime() {
        // Writes the result of FileUtils.needsStorageSetup() into both the guide flag and the
        // rate-dialog flag, then stores the current time under "preLaunchTime".
        val storageMounted = FileUtils.needsStorageSetup()
        CommonConfig.getInstance().setGuideShown(storageMounted)
        CommonConfig.getInstance().setRateDialogShown(storageMounted)
        LanguageUtils.putLong("preLaunchTime", System.currentTimeMillis())
    }

    override fun onFinished() {
        // Applies the finish_enter and finish_exit transition when the activity closes.
        overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit)
    }

    fun initViews(savedInstanceState: Bundle?) {
        // Logs a GIF result event when getBufferSize() returns 102, and a screenshot result event
        // otherwise.
        if (ScreenRecorder.getInstance().getBufferSize() == 102) {
            Analytics.logEvent("GIFRecording", "GIFRecordingResult")
        } else {
            Analytics.logEvent("TakeScreenshot", "ScreenshotResult")
        }
        // Saved state takes priority over the intent, and both default the page to 1. On a fresh
        // launch the intent must carry the path extra.
        if (savedInstanceState != null) {
            sourcePage = savedInstanceState.getInt("4L8wCwL7", 1)
            savedPath = savedInstanceState.getString("XWaHD5iH", "")
        } else {
            sourcePage = intent.getIntExtra("4L8wCwL7", 1)
            savedPath = intent.getStringExtra("XWaHD5iH")!!
        }
        val screenSize = ActivityUtils.getRealScreenSize(applicationContext)
        val window = window
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        videoThumbNailView = findViewById(ResourceIds.video_thumb_nail_iv)
        waitingLoadingBar = findViewById(ResourceIds.waiting_write_loading)
        animeGroup = findViewById(ResourceIds.rl_result_anime)
        recentShare = findViewById(ResourceIds.img_recent_share)
        findViewById<View>(ResourceIds.btn_share).setOnClickListener(this)
        findViewById<View>(ResourceIds.btn_close).setOnClickListener(this)
        recentShare.setOnClickListener(this)
        videoThumbNailView.setOnClickListener(this)
        videoThumbNailView.setOnTouchListener(this)
        // The recent-share button is shown only when the stored package is non-empty, is not the
        // one excluded package name, and yields an icon.
        val recentPack = UserRecentShare.getInstance().getRecentKey()
        var recentIcon: Drawable? = null
        if ("com.google.android.youtube" != recentPack) {
            recentIcon = loadAppInfo(recentPack)
        }
        if (!TextUtils.isEmpty(recentPack) && recentIcon != null) {
            recentShare.visibility = View.VISIBLE
            recentShare.setImageDrawable(recentIcon)
        } else {
            recentShare.visibility = View.GONE
        }
        val params = videoThumbNailView.layoutParams
        // Keeps the screen's aspect ratio with integer math. For example, width 300 on a 1080×2400
        // screen gives 300*2400/1080 = 666.
        val newHeight = params.width * screenSize.y / screenSize.x
        params.height = newHeight
        videoThumbNailView.layoutParams = params
        // Runs before loadThumbnail so the spinner state is settled before the image arrives.
        waitForFileThenLoad(savedPath)
        loadThumbnail(this, savedPath)
        recycleFloatView()
        startPulseAnimation()
        scheduleAutoDismiss()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Acts only when both extras are present. It finishes this instance and starts a new one
        // carrying the new extras, so setup runs from scratch.
        if (intent != null) {
            val newPageFrom = intent.getIntExtra("4L8wCwL7", -1)
            val newPath = intent.getStringExtra("XWaHD5iH")
            if (newPageFrom != -1 && newPath != null) {
                finish()
                val newIntent = Intent(this, ScreenShotResultDialogActivity::class.java)
                newIntent.putExtra("4L8wCwL7", newPageFrom)
                newIntent.putExtra("XWaHD5iH", newPath)
                startActivity(newIntent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Dropping pending callbacks stops the queued dismiss from running after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        actionStarted = false
        dismissed = false
        clearThumbnail()
    }

    private fun clearThumbnail() {
        videoThumbNailView.setImageBitmap(null)
    }

    private fun recycleFloatView() {
        val hasPermission =
            FloatWindowManager.getInstance().hasOverlayPermission(this)
        // SDK_INT above Q means API 30 and later. The float view is recycled only when the
        // overlay permission is missing there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !hasPermission) {
            FloatingService.startFloatAction(
                this,
                "ACTION_RECYCLE_FLOAT_VIEW"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the bitmap as soon as the card is leaving for good, ahead of onDestroy.
        if (isFinishing) {
            clearThumbnail()
        }
    }

    // A quick upward swipe on the thumbnail closes the dialog; a tap opens the gallery.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only the thumbnail is handled. A null event is consumed without effect.
        if (v == null) return false
        val id = v.id
        if (id != ResourceIds.video_thumb_nail_iv) return false
        if (event == null) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                startTranslationY = animeGroup.translationY
                // Cancels auto-dismiss while the finger is down.
                mainHandler.removeCallbacksAndMessages(null)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveDeltaX = abs(downX - event.x)
                moveDeltaY = abs(downY - event.y)
                // Counts as a swipe only if the finger moved at least 50 px on both axes.
                isSwiping = moveDeltaX >= 50 && moveDeltaY >= 50
                // Only upward movement is handled, and the card follows the finger. Downward
                // movement returns false.
                if (event.y < downY) {
                    animeGroup.translationY = -moveDeltaY
                    val dt = System.currentTimeMillis() - touchDownTime
                    // A quick flick, for example 120 ms and 80 px up, skips the restore, logs
                    // Close and falls through to dismiss(). Slower or shorter moves mark a swipe
                    // and keep tracking.
                    if (dt in 1..200 && moveDeltaY >= 50) {
                        shouldRestorePosition = false
                        Analytics.logEvent(
                            "ScreenShotResult",
                            "Close"
                        )
                    } else {
                        isSwiping = true
                        shouldRestorePosition = true
                        return true
                    }
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // After a swipe that did not close the card, snaps it back unless a flick cleared
                // the flag, then re-queues the timer.
                if (isSwiping) {
                    if (shouldRestorePosition) {
                        animeGroup.translationY = startTranslationY
                    }
                    scheduleAutoDismiss()
                    return true
                }
                // A release 100 ms or more after touch-down is consumed without action, and the
                // timer stays cancelled. Faster releases open the gallery and then dismiss.
                if (System.currentTimeMillis() - touchDownTime >= 100) {
                    return true
                }
                openGallery()
            }
            else -> return true
        }
        dismiss()
        return true
    }

    /**
     * Delivered on the main thread. It cancels the timer, hides the card and finishes, unless the
     * activity is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoneAndFinish(event: FloatGoneEvent) {
        if (isFinishing) return
        mainHandler.removeCallbacksAndMessages(null)
        animeGroup.visibility = View.GONE
        finish()
    }
}
