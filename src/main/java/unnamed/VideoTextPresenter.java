/*
 * Drives the screen that edits one text overlay on a video: it finds or creates a text item, binds
 * it to a soft-keyboard EditText and writes each keystroke into the item. onActivityCreated starts
 * editing and snapshots a clone plus the item's start and duration. onApply commits style,
 * preferences and analytics, reapplies the timing and records an undo step. onCancel copies the
 * clone's style and effect back and restores the item's saved state. The clone, the edited index
 * and a fade-in flag survive recreation through the saved-instance Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.instashot.fragment.video.VideoTextFragment;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;

import java.util.Arrays;
import java.util.List;

public class VideoTextPresenter extends MultipleClipEditPresenter<VideoTextView>
        implements TextView.OnEditorActionListener, View.OnKeyListener {

    /**
     * Set only when getOrCreateTextItem creates a new item; onApply runs it once and then clears
     * it.
     */
    private VideoTextPresenter.TimingTask mPendingTask;
    /**
     * Opens the edit panel. runPendingCancel runs it at most once and nulls it, and
     * startTextEditing treats null as editing already finished.
     */
    private Runnable mPendingApply;
    /**
     * Playhead position read from the launch arguments; new items and the pending timing task both
     * start here.
     */
    private long mFramePosition;
    private TextItem mCurrentItem;
    /**
     * Snapshot of the item taken when editing begins: onCancel copies its style and effect back,
     * hasChanged compares against it, and applyCloneChanges compares its opacity and coordinates.
     */
    private TextItem mCurrentItemClone;
    /**
     * Non-null only for a newly added item; when set, onApply reports this event as a text-apply
     * action instead of running the generic change check.
     */
    private TimelineEvent mApplyHandler;
    private EditText mEditText;
    /**
     * Start and duration captured by saveItemRange and written back to the item by
     * applyItemTiming.
     */
    private long mCurrentStartTime;
    private long mCurrentDuration;
    /**
     * Built lazily by initGson and shared by the save and restore paths.
     */
    private com.google.gson.Gson mGson;

    /**
     * Index of the edited item, -1 until one is chosen; saved so a recreated screen reopens the
     * same item.
     */
    private int mPreviousItemIndex = -1;
    /**
     * True only when the project had no video or text items on a fresh start; passed on to the
     * timeline fragment by showEditPanel.
     */
    private boolean mAllowExecuteFadeIn = false;

    private TimelineItemListener mItemListener = new ItemSelectionCallback() {};

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Copies each change into the current item and rebuilds its layout, so the preview follows
        // the typing.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextItem textItem = mItemView.getCurrentItem();
            if (ItemUtils.isTextItem(textItem)) {
                textItem.setText(s.toString());
                textItem.rebuildTextLayout();
                mView.refresh();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            TextItem textItem = mItemView.getCurrentItem();
            if (s == null || mEditText == null) {
                FileLogger.log("VideoTextPresenter", "s == null || mEditText == null || mView == null");
            } else if (!ItemUtils.isTextItem(textItem)) {
                FileLogger.log("VideoTextPresenter", "curTextItem is not TextItem");
            } else {
                boolean empty = s.length() <= 0;
                updateTextState(true, empty);
            }
        }
    };

    /**
     * The item listener is registered here and removed again in onDestroy.
     */
    public VideoTextPresenter(VideoTextView view, EditText editText) {
        super(view);
        mPendingApply = () -> showEditPanel();
        mEditText = editText;

        ViewClickUtils.setEnabled(editText, true);

        mItemView.addListener(mItemListener);
    }

    public void onItemAttached(GraphicItem item) {
    }

    public void onItemDetached(GraphicItem item) {
    }

    public void setItemFadeIn(boolean enable) {
        GraphicItem item = mItemView.getSelectedItem();
        if (item instanceof TextItem) {
            TextItem textItem = (TextItem) item;
            textItem.setHasBackground(enable);
        }
    }

    /**
     * Binds the field to the chosen item. The watcher is detached while the field is filled, so
     * the initial setText does not write back into the item, and it is re-attached last. Item-view
     * touch is turned off so only the keyboard edits the item.
     */
    public void startTextEditing() {
        if (mPendingApply == null) {
            FileLogger.log("VideoTextPresenter", "Already cancel or apply, do not perform typing on the soft keyboard");
            return;
        }

        TextItem textItem = getOrCreateTextItem(mContext, mPreviousItemIndex);
        if (!ItemUtils.isTextItem(textItem) || mEditText == null) {
            return;
        }

        mEditText.removeTextChangedListener(mTextWatcher);

        String textString = textItem.getTextString();
        // Example: a new item holds the placeholder, so the field opens empty and the placeholder
        // appears only as the hint.
        if (TextUtils.equals(textString, TextItem.getPlaceholderText(mContext))) {
            textString = "";
        }

        mEditText.setText(textString);
        mEditText.setHint(TextItem.getPlaceholderText(mContext));
        mEditText.setTypeface(ViewClickUtils.getTypeface(mContext));

        // Puts the cursor after the last character before the keyboard opens.
        mEditText.setSelection(mEditText.length());
        mEditText.requestFocus();
        KeyboardLayoutHelper.showKeyboard(mEditText);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(mTextWatcher);

        mItemView.setInteractive(true);
        mItemView.setAllowTouch(false);

        // Unselected, it stays the current item that the typing and apply write into.
        textItem.setSelected(false);

        mView.setForcedItem(textItem);
        mView.refresh();
    }

    @Override
    public boolean onApply() {
        FileLogger.log("VideoTextPresenter", "apply");

        clearEditorFocus();
        TextItem textItem = mItemView.getCurrentItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.saveState();
            saveTextStyle(textItem);
            AppSettings.saveLabelStyle(mContext, textItem.getTextProperties());

            reportSaveTextUsage(textItem);
            reportTextAdjustment(textItem);
        }

        this.restoreItemState();
        this.runPendingStart();
        this.runPendingCancel();

        this.mView.setViewModelFlag(false);
        this.mView.refresh();

        // The item keeps its current start and duration, including any clamped timing set by the
        // pending task.
        this.saveItemRange();
        applyItemTiming();

        // No undo action is recorded while the item still holds only the placeholder text,
        // compared ignoring case.
        if (textItem != null && !textItem.getTextString().equalsIgnoreCase(TextItem.getPlaceholderText(mContext))) {
            applyCloneChanges();
            if (mApplyHandler != null) {
                int opType = EventType.TEXT_APPLY;
                mView.onItemEvent(opType, mApplyHandler);
                BackForwardManager.getInstance().performAction(opType);
            } else {
                notifyDirty(false);
            }
        }
        // Re-enables the timeline that onActivityCreated turned off for the edit.
        mCurrentItem.setTimelineEnabled(true);
        return true;
    }

    @Override
    public boolean onCancel() {
        FileLogger.log("VideoTextPresenter", "cancel");

        clearEditorFocus();
        TextItem textItem = mItemView.getCurrentItem();
        if (ItemUtils.isTextItem(textItem)) {
            if (mCurrentItemClone != null) {
                LabelStyle labelStyle = mCurrentItemClone.getTextProperties();
                EffectContext effect = mCurrentItemClone.getEffect();
                textItem.getTextProperties().copyFrom(labelStyle);
                textItem.getEffect().copyFrom(effect);
            }
            textItem.restoreState();
            mPlaybackController.refresh();
        }
        this.restoreItemState();
        this.runPendingCancel();

        this.mView.setViewModelFlag(false);
        return true;
    }

    @Override
    protected int getEventType() {
        return EventType.TEXT_CANCEL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.restoreItemState();
        this.updateTextState(false, false);
        mItemView.setSelectable(true);
        mItemView.setInteractive(false);
        mItemView.removeListener(mItemListener);
        mView.setForcedItem(null);

        EventHub.getInstance().post(new ClipChangedEvent());
    }

    @Override
    public String getTag() {
        return "VideoTextPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onActivityCreated(intent, arguments, savedInstanceState);
        this.mPlaybackController.pause();

        this.mFramePosition = getFramePosition(arguments);
        if (savedInstanceState == null) {
            mAllowExecuteFadeIn = this.hasNoItems();
        }

        this.startTextEditing();
        this.mView.setViewModelFlag(true);

        mCurrentItem = mItemView.getCurrentItem();
        if (mCurrentItem != null && mCurrentItemClone == null) {
            try {
                mCurrentItemClone = (TextItem) mCurrentItem.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        this.saveItemRange();

        if (savedInstanceState == null && ItemUtils.isTextItem(mCurrentItem)) {
            mCurrentItem.saveState();
        }
        mCurrentItem.setTimelineEnabled(false);
        this.mView.initPagerAdapter();
        if(mCurrentItem != null) {
            mCurrentItem.setDraggable(false);
        }
    }

    private long getFramePosition(Bundle bundle) {
        // Without arguments the position defaults to 0.
        return bundle != null ? bundle.getLong("Key.Player.Frame.Position", 0) : 0;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.mPreviousItemIndex = savedInstanceState.getInt("mPreviousItemIndex", -1);
        this.mAllowExecuteFadeIn = savedInstanceState.getBoolean("mAllowExecuteFadeIn", false);

        // The clone is rebuilt from JSON only when a string was stored and no clone exists yet.
        String cloneJson = savedInstanceState.getString("mCurrentItemClone", "");
        initGson();
        if (mCurrentItemClone == null && !TextUtils.isEmpty(cloneJson)) {
            mCurrentItemClone = mGson.fromJson(cloneJson, TextItem.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mPreviousItemIndex", mPreviousItemIndex);
        outState.putBoolean("mAllowExecuteFadeIn", mAllowExecuteFadeIn);

        initGson();
        if (mCurrentItemClone != null) {
            outState.putString("mCurrentItemClone", mGson.toJson(mCurrentItemClone));
        }
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    protected boolean hasChanged(boolean ignoreModify) {
        if (ignoreModify) {
            return false;
        }
        return mCurrentItem != null
                && mCurrentItemClone != null
                && !mCurrentItem.isSameAs(mCurrentItemClone);
    }

    public boolean isAnimationEnabled() {
        BorderItem item = mItemView.getCurrentItem();
        if (item == null) {
            return false;
        }
        return item.getEffect().isAnimated();
    }

    private void initGson() {
        if (mGson == null) {
            // The MatrixTypeAdapter is registered so that Matrix fields of the item can be written
            // and read.
            mGson = new com.google.gson.GsonBuilder()
                    .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                    .excludeFieldsWithModifiers(16, 128, 8).create();
        }
    }

    @Override
    protected void notifyDirty(boolean ignoreModify) {
        if (hasChanged(ignoreModify)) {
            BackForwardManager.getInstance().performAction(getEventType());
        }
    }

    /**
     * Uses the smaller of the item's layout height and its bounds' bottom, minus previewHeight.
     * Example: layout height 1080, bottom 900 and preview 600 give 900 - 600 = 300. The result can
     * be negative, and it is 0 without an item.
     */
    public int getAvailableHeight(int previewHeight) {
        int maxHeight = 0;
        TextItem item = mItemView.getCurrentItem();
        if (item != null) {
            RectF overlapRect = item.getBounds();
            maxHeight = (int) (Math.min(item.getLayoutHeight(), overlapRect.bottom) - previewHeight);
        }
        return maxHeight;
    }

    /**
     * Only text items are removed; runPendingCancel then opens the edit panel, at most once.
     */
    public void removeItem(GraphicItem item) {
        if (ItemUtils.isTextItem(item)) {
            clearEditorFocus();
            mItemView.removeItem(item);
            runPendingCancel();
        }
        this.mView.refresh();
    }

    public boolean hasNoSelectableItems() {
        return mItemView.getTextCount() <= 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (mEditText != null && mEditText.equals(v) && actionId == EditorInfo.IME_ACTION_DONE) {
            this.clearEditorFocus();
        }
        return false;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        TextItem textItem = mItemView.getCurrentItem();
        if (ItemUtils.isTextItem(textItem)) {
            if (i == KeyEvent.KEYCODE_DEL || i == KeyEvent.KEYCODE_BACK) {
                String text = textItem.getTextString();
                if (TextUtils.equals(text, TextItem.getPlaceholderText(mContext))) {

                }
            }
        }
        return false;
    }

    /**
     * Detaching the watcher keeps later changes to the field out of the item; startTextEditing
     * re-attaches it.
     */
    public void clearEditorFocus() {
        mEditText.clearFocus();
        mEditText.removeTextChangedListener(mTextWatcher);

        KeyboardLayoutHelper.hideKeyboard(mEditText);
        this.mView.refresh();
    }

    /**
     * Deferred placement of a newly created item, run by runPendingStart during apply. It moves
     * the item to mFramePosition with its duration clamped to Dimens.getMaxDuration(). Example:
     * duration 12000 with a maximum of 10000 becomes 10000.
     */
    private class TimingTask implements Runnable {
        private GraphicItem mAppliedItem;

        TimingTask(GraphicItem item) {
            mAppliedItem = item;
        }

        @Override
        public void run() {
            long duration = Math.min(mAppliedItem.getDuration(), Dimens.getMaxDuration());
            ItemTimingUtils.applyTiming(mAppliedItem, mFramePosition, 0, duration);
        }
    }

    /**
     * Writes back the start and duration captured by saveItemRange and refreshes playback so the
     * new range shows.
     */
    private void applyItemTiming() {
        if (mCurrentItem == null) {
            return;
        }
        ItemTimingUtils.applyTiming(mCurrentItem, mCurrentStartTime, 0, mCurrentDuration);
        mPlaybackController.refresh();
    }

    /**
     * Must run after any timing change that should survive, since applyItemTiming reuses these
     * values.
     */
    private void saveItemRange() {
        if (mCurrentItem != null) {
            mCurrentDuration = mCurrentItem.getDuration();
            mCurrentStartTime = mCurrentItem.getStartTime();
        }
    }

    /**
     * Stores color, alignment name and font path, so later text items can read them from these
     * preference keys.
     */
    private void saveTextStyle(TextItem textItem) {
        AppPreferences.getPreferences(mContext)
                .edit()
                .putInt("KEY_TEXT_COLOR", textItem.getTextColor())
                .putString("KEY_TEXT_ALIGNMENT", textItem.getAlignment().toString())
                .putString("KEY_TEXT_FONT", textItem.getFontPath())
                .apply();
    }

    /**
     * Acts only when opacity (compared by bit pattern) or the coordinates differ from the clone,
     * and only while the playhead lies inside the item's range. An item that already has keyframes
     * gets one at the playhead if none exists there, so the change is stored on a keyframe.
     */
    private void applyCloneChanges() {
        boolean needApplyChanges = Float.floatToIntBits(mCurrentItem.getTextProperties().getOpacity()) !=
                Float.floatToIntBits(mCurrentItemClone.getTextProperties().getOpacity())
                || !Arrays.equals(mCurrentItem.getCoords(), mCurrentItemClone.getCoords());
        if (!needApplyChanges) {
            return;
        }
        long seekPosition = VideoPlaybackController.getInstance().getSeekPosition();
        // Example: an item spanning 1000 to 5000 with the playhead at 6000 returns here without
        // syncing.
        if (seekPosition < mCurrentItem.getStartTime() || seekPosition > mCurrentItem.getEndTime()) {
            return;
        }
        // Sync keyframes
        List<MetadataContainer> keyframesAtTime = mCurrentItem.getKeyframesAt(seekPosition);
        if (mCurrentItem.getKeyframes().size() > 0 && (keyframesAtTime == null || keyframesAtTime.isEmpty())) {
            this.mCurrentItem.addKeyframe(seekPosition);
        }
        mCurrentItem.setCurrentTime(mCurrentItemClone.getCurrentTimeValue());
        mCurrentItem.setTimelineEnabled(true);
        mCurrentItem.setOpacity(mCurrentItem.getTextProperties().getOpacity());
        this.mView.refresh();
    }

    private boolean hasNoItems() {
        return mItemView.getVideoCount() + mItemView.getTextCount() <= 0;
    }

    /**
     * True when at least one video or text item exists and the timeline fragment is not already
     * shown.
     */
    private boolean shouldShowEditTools() {
        int videTracksCount = mItemView.getVideoCount() + mItemView.getTextCount();
        return videTracksCount > 0 && !this.mView.isShowing(VideoTimelineFragment.class);
    }

    /**
     * The second argument chooses the mode. When true, the item shows the placeholder in editing
     * mode. When false, it keeps its own text with editing off. The layout and border are rebuilt
     * either way.
     */
    private void updateTextState(boolean hasBackground, boolean isVisible) {
        TextItem textItem = mItemView.getCurrentItem();
        if (!ItemUtils.isTextItem(textItem)) {
            return;
        }
        textItem.setTextEditing(isVisible);
        textItem.setHasBackground(hasBackground);
        textItem.setText(isVisible ? TextItem.getPlaceholderText(mContext) : textItem.getTextString());
        textItem.setTextColor(isVisible && textItem.getTextColor() == -1 ? -1 : textItem.getTextColor());
        textItem.rebuildTextLayout();
        textItem.resetBorder();
        this.mView.refresh();
    }

    /**
     * An item without custom text is removed, with setRestoring(false) and then setRestoring(true)
     * around the removal, as around the add in getOrCreateTextItem. Otherwise the item becomes
     * draggable and selected again. Returns whether the item was kept.
     */
    private boolean restoreItemState() {
        BorderItem item = mItemView.getCurrentItem();
        boolean hasCustomText = ItemUtils.hasCustomText(mContext, item);
        if (!hasCustomText) {
            BackForwardManager.getInstance().setRestoring(false);
            mItemView.removeItem(item);
            BackForwardManager.getInstance().setRestoring(true);
        } else {
            item.setDraggable(true);
            item.setSelected(true);
        }
        this.mView.refresh();
        return hasCustomText;
    }

    /**
     * Prefers a text item at the given index. An index of -1 or a non-text entry falls back to the
     * current item. When neither exists, a placeholder item sized to the render area is created,
     * given an apply event and a pending TimingTask, and added. Either way the item is selected
     * and its index recorded.
     */
    private TextItem getOrCreateTextItem(Context context, int itemIndex) {
        TextItem item;
        GraphicItem itemAtIndex = mItemView.getItemAt(itemIndex);
        if (itemAtIndex instanceof TextItem) {
            item = (TextItem) itemAtIndex;
        } else {
            item = mItemView.getCurrentItem();
        }
        if (item == null) {
            final CellSize cellSize = this.getRenderSize();
            item = new TextItem(context);
            item.setText(TextItem.getPlaceholderText(context));
            item.setTextEditing(true);
            item.setLayoutWidth(cellSize.getWidth());
            item.setLayoutHeight(cellSize.getHeight());
            // The layer index is the smaller render side. Example: 1080 by 1920 gives 1080.
            item.setLayerIndex(Math.min(cellSize.getWidth(), cellSize.getHeight()));
            item.refreshStyle();
            ItemTimingUtils.applyTiming(item, mFramePosition, 0, Dimens.getMaxDuration());
            BackForwardManager.getInstance().setRestoring(false);
            mApplyHandler = BackForwardManager.getInstance().createEvent(EventType.TEXT_APPLY);
            mItemView.addItem(item);
            BackForwardManager.getInstance().setRestoring(true);
            mPendingTask = new VideoTextPresenter.TimingTask(item);
        }
        mItemView.selectItem(item);
        mPreviousItemIndex = mItemView.indexOf(item);
        return item;
    }

    /**
     * Runs the timing task at most once, then clears it.
     */
    private void runPendingStart() {
        if (mPendingTask != null) {
            mPendingTask.run();
            mPendingTask = null;
        }
    }

    private void runPendingCancel() {
        if (mPendingApply != null) {
            mPendingApply.run();
            mPendingApply = null;
        }
    }

    /**
     * When the render rect has a zero or negative side, the size falls back to a square of the
     * screen width. Example: screen width 1080 gives 1080 by 1080. The exception object is only
     * built for its logged message and is never thrown.
     */
    private CellSize getRenderSize() {
        Rect renderViewRect = EditorScreenState.renderSize;
        if (isEmptySize(renderViewRect)) {
            IllegalRenderSizeException exception = new IllegalRenderSizeException("Render size illegal, " + renderViewRect);
            FileLogger.log("VideoTextPresenter", exception.getMessage());
            int side = DensityUtils.getScreenWidth(mContext);
            renderViewRect = new Rect(0, 0, side, side);
        }
        return new CellSize(renderViewRect.width(), renderViewRect.height());
    }

    private boolean isEmptySize(Rect rect) {
        return rect.width() <= 0 || rect.height() <= 0;
    }

    /**
     * Other panels are removed first. The timeline fragment opens with edit and tools enabled and
     * locks off, and only when shouldShowEditTools allows it.
     */
    private void showEditPanel() {
        this.mView.removeOtherPanels();

        if (this.mView.isShowing(VideoTextFragment.class)) {
            this.mView.showDialog(VideoTextFragment.class);
        }
        if (this.shouldShowEditTools()) {
            Bundle args = BundleBuilder.create()
                    .put("Key.Show.Edit", true)
                    .put("Key.Lock.Item.View", false)
                    .put("Key.Lock.Selection", false)
                    .put("Key.Show.Tools.Menu", true)
                    .put("Key.Show.Timeline", true)
                    .put("Key.Allow.Execute.Fade.In.Animation", mAllowExecuteFadeIn)
                    .build();
            this.mView.showTimelineFragment(args);
        }
    }

    /**
     * Buckets the scale into ranges that exclude the lower bound and include the upper one.
     * Example: 1.0 logs size/0-1.0 and 2.5 logs size/2.0-3.0. A scale of 0 or less, or above 5,
     * logs no size event. The alignment is logged in every case.
     */
    private void reportTextAdjustment(TextItem textItem) {
        LabelStyle ls = textItem.getTextProperties();
        Layout.Alignment textAlignment = textItem.getAlignment();
        double scale = textItem.getScale();
        if (scale > 0 && scale <= 1.0) {
            Analytics.logEvent(mContext, "text_adjustment", "size/0-1.0");
        }
        if (scale > 1.0 && scale <= 2.0) {
            Analytics.logEvent(mContext, "text_adjustment", "size/1.0-2.0");
        }
        if (scale > 2.0 && scale <= 3.0) {
            Analytics.logEvent(mContext, "text_adjustment", "size/2.0-3.0");
        }
        if (scale > 3.0 && scale <= 4.0) {
            Analytics.logEvent(mContext, "text_adjustment", "size/3.0-4.0");
        }
        if (scale > 4.0 && scale <= 5.0) {
            Analytics.logEvent(mContext, "text_adjustment", "size/4.0-5.0");
        }
        if (ls.getWordSpacing() != 0.0f) {
            Analytics.logEvent(mContext, "text_adjustment", "word_spacing");
        }
        if (ls.getLineSpacing() != 1.0f) {
            Analytics.logEvent(mContext, "text_adjustment", "line_spacing");
        }
        Analytics.logEvent(mContext, "text_adjustment", "align/" + textAlignment.name());
    }

    /**
     * Logs one save_text event for each property that differs from its default. A null item or
     * null style logs nothing.
     */
    private void reportSaveTextUsage(TextItem textItem) {
        if (textItem == null) {
            return;
        }
        LabelStyle ls = textItem.getTextProperties();
        if (ls != null) {
            if (!Arrays.equals(new int[]{Color.WHITE, Color.WHITE}, ls.getBorderColors())) {
                Analytics.logEvent(mContext, "save_text", "text_color");
            }
            if (ls.getBorderWidth() != 0f) {
                Analytics.logEvent(mContext, "save_text", "border");
            }
            if (ls.getShadowOffsetX() != 0 || ls.getShadowOffsetY() != 0) {
                Analytics.logEvent(mContext, "save_text", "shadow");
            }
            if (ls.getLabelId() != -1) {
                Analytics.logEvent(mContext, "save_text", "label");
            }
            if (ls.getOpacity() != 255) {
                Analytics.logEvent(mContext, "save_text", "opacity");
            }
            String fontPath = textItem.getFontPath();
            // A null font path also counts as a changed font, since the comparison starts from the
            // constant.
            if (!"Roboto-Medium.ttf".equals(fontPath)) {
                Analytics.logEvent(mContext, "save_text", "font");
            }
            if (textItem.getEffect() != null && textItem.getEffect().isAnimated()) {
                Analytics.logEvent(mContext, "save_text", "animation");
            }
        }
    }

    /**
     * Returns 0 both when nothing is selected and when the first item is selected.
     */
    public int getCurrentEditIndex() {
        GraphicItem selectedItem = mItemView.getSelectedItem();
        FileLogger.log("VideoTextPresenter", "getCurrentEditIndex, item=" + selectedItem);
        if (selectedItem != null) {
            return mItemView.indexOf(selectedItem);
        }
        return 0;
    }
}
