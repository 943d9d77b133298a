/*
 * Shows the result dialog for a video recording, with a muted preview played through
 * RecordResultPlayerHolder plus share and fullscreen actions. initViews finds the texture view and
 * calls playRecording, which picks the saved file or, during a recording, the recorder's temp
 * file, and then builds the holder. The holder's status callback switches between live video and a
 * Glide thumbnail. onNewIntent either adopts a first path or restarts the activity with the new
 * extras. Configuration changes and destruction release the holder, and a FloatGoneEvent on the
 * EventBus closes the dialog.
 */
package com.torsavia.aorecorder.home.result.videoresult

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.player.SRVideoPlayer
import com.torsavia.aorecorder.common.utils.share.ShareUtils
import com.torsavia.aorecorder.common.utils.share.UserRecentShare
import com.torsavia.aorecorder.home.rate.RateUtils
import com.torsavia.aorecorder.home.result.RecordResultDialogActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.ColorIds
import unnamed.DimenRes
import unnamed.DrawableRes
import unnamed.FloatGoneEvent
import unnamed.RecorderLayouts
import unnamed.MediaFolders
import unnamed.RecorderMarkStore
import unnamed.ResourceIds
import unnamed.RecordingStateEvent
import unnamed.ScreenRecorder
import unnamed.StringRes
import unnamed.ThumbnailLoadListener

@Route(path = "/home/videorecordresult")
class VideoRecordResultDialogActivity : RecordResultDialogActivity(), RecordResultPlayerHolder.PlayerStatusListener {
    
    private var playerHolder: RecordResultPlayerHolder? = null

    private lateinit var textureView: TextureView
    private lateinit var adContainer: View

    /**
     * Only landscape changes the width. In portrait the current params are reassigned unchanged.
     */
    private fun applyLayoutWidth(landscape: Boolean) {
        val params: LayoutParams = this.infoView.layoutParams
        if (landscape) {
            params.width = this.cornerRadius.toInt()
        }
        this.infoView.layoutParams = params
    }

