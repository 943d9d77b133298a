package unnamed;

import android.content.Context;
import android.os.Handler;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the presenters of the panels over the editor's preview (BaseVideoFragment): it holds the
 * shared preview player and the project's managers, and plays, pauses and seeks on the timeline.
 * The panels' presenters read the same objects under several names (player, playbackController,
 * videoPlayer; clipManager, mediaClipManager, timeline; view, mView, fragment...): each name holds
 * the one shared object.
 */
public abstract class BasePlayerPresenter<V> extends BaseMvpPresenter<V> {
    protected V mView;
    protected V fragment;
    protected Context mContext;
    protected EventBus mEventBus;
    protected Handler uiHandler;

    protected VideoPlaybackController player;
    protected VideoPlaybackController playbackController;
    protected VideoPlaybackController mPlaybackController;
    protected VideoPlaybackController mPlayer;
    protected VideoPlaybackController videoPlayer;

    protected ClipManager clipManager;
    protected ClipManager mClipManager;
    protected ClipManager mediaClipManager;
    protected ClipManager timeline;
    protected AudioClipManager audioClipManager;
    protected GraphicsManager graphicsManager;
    protected GraphicsManager mItemView;
    protected GraphicsManager itemManager;
    protected GraphicsManager drawItemManager;
    protected PipClipManager pipManager;
    protected EffectClipManager effectManager;

    /** The timeline time of the last seek asked for, -1 when none is pending. */
    protected long seekPosition = -1;
    /** The play-head time kept over a restore, -1 when none. */
    protected long savedPosition = -1;
    protected boolean isSeeking;
    protected boolean playOnReady = true;
    protected boolean dragging;
    protected boolean animating;
    /** The host screen's shared panel state; null when the view is not a fragment in an activity. */
    protected ActivityViewModel editState;

    public BasePlayerPresenter(V view) {
        super(view);
        mView = fragment = view;
        mContext = context;
        mEventBus = eventBus;
        uiHandler = handler;
        player = playbackController = mPlaybackController = mPlayer = videoPlayer = VideoPlaybackController.getInstance();
        clipManager = mClipManager = mediaClipManager = timeline = ClipManager.getInstance(context);
        audioClipManager = AudioClipManager.getInstance(context);
        graphicsManager = mItemView = itemManager = drawItemManager = GraphicsManager.getInstance(context);
        pipManager = PipClipManager.getInstance(context);
        effectManager = EffectClipManager.getInstance(context);
        if (view instanceof androidx.fragment.app.Fragment
                && ((androidx.fragment.app.Fragment) view).getActivity() != null) {
            editState = new androidx.lifecycle.ViewModelProvider(((androidx.fragment.app.Fragment) view).requireActivity())
                    .get(ActivityViewModel.class);
        }
    }

    /** Called when the panel's view is created, before its views are bound. */
    public void initPresenter() {
        attachPlayer();
    }

    /** Called once the panel's views are bound. */
    public void onViewReady() {
    }

    public boolean isPlayerReady() {
        return player != null && clipManager.getClipCount() > 0;
    }

