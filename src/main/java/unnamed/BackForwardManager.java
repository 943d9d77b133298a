/*
 * Keeps an undo and redo history of editor states. Each recorded edit stores a TimelineEvent
 * snapshot that buildState gathers from the clip, audio, effect, pip and graphics managers, and
 * undo or redo writes a stored snapshot back into those managers and the player. Item callbacks
 * from the graphics and effect managers record entries while the restoring flag is true. Two pairs
 * of stacks serve two modes, and switchToBackward and switchToForward move between them, with
 * switchToForward appending the backward entries to the forward history. buildState and applyEntry
 * must agree on which EventType ranges capture and restore which parts, and initialize must run
 * before anything is recorded or restored.
 */
package unnamed;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Registered as an item listener with the graphics and effect managers by initialize and
 * unregistered by release; its callbacks turn item changes into recorded entries.
 */
public class BackForwardManager implements TimelineItemListener {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static BackForwardManager instance;

    /**
     * 健壮性：监听器强持有可能导致内存泄漏，使用弱引用持有监听器
     */
    private final List<WeakReference<BackForwardListener>> listeners;

    /**
     * The context and these managers stay null until initialize runs, so recording, undo and redo
     * all need initialize to have run first.
     */
    private ClipManager clipSource;
    private AudioClipManager dataStore;
    private PipClipManager pipClipManager;
    private GraphicsManager settingsManager;
    private Context context;
    /**
     * Maps each event type to the string resource of its operation word; getActionName returns an
     * empty name for any type missing here. Several types share one resource, for example DELETE,
     * AUDIO_DELETE and DELETE_PIP.
     */
    private Map<Integer, Integer> labelResIds;
    /**
     * When false, restores still change the managers but schedule no player seek.
     */
    private boolean notifyEnabled;
    /**
     * Bound to the main looper, so seeks scheduled from any thread run on the main thread.
     */
    private Handler handler;

    private EffectClipManager effectClipManager;

    /** Told of each undo and redo as an edit event, so the editor re-applies the canvas. */
    private EditEventListener editListener;

    /**
     * forward模式下被撤销的操作，调用undo后产生，pushEntry时被清空
     */
    private Stack<OperationEntry> redoStack;
    /**
     * forward模式下的操作栈，pushEntry时入栈
     */
    private Stack<OperationEntry> undoStack;
    /**
     * backward模式下的操作栈；调用switchToForward时并入undoStack
     */
    private Stack<OperationEntry> forwardStack;
    /**
     * backward模式下被撤销的操作，调用undo后产生，pushEntry时被清空
     */
    private Stack<OperationEntry> redoStackAlt;


    /**
     * 当前是否是forward模式，forward模式使用undoStack和redoStack，backward模式使用forwardStack和redoStackAlt
     */
    private volatile boolean isForward;

    /**
     * Recording gate for the item callbacks: they push entries only while it is true.
     * restoreSettings sets it false around its restore and then puts back the value it found.
     */
    private boolean restoring = true;

    /**
     * 记录上一次的播放进度
     */
    private long lastPosition = -1;

    /**
     * Optional mapping applied to the player position in clampedPosition; while it is null the raw
     * position is used.
     */
    private Mapper<Long, Long> timeMapper;

