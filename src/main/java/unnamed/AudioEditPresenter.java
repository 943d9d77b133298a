package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

/**
 * Edits one audio clip of the track panel ("Key.Selected.Audio.Index"): its cut range on the trim
 * bar, its volume and its fade in and out. Changes reach the clip and the preview player at once;
 * confirm keeps them as one undo step, back puts the clip back as it was.
 */
public class AudioEditPresenter extends BasePlayerPresenter<AudioEditView> {
    /** The shortest cut the trim bar leaves, 0.1 s. */
    private static final long MIN_CUT_US = 100000L;
    /** One step of a fade bar, 0.1 s; a bar's 100 steps make 10 s. */
    private static final long FADE_STEP_US = 100000L;
    private static final long PROGRESS_INTERVAL_MS = 50L;

    private int clipIndex = -1;
    private TimelineClip clip;
    private TimelineClip original;
    private boolean discarded;
    private boolean tracking;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportPlaybackProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioEditPresenter(AudioEditView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "AudioEditPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        clipIndex = args != null ? args.getInt("Key.Selected.Audio.Index", -1) : -1;
        clip = audioClipManager.getClip(clipIndex);
        if (clip == null) {
            FileLogger.log(getTag(), "no audio clip at " + clipIndex);
            view.removeFragment(AudioEditFragment.class);
            return;
        }
        original = new TimelineClip(clip);
        player.pause();
        view.setTitleText(clip.getTitle());
        view.setAudioClipInfo(clip);
        view.setFadeInProgress(toFadeProgress(clip.getFadeInDuration()));
        view.setFadeOutProgress(toFadeProgress(clip.getFadeOutDuration()));
        updateTexts();
        updateFadeShading();
        handler.post(progressTask);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressTask);
        if (clip != null && !discarded && isChanged()) {
            BackForwardManager.getInstance().performAction(EventType.EDIT);
        }
        super.onDestroy();
    }

    // ---- trim

    private long getRangeLength() {
        return Math.max(1L, clip.getRangeEnd() - clip.getRangeStart());
    }

    public float getLeftProgress() {
        return clip == null ? 0f : (clip.getCutStart() - clip.getRangeStart()) / (float) getRangeLength();
    }

    public float getRightProgress() {
        return clip == null ? 1f : (clip.getCutEnd() - clip.getRangeStart()) / (float) getRangeLength();
    }

    /** The time of the file at a place of the trim bar. */
    public long getTimeAtProgress(float progress) {
        if (clip == null) {
            return 0L;
        }
        return clip.getRangeStart() + (long) (Math.max(0f, Math.min(1f, progress)) * getRangeLength());
    }

    public void onTrackingStarted(boolean isLeft) {
        tracking = true;
        player.pause();
    }

    public void updateLeftProgress(float progress) {
        if (clip == null) {
            return;
        }
        long start = Math.min(getTimeAtProgress(progress), clip.getCutEnd() - MIN_CUT_US);
        clip.setCutStart(Math.max(clip.getRangeStart(), start));
        updateTexts();
        updateFadeShading();
    }

    public void updateRightProgress(float progress) {
        if (clip == null) {
            return;
        }
        long end = Math.max(getTimeAtProgress(progress), clip.getCutStart() + MIN_CUT_US);
        clip.setCutEnd(Math.min(clip.getRangeEnd(), end));
        updateTexts();
        updateFadeShading();
    }

    /** A handle was let go: the player takes the new cut and plays the clip from its start. */
    public void onSeekFinished(float progress, int thumb) {
        tracking = false;
        if (clip == null) {
            return;
        }
        limitFades();
        applyToPlayer();
        seekTo(clip.getStartTime(), true, false);
        player.start();
    }

    // ---- volume and fades

    public void setVolume(float volume) {
        if (clip == null) {
            return;
        }
        clip.setVolume(volume);
        applyToPlayer();
    }

    private int toFadeProgress(long durationUs) {
        return (int) (durationUs / FADE_STEP_US);
    }

    /** A fade may take at most half of what the clip plays. */
    private long toFadeDuration(int progress) {
        return Math.min(progress * FADE_STEP_US, clip.getPlayDuration() / 2);
    }

    public void updateFadeIn(int progress) {
        if (clip == null) {
            return;
        }
        clip.setFadeInDuration(toFadeDuration(progress));
        updateFadeShading();
    }

    public void applyFadeIn(int progress) {
        updateFadeIn(progress);
        if (clip != null) {
            view.setFadeInProgress(toFadeProgress(clip.getFadeInDuration()));
            applyToPlayer();
        }
    }

    public void updateFadeOut(int progress) {
        if (clip == null) {
            return;
        }
        clip.setFadeOutDuration(toFadeDuration(progress));
        updateFadeShading();
    }

    public void applyFadeOut(int progress) {
        updateFadeOut(progress);
        if (clip != null) {
            view.setFadeOutProgress(toFadeProgress(clip.getFadeOutDuration()));
            applyToPlayer();
        }
    }

    private void limitFades() {
        long max = clip.getPlayDuration() / 2;
        clip.setFadeInDuration(Math.min(clip.getFadeInDuration(), max));
        clip.setFadeOutDuration(Math.min(clip.getFadeOutDuration(), max));
        view.setFadeInProgress(toFadeProgress(clip.getFadeInDuration()));
        view.setFadeOutProgress(toFadeProgress(clip.getFadeOutDuration()));
        updateFadeShading();
    }

    // ---- buttons

    /** Back: the clip gets back what it had when the panel opened. */
    public boolean onBackClicked() {
        if (clip != null && original != null) {
            clip.copyFrom(original);
            applyToPlayer();
        }
        discarded = true;
        return true;
    }

    /** The panel's action button keeps the changes, as confirm does. */
    public void onActionClicked() {
        if (clip != null) {
            limitFades();
            applyToPlayer();
        }
    }

    // ---- helpers

    private boolean isChanged() {
        return original.getCutStart() != clip.getCutStart()
                || original.getCutEnd() != clip.getCutEnd()
                || original.getVolume() != clip.getVolume()
                || original.getFadeInDuration() != clip.getFadeInDuration()
                || original.getFadeOutDuration() != clip.getFadeOutDuration();
    }

    private void applyToPlayer() {
        player.updateClip(clip);
        audioClipManager.getDataSourceProvider().update(clip);
    }

    private void updateTexts() {
        view.setStartTimeText(clip.getCutStart());
        view.setEndTimeText(clip.getCutEnd());
        view.setInfoText(String.format(Locale.ENGLISH, "%.1fs", clip.getPlayDuration() / 1000000f));
    }

    private void updateFadeShading() {
        float length = getRangeLength();
        view.setOverLayerProgressStart(clip.getFadeInDuration() * clip.getSpeed() / length);
        view.setOverLayerProgressEnd(clip.getFadeOutDuration() * clip.getSpeed() / length);
    }

    /** While the clip plays, the trim bar's play head follows the place of the file being heard. */
    private void reportPlaybackProgress() {
        if (clip == null || tracking || !player.isPlaying()) {
            return;
        }
        long position = player.getCurrentPosition();
        if (position < clip.getStartTime() || position > clip.getEndTime()) {
            return;
        }
        long fileTime = clip.getCutStart() + (long) ((position - clip.getStartTime()) * clip.getSpeed());
        view.setPlaybackProgress((fileTime - clip.getRangeStart()) / (float) getRangeLength());
    }
}
