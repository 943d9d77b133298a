/*
 * Presents the import screen where one incoming video is trimmed before it joins the project's
 * clips. onActivityCreated resolves the clip URI and takes the clip from restored state or from
 * TempClipCache, or else starts a PlayerListener load. onMediaClipCreated and onMediaClipReady
 * then put that clip alone on the player at index 0. Handle drags run through startCut,
 * cutProgressStart and stopCut, and scrubbing runs through startSeek, cutProgress and finishSeek;
 * all of them share seekPositionUs and the seeking flag. apply inserts a configured clone into the
 * project and rebuilds the player, while cancel discards the temporary clip.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.instashot.fragment.video.VideoImportFragment;
import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoFileInfo;

public class VideoImportPresenter extends BasePlayerPresenter<VideoImportView> implements PlayerListener.Listener {
    /**
     * Shared cache of temporary clips; it is asked for a clip by URI and told when a cut is
     * applied or cancelled.
     */
    private final TempClipCache clipManager;
    /**
     * apply inserts after this project index, or appends when the index is out of range.
     */
    private int clipIndex;
    /**
     * Cleared when the player first reports state 2, 3 or 4; until then isBusy returns true.
     */
    private boolean cutEnabled = true;
    private boolean fromSelection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until onActivityCreated reads the saved player position.
     */
    private long positionUs = -1;
    private boolean resumeOnStart = true;
    /**
     * Absolute source time in microseconds of the last handle or scrub position; it is kept across
     * saved state.
     */
    private long seekPositionUs = 0;
    /**
     * Set by startSeek and startCut, and cleared by finishSeek and stopCut.
     */
    private boolean seeking = false;
    /**
     * The clip being trimmed; it sits on the player at index 0, and apply inserts a clone of it
     * into the project.
     */
    private MediaClip tempClip;
    private Uri tempClipUri;
    /**
     * True only while the latest player state is 3; position callbacks move the UI only then.
     */
    private boolean transitioning;

    /**
     * Hides the content and shows loading; onActivityCreated runs it directly before any clip is
     * available.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            VideoImportPresenter.this.view.setContentVisible(false);
            VideoImportPresenter.this.view.setLoadingVisible(true);
        }
    };

    @Override
    protected void onProgressUpdate(int i, int i2, int i3) {
    }
    private void onClipReady(MediaClip mediaClip) {
       refreshPlayerState(mediaClip);
       view.onClipLoaded(mediaClip);
    }
    private void removeFragments() {
       view.removeFragment(VideoImportFragment.class);
       if(view.isFragmentShowing(VideoSelectionFragment.class)) {
          view.removeFragment(VideoSelectionFragment.class);
       }
    }
    /**
     * Configures the copy returned by cloneClip, not the clip passed in. Original and saved times
     * both start at the current cut range, and the background choice depends on whether the clip
     * is blank.
     */
    private void applyClipProperties(MediaClip mediaClip, int index) {
       mediaClip = mediaClip.cloneClip();
       int ratioIndex = mediaClipManager.getRatioIndex();
       mediaClipManager.insertClip(index, mediaClip);
       mediaClip.setRatio(mediaClipManager.getRatio(ratioIndex));
       mediaClip.setRatioIndex(ratioIndex);
       mediaClip.setOriginalStartTime(mediaClip.getStartTime());
       mediaClip.setOriginalEndTime(mediaClip.getEndTime());
       mediaClip.setSavedStartTime(mediaClip.getStartTime());
       mediaClip.setSavedEndTime(mediaClip.getEndTime());
       mediaClip.setBlurLevel(AppPreferences.getLastBlurLevel(context));
       mediaClip.setBackground(mediaClip.isBlankClip() ? AppPreferences.getBlankBackgroundColor(context) : AppPreferences.getDefaultBackground(context));
       mediaClip.refreshState();
    }
    /**
     * Used when apply has no clip: drops any temporary clip, re-adds the project clips and seeks
     * back to the position read in onActivityCreated.
     */
    private void resetPlayer() {
        deleteCurrentClip();
        reloadClips();
        seekTo(positionUs, true, true);
        videoPlayer.resume();
        view.updateTotalDuration(mediaClipManager.getTotalDuration());
    }
    /**
     * Fits the clip into a square whose side is the smaller screen side minus the padding; for
     * example, 1080 px with 24 px padding gives 1056 × 1056 before the aspect fit.
     */
    private Rect computeCropRect(int padding, float aspectRatio) {
       int minSize = AppUtils.getMinScreenSize(context);
       return RectAspectUtil.fitToAspectRatio(new Rect(0, 0, minSize - padding, minSize - padding), aspectRatio);
    }
    /**
     * Acts only when the project has at most one clip: it applies the ratio at the current ratio
     * index and copies it to the canvas ratio when the two differ.
     */
    private void syncPlayerSpeed() {
       if(mediaClipManager.getClipCount() <= 1) {
          int ratioIndex = mediaClipManager.getRatioIndex();
          float ratio = mediaClipManager.getRatio(ratioIndex);
          this.applyRatio(ratio);
          if(mediaClipManager.getCanvasRatio() != (double)ratio) {
             mediaClipManager.setCanvasRatio((double)ratio);
          }

       }
    }
    private void setClipRange(MediaClip clip, long start, long end) {
        VideoClipProperty info = clip.getClipProperty();
        info.startTime = start;
        info.endTime = end;
        videoPlayer.updateClip(0, info);
    }
    private void resetTimeline() {
       videoPlayer.removeAllTracks();
       videoPlayer.seekTo(0, 0L, true);
    }
    /**
     * Touches player slot 0 only when a temporary clip exists, since that is where it was added;
     * the log line is written either way.
     */
    private void deleteCurrentClip() {
       if(this.tempClip != null) {
          videoPlayer.removeClip(0);
          videoPlayer.seekTo(0, 0L, true);
          view.setContentVisible(false);
       }

       FileLogger.info("VideoImportPresenter", "deleteCurrentClip, mTempCutClip=" + this.tempClip);
    }
    private boolean isFileSelectionRequested(Intent intent) {
       return intent != null && intent.getBooleanExtra("Key.Show.File.Selection", false);
    }
    /**
     * Offset inside the cut, clamped at 0: a seek to 3,000,000 with start 1,000,000 gives
     * 2,000,000, and a seek before the start gives 0.
     */
    private void seekToTempClip() {
       VideoClip clip = this.tempClip;
       if(clip != null) {
          long offset = Math.max(this.seekPositionUs - clip.getStartTime(), 0L);
          this.seekPlayer(offset);
          MediaClip current = this.tempClip;
          this.setClipRange(this.tempClip, current.getStartTime(), current.getEndTime());
          this.seekTo(0, offset, true, true);
       }
    }
    /**
     * For example, with 3 clips, clipIndex 1 gives 2, and clipIndex -1 or 5 gives 3, an append.
     */
    private int insertionIndex() {
       int count = mediaClipManager.getClipCount();
       int index = this.clipIndex;
       if(index >= 0 && index < count) {
          ++index;
       } else {
          index = count;
       }

       return index;
    }
    /**
     * Defaults to 0; onActivityCreated passes the args bundle here, as it does to
     * readPlayerPosition.
     */
    private int readClipIndex(Bundle savedInstanceState) {
       int index;
       if(savedInstanceState != null) {
          index = savedInstanceState.getInt("Key.Current.Clip.Index", 0);
       } else {
          index = 0;
       }

       return index;
    }
    private Uri readSaveUri(Intent intent) {
       Uri uri = null;
       if(intent != null) {
          uri = (Uri)intent.getParcelableExtra("Key.Save.File.Path");
       }

       return uri;
    }
    /**
     * Prefers the selected URI from args, mapped through UriResolver, over the intent's save path;
     * when both are absent the result is null.
     */
    private Uri resolveClipUri(Intent intent, Bundle bundle) {
       Uri selected = this.readSelectedUri(bundle);
       Uri resolved = selected;
       if(selected != null) {
          resolved = UriResolver.INSTANCE.resolve(selected);
       }

       if(resolved != null) {
          return resolved;
       } else {
          return this.readSaveUri(intent);
       }
    }
    private Uri readSelectedUri(Bundle bundle) {
       Uri uri = null;
       if(bundle != null) {
          uri = (Uri)bundle.getParcelable("Key.Selected.Uri");
       }

       return uri;
    }
    private long readPlayerPosition(Bundle bundle) {
       long position;
       if(bundle != null) {
          position = bundle.getLong("Key.Player.Current.Position", 0L);
       } else {
          position = 0L;
       }

       return position;
    }
    /**
     * Re-adds each project clip at its own index, except tempClip; a missing file is logged but
     * the clip is still added.
     */
    private void reloadClips() {
       for(int index = 0; index < mediaClipManager.getClipCount(); ++index) {
          VideoClip clip = mediaClipManager.getClip(index);
          if(clip != this.tempClip) {
             if(!FileUtils.isFileExist(clip.getFileInfo().getFilePath())) {
                FileLogger.info("VideoImportPresenter", "File " + clip.getFileInfo().getFilePath() + " does not exist!");
             }

             videoPlayer.addClip(clip, index);
          }
       }
    }
    /**
     * durationUs is relative to the cut start, while the shown position is relative to the source
     * start. For example, 500,000 with start 2,000,000 and source start 1,000,000 shows 1,500,000,
     * and progress uses the absolute 2,500,000.
     */
    private void seekPlayer(long durationUs) {
       VideoImportView importView = this.view;
       importView.setCurrentPosition((durationUs + this.tempClip.getStartTime()) - this.tempClip.getSourceStart());
       importView.setProgress(this.toProgress(durationUs + this.tempClip.getStartTime(), this.tempClip));
    }
    private float toProgress(long timeUs, MediaClip clip) {
       return CutTimeUtils.timeToProgress(timeUs, clip.getSourceStart(), clip.getSourceEnd());
    }
    private void refreshPlayerState(MediaClip clip) {
       if(clip != null) {
          VideoImportView importView = this.view;
          importView.setStartProgress(this.toProgress(clip.getStartTime(), clip));
          importView.setEndProgress(this.toProgress(clip.getEndTime(), clip));
          importView.setProgress(this.toProgress(this.seekPositionUs, clip));
          importView.setCurrentPosition(Math.max(this.seekPositionUs - clip.getSourceStart(), 0L));
          importView.setDuration(Math.max(clip.getDuration(), 0L));
       }
    }
    // Keeps at least 0.1 s of playback time between the cut start and end
    private long snapToSpeedBoundary(boolean isStart, long time) {
       // minSpan is in source time: at speed 2.0 it is 200,000, so when the check fires for the
       // end handle with start at 1,000,000, the end becomes 1,200,000.
       long minSpan = (long)(this.tempClip.getSpeed() * 100000.0F);
       if(isStart) {
          if(SpeedUtils.scaleDuration(this.tempClip.getEndTime() - time, this.tempClip.getSpeed()) < 100000L) {
             time = this.tempClip.getEndTime() - minSpan;
          }
       } else if(SpeedUtils.scaleDuration(time - this.tempClip.getStartTime(), this.tempClip.getSpeed()) < 100000L) {
          time = this.tempClip.getStartTime() + minSpan;
       }

       return time;
    }
    /**
     * onClipReady is posted rather than run here. Meanwhile the player is cleared and given only
     * this clip at index 0, and any failure is logged and rethrown as VideoLoadException 4107.
     */
    @Override
    public void onMediaClipCreated(MediaClip clip) {
        uiHandler.post(() -> onClipReady(clip));

        try {
           videoPlayer.removeAllClips();
           videoPlayer.addClip(clip, 0);
        } catch (Exception e) {
           e.printStackTrace();
           FileLogger.error("VideoImportPresenter", "addClip occur exception", e);
           throw new VideoLoadException(4107);
        }

        VideoFileInfo info = clip.getFileInfo();
        FileLogger.info("VideoImportPresenter", "视频相关信息：\n文件扩展名：" + FileUtils.getExtension(info.getFilePath()) + ", \n" + info);
    }

    @Override
    public void onPlayerStateChanged(int state, int extra, int from, int to) {
        boolean transitioning = true;
        // Any of states 2, 3 and 4 ends the initial busy period; only state 3 sets transitioning,
        // and every other state clears it.
        if (state == 3 || state == 2 || state == 4) {
            this.cutEnabled = false;
        }
        if (state != 3) {
            transitioning = false;
        }
        this.transitioning = transitioning;
        super.onPlayerStateChanged(state, extra, from, to);
    }

    @Override
    public void onMediaClipReady(MediaClip clip) {
        // Set first, because seekToTempClip does nothing while tempClip is null; the view then
        // gets the padded, aspect-fitted square size.
        this.tempClip = clip;
        this.seekToTempClip();
        Rect rect = this.computeCropRect(AppUtils.dpToPx(this.context, 8.0F), clip.getAspectRatio());
        view.setContentVisible(true);
        view.setVideoSize(rect.width(), rect.height());
    }

    @Override
    public void togglePlay() {
        if (this.tempClip == null) {
            return;
        }
        if (videoPlayer.isSeeking()) {
            return;
        }
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.start();
        }
        this.resumeOnStart = true;
    }

    @Override
    public boolean apply() {
        super.apply();
        // With no clip, the screen closes, and the project timeline is restored first when the
        // view asks for it. A cut under 100,000 µs only shows a toast. Otherwise the clip is
        // handed to the cache before the insert below.
        if (this.tempClip == null && !view.shouldRestorePlayer()) {
            view.removeFragment(VideoImportFragment.class);
            FileLogger.info("VideoImportPresenter", "apply failed, mTempCutClip = null, No need to restore the player");
            return false;
        } else if (this.tempClip == null) {
            this.resetPlayer();
            view.removeFragment(VideoImportFragment.class);
            FileLogger.info("VideoImportPresenter", "apply failed, mTempCutClip = null, Need to restore the player");
            return false;
        } else if (this.tempClip.getDuration() < 100000) {
            AppUtils.showTimeToast(this.context);
            return false;
        } else {
            this.clipManager.onClipApplied(this.tempClip);
            // From selection without a restore, the clip only reaches the cache: its player copy
            // is removed and nothing is inserted.
            if (!view.shouldRestorePlayer() && view.isFromSelection()) {
                this.deleteCurrentClip();
                view.removeFragment(VideoImportFragment.class);
                return false;
            }
            int insertionIndex = this.insertionIndex();
            // Pauses before editing, then inserts the clone, drops the temporary clip from player
            // slot 0 and reloads the project clips in their new order.
            videoPlayer.pause();
            this.applyClipProperties(this.tempClip, insertionIndex);
            this.deleteCurrentClip();
            this.reloadClips();
            this.syncPlayerSpeed();
            mediaClipManager.setSelectedIndex(insertionIndex);
            videoPlayer.resume();
            this.removeFragments();
            view.setSelectedClip(insertionIndex, 0L);
            view.updateTotalDuration(mediaClipManager.getTotalDuration());
            // The thumbnail fits a 72 dp square at the clip's width-to-height ratio; the float
            // cast avoids integer division.
            int dip2px = AppUtils.dpToPx(this.context, 72.0f);
            CellSize computeImageSize = AppUtils.computeImageSize(dip2px, dip2px, ((float) this.tempClip.getWidth()) / this.tempClip.getHeight());
            ThumbnailLoader.preload(this.context, this.tempClip, computeImageSize.getWidth(), computeImageSize.getHeight());
            return true;
        }
    }

    @Override
    public void onSeekTo(int i) {
        this.view.updateClipPosition(i, mediaClipManager.getClipStartTime(i));
    }

    @Override
    public void onPositionChanged(long j) {
        if (this.transitioning && this.tempClip != null) {
            this.seekPlayer(j);
        }
    }

    @Override
    public boolean cancel() {
        // The temporary clip leaves the player and the cache is told, even when the clip is null.
        // Returns true when the screen came from selection, or when project clips exist and the
        // call is not from a share action.
        super.cancel();
        videoPlayer.pause();
        this.deleteCurrentClip();
        this.clipManager.onClipCanceled(this.tempClip);
        String str = "VideoImportPresenter";
        if (view.isFromSelection()) {
            FileLogger.info(str, "cancel, is from selection fragment");
            return true;
        } else if (mediaClipManager.getClipCount() <= 0) {
            FileLogger.info(str, "cancel, clip size <= 0");
            return false;
        } else if (!view.isFromShareAction()) {
            return true;
        } else {
            FileLogger.info(str, "cancel, isFromShareAction=true");
            return false;
        }
    }

    public void cutProgressStart(float progress, boolean isStart) {
        if (this.tempClip == null) {
            FileLogger.info("VideoImportPresenter", "cutProgress failed: mediaClip == null");
            return;
        }
        // The file start time is scaled by 1,000,000, e.g. 1.5 becomes 1,500,000 µs.
        long startOffsetUs = (long) (((double) this.tempClip.getFileInfo().getStartTime()) * 1000.0d * 1000.0d);
        // isStart picks the start handle when true and the end handle when false.
        if (isStart) {
            // Progress becomes an absolute source time, snapped to the minimum span, and then
            // serves as both the seek position and the new handle time.
            long snapped = this.snapToSpeedBoundary(true, CutTimeUtils.progressToTime(this.tempClip.getSourceStart(), this.tempClip.getSourceEnd(), progress));
            this.seekPositionUs = snapped;
            this.tempClip.setStartTime(snapped);
        } else {
            long snapped = this.snapToSpeedBoundary(false, CutTimeUtils.progressToTime(this.tempClip.getSourceStart(), this.tempClip.getSourceEnd(), progress));
            this.seekPositionUs = snapped;
            this.tempClip.setEndTime(snapped);
        }
        this.tempClip.updateTimeRange(this.tempClip.getStartTime(), this.tempClip.getEndTime());
        this.refreshPlayerState(this.tempClip);
        // Seek target with the file start offset removed; the shown position is that target minus
        // the cut start.
        long seekUs = this.seekPositionUs - startOffsetUs;
        this.seekPlayer(seekUs - this.tempClip.getStartTime());
        seekTo(seekUs, false, false);
        view.setLoadingVisible(false);
        view.setPlaybackIconVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the player only if it exists, then reactivates editing and posts clip and preview
        // refresh events.
        VideoPlaybackController workspaceViewModel = videoPlayer;
        if (workspaceViewModel != null) {
            workspaceViewModel.pause();
            videoPlayer.removeAllEffects();
            videoPlayer.removeAllClips();
        }
        editState.setActive(true);
        eventBus.post(new ClipsUpdatedEvent());
        eventBus.post(new PreviewUpdateEvent(true));
    }

    @Override
    public String getTag() {
        return "VideoImportPresenter";
    }

    @Override
    public boolean isBusy() {
        // Busy during a drag, or until the player's first state 2, 3 or 4.
        return this.seeking || this.cutEnabled;
    }


    @Override
    public void onLoadStart() {
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        // The player is emptied and reset, and the loading state is shown, before any clip is
        // attached.
        super.onActivityCreated(intent, args, savedInstanceState);
        videoPlayer.removeAllClips();
        this.fromSelection = isFileSelectionRequested(intent);
        this.positionUs = readPlayerPosition(args);
        this.clipIndex = readClipIndex(args);
        editState.setActive(false);
        videoPlayer.setupPlayer();
        resetTimeline();
        this.updateRunnable.run();
        this.tempClipUri = this.resolveClipUri(intent, args);
        FileLogger.info("VideoImportPresenter", "mTempClipUri=" + this.tempClipUri);
        // A clip already set, for example by onRestoreState, wins over the cache lookup; with
        // neither, PlayerListener loads the URI with this presenter as its listener.
        if (this.tempClip == null) {
            this.tempClip = this.clipManager.getClip(this.tempClipUri);
        }
        MediaClip mediaClip = this.tempClip;
        if (mediaClip != null) {
            FileLogger.info("VideoImportPresenter", "temp path=" + this.tempClip.getTempPath());
            onMediaClipCreated(this.tempClip);
            onMediaClipReady(this.tempClip);
            return;
        }
        new PlayerListener(this.context, this).load(this.tempClipUri, null, 0);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        this.seekPositionUs = bundle.getLong("mCurrentSeekPositionUs");
        // Fills tempClip only when none is set; an empty string is skipped, and a parse failure is
        // printed and leaves tempClip null.
        if (this.tempClip == null) {
            String string = bundle.getString("mTempCutClip");
            if (!TextUtils.isEmpty(string)) {
                try {
                    this.tempClip = new MediaClip(new Gson().fromJson(string, VideoClip.class));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        // Keys match onRestoreState; the clip is stored as JSON of its VideoClip form only when
        // one is present.
        bundle.putLong("mCurrentSeekPositionUs", this.seekPositionUs);
        if (this.tempClip != null) {
            bundle.putString("mTempCutClip", new Gson().toJson(this.tempClip.toVideoClip()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    @Override
    public boolean acceptVideoInfo(VideoFileInfo videoFileInfo) {
        return true;
    }

    @Override
    public boolean hasClip() {
        return this.tempClip != null;
    }

    @Override
    protected boolean hasContent() {
        // True unless the project is empty and the screen came from file selection.
        if (mediaClipManager.getClipCount() > 0) {
            return true;
        }
        return !this.fromSelection;
    }

    public VideoImportPresenter(VideoImportView importView) {
        super(importView);
        this.clipManager = TempClipCache.getInstance();
    }

    /**
     * Widens player clip 0 to the whole source, from the file start offset to that offset plus the
     * source duration, so positions outside the cut can be shown while a handle moves; tempClip
     * must be set.
     */
    public void startCut() {
        FileLogger.debug("VideoImportPresenter", "startCut");
        this.seeking = true;
        videoPlayer.pause();
        long startOffsetUs = (long) (this.tempClip.getFileInfo().getStartTime() * 1000.0d * 1000.0d);
        setClipRange(this.tempClip, startOffsetUs, startOffsetUs + this.tempClip.getSourceDuration());
    }

    @Override
    public void onResumeCut() {
        seekTo(0, true, true);
        videoPlayer.start();
        this.resumeOnStart = true;
    }

    public void startSeek() {
        this.seeking = true;
        FileLogger.debug("VideoImportPresenter", "startSeek");
        videoPlayer.pause();
    }

    /**
     * Narrows the player back to the cut range; a null clip is only logged.
     */
    public void stopCut(boolean isStart) {
        if (this.tempClip == null) {
            FileLogger.info("VideoImportPresenter", "stopCut failed: mediaClip == null");
            return;
        }
        FileLogger.debug("VideoImportPresenter", "stopCut=" + isStart);
        this.seeking = false;
        this.resumeOnStart = isStart;
        // isStart true seeks to the start of the cut, otherwise to its end; resumeOnStart follows it.
        long seekUs = isStart ? 0 : this.tempClip.getDuration();
        this.seekPlayer(seekUs);
        setClipRange(this.tempClip, this.tempClip.getStartTime(), this.tempClip.getEndTime());
        seekTo(seekUs, true, true);
    }

    /**
     * Scrubbing: progress becomes an absolute source time, the player seeks relative to the cut
     * start clamped at 0, and the shown position is relative to the source start.
     */
    public void cutProgress(float f) {
        if (this.tempClip == null) {
            FileLogger.info("VideoImportPresenter", "cutProgress failed: mediaClip == null");
            return;
        }
        this.seekPositionUs = CutTimeUtils.progressToTime(this.tempClip.getSourceStart(), this.tempClip.getSourceEnd(), f);
        long max = Math.max(this.seekPositionUs - this.tempClip.getStartTime(), 0);
        seekTo(max, false, false);
        view.setLoadingVisible(false);
        view.setPlaybackIconVisible(false);
        VideoImportView fragmentVideoImportView = this.view;
        long j = this.seekPositionUs;
        fragmentVideoImportView.setCurrentPosition(Math.max(j - this.tempClip.getSourceStart(), 0));
    }

    /**
     * Seeks to the stored position inside the cut; for example, 2,500,000 with start 3,000,000
     * clamps to 0. tempClip must be set.
     */
    public void finishSeek() {
        this.seeking = false;
        seekTo(Math.max(this.seekPositionUs - this.tempClip.getStartTime(), 0), true, true);
    }
}
