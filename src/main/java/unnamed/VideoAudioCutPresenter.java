/*
 * Drives a screen that picks a time range of a media file, previews it and turns it into an audio
 * timeline clip. onCreate reads the uri, timeline position and import type from the extras and
 * loads the media; onMediaClipReady stores mMediaClip and derives mTimelineClip, which all range
 * math reads. Handle drags go through cutProgress, which moves both clips' bounds and seeks, and
 * stopCut restores playback over the new range. Confirming validates the selection, then adds a
 * clip over the source file or runs a CutTask whose onSuccess builds the clip from the written
 * file.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.fragment.video.VideoAudioCutFragment;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoAudioCutPresenter extends BasePlayerPresenter<VideoCutView> implements PlayerListener.Callback,
        AudioConvertHelper.AudioConvertListener {

    private final String mTag = "VideoAudioCutPresenter";
    private CutTask mCutTask;
    /**
     * The selection in microseconds: range start and end bound the seek bar, while cut start and
     * end time are the handle positions. It is null until onMediaClipReady builds it, and the
     * guarded methods return early while it is null.
     */
    private TimelineClip mTimelineClip;
    /**
     * Set while a handle is dragged or by pauseCutting; stopCut and setCutEnabled(false) clear it.
     * isNotCutting returns its negation, and isBusy reads it.
     */
    private boolean mIsPaused = false;
    private Uri mTempClipUri;
    /**
     * Last seek position in microseconds of file time; cutProgress and seekToProgress set it, and
     * it survives instance state under "mCurrentSeekPositionUs".
     */
    private long mProgress;
    /**
     * Timeline position at which new clips are placed; -1 until onCreate reads it from the extras,
     * where a missing value gives 0.
     */
    private long mPlayerPosition;
    /**
     * -1 means normal mode; any value of 0 or more selects extract mode and is passed on in the
     * TrackClipEvent.
     */
    private int mExtractAudioImportType;
    /**
     * Starts true and is cleared by playback states 2, 3 and 4; nothing in this class sets it
     * back, so isBusy stays true until such a state arrives.
     */
    private boolean mIsPlayable;
    /**
     * The loaded media, also the player's clip at index 0. Its start and end time move with the
     * handles, and it can be rebuilt from saved JSON.
     */
    private MediaClip mMediaClip;
    private ThumbnailLoader mThumbnailLoader;
    private TempClipInfo mTempClipInfo;
    /**
     * True only while the latest playback state was 3; onPositionChanged updates the shown time
     * only then.
     */
    private boolean mIsCutStart;
    private final Runnable mUpdatePlayerFlagsRunnable;

    public VideoAudioCutPresenter(VideoCutView videoCutView) {
        super(videoCutView);
        mIsPaused = false;
        mIsPlayable = true;
        mProgress = 0L;
        mPlayerPosition = -1;
        mExtractAudioImportType = -1;
        mUpdatePlayerFlagsRunnable = () -> updatePlayerFlags();
    }

    private void removeClip(TimelineClip timelineClip) {
        audioClipManager.removeClip(timelineClip);
    }

    /** Whether the cut handles take the player over; off again once the screen closes. */
    private void setCutEnabled(boolean enabled) {
        mIsPaused = enabled;
    }

    private void resetPlaybackState() {
        setCutEnabled(false);
    }

    private void updatePlayerFlags() {
        fragment.setControlsEnabled(false);
        fragment.setPlayEnabled(true);
    }

    /**
     * Returns one more than the highest number after "prefix " among the clip titles, and never
     * less than 1: titles ending in 03 and 07 give 8. A title that does not parse leaves value at
     * -1 and so adds nothing. The media type check reads mTempClipUri, the same for each item, so
     * any type other than 1 makes the result 1.
     */
    private int nextClipIndex() {
        int index = 1;
        for (TimelineClip item : audioClipManager.getClips()) {
            if (!TextUtils.isEmpty(item.getTitle())
                    && item.getTitle().contains(context.getString(R.string.clipNamePrefix))
                    && AppUtils.getMediaType(context, mTempClipUri) == 1) {
                int value = -1;
                try {
                    value = Integer.parseInt(item.getTitle().replace(context.getString(R.string.clipNamePrefix) + " ", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = Math.max(index, value + 1);
            }
        }
        return index;
    }

    /**
     * A clip restored from saved state is replayed through the same created and ready callbacks a
     * load would trigger. Otherwise mTempClipUri is loaded through PlayerListener, with this
     * presenter as its callback.
     */
    private void prepareTempClip() {
        FileLogger.debug(mTag, "mTempClipUri=" + mTempClipUri);
        if (mMediaClip != null) {
            FileLogger.debug(mTag, "temp path=" + mMediaClip.getPath());
            onMediaClipCreated(mMediaClip);
            onMediaClipReady(mMediaClip);
        } else {
            importVideoUri(mTempClipUri);
        }
    }

    private void importVideoUri(Uri uri) {
        new PlayerListener(context, this).load(uri, null, 0L);
    }

    private void resetPlaybackAfterDelay() {
        setCutEnabled(false);
    }

    /**
     * End time minus range start; getStartProgress divides this by the range length.
     */
    private long getSelectionLength() {
        return mTimelineClip.getEndTime() - mTimelineClip.getRangeStart();
    }

    private long getRangeLength() {
        return mTimelineClip.getRangeEnd() - mTimelineClip.getRangeStart();
    }

    /**
     * Cut start minus range start; getEndProgress divides this by the range length.
     */
    private long getTrimLength() {
        return mTimelineClip.getCutStart() - mTimelineClip.getRangeStart();
    }

    /**
     * When the normalized path names an existing file and differs from the reported path, the
     * import restarts from the normalized path and false rejects this info. In every other case
     * the info is accepted.
     */
    private boolean reloadIfPathChanged(VideoFileInfo videoFileInfo) {
        String standardPath = PathFormatter.instance.normalize(videoFileInfo.getFilePath());

        boolean fileExists = FileUtils.isFileExist(standardPath);
        boolean pathMatches = TextUtils.equals(standardPath, videoFileInfo.getFilePath());

        if (fileExists && !pathMatches) {
            FileLogger.debug(mTag, "reload video info, path =" + standardPath);
            importVideoUri(PathUtils.getUriFromPath(standardPath));
            return false;
        }
        return true;
    }

    private void resetPlaybackFlags() {
        setCutEnabled(false);
    }

    private void stopAndResetPlayer() {
        playbackController.pause();
        playbackController.resumeRendering();
        playbackController.prepare();
    }

    /**
     * playerPos is relative to the clip's start time. With playerPos 1 s, start 4 s and clip start
     * 2 s, the shown time is 3 s and the progress is computed for 5 s within clip start to clip
     * end.
     */
    private void updateClipPosition(long playerPos) {
        long positionUs = playerPos + mMediaClip.getStartTime() - mMediaClip.getClipStart();
        float progress = toProgress(playerPos + mMediaClip.getStartTime(), mMediaClip);
        fragment.setCurrentTime(positionUs);
        fragment.setProgress(progress);
    }

    /**
     * The view stays non-interactive until onDestroy turns it back on. The flags runnable runs
     * inline here, not posted.
     */
    private void restoreSeekState(Bundle bundle) {
        playbackController.clearFrameAsync();
        mPlayerPosition = getPlayerPosition(bundle);
        mExtractAudioImportType = readExtractAudioImportType(bundle);

        view.setInteractive(false);
        playbackController.pausePlayback();

        mUpdatePlayerFlagsRunnable.run();
    }

    /**
     * A missing bundle or key gives -1, which is normal mode.
     */
    private int readExtractAudioImportType(Bundle bundle) {
        return bundle != null
                ? bundle.getInt("Key_Extract_Audio_Import_Type", -1)
                : -1;
    }

    private void showExportToast() {
        if (mTempClipInfo == null) {
            return;
        }
        // Type 0 picks the audio label and any other type the video label.
        String message = String.format(
                context.getString(R.string.formatSaved),
                mTempClipInfo.type == 0 ? context.getString(R.string.extractAudioLabel) : context.getString(R.string.extractVideoLabel)
        );
        ToastUtils.show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The property is pushed and the player refreshed before the dialog call, which is posted 100
     * ms later. The ADD_CLIP action is recorded at once.
     */
    private void addClipToTimeline(TimelineClip timelineClip) {
        audioClipManager.add(timelineClip);
        playbackController.setClipProperty(timelineClip);

        refreshPlayer();

        handler.postDelayed(() -> fragment.showDialog(VideoAudioCutFragment.class), 100L);
        BackForwardManager.getInstance().performAction(EventType.ADD_CLIP);
    }

    /**
     * Loading is shown at once, and the paused flag is cleared 10 ms later on the handler.
     */
    private void scheduleReset() {
        fragment.setLoading(true);
        handler.postDelayed(() -> resetPlaybackFlags(), 10L);
    }

    private boolean isAacAudio(VideoFileInfo videoFileInfo) {
        return videoFileInfo.getAudioCodec().contains("aac");
    }

    /**
     * True when the video and audio streams differ in start or duration; only then does
     * trimClipToFrames narrow the clip.
     */
    private boolean hasScaledDimensions(VideoFileInfo videoFileInfo) {
        return videoFileInfo.getVideoStartUs() != videoFileInfo.getAudioStartUs()
                || videoFileInfo.getVideoDurationUs() != videoFileInfo.getAudioDurationUs();
    }

    /**
     * Duration is checked first, so its toast comes before any media check, and a failure there
     * skips the media check.
     */
    private boolean canStartCut() {
        return validateCutDuration() && checkMediaClipValid();
    }

    /**
     * In extract mode the clip is not added here; its id and the import type go out as a
     * TrackClipEvent. In normal mode it is added to the timeline and a reset is scheduled. The
     * saved toast is shown in both cases.
     */
    private void applyClipAndFinish(TimelineClip timelineClip) {
        hidePlayer();
        if (isExtractMode()) {
            TrackClipEvent event = new TrackClipEvent();
            event.clipId = timelineClip.getClipId();
            event.importType = mExtractAudioImportType;
            EventHub.getInstance().post(event);
            fragment.showDialog(VideoAudioCutFragment.class);
            fragment.showDialog(VideoPickerFragment.class);
        } else {
            addClipToTimeline(timelineClip);
            scheduleReset();
        }
        showExportToast();
    }

    private boolean isExtractMode() {
        return mExtractAudioImportType >= 0;
    }

    private boolean isAudioType() {
        return mTempClipInfo != null && mTempClipInfo.type == 0;
    }

    /**
     * In extract mode only the import dialog opens. The cut starts once setTempClipInfo supplies
     * the name and type.
     */
    private void handleConfirm() {
        if (isExtractMode()) {
            openCutPage();
        } else {
            finishOrCut();
        }
    }

    /**
     * The clip points at the source file itself, so no new file is written. It sits at
     * mPlayerPosition, takes its cut bounds from the selection and its source bounds from the
     * media clip.
     */
    private TimelineClip createDefaultClip() {
        TimelineClip timelineClip = new TimelineClip(null);
        timelineClip.setFilePath(mMediaClip.getPath());
        timelineClip.setTimelineStart(mPlayerPosition);
        timelineClip.setCutStart(mTimelineClip.getCutStart());
        timelineClip.setDuration(mTimelineClip.getDuration());
        timelineClip.setClipStart(mTimelineClip.getCutStart());
        timelineClip.setClipEnd(mTimelineClip.getEndTime());
        timelineClip.setSourceStart(mMediaClip.getStartTime());
        timelineClip.setSourceEnd(mMediaClip.getEndTime());
        timelineClip.setColor(Color.parseColor("#FFFF630F"));
        timelineClip.setSpeed(1.0f);
        timelineClip.setVolume(1.0f);
        timelineClip.setTitle(buildClipName());
        return timelineClip;
    }

    /**
     * With keep-audio unchecked the clip is made at once. With it checked a CutTask writes a file,
     * and onSuccess finishes the job with this presenter as listener.
     */
    private void finishOrCut() {
        if (!fragment.isKeepAudioChecked()) {
            applyClipAndFinish(createDefaultClip());
        } else {
            startCutTask();
        }
    }

    private void openCutPage() {
        fragment.showAudioImportDialog();
    }

    private void hidePlayer() {
        fragment.setControlsEnabled(false);
    }

    /**
     * Numbers under 10 get a leading zero, so 7 gives "prefix 07" and 12 gives "prefix 12".
     * Locale.ENGLISH keeps the digits ASCII.
     */
    private String buildClipName() {
        int index = nextClipIndex();
        String template = index < 10
                ? context.getString(R.string.clipNamePrefix) + " 0%d"
                : context.getString(R.string.clipNamePrefix) + " %d";
        return String.format(Locale.ENGLISH, template, index);
    }

    /**
     * Maps progress 0..1 linearly onto range start..range end: with a range of 0 to 10 s, progress
     * 0.25 gives 2.5 s.
     */
    private long progressToPosition(float progress) {
        return mTimelineClip.getRangeStart() + (long) (progress * getRangeLength());
    }

    /**
     * Floors the position at the cut start, so this handle cannot pass it.
     */
    private long clampMinPosition(float progress) {
        long position = progressToPosition(progress);
        return position < mTimelineClip.getCutStart() ? mTimelineClip.getCutStart() : position;
    }

    /**
     * Caps the position at the end time, so this handle cannot pass it.
     */
    private long clampMaxPosition(float progress) {
        long position = progressToPosition(progress);
        return position > mTimelineClip.getEndTime() ? mTimelineClip.getEndTime() : position;
    }

    /**
     * The clip is narrowed to the span where both streams have data, taking the later start and
     * the earlier end. Video at 0 for 10 and audio at 0.5 for 9 give 0.5 to 9.5, each then scaled
     * by 1,000,000. Start, end, position and trim range are all set, so every reader sees the same
     * bounds.
     */
    private void trimClipToFrames(MediaClip data) {
        VideoFileInfo videoFileInfo = data.getVideoInfo();
        if (hasScaledDimensions(videoFileInfo)) {
            long toRatio = TimeUnit.SECONDS.toMicros(1);
            long videoStart = new TimeOffset(videoFileInfo.getVideoStreamStartTime()).scaleBy(toRatio).getValue();
            long audioStart = new TimeOffset(videoFileInfo.getAudioStreamStartTime()).scaleBy(toRatio).getValue();
            long videoDur = new TimeOffset(videoFileInfo.getVideoStreamDuration()).scaleBy(toRatio).getValue();
            long audioDur = new TimeOffset(videoFileInfo.getAudioStreamDuration()).scaleBy(toRatio).getValue();
            long newStart = Math.max(videoStart, audioStart);
            long newEnd = Math.min(videoStart + videoDur, audioStart + audioDur);
            data.setTrimStart(newStart);
            data.setTrimEnd(newEnd);
            data.setStartPosition(newStart);
            data.setEndPosition(newEnd);
            data.setTrimRange(newStart, newEnd);
        }
    }

    private boolean validateCutDuration() {
        if (mTimelineClip == null) {
            return false;
        }

        // 100,000 µs is 0.1 s. A selection is refused only when the clip is at least that long but
        // the selected duration is shorter: length 5 s with duration 0.05 s is refused, while
        // length and duration both 0.05 s pass. A null clip fails without a toast.
        boolean isTooShort = mTimelineClip.getDuration() / 100_000L < 1;
        if (mTimelineClip.getLength() / 100_000L >= 1 && isTooShort) {
            String maxDuration =
                    context.getResources().getString(R.string.maxDurationPrefix);
            String tooShortMsg = String.format(" > %.1fs", microsToSeconds(100_000L));
            ToastUtils.show(context, maxDuration + tooShortMsg, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The media must be loaded and carry video info with an audio track. A missing clip shows only
     * the dialog; a clip without audio also shows the no-audio toast.
     */
    private boolean checkMediaClipValid() {
        if (mMediaClip == null) {
            fragment.showDialog(VideoAudioCutFragment.class);
            return false;
        }
        if (mMediaClip.getVideoInfo() != null && mMediaClip.getVideoInfo().hasAudioTrack()) {
            return true;
        }
        fragment.showDialog(VideoAudioCutFragment.class);
        ToastUtils.showRes(context, R.string.noAudioTrack, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Used for the file the cut task wrote. Clip and source bounds run from 0 to the clip's own
     * length, read after the duration is set. mTempClipInfo supplies the title and is set, since
     * startCutTask does not run without it.
     */
    private TimelineClip createClipFromPick(AudioInfo extractResult) {
        TimelineClip timelineClip = new TimelineClip(null);
        timelineClip.setFilePath(extractResult.getPath());
        timelineClip.setTimelineStart(mPlayerPosition);
        timelineClip.setDuration((long) extractResult.getDuration());
        timelineClip.setClipStart(0L);
        timelineClip.setClipEnd(timelineClip.getLength());
        timelineClip.setSourceStart(0L);
        timelineClip.setSourceEnd(timelineClip.getLength());
        timelineClip.setColor(Color.parseColor(isAudioType() ? "#FFFF630F" : "#BD6295"));
        timelineClip.setSpeed(1.0f);
        timelineClip.setVolume(1.0f);
        timelineClip.setTitle(mTempClipInfo.name);
        return timelineClip;
    }

    /**
     * 2,500,000 µs gives 2.5.
     */
    private double microsToSeconds(long microseconds) {
        return 1.0d * microseconds / TimeUnit.SECONDS.toMicros(1L);
    }

    /**
     * Index 0 is the slot onMediaClipCreated added the clip to.
     */
    private void setClipRange(MediaClip mediaClip, long start, long end) {
        VideoClipProperty clipProperty = mediaClip.getClipProperty();
        clipProperty.startTime = start;
        clipProperty.endTime = end;
        playbackController.updateClipProperty(0, clipProperty);
    }

    private float toProgress(long currentSeekPositionUs, MediaClip mediaClip) {
        return CutTimeUtils.timeToProgress(
                currentSeekPositionUs,
                mediaClip.getClipStart(),
                mediaClip.getClipEnd()
        );
    }

    /**
     * Restores the player to the clip's start and end time, then seeks to mProgress, so a restored
     * screen resumes at its saved position.
     */
    private void applyTempClipRange() {
        if (mMediaClip != null) {
            setClipRange(mMediaClip, mMediaClip.getStartTime(), mMediaClip.getEndTime());
            updateClipPosition(mProgress);
            seekTo(0, mProgress, true, true);
        }
    }

    /**
     * The left view takes getEndProgress and the right takes getStartProgress. The duration is
     * floored at 0.
     */
    private void updateSeekBar() {
        if (mTimelineClip == null) {
            return;
        }
        fragment.setLeftProgressView(getEndProgress());
        fragment.setRightProgressView(getStartProgress());
        fragment.setAddAudioVisible(true);
        fragment.setDuration(Math.max(mTimelineClip.getDuration(), 0L));
    }

    private void startCutTask() {
        // The output path is null without mTempClipInfo, so no task starts until that info is set.
        if (mMediaClip == null || mTimelineClip == null || TextUtils.isEmpty(getOutputPath())) {
            return;
        }
        // A previous task still running is logged and the field is replaced, so the field, and the
        // cancel in onDestroy, reach only the new task.
        if (mCutTask != null && !mCutTask.isFinished()) {
            FileLogger.debug(mTag, "Cancel thread, thread status:" + mCutTask.getStatus());
            mCutTask = null;
        }
        // The start is in seconds relative to the audio stream start, and the length is the
        // selection in seconds.
        mCutTask = new CutTask(
                context,
                mMediaClip,
                getStartSeconds(),
                getSelectionSeconds(),
                mMediaClip.getPath(),
                getOutputPath(),
                isAacAudio(mMediaClip.getVideoInfo()),
                this
        );
        mCutTask.executeTask(CutTask.executor, new Void[0]);
    }

    /**
     * Each size change of the container fits a rect to the clip's aspect ratio and passes its
     * width and height on as the video size.
     */
    private void loadThumbnail(final MediaClip clip) {
        mThumbnailLoader = new ThumbnailLoader(context, true);
        mThumbnailLoader.bind(fragment.getCutContainer(), new ThumbnailLoader.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(ThumbnailLoader loader, int width, int height) {
                Rect frame = mThumbnailLoader.calculateRect(clip.getAspectRatio());
                fragment.setVideoSize(frame.width(), frame.height());
            }
        });
    }

    @Override
    public void onMediaClipCreated(MediaClip data) {
        // The clip is trimmed to the stream overlap before the player gets it. A failure to add it
        // is logged and rethrown as a VideoLoadException.
        trimClipToFrames(data);
        try {
            playbackController.addClip(data, 0);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error(mTag, "addClip occur exception", e);
            throw new VideoLoadException(4107);
        }
        VideoFileInfo info = data.getVideoInfo();
        FileLogger.debug(mTag,
                "视频相关信息：\n文件扩展名：" + FileUtils.getExtension(info.getFilePath()) + ", \n"
                        + info);
    }

    @Override
    public void onPlaybackStateChanged(int state, int what, int extra1, int extra2) {
        // These three states end the initial playable phase for good; only state 3 turns position
        // updates on.
        if (state == 3 || state == 2 || state == 4) {
            mIsPlayable = false;
        }
        mIsCutStart = state == 3;
        super.onPlaybackStateChanged(state, what, extra1, extra2);
    }

    @Override
    public void onStart() {
        fragment.setControlsEnabled(false);
        fragment.setLoading(true);
    }

    @Override
    public void onFinish() {
        fragment.setControlsEnabled(true);
        fragment.setLoading(false);
        ToastUtils.showMessage(context, "convert failed");
    }

    @Override
    public void onMediaClipReady(MediaClip clip) {
        // mMediaClip must be set first, because applyTempClipRange and createClipFromMedia read
        // it. mTimelineClip must then exist before updateSeekBar, which returns early while it is
        // null.
        mMediaClip = clip;
        applyTempClipRange();
        fragment.setControlsEnabled(true);
        // onStart is also the host's start, which shows the progress until the clip is ready.
        fragment.setLoading(false);
        loadThumbnail(clip);
        mTimelineClip = createClipFromMedia();
        updateSeekBar();
        fragment.setAudioClip(mTimelineClip);
    }

    /**
     * The selection starts at timeline 0 and covers the media's start to end position, with cut
     * start and clip start both at the start position.
     */
    private TimelineClip createClipFromMedia() {
        TimelineClip timelineClip = new TimelineClip(null);
        timelineClip.setFilePath(mMediaClip.getPath());
        timelineClip.setTimelineStart(0L);
        timelineClip.setCutStart(mMediaClip.getStartPosition());
        timelineClip.setDuration(mMediaClip.getEndPosition() - mMediaClip.getStartPosition());
        timelineClip.setClipStart(mMediaClip.getStartPosition());
        timelineClip.setClipEnd(mMediaClip.getEndPosition());
        timelineClip.setSourceStart(mMediaClip.getStartPosition());
        timelineClip.setSourceEnd(mMediaClip.getEndPosition());
        timelineClip.setColor(Color.parseColor("#FFFF630F"));
        timelineClip.setSpeed(1.0f);
        timelineClip.setVolume(1.0f);
        return timelineClip;
    }

    @Override
    public void togglePlayPause() {
        // Presses are ignored while a seek is in progress.
        if (playbackController.isSeeking()) {
            return;
        }
        if (playbackController.isPlaying()) {
            playbackController.pause();
        } else {
            playbackController.start();
        }
    }

    @Override
    public boolean onActionClick() {
        // Returns false while a cut task runs, leaving the press unhandled. Otherwise it returns
        // true even when validation fails and nothing happens.
        if (isCutting()) {
            return false;
        }
        if (canStartCut()) {
            handleConfirm();
        }
        return true;
    }

    /**
     * Stores the file time for the progress, seeks relative to the clip's start time and starts
     * playback.
     */
    public void seekToProgress(float value) {
        if (mTimelineClip == null || mMediaClip == null) {
            return;
        }
        mProgress = progressToTimestamp(value);
        FileLogger.debugValue("seekProgress", mProgress);
        seekTo(mProgress - mMediaClip.getStartTime(), false, false);
        playbackController.start();
    }

    /**
     * The same linear mapping as progressToPosition: progress times the range length, plus range
     * start.
     */
    public long progressToTimestamp(float progress) {
        return (long) (progress * getRangeLength()) + mTimelineClip.getRangeStart();
    }

    /** The file time at a seek bar progress in percent; 0 before the clip is loaded. */
    private long getItemTime(int progress) {
        return mTimelineClip != null ? progressToTimestamp(progress / 100f) : 0L;
    }

    @Override
    public void onSeekChanged(int progress) {
        fragment.setItemTime(progress, getItemTime(progress));
    }

    /**
     * In extract mode a non-null info starts the cut at once. In normal mode it only supplies the
     * name and type used for the output path, the labels and the clip title.
     */
    public void setTempClipInfo(TempClipInfo tempClipInfo) {
        mTempClipInfo = tempClipInfo;
        if (isExtractMode() && mTempClipInfo != null) {
            startCutTask();
        }
    }

    /**
     * The player range is widened to the media's full start and end position before the handle
     * moves, so playback can reach the whole file while dragging.
     */
    public void adjustCutStart(float progress) {
        if (mTimelineClip != null && mMediaClip != null) {
            setClipRange(mMediaClip, mMediaClip.getStartPosition(), mMediaClip.getEndPosition());
            cutProgress(progress, false);
        }
    }

    /**
     * With a range of 0 to 10 s and an end time of 8 s this gives 0.8. A zero-length range gives
     * NaN, from float 0/0.
     */
    public float getStartProgress() {
        return getSelectionLength() / (float) getRangeLength();
    }

    @Override
    protected void onTimelineUpdated(List<Integer> clipIndices) {
        super.onTimelineUpdated(clipIndices);
        // Each audio clip's property is pushed to the player again after the base class has
        // updated the timeline.
        for (TimelineClip item : audioClipManager.getClips()) {
            playbackController.setClipProperty(item);
        }
    }

    @Override
    public void onPositionChanged(long timestamp) {
        if (mIsCutStart && mMediaClip != null) {
            updateClipPosition(timestamp);
        }
    }

    /**
     * The press is always consumed; the paused flag is cleared 10 ms later on the handler.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        fragment.showDialog(VideoAudioCutFragment.class);
        handler.postDelayed(() -> resetPlaybackAfterDelay(), 10L);
        return true;
    }

    public void adjustCutEnd(float progress) {
        if (mTimelineClip != null && mMediaClip != null) {
            setClipRange(mMediaClip, mMediaClip.getStartPosition(), mMediaClip.getEndPosition());
            cutProgress(progress, true);
        }
    }

    /**
     * With a range of 0 to 10 s and a cut start of 2 s this gives 0.2.
     */
    public float getEndProgress() {
        return getTrimLength() / (float) getRangeLength();
    }

    @Override
    public boolean isNotCutting() {
        return !mIsPaused;
    }

    public void pauseCutting() {
        mIsPaused = true;
        playbackController.pause();
    }

    public void stopCut(int position) {
        if (mMediaClip == null) {
            FileLogger.debug(mTag, "stopCut failed: mediaClip == null");
            return;
        }
        mIsPaused = false;
        // The player range becomes the start and end time the handles set. Position 0 seeks to the
        // clip start; any other value seeks to mProgress relative to the start time, so 5 s with
        // start 2 s seeks to 3 s.
        setClipRange(mMediaClip, mMediaClip.getStartTime(), mMediaClip.getEndTime());
        long progress;
        if (position == 0) {
            progress = 0L;
        } else {
            progress = mProgress - mMediaClip.getStartTime();
        }
        updateClipPosition(progress);
        seekTo(progress, true, true);
    }

    @Override
    public void onCancel() {
        fragment.setControlsEnabled(true);
        fragment.setLoading(false);
    }

    @Override
    public void onReplay() {
        seekTo(0L, true, true);
        playbackController.start();
    }

    @Override
    public void onSuccess(AudioInfo pick) {
        fragment.setControlsEnabled(true);
        fragment.setLoading(false);
        applyClipAndFinish(createClipFromPick(pick));
    }

    /**
     * Sets the paused flag while a handle is dragged; stopCut clears it. isEnd is the bar's left
     * thumb (adjustCutEnd), which moves the clip's start; the right thumb moves its end, and its
     * seek lands 3 s before the new point, floored at 0: 5 s seeks to 2 s and 1 s seeks to 0.
     */
    public void cutProgress(float progress, boolean isEnd) {
        if (mMediaClip == null) {
            FileLogger.debug(mTag, "cutProgress failed: mediaClip == null");
            return;
        }
        mIsPaused = true;
        long timestamp;

        if (isEnd) {
            long max = clampMaxPosition(progress);
            timestamp = max;

            mTimelineClip.setClipStart(timestamp);
            mMediaClip.setStartTime(timestamp);
        } else {
            long toMicros = TimeUnit.SECONDS.toMicros(3);
            long min = clampMinPosition(progress);
            timestamp = min;

            mTimelineClip.setClipEnd(timestamp);
            mMediaClip.setEndTime(timestamp);
            timestamp = Math.max(0, timestamp - toMicros);
        }

        mProgress = timestamp;
        // The trim range follows both ends, including the one this call did not move.
        mMediaClip.setTrimRange(mMediaClip.getStartTime(), mMediaClip.getEndTime());
        seekTo(mProgress, false, false);
        playbackController.start();
        updateSeekBar();
        fragment.setPlayEnabled(false);
        fragment.setPlaying(false);
    }

    /**
     * The name is Base64-encoded into the file name, under the directory for the clip type, with
     * ".mp4" appended.
     */
    private String getOutputPath() {
        if (mTempClipInfo == null) {
            return null;
        }
        return new StringBuilder()
                .append(AppUtils.getAudioExtractDir(context, mTempClipInfo.type)).append("/")
                .append(AppUtils.base64Encode(mTempClipInfo.name))
                .append(".mp4")
                .toString();
    }

    private float getSelectionSeconds() {
        return (float) microsToSeconds(mTimelineClip.getEndTime() - mTimelineClip.getCutStart());
    }

    private float getStartSeconds() {
        // The audio stream start time is subtracted directly from the seconds value: a cut start
        // of 3,000,000 µs with a stream start of 0.5 gives 2.5.
        return (float) (microsToSeconds(mTimelineClip.getCutStart()) - mMediaClip.getVideoInfo().getAudioStreamStartTime());
    }

    private Uri getSavePathFromIntent(Intent intent) {
        return intent != null
                ? (Uri) intent.getParcelableExtra("Key.Save.File.Path")
                : null;
    }

    private Uri getSelectedUriFromBundle(Bundle bundle) {
        return bundle != null
                ? (Uri) bundle.getParcelable("Key.Selected.Uri")
                : null;
    }

    /**
     * The extras' selected uri wins; the intent's save path is used only when that is absent.
     */
    private Uri getSelectedUri(Intent intent, Bundle bundle) {
        Uri fromBundle = getSelectedUriFromBundle(bundle);
        if (fromBundle != null) {
            return fromBundle;
        }
        return getSavePathFromIntent(intent);
    }

    private long getPlayerPosition(Bundle bundle) {
        return bundle != null
                ? bundle.getLong("Key.Player.Current.Position", 0L)
                : 0L;
    }

    @Override
    public boolean isBusy() {
        // True while a handle is held or until the first playback state of 2, 3 or 4 arrives.
        return mIsPaused || mIsPlayable;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public void onCreate(Intent intent, Bundle extras, Bundle savedInstanceState) {
        super.onCreate(intent, extras, savedInstanceState);
        mTempClipUri = getSelectedUri(intent, extras);
        // Must run before prepareTempClip, because the import type it reads decides extract mode,
        // and with it whether the keep-audio option shows.
        restoreSeekState(extras);
        prepareTempClip();
        fragment.setKeepAudioVisible(!isExtractMode());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mProgress = savedInstanceState.getLong("mCurrentSeekPositionUs");

        // A restored clip is rebuilt only when none exists. A parse failure leaves mMediaClip
        // null, which prepareTempClip treats as needing a load from the uri.
        if (mMediaClip == null) {
            String dataJson = savedInstanceState.getString("mTempCutClip");
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    mMediaClip = new MediaClip(new Gson().fromJson(dataJson, VideoClip.class));
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mCurrentSeekPositionUs", mProgress);

        if (mMediaClip != null) {
            // Only the raw clip data is saved, as JSON, which onRestoreInstanceState turns back
            // into a MediaClip.
            outState.putString("mTempCutClip", new Gson().toJson(mMediaClip.getRawData()));
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackController.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses, resets the player and clears its frame, then re-enables the view interaction
        // that restoreSeekState turned off.
        if (playbackController != null) {
            playbackController.pause();
            stopAndResetPlayer();
            playbackController.clearFrameAsync();
        }
        view.setInteractive(true);
        eventBus.post(new CutResetEvent());
        if (mCutTask != null) {
            mCutTask.cancel(true);
        }
        // The paused flag is cleared 10 ms later on the handler, after the cut task has been
        // cancelled.
        handler.postDelayed(() -> resetPlaybackState(), 10L);
    }

    @Override
    public boolean acceptVideoInfo(VideoFileInfo videoFileInfo) {
        return reloadIfPathChanged(videoFileInfo);
    }

    public int getExtractAudioImportType() {
        return mExtractAudioImportType;
    }

    /** A cut task is writing the file. */
    public boolean isCutting() {
        return mCutTask != null && !mCutTask.isFinished();
    }
}
