package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * The speed panel: the clip under the play head plays at 0.5x to 2x. Dragging the bar previews the
 * speed at once (the clip then lasts its source length divided by the speed on the timeline);
 * confirm keeps it and records an undo step, cancel puts the clip's former speed back.
 */
public class VideoSpeedPresenter extends SingleClipEditPresenter<VideoSpeedView> {
    private static final String TAG = "VideoSpeedPresenter";

    /** The chosen speed in percent (100 is normal). */
    public float speedData = 100f;

    public VideoSpeedPresenter(VideoSpeedView view) {
        super(view);
    }

    @Override
    public String getPresenterName() {
        return TAG;
    }

    @Override
    protected int getEventType() {
        return EventType.SPEED;
    }

    @Override
    protected boolean isSameClip(VideoClip oldClip, VideoClip newClip) {
        return oldClip != null && newClip != null && oldClip.getSpeed() == newClip.getSpeed();
    }

    private MediaClip editedClip() {
        return clipManager.getClip(getCurrentIndex());
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, args, savedInstanceState);
        if (savedInstanceState == null) {
            reload();
        } else {
            view.setSpeed(speedData);
        }
    }

    /** Shows the edited clip's speed again. */
    public void reload() {
        MediaClip clip = editedClip();
        if (clip == null) {
            FileLogger.log(TAG, "reload failed: clip == null");
            return;
        }
        speedData = clip.getSpeed() * 100f;
        view.setEditEnabled(!clip.isImage() && !clip.isBlank());
        view.setSpeed(speedData);
        updatePlayback();
    }

    /** Plays the edited clip at the speed shown on the bar. */
    public void previewSpeed(float speedPercent) {
        speedData = speedPercent;
        applySpeed(speedPercent);
        markModified();
    }

    private void applySpeed(float speedPercent) {
        MediaClip clip = editedClip();
        if (clip == null || clip.isImage() || clip.isBlank()) {
            return;
        }
        clip.setSpeed(speedPercent / 100f);
        int index = getCurrentIndex();
        player.updateClipProperty(index, clip.getProperty());
        clipManager.updateTransitionAt(index);
        notifyDataChanged();
        updatePlayback();
    }

    /** Keeps the chosen speed on the clip and records the undo step. */
    public void confirmSpeed(float speedPercent) {
        applySpeed(speedPercent);
        processApply();
    }

    /** Cancel: the clip gets its former speed back; false while a seek is going on. */
    public boolean canClose() {
        if (isBusy()) {
            return false;
        }
        processCancel();
        notifyDataChanged();
        return true;
    }

    public void onStartSeek() {
        stopPlayback();
    }

    /** After a drag the clip plays from its start at the new speed. */
    public void onStopSeek() {
        int index = getCurrentIndex();
        seekTo(index, 0, true, true);
        player.start();
    }

    private void updatePlayback() {
        MediaClip clip = editedClip();
        if (clip == null) {
            return;
        }
        long duration = clip.getPlayDuration();
        long position = getCurrentPosition();
        int percent = duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0;
        view.updatePlayback(position, percent, duration);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("mSpeed", speedData);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        speedData = savedInstanceState.getFloat("mSpeed", 100f);
    }
}
