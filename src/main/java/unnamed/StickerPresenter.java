package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.GraphicItemUtils;
import com.jalralin.instashot.VideoEditActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Presenter for the sticker panel. It imports image stickers, mirrors and re-edits them, opens the
 * timeline editor, and records an edit state each time an item is added or removed.
 */
public class StickerPresenter extends BasePresenter2<StickerView> {

    private boolean allowExecuteFadeIn = false;
    private boolean applyFadeIn = true;
    private long totalSeekUs = -1;

    /**
     * Every add or removal records a fresh edit-state snapshot. The constructor registers this
     * listener and onDestroy removes it.
     */
    private ItemChangeListener timelineListener = new SimpleItemChangeListener() {
        @Override
        public void onItemAdded(ClipItem baseItem) {
            super.onItemAdded(baseItem);
            submitEditState();
        }

        @Override
        public void onItemRemoved(ClipItem baseItem) {
            super.onItemRemoved(baseItem);
            submitEditState();
        }
    };

    private IVideoPlayer player;
    private EditStateManager editStateStore;
    private WorkspaceLoader tracker;
    private MediaPathResolver mediaPathResolver;
    private ClipHelper clipHelper;
    private ImageHelper imageHelper;
    private StickerHelper stickerHelper;
    private FontHelper fontHelper;

    public StickerPresenter(StickerView view) {
        super(view);
        player = EditablePlayer.getInstance();
        editStateStore = EditStateManager.getInstance();
        // createTracker returns null when there is no activity or the activity is not a
        // VideoEditActivity. That null is passed as-is to saveState.
        tracker = createTracker();
        mediaPathResolver = MediaPathResolver.getInstance(context);
        clipHelper = ClipHelper.getInstance(context);
        imageHelper = ImageHelper.getInstance(context);
        stickerHelper = StickerHelper.getInstance(context);
        fontHelper = FontHelper.getInstance(context);

        itemManager.addListener(timelineListener);
    }

    /**
     * Stickers and texts are counted together, so the timeline is empty only when both counts are
     * zero. hasTimelineContent is the exact negation.
     */
    private boolean isTimelineEmpty() {
        return (itemManager.getStickerCount() + itemManager.getTextCount()) <= 0;
    }

    private boolean hasTimelineContent() {
        return (itemManager.getStickerCount() + itemManager.getTextCount()) > 0;
    }

    /**
     * The panel is locked when the sticker fragment is hidden or when the edit fragment is
     * showing. In that state onItemChanged ignores changes.
     */
    private boolean isStickerLocked() {
        return !view.isShowFragment(VideoStickerFragment.class) || view.isShowFragment(StickerEditFragment.class);
    }

    /**
     * Outside VideoEditActivity only the profile is filled. In video edit the snapshot adds
     * canvas, clips, audio, stickers, fonts and each clip's media path, in clip order.
     */
    private EditInfo buildEditInfo() {
        EditInfo info = new EditInfo();
        info.profile = ProjectProfile.create(context);

        if (view.getActivity() instanceof VideoEditActivity) {
            info.canvasRatio = imageHelper.getCanvasRatio();
            info.totalDuration = imageHelper.getTotalDuration();
            info.clipsData = imageHelper.getClipsData();
            info.backgroundInfo = imageHelper.getBackgroundInfo();
            info.audioClips = clipHelper.getAudioClips();
            info.stickerClips = stickerHelper.getStickerClips();
            info.fontInfo = fontHelper.getFontInfo();

            info.clipPaths = new ArrayList<>();
            for (int i = 0; i < imageHelper.getClipCount(); i++) {
                VideoItem item = imageHelper.getClip(i);
                info.clipPaths.add(item.getMediaInfo().getPath());
            }
        }
        return info;
    }
    private WorkspaceLoader createTracker() {
        FragmentActivity activity = view.getActivity();
        if (activity == null) {
            return null;
        }

        String workspacePath = AppPrefs.getWorkspacePath(context);

        if (view.getActivity() instanceof VideoEditActivity) {
            return new VideoWorkspaceLoader(context, workspacePath);
        }

        return null;
    }

    /**
     * A null bundle counts as not coming from the animation screen, so onCreate clears the
     * selection.
     */
    private boolean isFromVideoAnimation(Bundle data) {
        return data != null && data
                .getBoolean("Key.Is.From.VideoAnimationFragment", false);
    }