    /**
     * Starts in forward mode with all four stacks empty, so canUndo stays false until the forward
     * stack holds at least two entries.
     */
    private BackForwardManager() {
        this.isForward = true;
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();
        this.forwardStack = new Stack<>();
        this.redoStackAlt = new Stack<>();
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.labelResIds = new HashMap<>();
        this.notifyEnabled = true;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only code 1000 is handled; scheduleSeek both sends and cancels messages with
                // this code, and msg.obj carries the boxed position.
                if (msg.what == 1000) {
                    long position = (long) msg.obj;
                    VideoPlaybackController.getInstance().seekTo(-1, position, true);
                    VideoPlaybackController.getInstance().requestRender();
                }
            }
        };
        // The table is filled once here. Keys are EventType constants and values are operation
        // words, not the category words that getActionName adds in front.
        labelResIds.put(EventType.DELETE, R.string.history_delete);
        labelResIds.put(EventType.CANVAS_FILL, R.string.history_canvas);
        labelResIds.put(EventType.CLIP_MOVE, R.string.history_move);
        labelResIds.put(EventType.VIDEO_POSITION, R.string.history_position);
        labelResIds.put(EventType.TRIM, R.string.history_trim);
        labelResIds.put(EventType.IMAGE_DURATION, R.string.history_edit);
        labelResIds.put(EventType.CANVAS_RATIO, R.string.history_ratio);
        labelResIds.put(EventType.SPLIT, R.string.history_split);
        labelResIds.put(EventType.COPY, R.string.history_duplicate);
        labelResIds.put(EventType.REPLACE_VIDEO, R.string.history_replace);
        labelResIds.put(EventType.VOLUME, R.string.history_volume);
        labelResIds.put(EventType.VIDEO_BACKGROUND, R.string.history_background);
        labelResIds.put(EventType.ROTATE, R.string.history_rotate);
        labelResIds.put(EventType.FILTER, R.string.history_filter);
        labelResIds.put(EventType.FLIP, R.string.history_flip);
        labelResIds.put(EventType.SPEED, R.string.history_speed);
        labelResIds.put(EventType.REVERSE, R.string.history_reverse);
        labelResIds.put(EventType.FREEZE_FRAME, R.string.history_freeze);
        labelResIds.put(EventType.OPACITY, R.string.history_opacity);
        labelResIds.put(EventType.CROP, R.string.history_crop);
        labelResIds.put(EventType.ADD_MUSIC, R.string.history_add);
        labelResIds.put(EventType.AUDIO_SPLIT, R.string.history_split);
        labelResIds.put(EventType.AUDIO_EDIT, R.string.history_edit);
        labelResIds.put(EventType.AUDIO_MOVE, R.string.history_move);
        labelResIds.put(EventType.AUDIO_COPY, R.string.history_add);
        labelResIds.put(EventType.AUDIO_DELETE, R.string.history_delete);
        labelResIds.put(EventType.AUDIO_RECORD, R.string.history_record);
        labelResIds.put(EventType.ADD_CLIP, R.string.history_extract_audio);
        labelResIds.put(EventType.ADD_SOUND, R.string.history_sound_effect);
        labelResIds.put(EventType.UPDATE, R.string.history_speed);
        labelResIds.put(EventType.DELETE_EFFECT, R.string.history_effect);
        labelResIds.put(EventType.REPLACE_EFFECT, R.string.history_replace);
        labelResIds.put(EventType.EDIT_EFFECT, R.string.history_edit);
        labelResIds.put(EventType.J, R.string.history_add);
        labelResIds.put(EventType.ADJUST_EFFECT, R.string.history_adjust);
        labelResIds.put(EventType.L, R.string.history_move);
        labelResIds.put(EventType.M, R.string.history_move);
        labelResIds.put(EventType.SPLIT_EFFECT, R.string.history_split);
        labelResIds.put(EventType.VOLUME_EFFECT, R.string.history_volume);
        labelResIds.put(EventType.P, R.string.history_edit);
        labelResIds.put(EventType.ADD_EFFECT, R.string.history_add);
        labelResIds.put(EventType.ITEM_FIRST, R.string.history_add);
        labelResIds.put(EventType.SPLIT_STICKER, R.string.history_split);
        labelResIds.put(EventType.EDIT_STICKER, R.string.history_edit);
        labelResIds.put(EventType.COPY_STICKER, R.string.history_copy);
        labelResIds.put(EventType.RESIZE_STICKER, R.string.history_move);
        labelResIds.put(EventType.W, R.string.history_delete);
        labelResIds.put(EventType.X, R.string.history_delete);
        labelResIds.put(EventType.STICKER, R.string.history_style);
        labelResIds.put(EventType.ADD_STICKER, R.string.history_add);
        labelResIds.put(EventType.a0, R.string.history_add);
        labelResIds.put(EventType.SPLIT_TEXT, R.string.history_split);
        labelResIds.put(EventType.EDIT_TEXT, R.string.history_edit);
        labelResIds.put(EventType.COPY_TEXT, R.string.history_copy);
        labelResIds.put(EventType.RESIZE_TEXT, R.string.history_move);
        labelResIds.put(EventType.f0, R.string.history_delete);
        labelResIds.put(EventType.g0, R.string.history_delete);
        labelResIds.put(EventType.TEXT_APPLY, R.string.history_text);
        labelResIds.put(EventType.TEXT, R.string.history_add);
        labelResIds.put(EventType.PIP_ANIMATION, R.string.history_animation);
        labelResIds.put(EventType.EDIT_PIP_ANIMATION, R.string.history_edit);
        labelResIds.put(EventType.LOOP_PIP_ANIMATION, R.string.history_loop);
        labelResIds.put(EventType.STICKER_ANIMATION, R.string.history_animation);
        labelResIds.put(EventType.EDIT_STICKER_ANIMATION, R.string.history_edit);
        labelResIds.put(EventType.LOOP_STICKER_ANIMATION, R.string.history_loop);
        labelResIds.put(EventType.TEXT_ANIMATION, R.string.history_animation);
        labelResIds.put(EventType.EDIT_TEXT_ANIMATION, R.string.history_edit);
        labelResIds.put(EventType.LOOP_TEXT_ANIMATION, R.string.history_loop);
        labelResIds.put(EventType.PIP, R.string.history_pip);
        labelResIds.put(EventType.TRIM_PIP, R.string.history_trim);
        labelResIds.put(EventType.u0, R.string.history_add);
        labelResIds.put(EventType.SPLIT_PIP, R.string.history_split);
        labelResIds.put(EventType.EDIT_PIP, R.string.history_edit);
        labelResIds.put(EventType.COPY_PIP, R.string.history_copy);
        labelResIds.put(EventType.y0, R.string.history_add);
        labelResIds.put(EventType.z0, R.string.history_replace);
        labelResIds.put(EventType.DUPLICATE_PIP, R.string.history_duplicate);
        labelResIds.put(EventType.FLIP_PIP, R.string.history_flip);
        labelResIds.put(EventType.VOLUME_PIP, R.string.history_volume);
        labelResIds.put(EventType.OPACITY_PIP, R.string.history_opacity);
        labelResIds.put(EventType.MASK_PIP, R.string.history_mask);
        labelResIds.put(EventType.DELETE_PIP, R.string.history_delete);
        labelResIds.put(EventType.H0, R.string.history_effect);
        labelResIds.put(EventType.I0, R.string.history_replace);
        labelResIds.put(EventType.J0, R.string.history_effect);
        labelResIds.put(EventType.KEYFRAME_PIP, R.string.history_keyframe);
    }

    /**
     * 销毁并反注册
     */
    public void release() {
        // Reverses the two addListener calls made in initialize and drops every history listener;
        // the stacks and the mode are kept.
        if (settingsManager != null) {
            settingsManager.removeListener(this);
        }

        if (effectClipManager != null) {
            effectClipManager.removeListener(this);
        }

        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void onItemAdded(TimelineItem item) {
        // Nothing is recorded while restoring is false, which restoreSettings relies on so that
        // callbacks raised during its restore add no entries.
        if (!restoring) {
            return;
        }
        // Stickers and emoji share the sticker types, and any other item type is ignored.
        // onItemLayoutChanged records the same three types as this method.
        if (item instanceof StickerItem || item instanceof EmojiItem) {
            performAction(EventType.ADD_STICKER);
        } else if (item instanceof TextItem) {
            performAction(EventType.TEXT);
        } else if (item instanceof EffectItem) {
            performAction(EventType.ADD_EFFECT);
        }
    }

    @Override
    public void onItemModified(TimelineItem item) {
        if (!restoring) {
            return;
        }
        if (item instanceof StickerItem || item instanceof EmojiItem) {
            performAction(EventType.STICKER);
        } else if (item instanceof TextItem) {
            // A text item that still shows the placeholder text for this context records nothing.
            if (TextUtils.equals(((TextItem) item).getTextString(), TextItem.getPlaceholderText(context))) {
                return;
            }
            performAction(EventType.TEXT_APPLY);
        } else if (item instanceof EffectItem) {
            // A hidden effect item records nothing.
            if (((EffectItem) item).isHidden()) {
                return;
            }
            performAction(EventType.ADJUST_EFFECT);
        }
    }

    @Override
    public void onItemUpdated(TimelineItem item) {
        if (!restoring) {
            return;
        }
        if (item == null) {
            return;
        }
        // Stickers and emoji record EDIT_STICKER, text EDIT_TEXT and effects EDIT_EFFECT; a null
        // item returns early.
        if (item instanceof StickerItem || item instanceof EmojiItem) {
            performAction(EventType.EDIT_STICKER);
        } else if (item instanceof TextItem) {
            performAction(EventType.EDIT_TEXT);
        } else if (item instanceof EffectItem) {
            performAction(EventType.EDIT_EFFECT);
        }
    }

    @Override
    public void onItemRemoved(TimelineItem timelineItem) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onItemLayoutChanged(TimelineItem item,
                                    int oldWidth,
                                    int oldHeight,
                                    int newWidth,
                                    int newHeight) {
        if (!restoring) {
            return;
        }
        // Layout changes reuse the types recorded for an added item, not separate move or resize
        // types.
        if (item instanceof StickerItem || item instanceof EmojiItem) {
            performAction(EventType.ADD_STICKER);
        } else if (item instanceof TextItem) {
            performAction(EventType.TEXT);
        } else if (item instanceof EffectItem) {
            performAction(EventType.ADD_EFFECT);
        }
    }

    /**
     * 根据快照恢复dataStore中的片段，并同步到播放器
     */
    private void restoreFromSnapshot(TimelineEvent state) {
        // The audio clips are taken off the player before dataStore.restore replaces them and are
        // re-added from dataStore afterwards, so the player ends up holding the restored set.
        resetPlayerClips();
        // Each restore passes the saved state to a fresh VideoWorkspaceLoader through trySave and
        // reads the parsed config back from getProfile.
        VideoWorkspaceLoader jsonConverter = new VideoWorkspaceLoader(context, "");
        jsonConverter.trySave(state);

        AudioStateSnapshot dataState = jsonConverter.getProfile().mAudioClipConfig.parse();
        AudioTimelineHelper videoShowTime = new AudioTimelineHelper(context);
        // A new helper is set as dataStore's listener before the restore runs.
        dataStore.setListener(videoShowTime);
        dataStore.restore(dataState);
        restorePlayerClips();
        //开启notifyEnabled后才会进行seek
        if (notifyEnabled) {
            scheduleSeek(lastPosition);
        }
    }


    private void restoreEffects(OperationEntry entry, boolean applying) {
        // Returns without touching the effects when the entry or its state is null.
        if (entry == null || entry.state == null) {
            return;
        }

        VideoWorkspaceLoader jsonConverter = new VideoWorkspaceLoader(context, "");
        jsonConverter.trySave(entry.state);
        effectClipManager.restoreState(jsonConverter.getProfile().mEffectClipConfig.parseEffects(), false);
    }

    private void restoreSettings(TimelineEvent state) {
        // Rebuilds the text, sticker and animated lists from the state into one GraphicItemInfo
        // and hands it to settingsManager in a single restore.
        VideoWorkspaceLoader jsonConverter = new VideoWorkspaceLoader(context, "");
        jsonConverter.trySave(state);
        ProjectProfile iRecordMap = jsonConverter.getProfile();
        GraphicItemInfo recordItem = new GraphicItemInfo();
        recordItem.mTextItems = iRecordMap.mTextConfig.parse();
        recordItem.mStickerItems = iRecordMap.mStickerConfig.parse();
        recordItem.mAnimationItems = iRecordMap.mAnimationConfig.parse();
        deselectItems(recordItem);
        TimelineHelper timelineHelper = new TimelineHelper(context);
        // The current flag is kept and restoring set false for the restore, so item callbacks
        // raised meanwhile record nothing; the old value is put back after the listener is set.
        boolean isRestore = isRestoring();
        setRestoring(false);
        settingsManager.restore(context, recordItem);
        // If the restored manager reports a current item, that item is selected again.
        if (settingsManager.getCurrentItem() != null) {
            settingsManager.selectItem(settingsManager.getCurrentItem());
        }
        settingsManager.setListener(timelineHelper);
        setRestoring(isRestore);
        settingsManager.setRestored(true);
    }

    private void restoreVideoClips(OperationEntry entry, boolean updatePosition) {
        if (entry == null || entry.state == null) {
            return;
        }
        // Resumes the player before the clip list is rebuilt and re-added to it.
        VideoPlaybackController.getInstance().resume();
        VideoWorkspaceLoader jsonConverter = new VideoWorkspaceLoader(context, "");
        jsonConverter.trySave(entry.state);
        // updatePosition is passed through to clipSource.restore; applyEntry chooses it per event
        // type.
        clipSource.restore(jsonConverter.getProfile().mMediaClipConfig.parseClipInfo(), updatePosition);
        restoreVideoPlayer();
        // 进度不能超过总时长
        if (lastPosition >= clipSource.getDuration() - 1) {
            // Example: with a duration of 5000 and lastPosition 6000, lastPosition becomes 4999.
            lastPosition = clipSource.getDuration() - 1;
        }
        // The clamped position is stored on the entry and notifyEditListener reports it; entries
        // restored without this method keep the -1 set in applyEntry.
        entry.position = lastPosition;

        if (notifyEnabled) {
            scheduleSeek(lastPosition);
        }
    }

    private void restorePipClips(OperationEntry entry) {
        if (entry == null || entry.state == null) {
            return;
        }
        // All pips leave the player first, and restorePipPlayer adds the restored ones back.
        VideoPlaybackController.getInstance().removeAllPips();
        VideoWorkspaceLoader jsonConverter = new VideoWorkspaceLoader(context, "");
        jsonConverter.trySave(entry.state);
        // This local shadows the field of the same name, so the manager itself is reached through
        // this.pipClipManager.
        PipTimelineHelper pipClipManager = new PipTimelineHelper(context);
        this.pipClipManager.createFromSavedState(jsonConverter.getProfile().mPipClipConfig.parse(), true);
        this.pipClipManager.setFilter(pipClipManager);
        restorePipPlayer();
        if (notifyEnabled) {
            scheduleSeek(lastPosition);
        }
    }

    private void restorePlayerClips() {
        // Each clip has its own try, so a failing clip is logged and the remaining clips are still
        // set.
        for (TimelineClip clip : dataStore.getClips()) {
            try {
                VideoPlaybackController.getInstance().setClipProperty(clip);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.b("BackForwardOperationUtil", "restoreForPlayer failed: occur exception=" + e);
            }
        }
    }

    private void restoreVideoPlayer() {
        // One try covers the whole loop. The first failure stops the remaining clips and skips
        // clipSource.save().
        try {
            List<MediaClip> list =
                    clipSource.getClips();
            // Each clip is added at its index in the clipSource list, so the player gets them in
            // timeline order.
            for (int i = 0; i < list.size(); i++) {
                MediaClip clip = list.get(i);
                VideoPlaybackController.getInstance().addClip(clip, i);
            }
            clipSource.save();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.b("BackForwardOperationUtil", "restoreForPlayer failed: occur exception=" + e);
        }
    }

    private void restorePipPlayer() {
        try {
            // As in restoreVideoPlayer, one try covers all pips, so the first failure stops the
            // rest.
            List<PipClip> list = pipClipManager.getClips();
            for (int i = 0; i < list.size(); i++) {
                PipClip pipClip = list.get(i);
                VideoPlaybackController.getInstance().addPip(pipClip);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.b("BackForwardOperationUtil", "restoreForPlayer failed: occur exception=" + e);
        }
    }

    private void applyEntry(OperationEntry entry) {
        // lastPosition takes the player position from before any restore, and the restore methods
        // seek back to it.
        int actionId = entry.type;
        lastPosition = clampedPosition();
        // Reset to -1 so the edit event carries a position only when restoreVideoClips runs and
        // sets it.
        entry.position = -1;

        // Dispatch by range depends on the numeric order of the EventType constants. The ranges
        // must match buildState, which decides what each state holds. Full states and OPEN_VIDEO
        // restore everything: clips, effects and snapshot here, then settings and pip below.
        if (actionId == EventType.OPEN_VIDEO || entry.fullState) {
            restoreVideoClips(entry, true);
            restoreEffects(entry, true);
            restoreFromSnapshot(entry.state);
        } else if (actionId >= EventType.DELETE && actionId <= EventType.FLIP) {
            // DELETE and CANVAS_FILL restore the clips with updatePosition false; every other type
            // in this range passes true.
            restoreVideoClips(entry, !(actionId == EventType.DELETE || actionId == EventType.CANVAS_FILL));
            return;
        } else if (actionId >= EventType.DELETE_EFFECT && actionId <= EventType.J) {
            // Effect removal and replacement types restore the main clips as well as the effects,
            // without updating position.
            restoreVideoClips(entry, false);
            restoreEffects(entry, false);
            return;
        } else if (actionId >= EventType.ADJUST_EFFECT && actionId <= EventType.ADD_EFFECT) {
            // The remaining effect types restore only the effect list.
            restoreEffects(entry, false);
            return;
        } else if (actionId == EventType.SPEED) {
            // SPEED restores both the video clips and the audio clips.
            restoreVideoClips(entry, false);
            restoreFromSnapshot(entry.state);
            return;
        } else if (actionId >= EventType.REVERSE && actionId <= EventType.CROP) {
            // Of the REVERSE to CROP types, only REVERSE restores with updatePosition true.
            restoreVideoClips(entry, actionId == EventType.REVERSE);
            return;
        } else if (actionId >= EventType.ADD_MUSIC && actionId <= EventType.UPDATE) {
            // Audio types restore only the audio clips from the snapshot.
            restoreFromSnapshot(entry.state);
            return;
        } else if (actionId >= EventType.PIP_ANIMATION && actionId <= EventType.LOOP_TEXT_ANIMATION) {
            // 只需要恢复设置和画中画
        } else if (actionId >= EventType.PIP && actionId <= EventType.J0) {
            // Pip types also restore the main clips, then fall through to settings and pips like
            // the animation range.
            restoreVideoClips(entry, false);
        } else {
            restoreSettings(entry.state);
            return;
        }

        // Reached only by OPEN_VIDEO or full states, the animation range and the pip range; every
        // other branch has returned earlier.
        restoreSettings(entry.state);
        restorePipClips(entry);
    }

    /**
     * 延迟200ms进行seek，并取消尚未执行的seek
     */
    private void scheduleSeek(long lastPosition) {
        // Removing pending messages first means only the last request inside the 200 ms window
        // seeks: a full-state restore schedules up to three seeks and only the final one runs.
        handler.removeMessages(1000);
        Message msg = new Message();
        // The parameter shadows the field of the same name; callers pass the field's value.
        msg.obj = lastPosition;
        msg.what = 1000;
        handler.sendMessageDelayed(msg, 200L);
    }

    /**
     * 防止item处在选中状态
     */
    private void deselectItems(GraphicItemInfo itemsState) {
        // Only the animated items are deselected; text and sticker items pass through as captured.
        List<EmojiItem> emojiList = itemsState.mAnimationItems;
        if (emojiList == null)
            return;
        for (GraphicItem baseItem : emojiList) {
            baseItem.setSelected(false);
        }
    }

    /**
     * 重置dataStore中的片段并同步到播放器
     */
    private void resetPlayerClips() {
        // Reads the audio clips currently held, before restoreFromSnapshot restores the new set,
        // and removes each one from the player.
        List<TimelineClip> curClips = AudioClipManager.getInstance(context).getClips();

        for (int i = 0; i < curClips.size(); i++) {
            VideoPlaybackController.getInstance().removeAudio(curClips.get(i));
        }
    }

    public static BackForwardManager getInstance() {
        // Creates the shared instance under the class lock on the first call; later calls return
        // the same object.
        synchronized (BackForwardManager.class) {
            if (instance == null) {
                synchronized (BackForwardManager.class) {
                    instance = new BackForwardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Compares by identity against each live referent; cleared references never match.
     */
    private boolean containsListener(BackForwardListener listener) {
        if (listener == null) {
            return false;
        }
        // Iteration over a synchronized list needs the list's own lock, and every loop over
        // listeners in this class takes it.
        synchronized (listeners) {
            for (WeakReference<BackForwardListener> wr : listeners) {
                if (wr.get() == listener) {
                    return true;
                }
            }
            return false;
        }
    }

    private void fillDataState(TimelineEvent state) {
        // Captures only the audio clips from dataStore.
        state.mAudioClips = (dataStore.getSaveClips());
    }

    private void fillPlaybackState(TimelineEvent state, int actionId) {

        // Captures the canvas ratio and position mode of clipSource and the action label, without
        // clip, effect or pip lists.
        state.mRatio = (clipSource.getRatio());
        state.mPositionMode = (clipSource.getPositionMode());
        state.mLabel = getActionName(actionId);
    }

    private void fillClipState(TimelineEvent state) {
        // Captures the clip timeline, effects and pip state. The list of paths is built fresh on each
        // call, with one entry per clip in clip order.
        state.mRatio = (clipSource.getRatio());
        state.mPositionMode = (clipSource.getPositionMode());

        state.mDuration = clipSource.getDuration();
        state.mVideoClips = (clipSource.getSaveClips());
        state.mEffects = effectClipManager.copyClips();
        state.mPips = pipClipManager.copyMaskItems();
        state.mClipPaths = new ArrayList<>();
        for (int i = 0; i < clipSource.getClipCount(); i++) {
            VideoClip videoClip = clipSource.getClip(i);
            state.mClipPaths.add(videoClip.getFileInfo().getPath());
        }
    }

    private long clampedPosition() {
        // Reads the player position, maps it through timeMapper when one is set and floors the
        // result at 0.
        long raw = VideoPlaybackController.getInstance().getCurrentPosition();
        try {
            if (timeMapper != null) {
                // If the mapper throws, raw keeps the unmapped position, since the assignment
                // never happens.
                raw = timeMapper.map(raw);
            }
        } catch (Throwable ignored) {
        }
        // Example: a mapped value of -40 returns 0, and 1200 returns 1200.
        return Math.max(0L, raw);
    }

    /**
     * Runs at the end of undo and calls onUndo on each listener still referenced.
     */
    private void notifyApplied(OperationEntry entry) {
        synchronized (listeners) {
            for (WeakReference<BackForwardListener> wr : listeners) {
                BackForwardListener l = wr.get();
                if (l != null) {
                    l.onUndo(entry);
                }
            }
        }
    }

    /**
     * Runs at the end of redo and calls onRedo on each listener still referenced.
     */
    private void notifyUndone(OperationEntry entry) {
        synchronized (listeners) {
            for (WeakReference<BackForwardListener> wr : listeners) {
                BackForwardListener l = wr.get();
                if (l != null) {
                    l.onRedo(entry);
                }
            }
        }
    }

    public void performAction(int eventId) {
        // Captures the state for this event type at once and records it with no clip.
        TimelineEvent ctxObj = buildState(eventId);
        performActionWithState(eventId, ctxObj);
    }

    public void performActionWithState(int eventId, TimelineEvent ctxObj) {
        // Records a state the caller built, with no clip.
        recordAction(eventId, ctxObj, null);
    }

    public void recordAction(int eventId, TimelineEvent ctxObj, MediaClip pk) {
        // For OPEN_VIDEO with no clip given, a copy of the first clip is used when any clips exist. The
        // entry stores a copy of whichever clip results, or null.
        if (eventId == EventType.OPEN_VIDEO && pk == null
                && clipSource.getClipCount() > 0) {
            pk = clipSource.getClip(0).cloneClip();
        }
        MediaClip sourcePK = pk != null ? pk.cloneClip() : null;

        OperationEntry entry = new OperationEntry();
        entry.state = ctxObj;
        entry.type = eventId;
        entry.clip = sourcePK;

        pushEntry(entry);
    }

    public void pushEntry(OperationEntry entry) {
        // Ignores null entries and null states, and an OPEN_VIDEO state with neither video clips nor
        // audio clips. A new entry clears the redo stack of the current mode, so redo only follows
        // undo when nothing was pushed in between.
        if (entry == null) {
            return;
        }

        if (entry.state == null) {
            return;
        }

        if (entry.type == EventType.OPEN_VIDEO) {
            List<VideoClip> videoClips = entry.state.mVideoClips;
            if (videoClips == null || videoClips.size() == 0) {
                List<AudioClipInfo> audioClips = entry.state.mAudioClips;
                if (audioClips == null || audioClips.size() == 0) {
                    return;
                }
            }
        }

        // Forward mode records into undoStack, backward mode into forwardStack.
        Stack<OperationEntry> stack = isForward ? undoStack :
                forwardStack;
        if (isForward) {
            redoStack.clear();
        } else {
            redoStackAlt.clear();
        }
        stack.push(entry);

        // Posted only for accepted pushes; rejected entries return before reaching it.
        EventHub.getInstance().post(new BackForwardChangedEvent());
    }

    public void addListener(BackForwardListener listener) {
        // A null listener, or one already held, is ignored, so the same listener is not added
        // twice.
        if (listener == null || containsListener(listener)) {
            return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void setRestoring(boolean isDoingUndoRedo) {
        // True lets the item callbacks record; restoreSettings toggles it around its restore.
        this.restoring = isDoingUndoRedo;
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void setTimeMapper(Mapper<Long, Long> mapper) {
        this.timeMapper = mapper;
    }

    public void removeListener(BackForwardListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Only the first matching reference is removed, and the loop breaks right after
            // listeners.remove, so the iterator is not advanced on the changed list.
            Iterator<WeakReference<BackForwardListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<BackForwardListener> wr = it.next();
                if (wr.get() == listener) {
                    listeners.remove(wr);
                    break;
                }
            }
        }
    }


    /**
     * 执行一次撤销操作
     */
    public void undo() {
        // The new entry carries the popped step's type and clip together with the state of the
        // step now on top, so applyEntry restores the parts that the popped type selects.
        OperationEntry entry = new OperationEntry();

        // 如果操作栈只剩基础状态或为空，直接返回
        OperationEntry poppedEntry;
        if (isForward) {
            // The bottom entry is never popped, so undo needs at least two entries.
            if (undoStack.size() <= 1) {
                return;
            }
            poppedEntry = undoStack.pop();
            redoStack.push(poppedEntry);
        } else {
            if (forwardStack.size() <= 1) {
                return;
            }
            poppedEntry = forwardStack.pop();
            redoStackAlt.push(poppedEntry);
        }
        Stack<OperationEntry> currentStack = isForward ? undoStack : forwardStack;
        // 栈中剩余的最后一个entry用于恢复状态
        OperationEntry lastOldEntry = currentStack.lastElement();
        // Example: with undoStack [A, B], B moves to redoStack and A's state is applied under B's
        // type, so the parts that B's type selects in applyEntry come back as A had them.
        entry.clip = poppedEntry.clip;
        entry.state = lastOldEntry.state;
        entry.type = poppedEntry.type;

        // The edit listener is told after the restore, so the ratio it reads is the restored one.
        applyEntry(entry);
        notifyEditListener(entry);

        String msg = context.getString(R.string.history_undo) + ": " + getActionName(entry.type);

        ToastUtils.showToastAt(context, msg,
                1000,
                Gravity.CENTER,
                0,
                (int) DensityUtils.dpToPxFloat(context, 20));

        EventHub.getInstance().post(new BackForwardChangedEvent());


        notifyApplied(entry);
    }

    public boolean canUndo() {
        // One entry is not enough, since undo needs an entry left on the stack to restore from.
        return isForward ? undoStack.size() > 1 : forwardStack.size() > 1;
    }

    public boolean canRedo() {
        // Redo is possible after an undo and until the next push clears the redo stack of that
        // mode.
        return isForward ? !redoStack.empty() : !redoStackAlt.empty();
    }

    public TimelineEvent buildState(int typeId) {
        // Captures only what applyEntry restores for that range, so keep both in step. Types SPEED and
        // ADD_MUSIC..UPDATE return without a label, while OPEN_VIDEO and the last branch set it.
        // REPLACE_VIDEO also captures dataStore.
        TimelineEvent state = new TimelineEvent();
        // Graphic items are captured for every type, while the clip, audio and label parts depend
        // on the range.
        state.mGraphicItemInfo = captureItems();
        if (typeId == EventType.OPEN_VIDEO) {
            fillClipState(state);
            fillDataState(state);
            state.mLabel = getActionName(typeId);
        } else if (typeId >= EventType.DELETE
                && typeId <= EventType.FLIP) {
            // REPLACE_VIDEO is the only type in this range that also captures audio.
            if (typeId == EventType.REPLACE_VIDEO) {
                fillDataState(state);
            }
            fillClipState(state);
        } else if (typeId >= EventType.DELETE_EFFECT
                && typeId <= EventType.ADD_EFFECT) {
            // Effect types capture clips together with effects and pips, since applyEntry restores
            // clips for some of them.
            fillClipState(state);
        } else if (typeId == EventType.SPEED) {
            fillClipState(state);
            fillDataState(state);
            return state;
        } else if (typeId >= EventType.REVERSE && typeId <= EventType.CROP) {
            fillClipState(state);
        } else if (typeId >= EventType.ADD_MUSIC && typeId <= EventType.UPDATE) {
            fillClipState(state);
            fillDataState(state);
            return state;
        } else {
            // Animation and pip types also need the clip state, because applyEntry restores pips
            // for them and, for pip types, the main clips too.
            if ((typeId >= EventType.PIP_ANIMATION && typeId <= EventType.LOOP_TEXT_ANIMATION) || (typeId >= EventType.PIP && typeId <= EventType.J0)) {
                fillClipState(state);
            }
            // Every type reaching this branch gets the ratio, the position mode and the label.
            fillPlaybackState(state, typeId);
        }
        return state;
    }


    /**
     * 构建包含全部信息的状态
     */
    public TimelineEvent buildSimpleState(int actionId) {
        // Captures every part plus the label for the given type; the mode switches use it to give
        // an entry a full state.
        TimelineEvent state = new TimelineEvent();
        state.mGraphicItemInfo = captureItems();

        fillClipState(state);
        fillDataState(state);
        fillPlaybackState(state, actionId);
        return state;
    }


    /**
     * 切换到backward模式
     * 用完整的状态替换undoStack栈顶entry的状态，并清空backward模式的栈
     */
    public boolean switchToBackward() {
        if (!isForward) {
            return false;
        }

        // A stack holding only its base entry is left unchanged. Otherwise the top entry gets a
        // full state and is marked fullState, so applyEntry restores every part from it.
        if (undoStack.size() > 1) {
            OperationEntry lastEntry = undoStack.pop();
            TimelineEvent state = buildSimpleState(lastEntry.type);
            lastEntry.state = state;
            lastEntry.fullState = true;
            undoStack.push(lastEntry);
        }
        // Backward history starts empty after each switch.
        isForward = false;
        forwardStack.clear();
        redoStackAlt.clear();
        return true;
    }

    /**
     * 切换到backward模式，用给定的状态替换undoStack栈顶entry的状态
     */
    public boolean switchToBackwardWith(TimelineEvent state) {
        if (!isForward) {
            return false;
        }

        if (undoStack.size() > 1) {
            OperationEntry lastEntry = undoStack.pop();
            // The given state replaces the top entry's state as passed, with no capture here.
            lastEntry.state = state;
            lastEntry.fullState = true;
            undoStack.push(lastEntry);
        }
        isForward = false;
        forwardStack.clear();
        redoStackAlt.clear();
        return true;
    }

    public boolean switchToForward() {
        if (isForward) {
            return false;
        }
        // redoStack is emptied only when backward mode holds more than one entry; with one or
        // none, the forward redo entries are kept.
        if (forwardStack.size() > 1) {
            redoStack.clear();
        }
        // 用完整的状态替换forwardStack栈顶entry的状态，并移除forwardStack的第一个元素
        if (forwardStack.size() > 0) {
            OperationEntry firstEntry = forwardStack.pop();
            TimelineEvent state = buildSimpleState(firstEntry.type);
            firstEntry.state = state;
            firstEntry.fullState = true;
            forwardStack.push(firstEntry);
            // Example: forwardStack [F0, F1, F2] gets a full state on F2 and loses F0, leaving
            // [F1, F2]; a stack holding only F0 ends up empty.
            forwardStack.remove(0);
        }
        // Stack keeps its top as the last element, so appending in index order leaves F2 on top of
        // undoStack.
        undoStack.addAll(forwardStack);
        isForward = true;
        forwardStack.clear();
        redoStackAlt.clear();
        return true;
    }


    /**
     * 执行一次重做操作
     */
    public void redo() {
        // 如果操作栈为空，直接返回
        Stack<OperationEntry> currentStack;
        OperationEntry entry;
        if (this.isForward) {
            if (redoStack.empty()) {
                return;
            }
            // Redo pushes the entry back onto the stack of its mode and applies the entry's own
            // stored state, unlike undo, which builds a combined entry.
            entry = redoStack.pop();
            currentStack = undoStack;
        } else {
            if (redoStackAlt.empty()) {
                return;
            }
            entry = redoStackAlt.pop();
            currentStack = forwardStack;
        }

        currentStack.push(entry);

        applyEntry(entry);
        notifyEditListener(entry);

        String msg = context.getString(R.string.history_redo) + ": " + getActionName(entry.type);

        ToastUtils.showToastAt(context, msg,
                1000,
                Gravity.CENTER,
                0,
                (int) DensityUtils.dpToPxFloat(context, 20));

        EventHub.getInstance().post(new BackForwardChangedEvent());


        notifyUndone(entry);
    }

    /**
     * 操作的描述，由类别和操作名用“·”连接而成
     */
    public String getActionName(int typeId) {
        // An unmapped type yields an empty string, and backward mode uses no category prefix. For
        // AUDIO_RECORD, ADD_CLIP and ADD_SOUND the category text is the whole name. Example: category "A" and operation "B"
        // give "A·B".
        String action = "";
        String operation = "";
        int labelId = 0;
        boolean hasOperation = true;
        // Lookup only; the category is chosen below from the type range, and the two parts are
        // joined at the end.
        if (labelResIds.containsKey(typeId)) {
            labelId = labelResIds.get(typeId);
        }

        // Backward mode drops the category, so names there start with the animation word or the
        // operation word.
        if (!this.isForward) {
            action = "";
        } else if (typeId >= EventType.ADD_MUSIC
                && typeId <= EventType.ADD_SOUND) {
            if (typeId == EventType.AUDIO_RECORD) {
                action = this.context.getString(R.string.history_record);
                hasOperation = false;
            } else if (typeId == EventType.ADD_CLIP) {
                action = this.context.getString(R.string.history_extract_audio);
                hasOperation = false;
            } else if (typeId == EventType.ADD_SOUND) {
                action = this.context.getString(R.string.history_sound_effect);
                hasOperation = false;
            } else {
                // Every other audio type takes the history_music text as its category, followed by
                // its operation word.
                action = this.context.getString(R.string.history_music);
            }
        } else if (typeId >= EventType.DELETE_EFFECT && typeId <= EventType.ADD_EFFECT) {
            if (typeId == EventType.DELETE_EFFECT ||
                    typeId == EventType.REPLACE_EFFECT ||
                    typeId == EventType.ADJUST_EFFECT) {
                action = "";
            } else {
                action = this.context.getString(R.string.history_effect);
            }
        } else if (typeId >= EventType.ITEM_FIRST && typeId <= EventType.ADD_STICKER) {
            if (typeId == EventType.STICKER) {
                action = "";
            } else {
                action = this.context.getString(R.string.history_sticker);
            }
        } else if (typeId >= EventType.a0 && typeId <= EventType.TEXT) {
            if (typeId == EventType.TEXT_APPLY) {
                action = "";
            } else {
                action = this.context.getString(R.string.history_text);
            }
        } else if (typeId >= EventType.PIP && typeId <= EventType.J0) {
            if (typeId == EventType.PIP) {
                action = "";
            } else {
                action = this.context.getString(R.string.history_pip);
            }
        } else if (typeId >= EventType.PIP_ANIMATION && typeId <= EventType.LOOP_PIP_ANIMATION) {
            action = this.context.getString(R.string.history_pip);
        } else if (typeId >= EventType.STICKER_ANIMATION && typeId <= EventType.LOOP_STICKER_ANIMATION) {
            action = this.context.getString(R.string.history_sticker);
        } else if (typeId >= EventType.TEXT_ANIMATION && typeId <= EventType.LOOP_TEXT_ANIMATION) {
            action = this.context.getString(R.string.history_text);
        } else {
            action = "";
        }

        // Types from EDIT_PIP_ANIMATION to LOOP_TEXT_ANIMATION get the R.string.history_animation label appended after the category.
        if (typeId >= EventType.EDIT_PIP_ANIMATION &&
                typeId <= EventType.LOOP_TEXT_ANIMATION) {
            if (typeId != EventType.PIP_ANIMATION
                    && typeId != EventType.STICKER_ANIMATION
                    && typeId != EventType.TEXT_ANIMATION) {
                if (!TextUtils.isEmpty(action)) {
                    action += "·";
                }
                action += this.context.getString(R.string.history_animation);
            }
        }

        action = StringUtils.toSafeString(action);
        // A type missing from labelResIds yields an empty name even when a category was found.
        if (labelId != 0) {
            operation = this.context.getString(labelId);
            operation = StringUtils.toSafeString(operation);
            if (hasOperation) {
                if (!TextUtils.isEmpty(action)) {
                    // A non-empty category and the operation word are joined with a dot; an empty
                    // category leaves the operation word on its own.
                    action = action + "·" + operation;
                } else {
                    action = operation;
                }
            }
        } else {
            action = "";
        }

        return action;
    }

    /**
     * 绑定Context并注册监听
     */
    public void initialize(Context context) {
        // Stores the context and fetches each manager's instance; only the graphics and effect
        // managers get this object as a listener, matching release.
        this.context = context;
        this.settingsManager = GraphicsManager.getInstance(this.context);
        settingsManager.addListener(this);
        this.clipSource = ClipManager.getInstance(this.context);
        this.dataStore = AudioClipManager.getInstance(this.context);
        this.pipClipManager = PipClipManager.getInstance(this.context);
        effectClipManager = EffectClipManager.getInstance(this.context);
        effectClipManager.addListener(this);
    }

    /** Forgets every step: a new project's history starts empty. */
    public void clear() {
        // Also returns to forward mode; listeners, lastPosition and the restoring flag are kept.
        undoStack.clear();
        redoStack.clear();
        forwardStack.clear();
        redoStackAlt.clear();
        isForward = true;
    }

    public boolean isRestoring() {
        return restoring;
    }

    /** Copies of the texts, stickers and animated stickers, for a state. */
    private GraphicItemInfo captureItems() {
        // Fresh lists are built on each call, and items of any other type are left out.
        GraphicItemInfo info = new GraphicItemInfo();
        info.mTextItems = new ArrayList<>();
        info.mStickerItems = new ArrayList<>();
        info.mAnimationItems = new ArrayList<>();
        List<GraphicItem> copies = new ArrayList<>();
        GraphicsManager.addCopies(copies, settingsManager.getSaveItems());
        for (GraphicItem item : copies) {
            if (item instanceof TextItem) {
                info.mTextItems.add((TextItem) item);
            } else if (item instanceof StickerItem) {
                info.mStickerItems.add((StickerItem) item);
            } else if (item instanceof EmojiItem) {
                info.mAnimationItems.add((EmojiItem) item);
            }
        }
        return info;
    }

    private void notifyEditListener(OperationEntry entry) {
        if (editListener != null) {
            // position is -1 unless restoreVideoClips ran for this entry, and the ratio is read
            // after the restore.
            editListener.handleEditEvent(new EditEvent(entry.type, entry.clip, entry.position, clipSource.getRatio()));
        }
    }

    public void setEditListener(EditEventListener listener) {
        this.editListener = listener;
    }

    /** A state of the project for an edit about to be recorded. */
    public TimelineEvent createEvent(int typeId) {
        return buildState(typeId);
    }

    public String getDescription(int typeId) {
        return getActionName(typeId);
    }

    /** Records an edit of a clip with the label given. */
    public void addRecord(int eventId, String description, MediaClip clip) {
        // The state's label is overwritten with the given description, replacing any label
        // buildState set.
        TimelineEvent state = buildState(eventId);
        state.mLabel = description;
        recordAction(eventId, state, clip);
    }
}
