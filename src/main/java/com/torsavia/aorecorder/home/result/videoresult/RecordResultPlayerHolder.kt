/*
 * Plays a recorded video file, muted, into a TextureView as a preview of its first five seconds,
 * and tells one PlayerStatusListener whether opening worked. When the texture becomes available,
 * the view size is recorded and a MediaPlayer is opened on a Surface wrapping it. The activity's
 * resume, pause and destroy events then start, pause and release that player. Once prepared, the
 * texture is fitted to the video and scaled up, and a Handler polls every 100 ms so that playback
 * past 5000 ms pauses and rewinds to 0.
 */
package com.torsavia.aorecorder.home.result.videoresult

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.io.File
import java.lang.ref.WeakReference
import unnamed.AppContext

class RecordResultPlayerHolder(
    private val activity: AppCompatActivity,
    private val textureView: TextureView,
    private val path: String
) : TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private var listener: PlayerStatusListener? = null
    private var viewWidth: Int = 0
    private var viewHeight = 1
    private var player: MediaPlayer? = null
    private var playerSurface: Surface? = null
    /**
     * Set in onPrepared and cleared in releasePlayer; rewindIfPastPreview reads duration and
     * position only while it is true.
     */
    private var prepared: Boolean = false
    private var progressHandler: android.os.Handler? = null

    interface PlayerStatusListener {
        fun onPlayerStatus(ready: Boolean)
    }

    init {
        textureView.surfaceTextureListener = this
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                releasePlayer()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                pausePlayback()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                startPlayback()
            }
        })
    }

    /**
     * Fits by height first and falls back to width when the result is too wide, then scales the
     * view up. Example: a 1080x1920 box and a 1920x1080 video give ratio 1.78 and width 3413,
     * which exceeds 1080, so the texture becomes 1080x607. fillScale is max(1.0, 3.16) + 0.1 =
     * 3.26, which is above 1, so scale is 3.36. A missing player counts as a 1x1 video.
     */
    private fun fitTextureToVideo(mediaPlayer: MediaPlayer?) {
        val videoWidth: Int = mediaPlayer?.videoWidth ?: 1
        val videoHeight: Int = mediaPlayer?.videoHeight ?: 1
        val videoAspectRatio = videoWidth.toFloat() / videoHeight
        var textureHeight: Int = this.viewHeight
        var textureWidth: Float = textureHeight * videoAspectRatio
        if (textureWidth > this.viewWidth) {
            textureWidth = this.viewWidth.toFloat()
            textureHeight = (this.viewWidth / videoAspectRatio).toInt()
        }
        val layoutParams: LayoutParams = this.textureView.layoutParams
        layoutParams.width = textureWidth.toInt()
        layoutParams.height = textureHeight
        this.textureView.layoutParams = layoutParams
        // Scale the fitted texture up past the fill factor so it covers the whole view
        var scale = 1.0f
        val fillScale: Float = maxOf(
            (this.viewWidth.toFloat() * 1.0f) / textureWidth,
            (this.viewHeight * 1.0f) / textureHeight
        ) + 0.1f
        // A fillScale below 1 leaves scale at 1.0, so the view is never shrunk.
        if (fillScale > 1.0f) {
            scale = fillScale + 0.1f
        } else if (!(fillScale < 1.0f)) {
            scale = fillScale
        }
        this.textureView.animate().scaleX(scale).scaleY(scale)
    }

    private fun isActivityRunning(): Boolean {
        if (this.activity.isFinishing) {
            return false
        }
        return true
    }

    /**
     * Does nothing while the activity is finishing. Any earlier Surface is released before a new
     * one wraps the texture. A null result from MediaPlayer.create leaves player null, while a
     * thrown exception reports failure to the listener.
     */
    private fun openPlayer(surfaceTexture: SurfaceTexture) {
        var controlFrame: MediaPlayer? = null
        if (!isActivityRunning()) {
            return
        }
        this.progressHandler = PlayerProgressHandler(this)
        try {
            val playerInstance: MediaPlayer? =
                MediaPlayer.create(AppContext.getContext(), Uri.fromFile(File(this.path)))
            if (playerInstance != null) {
                this.playerSurface?.release()
                this.playerSurface = Surface(surfaceTexture)
                playerInstance.setSurface(this.playerSurface)
                playerInstance.setOnPreparedListener(this)
                playerInstance.setOnSeekCompleteListener(this)
                playerInstance.setOnCompletionListener(this)
                playerInstance.setOnErrorListener(this)
                controlFrame = playerInstance
            }
            this.player = controlFrame
        } catch (e: Exception) {
            e.printStackTrace()
            this.listener?.onPlayerStatus(false)
        }
    }

    /**
     * Opens the player first when none exists and the view already has a texture, so resuming
     * after a release restarts playback. Volume is zeroed before every start, and the 100 ms poll
     * is rearmed.
     */
    private fun startPlayback() {
        if (this.player == null && this.textureView.surfaceTexture != null) {
            val surfaceTexture = this.textureView.surfaceTexture
            openPlayer(surfaceTexture!!)
        }
        this.player?.setVolume(0.0f, 0.0f)
        this.player?.start()
        scheduleProgress()
    }

    private fun scheduleProgress() {
        this.progressHandler?.removeMessages(0)
        this.progressHandler?.sendEmptyMessageDelayed(0, 100)
    }

    private fun cancelProgress() {
        this.progressHandler?.removeMessages(0)
    }

    // Only the first five seconds are previewed; past that, pause and rewind
    private fun rewindIfPastPreview() {
        // Position is clamped to 0 and to the duration, and a non-positive duration skips the
        // check. Example: at 5040 ms of a 12000 ms clip, min is 5040, which is >= 5000, so
        // playback pauses and seeks to 0. A 3000 ms clip never reaches the limit and rewinds
        // through onCompletion instead.
        if (this.player != null && this.prepared) {
            val duration: Int = this.player?.duration ?: 0
            var currentPosition: Int = this.player?.currentPosition ?: 0
            if (duration <= 0) {
                return
            }
            if (currentPosition < 0) {
                currentPosition = 0
            }
            if (minOf(currentPosition, duration) >= 5000) {
                pausePlayback()
                this.player?.seekTo(0)
            }
        }
    }

    fun pausePlayback() {
        if (this.player?.isPlaying == true) {
            this.player?.pause()
            cancelProgress()
        }
    }

    /**
     * Each step checks or clears its own field, so repeated calls do nothing more. Resetting
     * prepared keeps rewindIfPastPreview idle until a new player is prepared.
     */
    fun releasePlayer() {
        if (this.player != null) {
            this.player!!.stop()
            this.player!!.release()
            this.player = null
        }
        this.playerSurface?.release()
        this.playerSurface = null
        this.prepared = false
    }

    fun setListener(playerStatusListener: PlayerStatusListener?) {
        this.listener = playerStatusListener
    }

    fun setViewHeight(height: Int) {
        this.viewHeight = height
    }

    fun setViewWidth(width: Int) {
        this.viewWidth = width
    }

    override fun onSurfaceTextureAvailable(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        this.viewWidth = width
        this.viewHeight = height
        openPlayer(surface)
    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture. The Surface wrapping it is
     * released only in releasePlayer or the next openPlayer.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Cancels polling and rewinds; onSeekComplete then finds the player not playing and leaves the
     * poll off, so the preview rests at the start.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        if (this.player != null) {
            cancelProgress()
            this.player?.seekTo(0)
        }
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not follow it with onCompletion.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        this.listener?.onPlayerStatus(false)
        return true
    }

    /**
     * Fits the texture, marks prepared, starts muted playback and checks the limit at once. The
     * listener hears success only while player is still set.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        if (this.player != null) {
            fitTextureToVideo(mediaPlayer)
            this.prepared = true
            startPlayback()
            rewindIfPastPreview()
        }
        this.listener?.onPlayerStatus(this.player != null)
    }

    override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
        if (this.player != null) {
            cancelProgress()
            rewindIfPastPreview()
            if (this.player?.isPlaying == true) {
                scheduleProgress()
            }
        }
    }

    /**
     * Holds the holder weakly so queued messages do not keep it reachable. Each message runs the
     * preview check and posts the next one 100 ms later, but only while a player exists. The
     * no-argument Handler uses the creating thread's looper.
     */
    private class PlayerProgressHandler(holder: RecordResultPlayerHolder) :
        Handler() {
        private val holderRef: WeakReference<RecordResultPlayerHolder> = WeakReference(holder)

        override fun handleMessage(msg: Message) {
            val playerHolder = holderRef.get()
            if (playerHolder != null && playerHolder.player != null) {
                playerHolder.rewindIfPastPreview()
                sendEmptyMessageDelayed(0, 100)
            }
        }
    }

    companion object
}
