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
public abstract class BasePresenter3<V> extends BasePresenter2<V> {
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

    public BasePresenter3(V view) {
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
    }

    /** Called when the panel's view is created, before its views are bound. */
    public void initPresenter() {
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
}
