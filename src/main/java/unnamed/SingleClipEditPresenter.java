package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Base of the panels that change a property of one clip (position and ratio, background, filters
 * and adjustments, photo duration): the clip under the play head when the panel opens is the one
 * edited. A copy of it is kept (saveClipSnapshot); apply records an undo step of the panel's event
 * type when the clip differs from that copy, cancel puts the copy back.
 */
public abstract class SingleClipEditPresenter<V extends ClipEditView> extends MultipleClipEditPresenter<V> {
    /** The index of the clip being edited, -1 before the panel opened. */
    protected int editIndex = -1;
    /** The edited clip as it was when the panel opened. */
    protected VideoClip clipSnapshot;
    private boolean modified;

    public SingleClipEditPresenter(V view) {
        super(view);
    }

    @Override
    public String getTag() {
        return getPresenterName();
    }

    public String getPresenterName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        editIndex = getCurrentClipIndex();
        saveClipSnapshot(editIndex);
        onPresenterCreated(intent, args, savedInstanceState);
    }

    /** The panel's own set-up, once the edited clip's copy is kept. */
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    /** The panel's own clean-up when it closes. */
    public void destroy() {
    }

    /** The undo step recorded when an edit is applied (EventType), or 0 for none. */
    protected int getEventType() {
        return 0;
    }

    protected boolean isClipEqual(VideoClip oldClip, VideoClip newClip) {
        return isSameClip(oldClip, newClip);
    }

    /** Whether the panel's property is the same on both; by default any opened clip counts as changed. */
    protected boolean isSameClip(VideoClip oldClip, VideoClip newClip) {
        return false;
    }

    public int getCurrentIndex() {
        return editIndex >= 0 ? editIndex : getCurrentClipIndex();
    }

    /**
     * The play head's time inside the edited clip: the panels seek their clip back to it
     * (seekTo(clip index, time in the clip)) when they apply or close.
     */
    @Override
    public long getCurrentPosition() {
        return Math.max(0, super.getCurrentPosition() - clipManager.getClipStartTime(getCurrentIndex()));
    }

    public void setEditIndex(int index) {
        editIndex = index;
    }

    public void saveClipSnapshot(int index) {
        MediaClip clip = clipManager.getClip(index);
        clipSnapshot = clip != null ? clip.copy() : null;
    }

    /** Makes the clip at index the edited one, keeping its copy unless one is kept already. */
    public void prepareClip(int index) {
        if (index != editIndex || clipSnapshot == null) {
            editIndex = index;
            saveClipSnapshot(index);
        }
        selectClip(index);
    }

    public void selectClip(int index) {
        clipManager.setSelectedIndex(index);
    }

    /** Puts the kept copy back in place of the edited clip and shows it. */
    public void restoreClip(int index) {
        if (clipSnapshot == null || index < 0 || index >= clipManager.getClipCount()) {
            return;
        }
        clipManager.replace(index, clipSnapshot.copy());
        refreshClipRange(index, index);
        modified = false;
    }

    public void markModified() {
        modified = true;
    }

    /** Whether applying should record an undo step: forced, marked or the clip differs from its copy. */
    protected boolean shouldSave(boolean force) {
        if (force || modified) {
            return true;
        }
        MediaClip clip = clipManager.getClip(getCurrentIndex());
        return clipSnapshot != null && clip != null && !isClipEqual(clipSnapshot, clip);
    }

    /** Records the panel's undo step when the edited clip changed. */
    protected void saveHistory(boolean force) {
        int type = getEventType();
        if (type != 0 && shouldSave(force)) {
            BackForwardManager.getInstance().recordAction(type, BackForwardManager.getInstance().buildState(type),
                    clipManager.getClip(getCurrentIndex()));
        }
    }

    public void commitClipChanges(int index) {
        editIndex = index;
        saveHistory(false);
        saveClipSnapshot(index);
        modified = false;
    }

    /** An edit was applied to the edited clip, or to every clip. */
    public void notifyApplied(boolean toAll) {
        saveHistory(toAll);
        saveClipSnapshot(getCurrentIndex());
        modified = false;
        notifyDataChanged();
    }

    public boolean processApply() {
        commitClipChanges(getCurrentIndex());
        return true;
    }

    public boolean processCancel() {
        restoreClip(getCurrentIndex());
        return true;
    }

    @Override
    public boolean apply() {
        return processApply();
    }

    public boolean applyChanges() {
        return processApply();
    }

    public boolean isReadyToApply() {
        return !isBusy();
    }

    /** The panel closes: the player plays on from where it is. */
    public void finishEditing(boolean keepPlaying) {
        clearEditState();
        if (!keepPlaying) {
            stopPlayback();
        }
    }

    /** Gives the player the clips at these indexes again. */
    public void refreshClipIndexes(List<Integer> indexes) {
        for (int index : indexes) {
            if (index >= 0 && index < clipManager.getClipCount()) {
                player.updateClipProperty(index, clipManager.getClip(index).getProperty());
            }
        }
        player.requestRender();
    }

    public void refreshClipRange(int from, int to) {
        for (int index = Math.max(0, from); index <= to && index < clipManager.getClipCount(); index++) {
            player.updateClipProperty(index, clipManager.getClip(index).getProperty());
        }
        player.requestRender();
    }

    public void refreshPreview() {
        refreshPlayer();
    }

    public void updateView() {
        refreshPlayer();
        refreshTimeline();
    }

    /** The time from the position in the clip at index to the end of the video. */
    public long getRemainingDuration(int index, long positionInClipUs) {
        return Math.max(0, clipManager.getTotalDuration() - (clipManager.getClipStartUs(index) + positionInClipUs));
    }

    /** Sets the canvas ratio of the whole video. */
    public void applyRatio(float ratio) {
        clipManager.setRatio(ratio);
        refreshPlayer();
    }

    /** The clip being edited is laid out in this mode (fit 1, fill 2, ...), as the canvas is. */
    public void changePositionMode(int mode) {
        MediaClip clip = clipManager.getClip(getCurrentIndex());
        if (clip != null) {
            clip.setPositionMode(mode);
            clip.updateMatrix();
            player.updateClipProperty(getCurrentIndex(), clip.getProperty());
        }
        clipManager.setPositionMode(mode);
        refreshPlayer();
    }


    /** Keeps a copy of the current clip before a change (the panel's undo/cancel point). */
    public void saveState() {
        saveClipSnapshot(getCurrentIndex());
    }

    /** The panel works on clip index (pauses, shows it). */
    public void selectItem(int index) {
        selectClip(index);
    }
}
