/*
 * Plays one media file at a time for a list of rows and tracks which row shows it. bind tags each
 * row's play button with its file and icon; a click either toggles the current file or switches,
 * where switchTo releases the old player, tells the listener, and prepare creates a player for the
 * new file. While playing, ProgressHandler ticks every 80 ms to push the position into the
 * progress view, and rows rebound to other files are reset so only the current file's row shows
 * the bars. destroy drops queued ticks and releases the player.
 */
package com.jalralin.videoglitch.picker;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torsavia.aorecorder.common.widget.BarView;
import com.torsavia.aorecorder.common.widget.ProgressView;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.GlobalContext;
import unnamed.DrawableIds;
import unnamed.IdRes;

public class MediaPreviewPlayer implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private OnPreviewChangedListener listener;
    private ProgressView progressBar;
    private BarView waveBar;
    private ImageView playButton;
    private MediaFileInfo currentFile;
    /**
     * True only after onPrepared; togglePlayback ignores clicks until then.
     */
    private boolean prepared;
    private ProgressHandler progressHandler;

    public interface OnPreviewChangedListener {
        void onPreviewChanged(MediaFileInfo oldItem, MediaFileInfo currentItem);
    }

    /**
     * Holds the player weakly so queued ticks do not keep it alive; the loop stops once the player
     * is gone or its MediaPlayer released.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<MediaPreviewPlayer> owner;

        ProgressHandler(MediaPreviewPlayer owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final MediaPreviewPlayer player = owner.get();
            if (player != null && player.mediaPlayer != null) {
                player.updateProgress();
                sendEmptyMessageDelayed(0, 80);
            }
        }
    }

    /**
     * Matches by identity or by equal paths, so a fresh MediaFileInfo for the playing file, as
     * rows get rebound, still counts as current.
     */
    private boolean isCurrentFile(MediaFileInfo file) {
        return currentFile == file
                || (currentFile != null
                && file != null
                && TextUtils.equals(currentFile.getFilePath(), file.getFilePath())
        );
    }

    public MediaPreviewPlayer(OnPreviewChangedListener listener) {
        this.listener = listener;
    }

    private void prepare() {
        // Cleared first so togglePlayback waits for the new player's onPrepared; an existing
        // player is kept as is.
        prepared = false;
        if (mediaPlayer != null) {
            return;
        }
        if (currentFile == null) {
            return;
        }
        if (progressHandler == null) {
            progressHandler = new ProgressHandler(this);
        }
        try {
            mediaPlayer = MediaPlayer.create(GlobalContext.getContext(), Uri.fromFile(new File(currentFile.getFilePath())));
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (waveBar != null) {
                waveBar.stop();
            }
            if (progressBar != null) {
                progressBar.stop();
            }
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        cancelProgress();
        if (playButton != null) {
            playButton.setImageResource(DrawableIds.ic_play);
        }
        if (waveBar != null) {
            waveBar.stop();
        }
        if (progressBar != null) {
            progressBar.stop();
        }
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        scheduleProgress();
        if (playButton != null) {
            playButton.setImageResource(DrawableIds.ic_pause);
        }
        if (waveBar != null) {
            waveBar.start();
        }
        if (progressBar != null) {
            progressBar.start();
        }
    }

    private void togglePlayback() {
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    private void releaseMediaPlayer() {
        currentFile = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void switchTo(ImageView playButton, MediaFileInfo mediaFile) {
        if (this.playButton != null) {
            this.playButton.setImageResource(DrawableIds.ic_play);
        }
        // Read before release, which clears currentFile, so the listener gets both the old and the
        // new file.
        MediaFileInfo oldFile = currentFile;
        releaseMediaPlayer();
        this.currentFile = mediaFile;
        this.playButton = playButton;
        if (listener != null) {
            listener.onPreviewChanged(oldFile, currentFile);
        }
        prepare();
    }

    private void scheduleProgress() {
        // Removing pending ticks first keeps a single 80 ms loop; this relies on prepare having
        // created progressHandler.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 80);
    }

    private void cancelProgress() {
        progressHandler.removeMessages(0);
    }

    private void updateProgress() {
        // playButton is the row's icon view, whose plain tag bind sets to that row's file; a
        // recycled row now showing another file fails the identity check and is not drawn on.
        if (mediaPlayer == null || currentFile != playButton.getTag()) {
            return;
        }

        int duration = mediaPlayer.getDuration();
        int progress = mediaPlayer.getCurrentPosition();
        if (duration <= 0) {
            return;
        }
        progress = progress < 0 ? 0 : progress;
        // Clamped into 0..duration, then drawn as a fraction: 2500 ms of 10000 ms gives 0.25.
        progress = progress > duration ? duration : progress;

        if (progressBar != null) {
            progressBar.setCurrentProgress((float) progress * 1f / duration);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onClick(View v) {
        MediaFileInfo mediaFile = (MediaFileInfo) v.getTag(IdRes.tag_media_file);
        if (isCurrentFile(mediaFile) && mediaPlayer != null) {
            // Adopts the clicked instance, which may be a different object with the same path.
            this.currentFile = mediaFile;
            togglePlayback();
        } else {
            switchTo((ImageView) v.getTag(IdRes.tag_icon_view), mediaFile);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (mediaPlayer != null) {
            cancelProgress();
            // Rewinds for replay; onSeekComplete then redraws progress at 0 and, since playback
            // stopped, schedules no ticks.
            mediaPlayer.seekTo(0);
            playButton.setImageResource(DrawableIds.ic_play);
            if (waveBar != null) {
                waveBar.stop();
            }
            if (progressBar != null) {
                progressBar.stop();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (waveBar != null) {
            waveBar.stop();
        }
        if (progressBar != null) {
            progressBar.stop();
        }
        // Returning false makes MediaPlayer call onCompletion next, which resets the button and
        // rewinds.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (mediaPlayer != null) {
            this.prepared = true;
            startPlayback();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        if (mediaPlayer != null) {
            cancelProgress();
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                scheduleProgress();
            }
        }
    }

    public void bind(ImageView holder,
                     ImageView playButton, BarView barView, ProgressView progressView,
                     MediaFileInfo mediaFile) {
        // This plain tag is what updateProgress compares with currentFile.
        holder.setTag(mediaFile);
        playButton.setTag(IdRes.tag_media_file, mediaFile);
        playButton.setOnClickListener(this);
        playButton.setTag(IdRes.tag_icon_view, holder);

        // The row for the current file takes over the play icon and bars, mirroring the player's
        // state once it is prepared.
        if (isCurrentFile(mediaFile)) {
            this.currentFile = mediaFile;
            this.playButton = holder;
            this.waveBar = barView;
            this.progressBar = progressView;

            barView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);

            if (mediaPlayer != null && prepared) {
                if (mediaPlayer.isPlaying()) {
                    holder.setImageResource(DrawableIds.ic_pause);
                    barView.start();
                    progressView.start();
                } else {
                    holder.setImageResource(DrawableIds.ic_play);
                    barView.stop();
                    progressView.stop();
                }
                // Redraws the bar right away rather than waiting for the next tick.
                updateProgress();
            }
        } else {
            // Any other row is reset, since recycled rows may still show a previous file's playing
            // state.
            holder.setImageResource(DrawableIds.ic_play);
            barView.stop();
            barView.setVisibility(View.GONE);
            progressView.setCurrentProgress(0);
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (progressHandler != null) {
            // Drops queued ticks before the player is released.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        releaseMediaPlayer();
    }
}
