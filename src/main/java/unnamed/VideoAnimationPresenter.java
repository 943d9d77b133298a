/*
 * Presenter for the screen that edits the in, out and loop animation of one sticker, mask or text
 * item. processCreate picks the item, records its original start and length, builds a
 * DurationConverter from that length and loads the animation lists. Slider and type changes write
 * into the item's EffectContext and retime the item to start at 0 with a preview length, while a
 * handler loop replays the animation every 30 ms. On pause or leaving, applyPlayback puts back the
 * original timing, and saveAnimationData writes the workspace snapshot.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.instashot.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoAnimationPresenter extends BaseMvpPresenter<VideoAnimationView> {
    /**
     * 1,000,000 µs times 0.01 gives 10,000 µs, the margin kept inside the item's range when
     * seeking.
     */
    private static final long SEEK_STEP_US;
    private EffectContext animationState;
    private DurationConverter converter;
    private BorderItem currentItem;
    /**
     * These initializers read context and model, which the base constructor must set, since field
     * initializers run after super(view).
     */
    private PipClipManager cutOrderManager = PipClipManager.getInstance(context);
    private ClipManager mediaManager = ClipManager.getInstance(context);
    /**
     * Original item length and start in µs, saved across state loss and restored by applyPlayback.
     */
    private long oldCutDuration;
    private long oldStartTimestamp;
    private GraphicsManager itemManager = GraphicsManager.getInstance(context);
    private AudioClipManager audioManager = AudioClipManager.getInstance(context);
    private EffectClipManager effectManager = EffectClipManager.getInstance(context);
    private VideoPlaybackController playbackManager = VideoPlaybackController.getInstance();
    /**
     * Preview clock in µs, advanced 30,000 per tick and wrapped at the item's duration.
     */
    private long playbackPosition;
    private Runnable progressRunnable;
    private WorkspaceSaver renderer = WorkspaceSaver.getInstance();
    private String tag = "VideoAnimationPresenter";
    /**
     * Null when the model has no activity or the activity is not a VideoEditActivity, which turns
     * saving off.
     */
    private BaseWorkspace animationSpec = createEditorHelper();

    static {
        SEEK_STEP_US = (long) (TimeUnit.SECONDS.toMicros(1L) * 0.01f);
    }

    public VideoAnimationPresenter(VideoAnimationView view) {
        super(view);
    }

    /**
     * Null when no item is selected, in which case startPlayback posts nothing.
     */
    private Runnable createProgressRunnable() {
        if (this.currentItem == null) {
            return null;
        }
        return new Runnable() {

            @Override
            public void run() {
                // An item still at its original start is retimed to the preview layout first.
                if (VideoAnimationPresenter.this.currentItem.getStartTime() > 0) {
                    VideoAnimationPresenter.this.updatePlayback();
                }
                // Reschedules itself before doing the work, so the loop runs until stopPlayback
                // removes it.
                VideoAnimationPresenter.this.handler.postDelayed(this, 30);
                if (VideoAnimationPresenter.this.playbackPosition >= VideoAnimationPresenter.this.currentItem.getDuration()) {
                    VideoAnimationPresenter.this.playbackPosition = 0;
                }

                if (VideoAnimationPresenter.this.isAnimationEnabled()) {
                    VideoAnimationPresenter.this.currentItem.setAutoAnimate(false);
                    VideoAnimationPresenter.this.currentItem.setAnimationTime(VideoAnimationPresenter.this.playbackPosition);
                    // 30,000 µs matches the 30 ms post delay, so the preview plays at real speed.
                    VideoAnimationPresenter.this.playbackPosition += 30000L;
                    VideoAnimationPresenter.this.model.invalidateItemView();
                }
            }
        };
    }

    private BaseWorkspace createEditorHelper() {
        androidx.fragment.app.FragmentActivity activity = model.getActivity();
        if (activity == null) {
            return null;
        }
        String draftPath = AppPreferences.getDraftPath(this.context);
        return model.getActivity() instanceof VideoEditActivity ? new VideoWorkspaceLoader(this.context, draftPath) : null;
    }

    /**
     * Converts slider progress to µs and shows seconds with one decimal, so 1,500,000 µs reads
     * "1.5".
     */
    public String formatProgressTime(float f) {
        long durationUs = this.converter.progressToDuration(f);
        String str = this.tag;
        FileLogger.debug(str, String.format("%.1f", durationUs / 1000000.0f));
        return String.format("%.1f", new Object[]{durationUs / 1000000.0f});
    }

    public String formatCutTime(float value) {
        return String.format("%.1f", new Object[]{this.converter.progressToLoopDuration(value) / 1000000.0f});
    }

    public String formatDurationText(float value) {
        return String.format("%.1f", new Object[]{this.converter.progressToInterval(value) / 1000000.0f});
    }

    private static void handleLoadResult(Boolean loading) {
    }

    /**
     * Gets the out list from the loader.
     */
    private void applyAnimationList(List entries) {
        model.setOutData(entries);
    }

    private void applyAnimationListAndRefresh(List entries) {
        model.setInData(entries);
        // Opens the in tab if the item has an in animation, else the out tab only when it has just
        // an out animation.
        model.refreshState(animationState.hasInAnimation(), !animationState.hasInAnimation() && animationState.hasOutAnimation());
    }

    private void loadAnimationData() {
        VideoAnimationPresenter presenter = this;
        // Loader callbacks in order: loading flag (ignored), out list, then in list with a tab
        // refresh.
        ItemsLoader.INSTANCE.load(this.context, loading -> handleLoadResult(loading), entries -> presenter.applyAnimationList(entries), entries -> presenter.applyAnimationListAndRefresh(entries));
    }

    public EffectContext getAnimationState() {
        return this.animationState;
    }

    public float getStartProgress() {
        // Start and end progress both read animationDuration, through the normal and the loop
        // mapping.
        return this.converter.durationToProgress(this.animationState.animationDuration);
    }

    public float getDurationProgress() {
        return this.converter.intervalToProgress(this.animationState.loopInterval);
    }

    public float getEndProgress() {
        return this.converter.loopDurationToProgress(this.animationState.animationDuration);
    }

    /**
     * The index comes from the arguments bundle and defaults to 0.
     */
    private int getSelectedIndex(Bundle bundle) {
        if (bundle != null) {
            return bundle.getInt("Key.Selected.Item.Index", 0);
        }

        return 0;
    }

    /**
     * Stores the current animation settings for later stickers or texts according to the item
     * kind; other kinds store nothing.
     */
    private void updateAnimationVisibility() {
        if (ItemUtils.isLayerItem(this.currentItem) || ItemUtils.isMaskItem(this.currentItem)) {
            AppSettings.setStickerAnimationProperty(this.context, this.animationState);
        } else if (ItemUtils.isTextItem(this.currentItem)) {
            AppSettings.setTextAnimationProperty(this.context, this.animationState);
        }
    }

    private void resetPlayback() {
        if (this.currentItem == null) {
            return;
        }
        this.playbackPosition = 0;
        this.currentItem.resetAnimation();
        this.model.invalidateItemView();
    }

    /**
     * Puts the item back at its recorded start and length and renders, undoing the preview timing
     * set by updatePlayback.
     */
    private void applyPlayback() {
        if (this.currentItem != null) {
            ItemTimingUtils.applyTiming(this.currentItem, oldStartTimestamp, 0L, oldCutDuration);
            this.playbackManager.render();
        }
    }

    /**
     * Moves a time at or before the start to start plus one step and one at or past the end to end
     * minus one step. With start 2,000,000 and length 3,000,000, 1,000,000 becomes 2,010,000 and
     * 6,000,000 becomes 4,990,000.
     */
    private long snapTimeToRange(long currentTimestamp) {
        long rangeStart = oldStartTimestamp;
        long rangeEndTimestamp = oldCutDuration + rangeStart;
        long timestamp = currentTimestamp;
        if (currentTimestamp <= rangeStart) {
            timestamp = rangeStart + SEEK_STEP_US;
        }
        long timeClamped = timestamp;
        if (currentTimestamp >= rangeEndTimestamp) {
            timeClamped = rangeEndTimestamp - SEEK_STEP_US;
        }
        return timeClamped;
    }

    /**
     * Nudges times within one step outside a boundary back inside it, for example 5,005,000
     * against an end of 5,000,000 becomes 4,990,000, and never returns a negative time.
     */
    private long clampTimeToBounds(long currentTimestamp) {
        if (this.currentItem == null) {
            return currentTimestamp;
        }

        long rangeStart = this.oldStartTimestamp;
        long rangeEndTimestamp = this.oldCutDuration + rangeStart;
        if (currentTimestamp <= rangeEndTimestamp + SEEK_STEP_US && currentTimestamp >= rangeEndTimestamp) {
            currentTimestamp = rangeEndTimestamp - SEEK_STEP_US;
        } else if (currentTimestamp >= rangeStart - SEEK_STEP_US && currentTimestamp <= rangeStart) {
            currentTimestamp = rangeStart + SEEK_STEP_US;
        }

        return Math.max(0L, currentTimestamp);
    }

    /**
     * Without saved state it reads the item's current length and start; with saved state it keeps
     * the values processRestoreState loaded. The converter is built from the length either way, so
     * currentItem must already be set.
     */
    private void restoreTimeRange(Bundle bundle) {
        if (bundle == null) {
            TimelineItem item = this.currentItem;
            if (item != null) {
                this.oldCutDuration = item.getDuration();
                this.oldStartTimestamp = this.currentItem.getStartTime();
            }
        }
        this.converter = new DurationConverter(this.oldCutDuration);
    }

    private void saveAnimationData() {
        if (this.animationSpec != null) {
            this.renderer.save(this.animationSpec, buildStatistics());
        }
    }

    private void seekToCurrentTime() {
        if (this.currentItem == null) {
            return;
        }
        long currentPosition = clampTimeToBounds(snapTimeToRange(playbackManager.getCurrentPosition()));
        // Capped at the total length so getClipAt gets a time inside the timeline.
        long seekUs = Math.min(currentPosition, mediaManager.getTotalDuration());
        int clipIndex = mediaManager.indexOf(mediaManager.getClipAt(seekUs));
        // The player seeks by clip index plus a time relative to that clip.
        long clipPositionUs = clampToClipEnd(clipIndex, seekUs);
        playbackManager.seekTo(clipIndex, clipPositionUs, true);
        model.seekTo(clipIndex, clipPositionUs);
    }

    /**
     * The tab hint only applies when the state is default or no animation is set; the flag then
     * picks in or out.
     */
    private boolean shouldShowIn(boolean showIn) {
        return (this.animationState.isDefault() || !this.animationState.isAnimationSet()) && showIn;
    }

    private boolean shouldShowOut(boolean showIn) {
        return (this.animationState.isDefault() || !this.animationState.isAnimationSet()) && !showIn;
    }

    private void applyAnimationIn(int animationId, boolean duration) {
        animationState.loopAnimationType = 0;
        if (!animationState.isAnimationSet()) {
            animationState.animationDuration = TimeUnit.MILLISECONDS.toMicros(600L);
        }

        // The flag picks the side: in when set, out otherwise.
        if (duration) {
            animationState.inAnimationType = animationId;
        } else {
            animationState.outAnimationType = animationId;
        }
    }

    private boolean isAnimationEnabled() {
        if (this.currentItem == null || this.animationState == null) {
            return false;
        }
        return this.animationState.isAnimationSet();
    }

    /**
     * Index -1 returns the absolute time unchanged. Otherwise, with a clip starting at 4,000,000
     * and playing 2,000,000, time 6,000,000 gives 2,000,000, which is pulled back to 1,999,999 so
     * it stays inside the clip.
     */
    private long clampToClipEnd(int n, long timestamp) {
        if (n == -1) {
            return timestamp;
        } else {
            long relativeTimestamp = timestamp - this.mediaManager.getClipStartTime(n);
            VideoClip clip = this.mediaManager.getClip(n);
            if (clip != null && relativeTimestamp >= clip.getPlayDuration()) {
                relativeTimestamp = Math.min(relativeTimestamp - 1L, clip.getPlayDuration() - 1L);
            }
            return Math.max(0L, relativeTimestamp);
        }
    }

    private TimelineEvent buildStatistics() {
        // The whole project (clips, audio, effects, pictures in picture and overlay items) as the
        // draft keeps it.
        return BackForwardManager.getInstance().buildSimpleState(EventType.OPEN_VIDEO);
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        this.stopPlayback();
        this.itemManager.setSelectable(true);
        this.model.setForcedRenderItem(null);
        this.model.invalidateItemView();
    }

    @Override
    public void processRestoreState(Bundle bundle) {
        super.processRestoreState(bundle);
        // Keys match processSaveState; missing keys read as 0.
        oldCutDuration = bundle.getLong("mOldCutDurationUs", 0L);
        oldStartTimestamp = bundle.getLong("mOldStartTimestampUs", 0L);
    }

    @Override
    public void processSaveState(Bundle outState) {
        super.processSaveState(outState);
        outState.putLong("mOldStartTimestampUs", this.oldStartTimestamp);
        outState.putLong("mOldCutDurationUs", this.oldCutDuration);
    }

    @Override
    public void processPause() {
        super.processPause();
        // Leaves the item at its original timing while the screen is paused.
        this.applyPlayback();
    }

    public void refreshPlayState() {
        this.model.setPanelVisible(this.animationState != null && this.animationState.isAnimationSet());
    }

    @Override
    public void processStart() {
        super.processStart();
        // Reapplies the preview timing when the screen comes back.
        this.updatePlayback();
    }

    public void persistAnimation() {
        this.saveAnimationData();
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public void processCreate(Intent intent, Bundle bundle, Bundle savedInstanceState) {
        // Order matters: the item must be set before restoreTimeRange reads it, and animationState
        // comes from the item. Without a BorderItem it returns early and animationState stays
        // null.
        super.processCreate(intent, bundle, savedInstanceState);
        this.currentItem = getSelectedItem(bundle);
        if (this.currentItem == null) {
            return;
        }
        this.itemManager.selectItem(this.currentItem);
        this.itemManager.applySelection();
        this.restoreTimeRange(savedInstanceState);
        this.animationState = this.currentItem.getEffectContext();
        this.model.setForcedRenderItem(this.currentItem);
        this.loadAnimationData();
    }

    /**
     * Falls back to the manager's current selection when the indexed item is not a BorderItem;
     * null if neither is one.
     */
    private BorderItem getSelectedItem(Bundle bundle) {
        int selectedIndex = this.getSelectedIndex(bundle);
        GraphicItem baseItem = this.itemManager.getItem(selectedIndex);
        FileLogger.debug(this.tag, "index=" + selectedIndex + ", item=" + baseItem + ", size=" + this.itemManager.getItemCount());
        if (!(baseItem instanceof BorderItem)) {
            baseItem = this.itemManager.getSelectedItem();
        }
        return baseItem instanceof BorderItem ? (BorderItem) baseItem : null;
    }

    /**
     * Loop animations map progress with the loop scale, others with the normal one.
     */
    public void setInDuration(float value) {
        long durationUs;
        if (this.animationState.isLoop()) {
            durationUs = this.converter.progressToLoopDuration(value);
        } else {
            durationUs = this.converter.progressToDuration(value);
        }
        this.animationState.animationDuration = durationUs;
        this.updatePlayback();
    }

    /**
     * Loops preview one duration plus the loop interval. Otherwise it is 1 s plus one duration for
     * each side present: 600,000 µs with only an in animation gives 1,000,000 + 1,200,000 −
     * 600,000 = 1,600,000. No state or no item gives -1.
     */
    private long getDurationLimit() {
        if (this.animationState != null) {
            if (this.currentItem == null) {
                return -1;
            } else {
                long micros;
                if (this.hasAnimation()) {
                    micros = this.animationState.animationDuration + this.animationState.loopInterval;
                } else {
                    micros = 1000000L + 2 * this.animationState.animationDuration;
                    if (!this.animationState.hasInAnimation()) {
                        micros -= this.animationState.animationDuration;
                    }

                    if (!this.animationState.hasOutAnimation()) {
                        micros -= this.animationState.animationDuration;
                    }
                }

                return micros;
            }
        } else {
            return -1;
        }
    }

    public void setAnimationType(int animationId, boolean secondArg) {
        if (this.animationState == null) {
            return;
        }
        if (this.currentItem == null) {
            return;
        }
        // Ids up to 11 are in or out animations; larger ids go to applyAnimationOut, which sets
        // the loop type.
        if (animationId <= 11) {
            this.applyAnimationIn(animationId, secondArg);
        } else {
            this.applyAnimationOut(animationId);
        }
        // Restarts the preview, retimes the item, stores defaults, refreshes the tabs and then
        // saves.
        this.resetPlayback();
        this.updatePlayback();
        this.updateAnimationVisibility();
        this.model.refreshState(this.shouldShowIn(secondArg), this.shouldShowOut(secondArg));
        this.saveAnimationData();
    }

    private void updatePlayback() {
        if (this.currentItem == null) {
            return;
        }
        // A negative limit means there is no state or no item, so timing is left alone.
        long length = this.getDurationLimit();
        if (length < 0) {
            return;
        }
        // Places the item at 0 with the preview length so the animation plays from its start.
        ItemTimingUtils.applyTiming(this.currentItem, 0L, 0L, length);
    }

    private boolean isFromStickerFragment(Bundle bundle) {
        return bundle != null && bundle.getBoolean("Key.Is.From.StickerFragment", false);
    }

    private boolean hasAnimation() {
        return this.animationState != null && this.animationState.isLoop();
    }

    public void setOutDuration(float value) {
        // Sets the pause between loop repeats and saves at once.
        this.animationState.loopInterval = this.converter.progressToInterval(value);
        this.updatePlayback();
        this.saveAnimationData();
    }

    public void stopPlayback() {
        if (this.progressRunnable != null) {
            this.handler.removeCallbacks(this.progressRunnable);
            // Cleared so the next startPlayback builds a fresh runnable.
            this.progressRunnable = null;
        }
        this.resetPlayback();
    }

    public void onPlayClicked() {
        // Leaving the panel only happens when some item is visible; timing is restored and data
        // saved in every case.
        if (this.itemManager.getVisibleItemCount() > 0) {
            // Coming from the sticker panel returns there without moving the player.
            if (this.isFromStickerFragment(this.model.getArguments())) {
                this.model.removeFragment(VideoAnimationFragment.class);
                this.model.showStickerFragment();
            } else {
                this.seekToCurrentTime();
                this.model.removeFragment(VideoAnimationFragment.class);
                this.model.showVideoFragment();
            }
        }
        this.applyPlayback();
        this.saveAnimationData();
    }

    public void startPlayback() {
	    if (progressRunnable == null) {
	      progressRunnable = createProgressRunnable();
	    }
	    if (progressRunnable != null) {
	      // Removed first so repeated calls never leave two loops posted.
	      handler.removeCallbacks(progressRunnable);
	      handler.post(progressRunnable);
	    }
        if (this.currentItem != null) {
	      currentItem.setAnimationPreview(true);
	    }
	  }

    /**
     * Clears the in and out types so only the loop type is active, and gives a 600,000 µs duration
     * when none was set.
     */
    private void applyAnimationOut(int animationId) {
        this.animationState.inAnimationType = 0;
        this.animationState.outAnimationType = 0;
        if (!this.animationState.isAnimationSet()) {
            this.animationState.animationDuration = TimeUnit.MILLISECONDS.toMicros(600L);
        }
        this.animationState.loopAnimationType = animationId;
    }
}
