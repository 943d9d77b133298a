/*
 * Edits how long a still-image clip lasts. The seek bar's progress is converted by a
 * DurationScaler into durationUs, which reaches the clip manager only when the user applies it,
 * either to the current clip or to every image clip. durationUs is taken from the clip on first
 * creation and carried through the saved-state bundle. The applyAllRequested flag links
 * showApplyAllDialog to the later applyDuration call, which reads and clears it. Positions given
 * to seekTo and the view are relative to the current clip's start.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ImageDurationPresenter extends SingleClipEditPresenter<ImageDurationView> {

    private final String tag = "ImageDurationPresenter";

    /**
     * Pending duration in microseconds, set from the clip, the bar or saved state, and pushed to
     * clips only by processApply or applyToAll.
     */
    private long durationUs;

    private DurationScaler scaler = new DurationScaler(
            TimeUnit.SECONDS.toMicros(10), TimeUnit.SECONDS.toMicros(5), 100000.0f, 100.0f);

    public ImageDurationPresenter(ImageDurationView baseView) {
        super(baseView);
    }

    /**
     * Durations above 10 s show as 5 s on the bar, e.g. 3 s maps to toProgress(3,000,000) while 12
     * s maps to toProgress(5,000,000).
     */
    private int getSeekProgress() {
        long duration = durationUs <= TimeUnit.SECONDS.toMicros(10) ?
                durationUs : TimeUnit.SECONDS.toMicros(5);
        return (int) scaler.toProgress(duration);
    }

    @Override
    public boolean processApply() {
        super.processApply();
        MediaClip clip = getCurrentClip();
        if (clip == null) {
            FileLogger.log(tag, "processApply failed: mediaClip == null");
            return false;
        }
        int mCurrentIndex = clipManager.indexOf(clip);
        selectClip(mCurrentIndex);
        // Any difference triggers the update, and the clips one before and one after are refreshed
        // with it.
        if (Math.abs(clip.getDuration() - durationUs) > 0) {
            clipManager.updateDuration(clip, 0, durationUs, true);
            refreshClipRange(mCurrentIndex - 1, mCurrentIndex + 1);
        }

        // Position and remaining time are read before seekTo, using the clip-relative position
        // from the override below.
        long currentVideoTime = getCurrentPosition();
        long remainDurationAfterCurrentIndex = getRemainingDuration(mCurrentIndex, currentVideoTime);

        seekTo(mCurrentIndex, currentVideoTime, true, true);
        view.showDialog(com.jalralin.instashot.fragment.video.ImageDurationFragment.class);
        view.updatePosition(mCurrentIndex, currentVideoTime);
        view.postDuration(clipManager.getTotalDuration());
        view.updateRemainingDuration(remainDurationAfterCurrentIndex);
        AppPreferences.setLastImageDuration(context, durationUs);
        notifyApplied(false);
        return true;
    }

    @Override
    public boolean processCancel() {
        super.processCancel();
        int mCurrentIndex = getCurrentIndex();
        restoreClip(mCurrentIndex);
        return true;
    }

    /**
     * getDurationAt only converts; setDurationAt converts and keeps the result as the pending
     * duration.
     */
    public long getDurationAt(int progress) {
        return (long) scaler.toDuration(progress);
    }

    public void setDurationAt(int progress) {
        this.durationUs = (long) scaler.toDuration(progress);
    }


    public boolean applyToAll() {
        MediaClip mediaClip = getCurrentClip();
        if (mediaClip == null) {
            FileLogger.log(tag, "applyAll failed: mediaClip == null");
            return false;
        }
        int currentIndex = getCurrentIndex();
        // This is the last image clip in the list, not the current one, and only it receives true
        // as updateDuration's last argument.
        MediaClip selectedClip = findSelectedClip();
        int size = clipManager.getClipCount();
        for (int index = 0; index < size; index++) {
            MediaClip info = clipManager.getClip(index);
            // Non-image clips keep their duration.
            if (info.isImage()) {
                clipManager.updateDuration(info, 0, durationUs, selectedClip == info);
            }
        }
        selectClip(currentIndex);
        refreshClipIndexes(Collections.singletonList(currentIndex));
        long currentTimeUs = getCurrentPosition();
        seekTo(currentIndex, currentTimeUs, true, true);
        view.showDialog(com.jalralin.instashot.fragment.video.ImageDurationFragment.class);
        view.updatePosition(currentIndex, currentTimeUs);
        view.postDuration(clipManager.getTotalDuration());
        notifyApplied(true);
        return true;
    }

    /**
     * Scans all clips and keeps the last image it meets, or null when there is none.
     */
    private MediaClip findSelectedClip() {
        MediaClip selectedClip = null;
        List<MediaClip> infos = clipManager.getClips();
        for (MediaClip info : infos) {
            if (info.isImage()) {
                selectedClip = info;
            }
        }
        return selectedClip;
    }

    @Override
    protected boolean isClipEqual(VideoClip oldInfo, VideoClip newInfo) {
        // Null on either side means unequal. When both are blank or image clips, start, end and
        // duration must all match; any other pair counts as equal.
        if (oldInfo != null && newInfo != null) {
            if ((oldInfo.isBlank() || oldInfo.isImage()) && (newInfo.isBlank() || newInfo.isImage())) {
                return oldInfo.getStartTime() == newInfo.getStartTime() &&
                        oldInfo.getEndTime() == newInfo.getEndTime() &&
                        oldInfo.getDuration() == newInfo.getDuration();
            }
            return true;
        }
        return false;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    protected int getEventType() {
        return EventType.IMAGE_DURATION;
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle bundle, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, bundle, savedInstanceState);
        MediaClip clip = getCurrentClip();
        if (clip == null) {
            FileLogger.log(tag, "onPresenterCreated failed: currentClip == null");
            return;
        }
        // With saved state present, durationUs is left to the value restored from the bundle.
        if (savedInstanceState == null) {
            durationUs = clip.getDuration();
        }
        int index = clipManager.indexOf(clip);
        prepareClip(index);
        videoPlayer.pause();
        view.setProgress(getSeekProgress());
        // The flag is true only when the manager holds more than one clip.
        view.onVisibleChanged(clipManager.getSize() > 1);
        // These run 60 ms later; the text stays shown up to 10 s, and the state flag is set above
        // 10 s.
        MainThreadHelper.postDelayed(new Runnable() {
            public void run() {
                view.setSeekBarVisible(true);
                view.setTextAlwaysShown(durationUs <= TimeUnit.SECONDS.toMicros(10));
                view.onStateChanged(durationUs > TimeUnit.SECONDS.toMicros(10));
            }
        }, 60);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState, where a missing key falls
        // back to 5 s.
        outState.putLong("mDurationUs", durationUs);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        durationUs = savedInstanceState.getLong("mDurationUs", TimeUnit.SECONDS.toMicros(5));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** The play head's place in the edited photo: seekTo and the panel's position take a clip's own time. */
    @Override
    public long getCurrentPosition() {
        return Math.max(0, super.getCurrentPosition() - clipManager.getClipStartUs(getCurrentIndex()));
    }

    // The panel's names for its actions.
    private boolean applyAllRequested;

    /** Applies the chosen duration: to every picture after the apply-all dialog, else to this clip. */
    public boolean applyDuration() {
        // The flag is cleared before dispatch, so one dialog confirmation affects a single apply.
        boolean all = applyAllRequested;
        applyAllRequested = false;
        return all ? applyToAll() : processApply();
    }

    /** With more than one picture the apply-to-all dialog asks first (its confirm posts ApplyAllEvent(3)). */
    public void showApplyAllDialog() {
        // Only image clips are counted. With one or none, the dialog is skipped and
        // ApplyAllEvent(3) goes out directly with the flag left false, so a later applyDuration
        // covers this clip only.
        int images = 0;
        for (MediaClip clip : clipManager.getClips()) {
            if (clip.isImage()) images++;
        }
        if (images > 1) {
            applyAllRequested = true;
            Bundle args = new Bundle();
            args.putInt("Key.Apply.All.Type", 3);
            eventBus.post(new FragmentNavigation(VideoApplyAllFragment.class, args, true));
        } else {
            eventBus.post(new ApplyAllEvent(3));
        }
    }

    /** The apply-all question closed: a later apply is for this clip again. */
    public void cancelApplyAll() {
        applyAllRequested = false;
    }

    public boolean cancelEdit() {
        // Clears the pending apply-all choice so it cannot carry into a later apply.
        applyAllRequested = false;
        return processCancel();
    }

    /** Puts the duration and the bar back at the photo's own length. */
    public void resetDuration() {
        MediaClip clip = getCurrentClip();
        if (clip != null) {
            durationUs = clip.getDuration();
            view.setProgress(getSeekProgress());
        }
    }

    public void togglePlayPause() {
        togglePlay();
    }

    public void setDurationByProgress(int progress) {
        setDurationAt(progress);
    }

    public long getDurationByProgress(int progress) {
        return getDurationAt(progress);
    }
}
