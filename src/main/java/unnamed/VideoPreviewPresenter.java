/*
 * Presenter for a single-video preview screen. It resolves a path from the launch bundle, checks
 * the file on an io thread, loads it into a VideoPlayer, and keeps the view's time labels, seek
 * bar, play icon and controls in step with playback. The player reports back through
 * onPlayStateChanged and onProgress. Seek-bar drags go through seekToPosition, which posts delayed
 * runnables for a progress indicator and a final accurate seek. previousPlayState and
 * previousPosition carry the play state across pauses, drags and saved instance state so that
 * event 0 can seek back and resume. A null hideControlsRunnable marks that automatic hiding has
 * already run or been cancelled.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;

public class VideoPreviewPresenter extends BaseMvpPresenter<VideoPreviewView> implements PlayerContract.OnPlayStateListener,PlayerContract.OnProgressListener {
    private final String tag = "VideoPreviewPresenter";

    private VideoPlayer videoPlayer;

    /**
     * Set by prepareVideo once the file passes validation; the progress and seek-bar handlers do
     * nothing while it is null.
     */
    private VideoClip mediaClip;
    
    /**
     * Position to return to when the player reports event 0; restored from saved state and 0
     * otherwise.
     */
    private long previousPosition = 0;
    /**
     * -1 means no state is recorded. onPause and onStartTrackingTouch store the player's state
     * here, and onSeekEnded clears it outside a drag.
     */
    private int previousPlayState = -1;

    /**
     * True while the user drags the seek bar. During a drag, onProgress leaves the bar alone and
     * updatePlayState skips its end-of-clip check.
     */
    private boolean isTracking = false;
    /**
     * -1 means there is no dragged position for onStopTrackingTouch to commit.
     */
    private long seekPosition = -1;
    /**
     * Last position reported by onProgress, compared with the clip duration to detect the end of
     * playback.
     */
    private long currentPosition = -1;
    
    /**
     * Chooses between showing the controls and the replay prompt when playback ends; saved and
     * restored with instance state.
     */
    public boolean isFromMain;
    
    private long initStartTime = -1;
    
    private Disposable initDisposable;
    
    /**
     * One reused instance, so removeCallbacks cancels whichever forced seek is pending and
     * setPosition can retarget it.
     */
    private final SeekRunnable forceSeekRunnable = new SeekRunnable();
    
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the indicator only if isPrepared still reports true when the delay expires, so
            // short operations finish without it appearing.
            if (videoPlayer.isPrepared())
                view.setProgressVisible(true);
        }
    };
    
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            view.setProgressVisible(false);
            view.setControlsVisible(false);
            view.setPlayIconVisible(false);
            // Clearing the field tells toggleControls and updatePlayState that auto-hide is no
            // longer pending.
            hideControlsRunnable = null;
        }
    };

    public VideoPreviewPresenter(VideoPreviewView view) {
        super(view);
    }

    @Override
    public void onCreate(Intent intent, Bundle bundle, Bundle savedState) {
        super.onCreate(intent, bundle, savedState);
        
        // The presenter receives play-state and progress callbacks, and the position provider
        // pulls the position out of each PlaybackInfo.
        videoPlayer = VideoPlayer.newInstance();
        videoPlayer.setPlayerCallback(this);
        videoPlayer.setProgressCallback(this);
        videoPlayer.setPositionProvider(new PositionMapper<PlaybackInfo, Long>() {
            @Override
            public Long map(PlaybackInfo item) {
                return item.position;
            }
        });
        
        // A null bundle leaves the path null and the uri is whatever PathUtils.toUri gives for it;
        // initVideoInfo stops when that uri is null.
        String pathFromBundle = null;
        if (bundle != null) {
            pathFromBundle = bundle.getString("Key.Video.Preview.Path");
        }
        
        Uri uri = PathUtils.toUri(context, pathFromBundle);
        initVideoInfo(uri);
    }
    
    private void initVideoInfo(final Uri uri) {
        // Without a uri there is nothing to load, so the view is left as it is and only the log
        // records the failure.
        if (uri == null) {
            FileLogger.log(tag, "initVideoInfo failed: uri == null");
            return;
        }
        
        FileLogger.log(tag, "初始化视频信息");
        initStartTime = System.currentTimeMillis();
        // Path resolution and getVideoFileInfo run on an io thread, and observeOn moves
        // prepareVideo and the view updates to the main thread. The disposable is kept so
        // onDestroy can stop the chain.
        initDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        emitter.onNext(DensityUtils.getPathFromUri(context, uri));
                    }
                }).map(new Function<String, VideoFileInfo>() {
                    @Override
                    public VideoFileInfo apply(String s) {
                        return getVideoFileInfo(s);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Runs when subscribe is called, on the calling thread and before the io work
                    // starts, hiding the preview behind the progress indicator.
                    @Override
                    public void accept(Disposable disposable) {
                        view.setPreviewVisible(false);
                        view.setProgressVisible(true);
                    }
                }).map(new Function<VideoFileInfo, VideoClip>() {
                    // Runs after observeOn, so it can use the player and the view from the main
                    // thread.
                    @Override
                    public VideoClip apply(VideoFileInfo videoFileInfo) {
                        return prepareVideo(videoFileInfo);
                    }
                }).subscribe(new Consumer<VideoClip>() {
                    @Override
                    public void accept(VideoClip videoClip) {
                        // Fits the clip's aspect ratio into the preview area and sizes the video
                        // view to that rectangle.
                        Rect videoRect = RectUtils.getFitRect(view.getPreviewSize(), (float) videoClip.getRatio());
                        
                        view.setPreviewVisible(true);
                        view.setVideoSize(videoRect.width(), videoRect.height());
                        view.setCurrentTime(TimeFormatter.format(0L));
                        view.setTotalTime(TimeFormatter.format(videoClip.getDuration()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleInitError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        
                    }
                });
    }
    
    /**
     * Errors that are not a ClipAddException show the generic code 4101. A ClipAddException is
     * reported to CrashReporter as a synthetic exception and its own code is shown, with an extra
     * log line for code 4353.
     */
    private void handleInitError(Throwable throwable) {
        FileLogger.log(tag, "初始化视频失败！");
        FileLogger.log(tag, "consumerThrowable: " + "throwable exception:" + throwable);
        if (!(throwable instanceof ClipAddException)) {
            view.showError(4101);
            return;
        }
        
        ClipAddException clipAddException = (ClipAddException) throwable;
        if (clipAddException.getErrorCode() == 4353) {
            FileLogger.log(tag, "初始化视频失败：获取视频相关信息失败");
        }
        
        CrashReporter.report(context,
                new Exception("Fake Exception:Failed to init:" +
                clipAddException.getErrorCode()),
                false,
                null,
                false);
        
        view.showError(clipAddException.getErrorCode());
    }

    private VideoFileInfo getVideoFileInfo(String path) {
        VideoFileInfo videoFileInfo = new VideoFileInfo();
        videoFileInfo.setPath(path);
        
        FileLogger.log(tag, "localPathMapVideoFileInfo: getVideoInfo start");
        // getVideoInfo must return 1 for success; any other value is thrown inside a
        // ClipAddException so the subscriber's error path receives the code.
        int ret = VideoEditor.getVideoInfo(context, path, videoFileInfo);
        if (ret != 1) {
            FileLogger.log(tag, "localPathMapVideoFileInfo failed: get video info failed");
            throw new ClipAddException(ret, "GetVideoInfo Failed");
        }
        
        // Rejects files with no audio, a width or height of 0 or less, or a duration that is under
        // 100000 after scaling by 1E06; for example 0.05 scales to 50000 and fails. ret is 1 at
        // this point, so this ClipAddException carries code 1.
        if ( !videoFileInfo.hasAudio() || videoFileInfo.getWidth() <= 0 ||
                videoFileInfo.getHeight() <= 0 || (videoFileInfo.getDuration() * 1E06) < 100000.0) {
            FileLogger.log(tag, "localPathMapVideoFileInfo failed: Wrong video file");
            throw new ClipAddException(ret, "Wrong video file");
        }
        
        FileLogger.log(tag, "localPathMapVideoFileInfo: getVideoInfo ok");
        return videoFileInfo;
    }

    private VideoClip prepareVideo(VideoFileInfo videoFileInfo) {
        // When the view is restoring, the clip is returned without touching the player. Otherwise
        // it is handed to setClip, seeked accurately to position 0 and started.
        this.mediaClip = VideoClip.fromFileInfo(videoFileInfo);
        
        if (view.isRestoring()) {
            return mediaClip;
        }
        
        videoPlayer.setClip(mediaClip, 0);
        videoPlayer.seekTo(0, 0L, true);
        videoPlayer.start();
        
        FileLogger.log(tag, "视频相关信息：\n" +
                "文件扩展名：" +
                FileUtils.getExtension(videoFileInfo.getPath()) +
                ", \n" + videoFileInfo);
        
        return mediaClip;
    }
    
    @Override
    public void onPlayStateChanged(int event, int state, int width, int height) {
        if (videoPlayer == null) return;
        
        updatePlayState(event);
        
        switch (event) {
            case 1:
                scheduleProgressUpdate();
                break;
            case 2:
            case 3:
            case 4:
                onSeekEnded(state);
                break;
            case 0:
                view.setProgressVisible(true);
                FileLogger.log(tag, "mPreviousPosition=" + previousPosition);
                seekToPosition(previousPosition, true, true);
                // Start is posted rather than called directly, and the controls hide 2000 ms after
                // it. State 3 is the state that onPause and a drag pause on, and -1 means nothing
                // was recorded.
                if (previousPlayState == 3 || previousPlayState == -1) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.start();
                            ThreadUtils.postDelayed(hideControlsRunnable, 2000);
                        }
                    });
                }
                break;
        }
    }
    
    private void scheduleProgressUpdate() {
        // Removing both pending runnables first keeps only one delayed indicator queued; it
        // appears 500 ms later if still needed.
        ThreadUtils.removeCallbacks(progressRunnable);
        ThreadUtils.removeCallbacks(forceSeekRunnable);
        ThreadUtils.postDelayed(progressRunnable, 500);
    }
    
    private void onSeekEnded(int state) {
        // A finished seek cancels the indicator. Outside a drag, a seek ending with state 0 after
        // a recorded state 2 refreshes the icons from the player's real state, and the recorded
        // state is reset to -1.
        ThreadUtils.removeCallbacks(progressRunnable);
        view.setProgressVisible(false);
        if ( ! isTracking) {
            if (state == 0 && previousPlayState == 2)
                updatePlayState(videoPlayer.getPlayState());
            previousPlayState = -1;
        }
    }
    
    private void updatePlayState(int icon) {
        // Takes an event or state code. Code 2 shows the pause icon, 3 hides icon and progress and
        // also hides the controls once auto-hide is no longer pending, and 4 shows the controls;
        // other codes change nothing here.
        switch (icon) {
            case 2:
                view.setPlayIconVisible(!videoPlayer.isPrepared());
                view.setPlayIcon(IconRes.PAUSE_ICON);
                break;
            case 3:
                view.setPlayIconVisible(false);
                view.setProgressVisible(false);
                if (hideControlsRunnable == null)
                    view.setControlsVisible(false);
                view.setPlayIcon(IconRes.PLAY_ICON);
                break;
            case 4:
                view.setPlayIconVisible(!videoPlayer.isPrepared());
                view.setControlsVisible(true);
                view.setPlayIcon(IconRes.PAUSE_ICON);
                break;
        }
        
        // Playback reached the end of the clip
        if (icon == 4 && !isTracking && videoPlayer != null) {
            // A position within 200000 of the duration counts as the end: for a duration of
            // 5000000, a last progress of 4850000 passes because it is at least 4800000. From
            // main, the controls come back instead of the replay prompt.
            if (mediaClip != null && currentPosition >= mediaClip.getDuration() - 200000) {
                if (!isFromMain) {
                    view.showReplay();
                } else {
                    view.setPlayIconVisible(!videoPlayer.isPrepared());
                    view.setControlsVisible(true);
                    view.setPlayIcon(IconRes.PAUSE_ICON);
                }
            }
        }
    }

    public SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int rate, boolean fromUser) {
                // Only user changes with a loaded clip move playback; changes not made by the user
                // are ignored.
                if (mediaClip == null || !fromUser) return;
                
                isTracking = true;
                // rate is a percentage of the duration, so 25 on a 10000000 clip gives 2500000.
                // The drag seek is inexact and deferred, while the time label follows the finger.
                seekPosition = mediaClip.getDuration() * rate / 100;
                seekToPosition(seekPosition, false, false);
                String formattedTime = TimeFormatter.format(seekPosition);
                view.setCurrentTime(formattedTime);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag cancels automatic hiding for good, then records the player's state and
                // pauses if that state is 3.
                isTracking = true;
                if (hideControlsRunnable != null) {
                    ThreadUtils.removeCallbacks(hideControlsRunnable);
                    hideControlsRunnable = null;
                }
                
                if (videoPlayer != null) {
                    previousPlayState = videoPlayer.getPlayState();
                    if (previousPlayState == 3)
                        videoPlayer.pause();
                }
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the last dragged position with an accurate, immediate seek. A touch with
                // no movement leaves seekPosition at -1, so nothing is sought.
                if (seekPosition != -1) {
                    seekToPosition(seekPosition, true, true);
                    String formattedTime = TimeFormatter.format(seekPosition);
                    view.setCurrentTime(formattedTime);
                    seekPosition = -1;
                }
                isTracking = false;
            }
        };
    }

    public void setVideoRange(int start, int end) {
        videoPlayer.setRange(start, end);
    }

    public void stopVideo() {
        videoPlayer.reset();
    }

    public void toggleControls() {
        // While auto-hide is pending, a tap only makes the icon and controls visible; otherwise it
        // flips their visibility. In both cases pending auto-hide is cancelled and the field
        // cleared.
        if (videoPlayer == null) return;
        
        if (hideControlsRunnable != null) {
            if (!view.isPlayIconVisible())
                view.setPlayIconVisible(true);
            if (!view.isControlsVisible())
                view.setControlsVisible(true);
        }
        else {
            boolean visible = !view.isControlsVisible();
            view.setControlsVisible(visible);
            view.setPlayIconVisible(visible);
        }
        ThreadUtils.removeCallbacks(hideControlsRunnable);
        hideControlsRunnable = null;
    }

    public void setPlayStateListener(Runnable r) {
        videoPlayer.setReadyCallback(r);
    }

    public void stopPlayer() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
    }
    
    protected void seekToPosition(long position, boolean immediately, boolean accurate) {
        // Negative positions are ignored, so a restored position of -1 causes no seek. Pending
        // indicator and forced-seek runnables are cancelled first, then one is queued for 500 ms:
        // the forced accurate reseek when not immediate, else the progress indicator.
        if (videoPlayer != null && position >= 0) {
            ThreadUtils.removeCallbacks(progressRunnable);
            ThreadUtils.removeCallbacks(forceSeekRunnable);
            view.setProgressVisible(false);
            view.setPlayIconVisible(false);
            
            videoPlayer.seekTo(0, position, accurate);
            
            Runnable runnable;
            if (!immediately) {
                forceSeekRunnable.setPosition(position);
                runnable = forceSeekRunnable;
            }
            else {
                runnable = progressRunnable;
            }
            
            ThreadUtils.postDelayed(runnable, 500);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        videoPlayer.setDisplay(holder);
    }

    public void togglePlayPause() {
        if (videoPlayer == null) return;
        
        // When isPrepared reports true, the play icon is shown before toggling.
        if (!videoPlayer.isPrepared()) {
            view.setPlayIconVisible(true);
        }
        
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        else {
            videoPlayer.start();
        }
    }
    
    @Override
    public void onProgress(long progress) {
        // currentPosition is recorded even during a drag so the end check stays current. The bar
        // and label update only outside a drag and while isPrepared is false; progress 2500000 of
        // 10000000 sets the bar to 25.
        if (videoPlayer != null) {
            if (mediaClip != null) {
                currentPosition = progress;
                if ( ! isTracking && ! videoPlayer.isPrepared()) {
                    view.setSeekProgress((int) (progress * 100 / mediaClip.getDuration()));
                    view.setCurrentTime(TimeFormatter.format(progress));
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the init chain keeps its callbacks from reaching the view after destroy, and
        // queued runnables are removed before the player is released.
        if (initDisposable != null) {
            initDisposable.dispose();
        }
        ThreadUtils.removeCallbacks(progressRunnable);
        ThreadUtils.removeCallbacks(forceSeekRunnable);
        if (hideControlsRunnable != null) {
            ThreadUtils.removeCallbacks(hideControlsRunnable);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        else {
            FileLogger.log(tag, "release failed: mVideoPlayer == null");
        }
    }
    
    /**
     * Deferred accurate seek for drags: it repeats the seek exactly at the last dragged position
     * and queues the progress indicator 400 ms later.
     */
    private class SeekRunnable implements Runnable {
        long position = 0;
        
        void setPosition(long position) {
            this.position = position;
        }
        
        @Override
        public void run() {
            if (videoPlayer != null) {
                FileLogger.log(tag, "forceSeekTo:" + position);
                videoPlayer.seekTo(0, position, true);
                ThreadUtils.postDelayed(progressRunnable, 400);
            }
        }
    }

    @Override
    public String getTag() {
        return tag;
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        
        // Keys match onSaveInstanceState. A missing position defaults to -1, which seekToPosition
        // ignores when event 0 arrives.
        isFromMain = savedState.getBoolean("isFromMain", false);
        previousPosition = savedState.getLong("mPreviousPosition", -1);
        previousPlayState = savedState.getInt("mPreviousPlayState", -1);
        
        FileLogger.log(tag, "restoreVideoState-mPreviousPosition=" + previousPosition);
        FileLogger.log(tag, "restoreVideoState-mPreviousPlayState=" + previousPlayState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        
        savedState.putBoolean("isFromMain", isFromMain);
        
        if (videoPlayer != null) {
            // Saves the player's live position rather than previousPosition, so the restored
            // screen returns to where playback stood.
            savedState.putLong("mPreviousPosition", videoPlayer.getCurrentPosition());
            savedState.putInt("mPreviousPlayState", previousPlayState);
            
            FileLogger.log(tag, "saveVideoState-mPreviousPosition=" + videoPlayer.getCurrentPosition());
            FileLogger.log(tag, "saveVideoState-mPreviousPlayState=" + previousPlayState);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        if (videoPlayer != null) {
            // Recording the state before pausing lets the event-0 handler start playback again
            // when the video was in state 3.
            previousPlayState = videoPlayer.getPlayState();
            if (previousPlayState == 3)
                videoPlayer.pause();
        }
    }
}
