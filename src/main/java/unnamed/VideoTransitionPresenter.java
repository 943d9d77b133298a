/*
 * Runs the editor for the transition at one join, between the clip at index and the next clip. On
 * creation it snapshots the project's clips, copies the two clips into a pair, trims both copies
 * to a short window around the join, and plays them on the shared player in transition mode. Type
 * and duration choices edit the live clip's transition info and re-trim the pair. apply commits
 * one join and applyTransitionToAllClips commits every join; both compare clips with the snapshot
 * to decide whether an undo entry is recorded. The snapshot survives recreation as a list of Gson
 * JSON strings.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.instashot.fragment.video.VideoTransitionFragment;
import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.instashot.videoengine.TransitionItemInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoTransitionPresenter extends BasePlayerPresenter<ITransitionView> {
    /** The clip-pair preview player (the transition mode and the items over it). */
    private final VideoPlayer player = VideoPlayer.getInstance();
    /** The undo entry of a transition edit. */
    private static final int TRANSITION_EVENT = EventType.TRANSITION;
    /**
     * The clip at this index holds the transition that joins it to the next clip; -1 when the
     * argument is missing.
     */
    private int index;
    /**
     * The project's clip at index; type and duration changes are made on its transition info.
     */
    private VideoClip clip;
    /**
     * Preview copies of the clip at index and the next clip; it stays null when either clip is
     * missing.
     */
    private VideoClip[] clipPair;
    private TransitionSelectEvent transitionParams;
    /**
     * Snapshot used by isClipChanged; entries are compared only by transition info.
     */
    private List<VideoItem> clipBackup;
    /**
     * True once the join has a type other than 0 or the user has set a duration; while false,
     * switching into or out of the special types resets the duration to the maximum.
     */
    private boolean hasTransition;
    private final String tag = "VideoTransitionPresenter";

    private RangeItemFinder transitionHelper;
    /**
     * Offset set by setSeekOffset that moves the preview start in getStartTime.
     */
    private long seekTime = 0;
    /**
     * Set by a type change so that the next play-state report clears readyToPlay through a handler
     * post instead of at once.
     */
    private boolean pendingSeek = false;
    private boolean readyToPlay = true;

    public VideoTransitionPresenter(ITransitionView view) {
        super(view);
    }


    @Override
    public String getTag() {
        return tag;
    }

    @Override
    protected int getEditType() {
        return TRANSITION_EVENT;

    }

    @Override
    public void onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(intent, arguments, savedInstanceState);
        // A backup that already exists is kept, so the cancel point stays the first snapshot.
        if (clipBackup == null) {
            clipBackup = new ArrayList<>(copyClips());
        }
        // Item selection stays off while this panel is open; onDestroy turns it back on.
        itemManager.setSelectable(false);

        index = readTransitionIndex(arguments);
        clip = clipManager.getClip(index);
        transitionParams = copyTransitionInfo();
        transitionHelper = new RangeItemFinder(context);
        // Type 0 means the join has no transition.
        hasTransition = clip != null && clip.getTransitionInfo().getType() != 0;
        setupTransition();
    }


    private void refreshClipView() {
        if (clip == null) {
            return;
        }
        TransitionSelectEvent transition = clip.getTransitionInfo();

        long maxDuration = clipManager.getMaxTransitionDuration(index, index + 1);
        // Slider steps above the minimum duration; for example, a maximum of
        // MIN_TRANSITION_DURATION + 10 * TRANSITION_DURATION_STEP gives a range of 0 to 10.
        int max = (int) ((maxDuration - VideoItem.MIN_TRANSITION_DURATION) / VideoItem.TRANSITION_DURATION_STEP);
        int progress = calcTransitionPosition(transition);

        view.setToggleVisible(transition.hasDuration());
        view.setProgressRange(0, max);
        view.onPlayheadMoved(progress);
        view.onTransitionChanged(transition);
        // The switch is offered only when the project has more than two clips.
        boolean switchVisible = clipManager.getClipCount() > 2;
        view.setSwitchVisible(switchVisible);
    }

    private void showErrorReport() {
        FileLogger.debug(tag, "show error report");
        view.showExportResult(true, context.getString(PermissionStringRes.error_report), 6403);
    }

    /**
     * Leaves transition mode and empties the player, so that reloadPlayerItems can load the whole
     * project again.
     */
    private void resetPlayer() {
        player.pause();
        player.setTransitionMode(false);
        player.clearDrawItems();
        player.clearOverlayClips();
        player.clearClips();
    }

    private void updateTransitionMarkers(long[] trimRange) {
        long srcStart = trimRange[0];
        // The window runs from the first copy's timeline start to the end of the second copy,
        // which starts at trimRange[1].
        long srcEnd = trimRange[1] + clipPair[1].getPlaybackDuration();
        List<RangeItemFinder.ClipEntry> markers = transitionHelper.findClipItems(srcStart, srcEnd);
        List<RangeItemFinder.DrawEntry> removeList = transitionHelper.findDrawItems(srcStart, srcEnd);
        player.clearOverlayClips();
        player.clearDrawItems();
        for (RangeItemFinder.ClipEntry marker : markers) {
            player.addOverlayClip(marker.item);
        }
        for (RangeItemFinder.DrawEntry remove : removeList) {
            player.addDrawItem(remove.item);
        }
    }

    /**
     * Re-trims the pair from the current transition settings, then pushes both copies' clip info
     * into player slots 0 and 1.
     */
    private void applyClipRanges() {
        player.pause();
        trimClipsToTransition();
        player.updateClipInfo(0, clipPair[0].getClipInfo());
        player.updateClipInfo(1, clipPair[1].getClipInfo());
    }

    private void showTransitionEditor(TransitionSelectEvent transition) {
        view.onLoadingChanged(true);
        view.onPlayStateChanged(true);
        view.onTransitionChanged(transition);
        view.onPanelStateChanged(false, false);
    }


    /**
     * True when the package of the chosen type is free or bought.
     */
    private boolean hasValidTransition() {
        TransitionSelectEvent transitionInfo = clip.getTransitionInfo();
        TransitionItemInfo transition = VideoTransitionManager.getInstance().getItemInfo(transitionInfo.getType());
        return isPackageUnlocked(transition != null ? transition.getPackageId() : "");
    }

    private boolean isTransitionEnabled() {
        return true;
    }

    private void playTransition() {
        TransitionSelectEvent transitionInfo = clip.getTransitionInfo();
        // Only a non-zero type is centred on the join; type 0 takes the plain seek below instead.
        if (isTransitionEnabled() && transitionInfo.getType() != 0) {
            playPreview();
        } else {
            player.seekTo(1, 0, true);
        }
        player.start();
    }


    /**
     * Maps source times to timeline times: the offset from the clip's own start is scaled by the
     * clip's speed and added to the clip's start on the project timeline. Element 0 is where the
     * first copy begins and element 1 is where the second copy begins.
     */
    private long[] calcTrimRange(VideoClip clip1, VideoClip clip2, long newTrimStart, long newTrimEnd) {
        long targetStart = SpeedUtils.applySpeed(newTrimStart - clip1.getStartTime(), clip1.getSpeed()) + clipManager.getClipStartTime(index);
        long targetEnd = SpeedUtils.applySpeed(newTrimEnd - clip2.getStartTime(), clip2.getSpeed()) + clipManager.getClipStartTime(index + 1);
        return new long[]{targetStart, targetEnd};
    }


    private void prepareClipPair(int index) {
        VideoClip last = clipManager.getClip(index);
        VideoClip next = clipManager.getClip(index + 1);
        // When either clip is missing, clipPair is left as it was, so on the first call it stays
        // null and setupTransition reports an error.
        if (last != null && next != null) {
            this.clipPair = new VideoClip[]{
                    new VideoClip(last.toClip()),
                    new VideoClip(next.toCopy())
            };
        }
    }


    private TransitionSelectEvent copyTransitionInfo() {
        return clip != null ? clip.getTransitionInfo().copy() : new TransitionSelectEvent();
    }

    private void copyTransitionParams(VideoClip fromClip, VideoClip toClip) {
        TransitionSelectEvent fromTransition = fromClip.getTransitionInfo();
        TransitionSelectEvent toTransition = toClip.getTransitionInfo();
        toTransition.setDuration(fromTransition.getDuration());
        toTransition.setType(fromTransition.getType(), fromTransition.getResource());
    }


    private void trimClipsToTransition() {
        VideoClip clip1 = clipManager.getClip(index);
        VideoClip clip2 = clipManager.getClip(index + 1);

        // Example: a transition of 500,000 at speed 1 is raised to 2,000,000, so the first copy
        // keeps the last 2,000,000 of clip1 and the second copy keeps the first 2,000,000 of
        // clip2.
        long trim1 = getTrimDuration(clip1.getSpeed());
        long trim2 = getTrimDuration(clip2.getSpeed());
        // max and min keep each window inside its clip when the clip is shorter than the trim.
        long targetStart = Math.max(clip1.getStartTime(), clip1.getEndTime() - trim1);
        long srcEnd = clip1.getEndTime();
        long targetEnd = clip2.getStartTime();
        long srcStart = Math.min(clip2.getEndTime(), clip2.getStartTime() + trim2);
        long[] trimRange = calcTrimRange(clip1, clip2, targetStart, targetEnd);

        // Only the first copy carries the transition, so the player renders the current choice at
        // the join.
        copyTransitionParams(clip1, clipPair[0]);
        clipPair[0].setTrimRange(targetStart, srcEnd);
        clipPair[1].setTrimRange(targetEnd, srcStart);
        clipPair[0].setTimelineStart(trimRange[0]);
        clipPair[1].setTimelineStart(trimRange[1]);
        updateTransitionMarkers(trimRange);
    }

    /**
     * Length of the pair minus the overlap; for example, 2,000,000 + 2,000,000 - 500,000 =
     * 3,500,000.
     */
    private double getTransitionDuration() {
        return clipPair[0].getPlaybackDuration()
                + clipPair[1].getPlaybackDuration() - clipPair[0].getTransitionInfo().getDuration();
    }

    /**
     * The parameter is a transition type, while this.index picks the join. Types 59 to 65 are
     * capped at 1,500,000 and other types at 1,000,000; for example, a join that allows 1,200,000
     * gives 1,200,000 for a special type and 1,000,000 for a normal one.
     */
    private long getTransitionMaxDuration(int index) {
        long maxDuration = clipManager.getMaxTransitionDuration(this.index, this.index + 1);
        if (isSpecialTransition(index)) {
            return (long) Math.min(maxDuration, 1_500_000f);
        } else {
            return Math.min(maxDuration, 1000000);
        }
    }



    /**
     * The duration is raised to at least 2,000,000 and multiplied by the argument, which callers
     * pass as the clip speed; speed 2 gives 4,000,000.
     */
    private long getTrimDuration(float seconds) {
        long duration = clip.getTransitionInfo().getDuration();
        if (duration < 2_000_000) {
            duration = 2_000_000;
        }
        return (long) (duration * seconds);
    }



    /**
     * The inverse of timeOfIndex; a transition without a duration uses its type's maximum for the
     * slider position.
     */
    private int calcTransitionPosition(TransitionSelectEvent transition) {
        long max = getTransitionMaxDuration(transition.getType());
        return (int) (((transition.hasDuration() ? transition.getDuration() : max) - VideoItem.MIN_TRANSITION_DURATION) / VideoItem.TRANSITION_DURATION_STEP);
    }




    /**
     * An index outside the list gives null, which is how the last clip finds it has no next clip.
     */
    private VideoClip getClipAt(List<VideoClip> clips, int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }



    private int readTransitionIndex(Bundle bundle) {
        // -1 when there is no bundle or no "Key.Transition.Index" entry.
        return bundle != null ? bundle.getInt("Key.Transition.Index", -1) : -1;
    }

    /**
     * Transition type ids 59 to 65, inclusive.
     */
    private boolean isSpecialTransition(int index) {
        return index >= 59 && index <= 65;
    }

    @Override
    public void onPlayerStateChanged(int status, int subtitleVersion, int curFilterId, int editPosition) {
        // For status 2, 3 or 4, readiness is dropped; after a type change, the drop is posted to
        // the handler once and pendingSeek is cleared.
        if (status == 3 || status == 2 || status == 4) {
            if (pendingSeek) {
                pendingSeek = false;
                handler.post(this::setNotReady);
            } else {
                setNotReady();
            }
        }
        super.onPlayerStateChanged(status, subtitleVersion, curFilterId, editPosition);
    }

    private void setNotReady() {
        readyToPlay = false;
    }


    private long timeOfIndex(int index) {
        // For example, step 3 gives 3 * TRANSITION_DURATION_STEP + MIN_TRANSITION_DURATION.
        return index * VideoItem.TRANSITION_DURATION_STEP + VideoItem.MIN_TRANSITION_DURATION;
    }

    private long getStartTime() {
        // Centres the preview on the transition. For a start of 10,000,000, an end of 10,500,000,
        // a pair length of 3,500,000 and seekTime 0, the result is 10,250,000 - 1,750,000 =
        // 8,500,000, floored at 0.
        double midTxPoint = ((double) VideoTransitionManager.getInstance().getTransitionStart(index) + VideoTransitionManager.getInstance().getTransitionEnd(index)) / 2.0d;
        double halfDuration = getTransitionDuration() / 2.0d;
        return (long) Math.max(0d, midTxPoint - (halfDuration - seekTime));
    }


    private void resetTransitionState() {
        resetPlayer();
        reloadPlayerItems(null);
    }


    private void seekToTransition() {
        // Translates the timeline time into a clip index and position; an index of -1 means no
        // clip covers that time, and nothing happens.
        ClipKey pair = getClipKeyAt(getStartTime());
        if (pair.index != -1) {
            player.pause();
            seekTo(pair.index, pair.position, true, true);
            player.start();
            view.updateSeekPosition(pair.index, pair.position);
        }
    }


    private void setupTransition() {
        player.pause();
        prepareClipPair(index);
        if (clipPair == null) {
            showErrorReport();
            return;
        }
        // The copies are trimmed before they are added, so the player takes them with their
        // preview ranges set.
        player.clearClips();
        player.setTransitionMode(true);
        trimClipsToTransition();
        player.addClip(clipPair[0], 0);
        player.addClip(clipPair[1], 1);
        playTransition();
    }


    @Override
    public boolean apply() {
        super.apply();
        stopPreview();
        // A locked transition is not committed: the join falls back to type 0 at its maximum
        // duration, the preview and header are refreshed, and false keeps the panel open.
        if (!hasValidTransition()) {
            long max = getTransitionMaxDuration(0);
            TransitionSelectEvent transition = clip.getTransitionInfo();
            transition.setType(0, VideoTransitionManager.getInstance().getResource(0));
            transition.setDuration(max);
            applyClipRanges();
            showTransitionEditor(transition);
            player.seekTo(0, 0, true);
            updateUnlockState();
            return false;
        }
        // The full project is loaded back into the player before the join is committed and sought
        // to; the undo check then compares only this clip with the snapshot.
        resetTransitionState();
        clipManager.updateTransitionAt(index);
        seekToTransition();
        view.removeFragment(VideoTransitionFragment.class);
        recordEdit(false);
        player.setTransitionType(clip.getTransitionInfo().getType());
        return true;
    }

    @Override
    public void setSeekOffset(long position) {
        this.seekTime = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemManager.setSelectable(true);
        view.postSeekEvent(clipManager.getTotalDuration());
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing or empty list leaves the current backup as it is; each entry is read back as a
        // VideoItem.
        ArrayList<String> stringList = savedInstanceState.getStringArrayList("mListMediaClipClone");
        if (stringList != null && !stringList.isEmpty()) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            clipBackup = new ArrayList<>();
            for (String json : stringList) {
                clipBackup.add(gson.fromJson(json, VideoItem.class));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A list is always written, and it is empty when there is no backup.
        ArrayList<String> jsonList = new ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        if (clipBackup != null && !clipBackup.isEmpty()) {
            for (int i = 0; i < clipBackup.size(); i++) {
                jsonList.add(gson.toJson(clipBackup.get(i)));
            }
        }
        outState.putStringArrayList("mListMediaClipClone", jsonList);
    }

    @Override
    public boolean isPlayerReady() {
        return readyToPlay;
    }



    public void applyTransitionToAllClips() {
        TransitionSelectEvent transition = clip.getTransitionInfo();

        // The copied list holds the project's clip objects, so setting transition info below
        // changes the project.
        List<VideoClip> clips = new ArrayList<>(clipManager.getClips());
        for (int i = 0; i < clips.size(); i++) {

            VideoClip clip1 = getClipAt(clips, i);
            VideoClip clip2 = getClipAt(clips, i + 1);
            TransitionSelectEvent transitionCopy = transition.copy();

            long minDuration;
            // Each join takes a copy of the current transition, shortened to the shorter of its
            // two clips; for example, 1,000,000 on clips of 800,000 and 3,000,000 becomes 800,000.
            // The last clip, which has no next clip, gets a reset transition.
            if (clip1 != null && clip2 != null) {
                minDuration = Math.min(clip1.getDuration(), clip2.getDuration());
            } else {
                minDuration = 0;
            }
            if (minDuration == 0) {
                transitionCopy.reset();
            } else if (transition.getDuration() > minDuration) {
                transitionCopy.setDuration(minDuration);
            }
            if (clip1 != null) {
                VideoItem clipInList = clip1;
                clipInList.setTransitionInfo(transitionCopy);
            }
        }
        clipManager.updateTransitionAt(index);
        resetTransitionState();
        seekToTransition();
        // true makes the undo check compare every clip, not only this join.
        recordEdit(true);
        player.setTransitionType(transition.getType());
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshClipView();
    }

    @Override
    protected boolean isSameClip(VideoItem first, VideoItem second) {
        // Clips are the same only when their transition info is equal; a null on either side
        // counts as changed.
        if (first != null && second != null) {
            return first.getTransitionInfo().equals(second.getTransitionInfo());
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayerActive() {
        return player.getState() != 4;
    }

    @Override
    protected boolean isClipChanged(boolean isApply) {
        // In apply mode every current clip is compared with the backup entry at the same position,
        // so the backup needs an entry for each clip.
        if (isApply) {
            for (int i = 0; i < clipManager.getClipCount(); i++) {
                if (!isSameClip(clipManager.getClip(i), clipBackup.get(i))) {
                    return true;
                }
            }
        } else {
            return !isSameClip(clip, clipBackup.get(index));
        }
        return false;
    }

    @Override
    protected boolean hasLockedContent() {
        return clip != null && isLocked(clip.getTransitionInfo());
    }

    @Override
    protected void recordEdit(boolean isApply) {
        if (isClipChanged(isApply)) {
            BackForwardManager.getInstance().performAction(getEditType());
        }
    }

    @Override
    protected void reloadPlayerItems(List<Integer> visiblePosition) {
        // After the base reload, the player gets the draw items and picture-in-picture clips added
        // back.
        super.reloadPlayerItems(visiblePosition);
        for (com.jalralin.graphicproc.graphicsitems.GraphicItem drawItem : drawItemManager.getItems()) {
            player.addDrawItem(drawItem);
        }
        for (PipClip pipClip : pipManager.getClips()) {
            player.addPipClip(pipClip);
        }
    }

    /**
     * The argument is a slider step, not a time; the step is converted to a duration and
     * hasTransition is set, so later type switches keep this duration.
     */
    public void onTransitionStart(int startTime) {
        hasTransition = true;
        long time = timeOfIndex(startTime);
        clip.getTransitionInfo().setDuration(time);
        applyClipRanges();
        playPreview();
        if (hasValidTransition()) {
            updateUnlockState();
        }
    }

    /**
     * The argument is a transition type id, which shadows the field that holds the join index.
     */
    public void onTransitionChanged(int index) {
        pendingSeek = true;
        readyToPlay = true;
        long max = getTransitionMaxDuration(index);
        TransitionSelectEvent transition = clip.getTransitionInfo();
        int oldIndex = transition.getType();
        transition.setType(index, VideoTransitionManager.getInstance().getResource(index));
        // A transition without a duration, and type 0, both take the type's maximum.
        if (transition.getDuration() <= 0 || index == 0) {
            transition.setDuration(max);
        }
        if (!hasTransition) {
            // Unless the user has set a duration, moving into a special type takes that type's
            // larger cap, and moving out of one takes the normal maximum only when both clips are
            // at least 1,500,000 long.
            if (!isSpecialTransition(oldIndex) && isSpecialTransition(index)) {
                transition.setDuration(max);
            } else if (isSpecialTransition(oldIndex) && !isSpecialTransition(index)) {
                VideoItem otherClip = clipManager.getClip(this.index + 1);
                if (otherClip != null && Math.min(clip.getDuration(), otherClip.getDuration()) >= 1_500_000) {
                    transition.setDuration(max);
                }
            }
        }
        if (index == 0) {
            hasTransition = false;
        }
        // The re-trim comes before playback and the slider update, so the preview and slider
        // reflect the new type and duration.
        applyClipRanges();
        playTransition();
        int progress = calcTransitionPosition(transition);
        view.onPlayheadMoved(progress);
        if (hasValidTransition()) {
            updateUnlockState();
        }
    }

    // The panel's names for its actions.

    /** Apply-to-all: every join takes this transition. */
    public void applyToAll() {
        applyTransitionToAllClips();
    }

    /** A tile was tapped: the join takes transition type. */
    public void selectTransition(int type) {
        onTransitionChanged(type);
    }

    /** The duration slider settled at step progress. */
    public void updateDuration(int progress) {
        onTransitionStart(progress);
    }

    /** The clip list changed under the panel: the preview is built again for this join. */
    public void reload() {
        setupTransition();
    }

    /** How many clips the project holds (the panel stays only with clips). */
    public int getItemCount() {
        return clipManager.getClipCount();
    }

    // Helpers of the transition preview.

    /** Copies of the project's clips (the cancel point). */
    private List<VideoItem> copyClips() {
        // Each clip is copied with new MediaClip, so later edits to the project do not change the
        // snapshot.
        List<VideoItem> copies = new ArrayList<>();
        for (MediaClip c : clipManager.getClips()) {
            copies.add(new MediaClip(c));
        }
        return copies;
    }

    /** A free pack, or any pack once the paid version is bought. */
    private boolean isPackageUnlocked(String packageId) {
        return PurchaseState.isPurchased() || VideoTransitionManager.getInstance().isFreePackage(packageId);
    }

    private boolean isLocked(TransitionSelectEvent transition) {
        return transition != null && VideoTransitionManager.getInstance().isLocked(transition.getType())
                && !PurchaseState.isPurchased();
    }

    /** Plays the clip pair from half the transition before its middle. */
    private void playPreview() {
        player.setTransitionMode(true);
        player.setTransitionType(clip == null ? 0 : clip.getTransitionInfo().getType());
        seekToTransition();
    }

    /**
     * Called on pause and on apply, so the player leaves transition mode whenever the preview
     * stops.
     */
    private void stopPreview() {
        player.pause();
        player.setTransitionMode(false);
    }

    /** Shows whether the chosen transition needs the paid version (the panel's header). */
    private void updateUnlockState() {
        view.onTransitionChanged(clip == null ? new TransitionSelectEvent() : clip.getTransitionInfo());
    }
}
