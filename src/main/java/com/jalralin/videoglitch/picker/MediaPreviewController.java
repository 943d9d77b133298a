/*
 * Plays a short preview of one media file at a time for the rows of a list, driven by clicks on
 * each row's play button. bind attaches a file and its views to a row, and when that row shows the
 * file being previewed, it adopts the row's icon, bar and progress views as the live ones. A click
 * either toggles the existing player or switches files: the old player is released, the listener
 * hears the old and new file, and a new player is created. While playing, a handler polls the
 * player every 80 ms to move the progress view, and completion and seeking stop or restart that
 * polling.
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

import unnamed.AppContext;
import unnamed.Drawables;
import unnamed.IdRes;

public class MediaPreviewController implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    /**
     * Polls progress while a player exists: each message updates the view and posts the next one
     * 80 ms later. The loop ends once the player is gone or the controller is collected, since the
     * controller is held only weakly.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<MediaPreviewController> ownerRef;

        ProgressHandler(MediaPreviewController owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPreviewController owner = ownerRef.get();
            if (owner != null && owner.mediaPlayer != null) {
                owner.updateProgress();
                sendEmptyMessageDelayed(0, 80);
            }
        }
    }

    private MediaPlayer mediaPlayer;

    /**
     * The file being previewed, compared by path, so a different object with the same path counts
     * as the same file.
     */
    private MediaFileInfo currentFile;

    private PreviewListener listener;

    private ProgressHandler progressHandler;

    private ImageView playIcon;
    private BarView barView;
    private ProgressView progressView;

    /**
     * Set only in onPrepared and cleared in prepare; togglePlayback ignores clicks until it is
     * true.
     */
    private boolean prepared;

    public MediaPreviewController(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * True for the same object (including both null), or for two non-null files with equal paths.
     */
    private boolean isCurrentFile(MediaFileInfo file) {
        return currentFile == file ||
                (currentFile != null
                        && file != null
                        && TextUtils.equals(currentFile.getPath(), file.getPath()));
    }

    /**
     * Creates a player for currentFile only when none exists and a file is set, and creates the
     * polling handler on first use. Any exception from creation or listener setup is logged, and
     * the bar and progress views are stopped.
     */
    private void prepare() {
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
            mediaPlayer = MediaPlayer.create(AppContext.getContext(), Uri.fromFile(new File(currentFile.getPath())));
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (barView != null) {
                barView.stop();
            }
            if (progressView != null) {
                progressView.stop();
            }
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        cancelProgressUpdates();
        if (playIcon != null) {
            playIcon.setImageResource(Drawables.ic_play);
        }
        if (barView != null) {
            barView.stop();
        }
        if (progressView != null) {
            progressView.stop();
        }
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        scheduleProgressUpdates();
        if (playIcon != null) {
            playIcon.setImageResource(Drawables.ic_pause);
        }
        if (barView != null) {
            barView.start();
        }
        if (progressView != null) {
            progressView.start();
        }
    }

    /**
     * Does nothing before preparation, so clicks made during setup are dropped; after that it
     * flips between playing and paused.
     */
    private void togglePlayback() {
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Also clears currentFile, so no file counts as current until switchFile sets one.
     */
    private void releasePlayer() {
        currentFile = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The old row's icon is reset to play before the field is replaced. previousFile is captured
     * before releasePlayer clears currentFile, so the listener still receives it.
     */
    private void switchFile(ImageView playIcon, MediaFileInfo file) {
        if (this.playIcon != null) {
            this.playIcon.setImageResource(Drawables.ic_play);
        }

        MediaFileInfo previousFile = currentFile;
        releasePlayer();

        currentFile = file;
        this.playIcon = playIcon;

        if (listener != null) {
            listener.onFileChanged(previousFile, file);
        }
        prepare();
    }

    /**
     * Removing pending messages first keeps a single polling chain even when playback is started
     * repeatedly.
     */
    private void scheduleProgressUpdates() {
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 80);
    }

    private void cancelProgressUpdates() {
        progressHandler.removeMessages(0);
    }


    /**
     * Skips the update unless the bound icon's tag is the current file object, so a recycled row
     * now showing another file is left alone. The position is clamped to 0..duration; for example,
     * 1000 of 4000 ms gives 0.25.
     */
    private void updateProgress() {
        if (mediaPlayer == null || currentFile != playIcon.getTag()) {
            return;
        }
        int duration = mediaPlayer.getDuration();
        int currentPosition = mediaPlayer.getCurrentPosition();
        if (duration <= 0) {
            return;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition > duration) {
            currentPosition = duration;
        }
        if (progressView != null) {
            progressView.setCurrentProgress(1.0f * currentPosition / duration);
        }
    }

    /**
     * Pause for outside callers; it does nothing unless the player is actually playing.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onClick(View v) {
        // Both tags are set in bind: this row's file and its play icon.
        MediaFileInfo file = (MediaFileInfo) v.getTag(IdRes.tag_media_file);
        if (isCurrentFile(file) && mediaPlayer != null) {
            currentFile = file;
            togglePlayback();
        } else {
            switchFile((ImageView) v.getTag(IdRes.tag_play_icon), file);
        }
    }

    /**
     * Rewinds to the start, which leads to onSeekComplete; there the progress is redrawn at the
     * new position and polling is not restarted, because playback has stopped.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            cancelProgressUpdates();
            mediaPlayer.seekTo(0);
            playIcon.setImageResource(Drawables.ic_play);
            if (barView != null) {
                barView.stop();
            }
            if (progressView != null) {
                progressView.stop();
            }
        }
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, which resets the icon and
     * rewinds.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (barView != null) {
            barView.stop();
        }
        if (progressView != null) {
            progressView.stop();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            prepared = true;
            startPlayback();
        }
    }

    /**
     * Redraws progress once at the new position and resumes polling only if the player is still
     * playing.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mediaPlayer != null) {
            cancelProgressUpdates();
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                scheduleProgressUpdates();
            }
        }
    }

    /**
     * Called for each row as it is shown. The file is stored on the icon for updateProgress, and
     * on the button together with the icon for onClick. Rows that are not current are reset to a
     * hidden, zeroed state.
     */
    public void bind(ImageView playIcon, ImageView playButton, BarView barView, ProgressView progressView, MediaFileInfo file) {
        playIcon.setTag(file);

        playButton.setTag(IdRes.tag_media_file, file);
        playButton.setOnClickListener(this);
        playButton.setTag(IdRes.tag_play_icon, playIcon);

        if (isCurrentFile(file)) {
            currentFile = file;
            this.playIcon = playIcon;
            this.barView = barView;
            this.progressView = progressView;
            barView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            // Before preparation there is no player state to mirror, so the views are only made
            // visible.
            if (mediaPlayer != null && prepared) {
                if (mediaPlayer.isPlaying()) {
                    playIcon.setImageResource(Drawables.ic_pause);
                    barView.start();
                    progressView.start();
                } else {
                    playIcon.setImageResource(Drawables.ic_play);
                    barView.stop();
                    progressView.stop();
                }
                updateProgress();
            }
        } else {
            playIcon.setImageResource(Drawables.ic_play);
            barView.stop();
            barView.setVisibility(View.GONE);
            progressView.setCurrentProgress(0f);
            progressView.stop();
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops every pending poll and the handler, then frees the player; prepare creates a new
     * handler if one is needed later.
     */
    public void release() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        releasePlayer();
    }

    public interface PreviewListener {

        /**
         * The first argument is the file that was previewed before (null if none); the second is
         * the newly chosen file.
         */
        void onFileChanged(MediaFileInfo file, MediaFileInfo selectedFile);
    }
}