    /** Busy while a seek or the timeline animation is running. */
    public boolean isBusy() {
        return isSeeking || animating;
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            if (player.getCurrentPosition() >= getDuration()) {
                seekTo(0, 0, true, true);
            }
            player.start();
        }
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return clipManager.getTotalDuration();
    }

    public long getPlaybackEndUs() {
        return getDuration();
    }

    /** The timeline's length, which the time texts and the timeline's end show. */
    public long getTimelinePosition() {
        return getDuration();
    }

    public void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** The timeline time of a time inside a clip; it becomes the pending seek position. */
    public long prepareSeekPosition(int clipIndex, long positionInClip) {
        long position = Math.max(0, clipManager.getClipStartTime(clipIndex) + positionInClip);
        seekPosition = position;
        return position;
    }

    public long getSeekPosition(int clipIndex, long positionInClip) {
        return prepareSeekPosition(clipIndex, positionInClip);
    }

    public void seekTo(int clipIndex, long positionInClip, boolean accurate, boolean updateView) {
        prepareSeekPosition(clipIndex, positionInClip);
        player.seekTo(clipIndex, positionInClip, accurate);
    }

    /** Seeks to a timeline time. */
    public void seekTo(long position, boolean accurate, boolean updateView) {
        ClipKey key = getClipKeyAt(position);
        seekTo(key.index, key.offset, accurate, updateView);
    }

    public void seekToPosition(long position, boolean accurate, boolean updateView) {
        seekTo(position, accurate, updateView);
    }

    public void seekToTime(long position, boolean accurate, boolean updateView) {
        seekTo(position, accurate, updateView);
    }

    /** The clip under a timeline time and the time inside it (the last clip's end past the end). */
    public ClipKey getClipKeyAt(long position) {
        ClipKey key = new ClipKey();
        int count = clipManager.getClipCount();
        long time = Math.max(0, Math.min(position, getDuration()));
        int index = 0;
        for (int i = count - 1; i >= 0; i--) {
            if (time >= clipManager.getClipStartTime(i)) {
                index = i;
                break;
            }
        }
        key.index = key.clipIndex = index;
        key.position = key.offset = time - clipManager.getClipStartTime(index);
        key.time = position;
        key.clip = clipManager.getClip(index);
        return key;
    }

    public ClipKey createClipKey(long position) {
        return getClipKeyAt(position);
    }

    public ClipKey findClipPosition(long position) {
        return getClipKeyAt(position);
    }

    public ClipKey findSeekInfo(long position) {
        return getClipKeyAt(position);
    }

    /** The keyframe state each item holds at a time inside a clip: its last keyframe at or before it. */
    public Map<GraphicItem, MetadataContainer> captureKeyframes(int clipIndex, long positionInClip) {
        long time = clipManager.getClipStartTime(clipIndex) + positionInClip;
        Map<GraphicItem, MetadataContainer> states = new HashMap<>();
        for (GraphicItem item : graphicsManager.getItems()) {
            MetadataContainer found = null;
            for (Map.Entry<Long, MetadataContainer> entry : item.getKeyframes().entrySet()) {
                if (entry.getKey() <= time) found = entry.getValue();
            }
            if (found != null) states.put(item, found);
        }
        return states;
    }

    public void applyTimeScale(float speed) {
        player.setPlaybackSpeed(speed);
    }

    public void stopPlayback() {
        player.pause();
    }

    public void stopTimeline() {
        player.pause();
    }

    public void requestRender() {
        player.requestRender();
    }

    /** Gives the player the clips' current properties again and redraws the frame. */
    public void refreshPlayer() {
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            player.updateClipProperty(i, clipManager.getClip(i).getProperty());
        }
        player.requestRender();
    }

    public void updatePlaybackPosition(long position) {
        seekPosition = position;
    }

    public void updatePosition(long position) {
        updatePlaybackPosition(position);
    }

    /** The message shown for an error code of loading or saving. */
    protected String getLoadErrorMessage(int errorCode) {
        return getErrorMessage(errorCode);
    }

    // ---- The player's events. The panel in front (the last presenter that attached) gets them;
    // each hook hands on to the next name, so a subclass overrides the one it uses.

    private static final java.util.List<BasePlayerPresenter<?>> ATTACHED = new java.util.ArrayList<>();

    private static BasePlayerPresenter<?> front() {
        return ATTACHED.isEmpty() ? null : ATTACHED.get(ATTACHED.size() - 1);
    }

    /** Makes this presenter the one the player's state and position go to. */
    protected void attachPlayer() {
        ATTACHED.remove(this);
        ATTACHED.add(this);
        player.setStateListener((state, extra, from, to) -> {
            BasePlayerPresenter<?> front = front();
            if (front != null) {
                front.onStateChanged(state, extra, from, to);
            }
        });
        player.setPositionListener(positionUs -> {
            BasePlayerPresenter<?> front = front();
            if (front != null) {
                front.onPositionChanged(positionUs);
            }
        });
    }

    /** This presenter no longer gets the player's events; the one behind it does again. */
    protected void detachPlayer() {
        ATTACHED.remove(this);
    }

    public void onStateChanged(int state, int extra, int from, int to) {
        onPlaybackStateChanged(state, extra, from, to);
    }

    public void onPlaybackStateChanged(int state, int extra, int from, int to) {
        onPlayerStateChanged(state, extra, from, to);
    }

    public void onPlayerStateChanged(int state, int extra, int from, int to) {
        onStateUpdated(state, extra, from, to);
    }

    public void onStateUpdated(int state, int extra, int from, int to) {
        if (state == 4) {
            onPlaybackEnd();
        }
    }

    /** Playback reached the end. */
    public void onPlaybackEnd() {
        stopPlayback();
    }

    public void onPlaybackEnded() {
        onPlaybackEnd();
    }

    /** The play head moved while playing (µs on the timeline). */
    public void onPositionChanged(long positionUs) {
        updatePosition(positionUs);
        onProgressChanged(positionUs);
    }

    public void onProgressChanged(long positionUs) {
    }

    /** The user drags the timeline: the player follows. */
    public void onSeekProgress(long positionUs) {
        setSeeking(true);
        seekTo(positionUs, false, false);
    }

    public void onPlaybackSeek(long positionUs) {
        seekTo(positionUs, true, false);
    }

    public void onTimelineScrolled(long positionUs) {
        seekTo(positionUs, false, false);
    }

    /** These clips changed: the player gets them again. */
    protected void onTimelineUpdated(java.util.List<Integer> clipIndexes) {
        for (int index : clipIndexes) {
            if (index >= 0 && index < clipManager.getClipCount()) {
                player.updateClipProperty(index, clipManager.getClip(index).getProperty());
            }
        }
        player.requestRender();
    }

    /** Keeps the play head's time, to go back to it. */
    public void saveStartPosition() {
        savedPosition = player.getCurrentPosition();
    }

    public ClipKey findClipKey(long position) {
        return getClipKeyAt(position);
    }

    public void seekToClipOffset(int clipIndex, long offset, boolean accurate, boolean updateView) {
        seekTo(clipIndex, offset, accurate, updateView);
    }

    /** The panel is back in front. */
    public void onResumeState() {
        attachPlayer();
    }

    /** The panel goes away. */
    public void onTearDown() {
        detachPlayer();
    }

    /** The panel's view is gone. */
    public void onDetach() {
        detachPlayer();
    }

    /** Back on the panel: true when the presenter handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onCancelEdit() {
        return true;
    }

    /** Applies the panel's edit; true when it closes. */
    public boolean apply() {
        return true;
    }

    public boolean cancel() {
        return true;
    }

    @Override
    public void onDestroy() {
        detachPlayer();
        super.onDestroy();
    }

    // Hooks the panel hosts call on the panels' presenters (the audio panels and the import panel override them).

    /** Back on the panel; true when consumed. */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /** True when the panel takes Back before its fragment does. */
    public boolean interceptBackPressed() {
        return false;
    }

    /** Whether the panel lets the timeline seek the player. */
    public boolean supportsSeek() {
        return true;
    }

    /** The panel's apply button; true when the panel closes. */
    public boolean onActionClick() {
        return apply();
    }

    /** A seek bar of the panel moved to progress. */
    public void onSeekChanged(int progress) {
    }

    /** False while a cut of the panel is running. */
    public boolean isNotCutting() {
        return true;
    }

    /** Plays the panel's range again from its start. */
    public void onReplay() {
        seekTo(0, 0, true, true);
        player.start();
    }

    /** Progress of a running task: done, total, state. */
    protected void onProgressUpdate(int done, int total, int state) {
    }

    /** The timeline asks for the clip at clipIndex. */
    public void onSeekTo(int clipIndex) {
        seekTo(clipIndex, 0, true, true);
    }

    /** The screen came back while a cut was paused. */
    public void onResumeCut() {
    }

    /** Whether the panel has a clip to work on. */
    public boolean hasClip() {
        return clipManager.getClipCount() > 0;
    }

    protected boolean hasContent() {
        return hasClip();
    }

    /** Sets the canvas ratio the player draws with. */
    public void applyRatio(float ratio) {
        clipManager.setCanvasRatio(ratio);
        requestRender();
    }

    // Hooks the timeline and text presenters override (names as they use them).

    /** The timeline asks for a time on the whole video. */
    public void onSeekTo(long timeUs) {
        seekTo(timeUs, true, true);
    }

    /** Whether the presenter is busy with Back itself (the host then waits). */
    public boolean isHandlingBack() {
        return false;
    }


    /** The undo entry (EventType) this panel records; -1 none. */
    protected int getEventType() {
        return -1;
    }

    /** Whether the panel may close without asking. */
    public boolean isSkippable() {
        return false;
    }

    /** Whether the panel changed the project since it opened. */
    protected boolean hasChanged(boolean ignoreModify) {
        return false;
    }

    /** Records the panel's undo entry when it changed something. */
    protected void notifyDirty(boolean ignoreModify) {
        if (hasChanged(ignoreModify) && getEventType() >= 0) {
            BackForwardManager.getInstance().performAction(getEventType());
        }
    }

    /** A seek to a timeline time from the track panel (fromLongPress: the press that selected the track). */
    public void seekTo(long position, boolean accurate, boolean updateView, boolean fromLongPress) {
        seekTo(position, accurate, updateView);
    }

    // Hooks of the clip-pair panels (the transition panel overrides them).

    /** The undo entry this panel records (EventType); -1 none. */
    protected int getEditType() {
        return -1;
    }

    /** An offset the panel's preview starts from. */
    public void setSeekOffset(long position) {
    }

    protected boolean isSameClip(VideoItem first, VideoItem second) {
        return first == second;
    }

    public boolean isPlayerActive() {
        return player.getState() != 4;
    }

    protected boolean isClipChanged(boolean isApply) {
        return false;
    }

    protected boolean hasLockedContent() {
        return false;
    }

    /** Records the panel's undo entry when something changed. */
    protected void recordEdit(boolean isApply) {
        if (isClipChanged(isApply) && getEditType() >= 0) {
            BackForwardManager.getInstance().performAction(getEditType());
        }
    }

    /** Adds the clips at the indices (all when null) to the player again, once its clips were cleared. */
    protected void reloadPlayerItems(java.util.List<Integer> indices) {
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            if (indices == null || indices.contains(i)) {
                MediaClip c = clipManager.getClip(i);
                if (c != null) {
                    player.addClip(c, i);
                }
            }
        }
    }

    @Override
    public void togglePlayPause() {
        togglePlay();
    }
}