    private void pausePlayer() {
        IVideoPlayer videoPlayer = player;
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private void submitEditState() {
        EditInfo info = buildEditInfo();
        editStateStore.saveState(tracker, info);
    }

    /**
     * Video edit gets an animated sticker whose frames load from filePath, with originalPath as
     * its single source. Otherwise it gets a static image. Returns null if loading fails.
     */
    private BorderItem createStickerItem(String filePath, String originalPath) {
        if (view.isVideoEdit()) {
            AnimatedStickerItem stickerItem = new AnimatedStickerItem(context);
            stickerItem.setLayoutWidth(CanvasSize.bounds.width());
            stickerItem.setLayoutHeight(CanvasSize.bounds.height());
            stickerItem.setCanvasScale(layoutHelper.getCanvasScale());
            stickerItem.initialize();
            if (stickerItem.loadFrames(filePath, Collections.singletonList(originalPath))) {
                return stickerItem;
            }
        } else {
            ImageStickerItem stickerItem = new ImageStickerItem(context);
            stickerItem.setLayoutWidth(CanvasSize.bounds.width());
            stickerItem.setLayoutHeight(CanvasSize.bounds.height());
            stickerItem.setCanvasScale(layoutHelper.getCanvasScale());
            stickerItem.initialize();
            Uri uri = PathUtils.pathToUri(context, filePath);
            if (uri != null && stickerItem.loadImage(uri)) {
                return stickerItem;
            }
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public void applyImageSticker(Uri uri) {
        AsyncObservable.fromCallable(new Callable<BorderItem> () {
            @Override
            public BorderItem call() throws IOException {
                String path;
                // A preference chooses between the resolver and the plain URI-to-path lookup.
                if (AppPrefs.isMediaResolverEnabled(context)) {
                    path = mediaPathResolver.resolvePath(context, uri);
                } else {
                    path = DensityUtils.getPathFromUri(context, uri);
                }

                // A missing file yields null rather than an error. The subscriber then only hides
                // the progress indicator.
                if (!ImageFileUtils.exists(path)) {
                    Logger2.info("StickerPresenter", "apply image does not exist, path " + path);
                    return null;
                }

                // Animated images are first prepared into a temporary source. An empty temp path
                // means preparation failed and nothing is added.
                if (ImageFileUtils.isAnimatedImage(path)) {
                    String tempPath = ImageFileUtils.prepareAnimatedSource(path, context);
                    if (!TextUtils.isEmpty(tempPath)) {
                        return createStickerItem(tempPath, path);
                    }
                    return null;
                }

                // Static images always become an ImageStickerItem, in video edit as well as photo
                // edit.
                ImageStickerItem stickerItem = new ImageStickerItem(context);
                stickerItem.setLayoutWidth(CanvasSize.bounds.width());
                stickerItem.setLayoutHeight(CanvasSize.bounds.height());
                stickerItem.setCanvasScale(layoutHelper.getCanvasScale());
                stickerItem.initialize();
                if (stickerItem.loadImage(PathUtils.pathToUri(context, path))) {
                    return stickerItem;
                }
                Logger2.info("StickerPresenter", "apply image initialization failed");
                return null;
            }
        })
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(MainThreadSchedulers.mainThread())
                .doOnSubscribe(new ValueConsumer<SubscriptionHandle>() {
                    @Override
                    public void accept(SubscriptionHandle unused) {
                        // Progress is shown on subscribe and hidden on both the success and error
                        // paths.
                        view.showProgress(true);
                    }
                })
                .subscribe(new ValueConsumer<BorderItem> () {
                    private void applyAnimatedValue(BorderItem sticker, ValueAnimator animator) {
                        sticker.setAlpha((Float) animator.getAnimatedValue());

                        view.requestRender();
                    }

                    @Override
                    public void accept(BorderItem sticker) {
                        if (sticker != null) {
                            if (view.isVideoEdit()) {
                                // In video edit the sticker starts at the playhead sampled in
                                // onCreate or restored from state, and runs for the default
                                // duration.
                                ItemTimeHelper.setTimeRange(sticker, totalSeekUs, 0, StickerDurations.getDefaultDuration());
                            }

                            itemManager.addItem(sticker);
                            // The selection is cleared first so that the new sticker ends up the
                            // only selected item.
                            itemManager.clearSelection();
                            itemManager.setSelectedItem(sticker);

                            if (view.isVideoEdit()) {
                                player.refreshFrame();
                            }

                            sticker.setSelected(true);

                            // Each animator frame sets the sticker's alpha and requests a render,
                            // fading it in after it is added.
                            DensityUtils.startFadeInAnimator(animator -> applyAnimatedValue(sticker, animator));
                        }

                        view.showProgress(false);
                    }
                }, new ValueConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        Logger2.error("StickerPresenter", "apply image sticker failed", error);
                        view.showProgress(false);

                        ToastUtils.show(context, PermissionStringRes.applyStickerFailed, 0);
                    }
                }, new CompletionAction() {
                    @Override
                    public void run() {
                    }
                });
    }

    /**
     * The sticker panel is always removed. The timeline opens when at least one sticker or text
     * exists, otherwise the main menu. The fade-in flag is true only if the timeline was empty at
     * first creation.
     */
    public void openEditor() {
        view.removeFragment(VideoStickerFragment.class);
        if (hasTimelineContent()) {
            Bundle bundle = BundleBuilder.create()
                    .putBoolean("Key.Show.Edit", true)
                    .putBoolean("Key.Lock.Item.View", false)
                    .putBoolean("Key.Lock.Selection", false)
                    .putBoolean("Key.Show.Tools.Menu", true)
                    .putBoolean("Key.Show.Timeline", true)
                    .putBoolean("Key.Allow.Execute.Fade.In.Animation",
                            allowExecuteFadeIn)
                    .build();
            view.showTimelineFragment(bundle);
        } else {
            view.showMainMenu();
        }
    }

    /**
     * Refreshes only while the panel is unlocked, in video edit, for stickers, and until
     * reeditSticker clears applyFadeIn.
     */
    public void onItemChanged(GraphicItem item) {
        if (isStickerLocked()) {
            return;
        }

        if (!view.isVideoEdit() || !applyFadeIn
                || !GraphicItemUtils.isSticker(item)) {
            return;
        }

        itemManager.refreshItem(item);
        view.requestRender();
    }

    /**
     * Acts only on a BorderItem that the item manager holds. Toggling the flag means a second call
     * restores the original. Types other than image, animated and emoji stickers flip with no
     * feedback.
     */
    public void mirrorSticker(GraphicItem item) {
        if (!(item instanceof BorderItem)) {
            Logger2.info("StickerPresenter", "Not a borderItem instance");
            return;
        }

        int index = itemManager.indexOf(item);
        int totalItemSize = itemManager.getItems().size();
        // indexOf returns a negative index for an item the manager does not hold; such calls are
        // logged and ignored.
        if (index < 0 || index >= totalItemSize) {
            Logger2.info("StickerPresenter", "mirrorSticker exception, index=" + index +
                    ", totalItemSize=" + totalItemSize);
            return;
        }

        Logger2.info("StickerPresenter", "mirrorSticker, index=" + index
                + ", totalItemSize=" + totalItemSize);

        item.setFlipped(!item.isFlipped());

        if (item instanceof ImageStickerItem || item instanceof AnimatedStickerItem) {
            FeedbackPlayer.getInstance().play(FeedbackType.IMAGE_MIRROR);
        } else if (item instanceof EmojiStickerItem) {
            FeedbackPlayer.getInstance().play(FeedbackType.EMOJI_MIRROR);
        }

        view.requestRender();
    }

    public void playItemFeedback(GraphicItem item) {
        if (item instanceof ImageStickerItem || item instanceof AnimatedStickerItem) {
            FeedbackPlayer.getInstance().play(FeedbackType.IMAGE_FEEDBACK);
        } else if (item instanceof EmojiStickerItem) {
            FeedbackPlayer.getInstance().play(FeedbackType.EMOJI_FEEDBACK);
        }
    }

    public void reeditSticker(GraphicItem item) {
        if (!(item instanceof BorderItem)) {
            Logger2.info("StickerPresenter", "Not a borderItem instance");
            return;
        }

        int index = itemManager.indexOf(item);
        int totalItemSize = itemManager.getItems().size();
        if (index < 0 || index >= totalItemSize) {
            Logger2.info("StickerPresenter", "reeditSticker exception, index=" + index +
                    ", totalItemSize=" + totalItemSize);
            return;
        }

        Logger2.info("StickerPresenter", "reeditSticker, index=" + index
                + ", totalItemSize=" + totalItemSize);

        // After any re-edit, applyFadeIn stays false for this presenter, so onItemChanged stops
        // refreshing items.
        applyFadeIn = false;

        view.removeFragment(VideoStickerFragment.class);
        if (view.isVideoEdit()) {
            // Playback is paused before the edit screen opens at the stored playhead.
            pausePlayer();
            view.showVideoStickerEdit(totalSeekUs, index);
        } else {
            view.showImageStickerEdit(index);
        }
    }

    public void onMirrorFeedback(GraphicItem item) {
        playItemFeedback(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemManager.removeListener(timelineListener);
    }

    @Override
    public void onCreate(Intent intent, Bundle savedInstanceState, Bundle savedInstanceEditState) {
        super.onCreate(intent, savedInstanceState, savedInstanceEditState);

        // Returning from the video animation screen keeps the current selection.
        if (!isFromVideoAnimation(savedInstanceState)) {
            itemManager.clearSelection();
        }

        // Only a fresh start samples the fade-in flag and playhead. On recreation onRestoreState
        // supplies the saved values instead.
        if (savedInstanceEditState == null) {
            allowExecuteFadeIn = isTimelineEmpty();
            totalSeekUs = player.getCurrentPosition();
        }

        itemManager.setShowEdit(true);
        itemManager.setLockItemView(false);
        itemManager.setLockSelection(false);
    }

    @Override
    public void onRestoreState(Bundle data) {
        super.onRestoreState(data);
        // The keys must match onSaveState. Missing keys fall back to 0 and false.
        totalSeekUs = data.getLong("mTotalSeekUs", 0);
        allowExecuteFadeIn = data.getBoolean("mAllowExecuteFadeIn", false);
    }

    @Override
    public void onSaveState(Bundle args) {
        super.onSaveState(args);
        args.putLong("mTotalSeekUs", totalSeekUs);
        args.putBoolean("mAllowExecuteFadeIn", allowExecuteFadeIn);
    }
}
