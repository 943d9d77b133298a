/*
 * Drives sticker picking and editing for both video and photo editing over the shared
 * GraphicsManager of canvas items. applyImageSticker loads a picked image into a sticker item on
 * an IO thread, then adds, selects and fades it in on the main thread. Other handlers mirror,
 * delete, re-edit or give feedback on an existing item, branching on whether the host is the video
 * editor. A listener registered in the constructor and removed in onDestroy saves a video draft
 * whenever items are added or removed. onCreate, onSaveState and onRestoreState keep the seek
 * position and the fade-in permission across recreation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.graphicproc.graphicsitems.StickerItem;
import com.jalralin.instashot.VideoEditActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class StickerPresenter extends BaseMvpPresenter<StickerView> {

    /**
     * True when the timeline held no stickers or text on first creation; passed to the timeline
     * fragment in openEditor and kept across recreation.
     */
    private boolean allowExecuteFadeIn = false;
    /**
     * Cleared by reeditSticker; once false, onItemChanged stops refreshing items.
     */
    private boolean applyFadeIn = true;
    /**
     * Playback position in microseconds captured on first creation; a new video sticker starts
     * here and the adjust fragment receives it. Holds -1 until then and becomes 0 when restored
     * without a saved value.
     */
    private long totalSeekUs = -1;

    private TimelineItemListener timelineListener = new TimelineItemListener() {
        @Override
        public void onItemAdded(TimelineItem timelineItem) {
            submitEditState();
        }

        @Override
        public void onItemRemoved(TimelineItem timelineItem) {
            submitEditState();
        }
    };

    /** How long a new sticker stays on the video. */
    private static final long DEFAULT_STICKER_DURATION_US = TimeUnit.SECONDS.toMicros(4);

    /**
     * Field initializers run after super(view) returns, so the inherited context must already be
     * set by then.
     */
    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);
    private VideoPlaybackController player;

    @Override
    public String getTag() {
        return "StickerPresenter";
    }

    public StickerPresenter(StickerView view) {
        super(view);
        player = VideoPlaybackController.getInstance();

        // Must be matched by removeListener in onDestroy, or the manager keeps calling back into a
        // dead presenter.
        itemManager.addListener(timelineListener);
    }

    private boolean isTimelineEmpty() {
        // Counts stickers and text together; isTimelineEmpty and hasTimelineContent are exact
        // opposites.
        return (itemManager.getStickerCount() + itemManager.getTextCount()) <= 0;
    }

    private boolean hasTimelineContent() {
        return (itemManager.getStickerCount() + itemManager.getTextCount()) > 0;
    }

    private boolean isStickerLocked() {
        // Locked when the sticker list fragment is not showing or the sticker edit fragment is
        // showing; onItemChanged ignores changes while locked.
        return !view.isShowing(VideoStickerFragment.class) || view.isShowing(StickerEditFragment.class);
    }

    private boolean isFromVideoAnimation(Bundle data) {
        // A null bundle counts as not coming from the video animation fragment.
        return data != null && data
                .getBoolean("Key.Is.From.VideoAnimationFragment", false);
    }

    private void pausePlayer() {
        VideoPlaybackController videoPlayer = player;
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /** The draft follows every sticker added or removed (video edit only). */
    private void submitEditState() {
        if (view.getActivity() instanceof VideoEditActivity) {
            WorkspaceSaver.getInstance().saveDraft(context);
        }
    }

    private static Rect canvasBounds() {
        // Reads the shared render size on each call, so items use the canvas size current at
        // creation.
        return EditorScreenState.renderSize;
    }

    /**
     * In video edit this builds an EmojiItem with a one-entry frame list; otherwise it builds a
     * StickerItem loaded from the file's URI. Returns null if setting paths, resolving the URI or
     * loading fails. Example: a 1080x1920 canvas gives an EmojiItem layer index of min(1080, 1920)
     * = 1080.
     */
    private BorderItem createStickerItem(String filePath, String originalPath) {
        if (view.isVideoEditActivity()) {
            EmojiItem stickerItem = new EmojiItem(context);
            stickerItem.setLayoutWidth(canvasBounds().width());
            stickerItem.setLayoutHeight(canvasBounds().height());
            stickerItem.setLayerIndex(Math.min(canvasBounds().width(), canvasBounds().height()));
            if (stickerItem.setPaths(originalPath, Collections.singletonList(filePath))) {
                return stickerItem;
            }
        } else {
            StickerItem stickerItem = new StickerItem(context);
            stickerItem.setLayoutWidth(canvasBounds().width());
            stickerItem.setLayoutHeight(canvasBounds().height());
            stickerItem.setCanvasScale(1.0f);
            stickerItem.initialize();
            Uri uri = PathUtils.getFileUri(context, filePath);
            if (uri != null && stickerItem.loadImage(uri)) {
                return stickerItem;
            }
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public void applyImageSticker(Uri uri) {
        Maybe.fromCallable(new Callable<BorderItem> () {
            @Override
            public BorderItem call() throws IOException {
                // Resolves the picked URI to a file path; a path that cannot be resolved or does
                // not exist stops here.
                String path = PathUtils.getFilePath(context, uri);

                if (path == null || !new File(path).exists()) {
                    FileLogger.info("StickerPresenter", "apply image does not exist, path " + path);
                    // Maybe.fromCallable treats a null return as completing empty, so the
                    // completion action hides the progress, not the success consumer.
                    return null;
                }

                // Animated images are first prepared into a temporary source. An empty temp path
                // means preparation failed and nothing is added.
                // In video edit a picked picture becomes an animated sticker of one frame, which
                // the timeline can hold; photo edit places it as a still sticker.
                if (view.isVideoEditActivity()) {
                    // The path serves as both the original and the single frame; if the emoji item
                    // fails, video edit falls through to a still sticker below.
                    BorderItem item = createStickerItem(path, path);
                    if (item != null) {
                        return item;
                    }
                }

                // Reached in photo edit and also after a failed video-edit emoji item.
                StickerItem stickerItem = new StickerItem(context);
                stickerItem.setLayoutWidth(canvasBounds().width());
                stickerItem.setLayoutHeight(canvasBounds().height());
                stickerItem.setCanvasScale(1.0f);
                stickerItem.initialize();
                if (stickerItem.loadImage(PathUtils.getFileUri(context, path))) {
                    return stickerItem;
                }
                FileLogger.info("StickerPresenter", "apply image initialization failed");
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable unused) {
                        // Shows progress as soon as the subscription starts, before the file work
                        // begins.
                        view.setProgressVisible(true);
                    }
                })
                .subscribe(new Consumer<BorderItem> () {
                    private void applyAnimatedValue(BorderItem sticker, ValueAnimator animator) {
                        // The animator yields floats from 0 to 1, so alpha rises from transparent
                        // to opaque; each step redraws the editor.
                        sticker.setAlpha((Float) animator.getAnimatedValue());

                        view.updateEditor();
                    }

                    @Override
                    public void accept(BorderItem sticker) {
                        if (sticker != null) {
                            if (view.isVideoEditActivity()) {
                                // Places the sticker at the seek position captured in onCreate
                                // with the default duration of 4,000,000 microseconds.
                                ItemTimingUtils.applyTiming(sticker, totalSeekUs, 0, DEFAULT_STICKER_DURATION_US);
                            }

                            itemManager.addItem(sticker);
                            // Clearing before selecting leaves the new sticker as the only
                            // selected item.
                            itemManager.clearSelection();
                            itemManager.selectItem(sticker);

                            if (view.isVideoEditActivity()) {
                                // Only the video preview needs an explicit render to show the new
                                // item.
                                player.requestRender();
                            }

                            sticker.setSelected(true);

                            // 300 ms fade-in; the sticker first appears fully transparent.
                            ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                            fadeIn.addUpdateListener(animator -> applyAnimatedValue(sticker, animator));
                            fadeIn.start();
                        }

                        // Progress is hidden whether or not an item arrived.
                        view.setProgressVisible(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // A failure in the background work lands here: it is logged, the progress
                        // is hidden and a short toast is shown.
                        FileLogger.error("StickerPresenter", "apply image sticker failed", error);
                        view.setProgressVisible(false);

                        ToastUtils.show(context, StringIds.apply_sticker_failed, Toast.LENGTH_SHORT);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs when the Maybe completes empty, that is when no sticker could be
                        // built.
                        view.setProgressVisible(false);
                    }
                });
    }

    /**
     * Closes the sticker picker, then opens the timeline fragment if any sticker or text exists;
     * otherwise it returns to the main menu.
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

    public void onItemChanged(GraphicItem item) {
        if (isStickerLocked()) {
            return;
        }

        // Refreshes only sticker items in video edit and only before a re-edit has cleared
        // applyFadeIn.
        if (!view.isVideoEditActivity() || !applyFadeIn
                || !ItemUtils.isStickerItem(item)) {
            return;
        }

        itemManager.refreshItem(item);
        view.updateEditor();
    }

    public void mirrorSticker(GraphicItem item) {
        if (!(item instanceof BorderItem)) {
            FileLogger.info("StickerPresenter", "Not a borderItem instance");
            return;
        }

        // indexOf gives -1 for an item the manager does not hold, which the range check rejects.
        int index = itemManager.indexOf(item);
        int totalItemSize = itemManager.getItems().size();
        if (index < 0 || index >= totalItemSize) {
            FileLogger.info("StickerPresenter", "mirrorSticker exception, index=" + index +
                    ", totalItemSize=" + totalItemSize);
            return;
        }

        FileLogger.info("StickerPresenter", "mirrorSticker, index=" + index
                + ", totalItemSize=" + totalItemSize);

        // Toggles the horizontal flip, so mirroring twice restores the original.
        item.setHFlip(!item.isHFlip());

        view.updateEditor();
    }

    /** The delete corner of the selected sticker: in video edit deleted as the items track's Delete does, with its undo step. */
    public void deleteItem(GraphicItem item) {
        if (view.isVideoEditActivity()) {
            // In video edit the removal records an undo step and the editor is redrawn; in photo
            // edit the item is removed directly with no redraw here.
            VideoTimelinePresenter.removeWithUndoStep(itemManager, item);
            view.updateEditor();
        } else {
            itemManager.removeItem(item);
        }
    }

    /** A tap on a sticker: the editor view gives a short vibration. */
    public void playItemFeedback(GraphicItem item) {
        if (item instanceof StickerItem || item instanceof EmojiItem) {
            view.performItemFeedback();
        }
    }

    public void reeditSticker(GraphicItem item) {
        if (!(item instanceof BorderItem)) {
            FileLogger.info("StickerPresenter", "Not a borderItem instance");
            return;
        }

        int index = itemManager.indexOf(item);
        int totalItemSize = itemManager.getItems().size();
        if (index < 0 || index >= totalItemSize) {
            FileLogger.info("StickerPresenter", "reeditSticker exception, index=" + index +
                    ", totalItemSize=" + totalItemSize);
            return;
        }

        FileLogger.info("StickerPresenter", "reeditSticker, index=" + index
                + ", totalItemSize=" + totalItemSize);

        // From here on, onItemChanged ignores changes to items.
        applyFadeIn = false;

        view.removeFragment(VideoStickerFragment.class);
        if (view.isVideoEditActivity()) {
            // Playback is paused before the adjust fragment opens on this item's index at the
            // captured seek position.
            pausePlayer();
            view.showVideoAdjustFragment(totalSeekUs, index);
        } else {
            view.showOpacityFragment(index);
        }
    }

    public void onMirrorFeedback(GraphicItem item) {
        // Mirroring gives the same feedback as a tap on a sticker.
        playItemFeedback(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the draft-saving listener added in the constructor.
        itemManager.removeListener(timelineListener);
    }

    @Override
    public void onCreate(Intent intent, Bundle savedInstanceState, Bundle savedInstanceEditState) {
        super.onCreate(intent, savedInstanceState, savedInstanceEditState);

        // Keeps the current selection only when returning from the video animation fragment.
        if (!isFromVideoAnimation(savedInstanceState)) {
            itemManager.clearSelection();
        }

        // Only a fresh start records these values; on recreation onRestoreState supplies them
        // instead.
        if (savedInstanceEditState == null) {
            allowExecuteFadeIn = isTimelineEmpty();
            totalSeekUs = player.getCurrentPosition();
        }

        // Unlocks the item view and selection so stickers can be edited while this screen is
        // active.
        itemManager.setShowEdit(true);
        itemManager.setLockItemView(false);
        itemManager.setLockSelection(false);
    }

    @Override
    public void onRestoreState(Bundle data) {
        super.onRestoreState(data);
        // Missing keys fall back to 0 and false; data itself must be non-null.
        totalSeekUs = data.getLong("mTotalSeekUs", 0);
        allowExecuteFadeIn = data.getBoolean("mAllowExecuteFadeIn", false);
    }

    @Override
    public void onSaveState(Bundle args) {
        super.onSaveState(args);
        // Keys must match those read in onRestoreState.
        args.putLong("mTotalSeekUs", totalSeekUs);
        args.putBoolean("mAllowExecuteFadeIn", allowExecuteFadeIn);
    }
}