    /**
     * This getter has a side effect: if the package lookup throws, showLastShare is cleared. It
     * returns null for an empty package name.
     */
    private val appIcon: Drawable?
        get() {
            val packageName: String? = UserRecentShare.getInstance().getRecentKey()
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    return getApplicationContext().getPackageManager()
                        .getApplicationIcon(packageName!!)
                } catch (exception: Exception) {
                    this.showLastShare = false
                }
            }
            return null
        }

    /**
     * Releases the player before clearing the listener, and drops the reference so a later
     * playRecording builds a new holder.
     */
    private fun releasePlayerHolder() {
        val playerHolder = this.playerHolder
        playerHolder?.releasePlayer()
        playerHolder?.setListener(null)
        this.playerHolder = null
    }

    private fun playRecording(context: Context, videoPath: String?) {
        // Does nothing until the title and preview views exist. When a recording is active and no
        // path is given, only the pending state is shown and no player is made.
        if (this.titleView != null && this.previewImage != null) {
            Analytics.logEvent("VideoRecord", "RecordingResult")
            if (isRecordingActive && TextUtils.isEmpty(videoPath)) {
                showEmptyState()
                return
            }
            showReadyState()
            // A missing file falls back to the recorder's temp file only while recording and only
            // if that temp file exists. Otherwise onPlayerStatus(false) shows the thumbnail and no
            // holder is created.
            if (!MediaFolders.exists(videoPath)) {
                if (!ScreenRecorder.getInstance().isRecording()) {
                    onPlayerStatus(false)
                    return
                } else if (!MediaFolders.exists(ScreenRecorder.getInstance().getTempPath())) {
                    onPlayerStatus(false)
                    return
                } else {
                    filePath = ScreenRecorder.getInstance().getTempPath()
                }
            }
            // The holder plays filePath. Callers set it to videoPath beforehand, or it was
            // replaced by the temp path above.
            val playerHolder = RecordResultPlayerHolder(
                this,
                this.textureView,
                this.filePath
            )
            this.playerHolder = playerHolder
            // The preview image's size is the box the video is fitted into. Width is floored at 0
            // and height at 1, and those are also the values used when the image is null.
            playerHolder.setViewWidth(maxOf(this.previewImage?.width ?: 0, 0))
            this.playerHolder?.setViewHeight(maxOf(this.previewImage?.height ?: 1, 1))
            this.playerHolder?.setListener(this)
        }
    }

    private val isRecordingActive: Boolean
        get() {
            // A null config or a null recording state counts as not recording.
            val config: AppConfig? = AppConfig.getInstance()
            if (config == null) {
                return false
            }
            val event: RecordingStateEvent? = config.getRecordingState()
            return event != null && event.isRecording()
        }

    override fun clearShareMoreFlag() {
        super.clearShareMoreFlag()
        if (isFinishing) {
            return
        }
        if (this.filePath != null) {
            // The sharing flag is set before the share sheet opens.
            AppConfig.getInstance().setSharing(true)
            ShareUtils.shareFile(this, "video/*", this.filePath)
        }
    }

    /**
     * True hides the thumbnail so the video shows through. False shows it and loads a
     * centre-cropped frame of filePath through Glide, with a placeholder while it loads.
     */
    override fun onPlayerStatus(isOpenSuccess: Boolean) {
        if (isOpenSuccess) {
            this.previewImage.setVisibility(View.GONE)
            return
        }
        this.previewImage.setVisibility(View.VISIBLE)
        Glide.with(this).load(this.filePath)
            .centerCrop().dontAnimate().listener(ThumbnailLoadListener(this.filePath)).placeholder(DrawableRes.thumbnail_placeholder)
            .into(this.previewImage)
    }

    /**
     * Returns early once finishing, since the views may already be going away.
     */
    override fun showReadyState() {
        if (isFinishing) {
            return
        }
        this.titleView.setText(getResources().getString(StringRes.result_title_ready))
        this.backgroundView.setBackgroundResource(DrawableRes.result_header_background)
        this.progressBar.setVisibility(View.GONE)
        this.previewImage.setEnabled(true)
        this.outsideView.setVisibility(View.VISIBLE)
        this.contentView.setVisibility(View.VISIBLE)
    }

    override fun showEmptyState() {
        if (isFinishing) {
            return
        }
        this.titleView.setText(getString(StringRes.result_title_pending))
        this.backgroundView.setBackgroundColor(getResources().getColor(ColorIds.result_pending_background))
        this.progressBar.setVisibility(View.VISIBLE)
        this.previewImage.setEnabled(false)
        // INVISIBLE hides the actions but keeps their space.
        this.outsideView.setVisibility(View.INVISIBLE)
        this.contentView.setVisibility(View.INVISIBLE)
    }

    /**
     * Runs on the main thread; any FloatGoneEvent closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fromEventFinish(event: FloatGoneEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with unregister in onDestroy; without this registration fromEventFinish is never
        // called.
        EventBus.getDefault().register(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The holder is released before the base class handles the change, and the info width is
        // reapplied for the new orientation.
        releasePlayerHolder()
        applyLayoutWidth(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // If a recording is still in progress when the dialog goes away, the recorder is told the
        // result was dismissed.
        if (isRecordingActive) {
            ScreenRecorder.getInstance().setResultDismissed(true)
        }
        releasePlayerHolder()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null) {
            // Missing extras read as -1 and null.
            val requestCode: Int = intent.getIntExtra("4L8wCwL7", -1)
            val videoPath: String? = intent.getStringExtra("XWaHD5iH")
            // The first path delivered to an instance that has no file yet is adopted and played
            // in place.
            if (TextUtils.isEmpty(this.filePath) && !TextUtils.isEmpty(videoPath)) {
                filePath = videoPath
                playRecording(this, videoPath)
                return
            }
            // Otherwise, a valid request code and a path replace this instance: it finishes and
            // starts a new one carrying the same two extras.
            if (requestCode != -1 && videoPath != null) {
                finish()
                val videoResultIntent: Intent = Intent(
                    this,
                    VideoRecordResultDialogActivity::class.java
                )
                videoResultIntent.putExtra("4L8wCwL7", requestCode)
                videoResultIntent.putExtra("XWaHD5iH", videoPath)
                startActivity(videoResultIntent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return RecorderLayouts.activity_video_record_result
    }

    override fun initViews() {
        // Both views must be looked up before playRecording, which hands textureView to the
        // holder; a lateinit read before this would throw.
        this.textureView = findViewById<TextureView>(ResourceIds.player_texture_view)
        this.adContainer = findViewById<View>(ResourceIds.ad_container)
        super.initViews()
        playRecording(this, this.filePath)
        this.progressBar.setIndeterminateDrawable(getDrawable(DrawableRes.progress_indeterminate))
        this.bottomBar.setBackgroundColor(getResources().getColor(ColorIds.result_dialog_background))
        // Same landscape width rule as in onConfigurationChanged.
        applyLayoutWidth(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun initContent() {
        val packageName: String? = UserRecentShare.getInstance().getRecentKey()
        // When the most recent share target is not in stringList and its icon loads, the youTube
        // button is reused to show that app's icon at app_icon_size, labelled with the app's name.
        // Every other case, including a failed icon lookup, ends with showLastShare false.
        if (!stringList.contains(packageName)) {
            this.showLastShare = true
            val appIcon: Drawable? = this.appIcon
            if (appIcon != null) {
                val params: LayoutParams = this.youTubeButton.layoutParams
                params.width = getResources().getDimension(DimenRes.app_icon_size).toInt()
                params.height = getResources().getDimension(DimenRes.app_icon_size).toInt()
                this.youTubeButton.layoutParams = params
                this.youTubeButton.setImageDrawable(appIcon)
                findViewById<android.widget.TextView>(com.torsavia.aorecorder.home.R.id.share_youtube_label).text = UserRecentShare.getInstance().getRecentApp()
                return
            }
        }
        this.showLastShare = false
    }

    override fun isScreenShot(): Boolean {
        return true
    }

    override fun trackViewEvent() {
        super.trackViewEvent()
        // shareMoreClicked is set before the finishing check, so it holds even when nothing opens.
        shareMoreClicked = true
        if (isFinishing) {
            return
        }
        // The rate type feeds two flags: the first is false only for 2, and the second only for
        // -1. The current clock time and the recorder's marks are passed along with the saved
        // path.
        val recordCountData: Int = RateUtils.resolveRateType(false, false)
        val savedPath = filePath
        SRVideoPlayer.openFullscreen(
            savedPath,
            "",
            getFileName(savedPath),
            -1,
            (recordCountData != 2),
            (recordCountData != -1),
            true,
            java.lang.System.currentTimeMillis(),
            RecorderMarkStore.getInstance().getMarks()
        )
    }

}
