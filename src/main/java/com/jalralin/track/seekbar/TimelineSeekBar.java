/*
 * Turns a horizontal RecyclerView of clip cells into a seek bar whose centre line marks the
 * current clip and time. Scrolling, seeks and animations move the cells and are mirrored into an
 * optional external timeline, while several overlay layers (selection, foreground, dense line,
 * zoom icons) are redrawn from onScrolled and drawn over the cells by an item decoration. Touches
 * pass through lock checks and then go to the pinch detector, the selection handle, the zoom icons
 * or plain scrolling, and outcomes reach listeners through a dispatcher. A pinch zoom runs
 * beginZoom, updateZoom and scheduleZoomRefresh in that order and shares lastRenderSize,
 * pendingIndex and pendingTimeUs between them. Cell data is rebuilt from the clip list through
 * refreshDataSnapshot and always applied on the main thread.
 */
package com.jalralin.track.seekbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.bean.GlitchTimeInfo;
import com.jalralin.baseutils.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimatorEndListener;
import unnamed.AnimatorUtils;
import unnamed.BaseOverlay;
import unnamed.BaseScrollListener;
import unnamed.CellItem;
import unnamed.CellItemAdapter;
import unnamed.Dimens;
import unnamed.ClipIndexFinder;
import unnamed.ClipItemListener;
import unnamed.ClipManager;
import unnamed.ClipTimeInfo;
import unnamed.DebugLogger;
import unnamed.DensityUtils;
import unnamed.ExternalTimeline;
import unnamed.Logger;
import unnamed.ScaleInfo;
import unnamed.ResultData;
import unnamed.ScrollStateTracker;
import unnamed.SeekCallback;
import unnamed.SimpleZoomListener;
import unnamed.ThumbnailFetcher;
import unnamed.ThumbnailRequest;
import unnamed.ThumbnailTasks;
import unnamed.TimelinePositionHelper;
import unnamed.TapGestureDetector;
import unnamed.Utils;
import unnamed.VideoClip;
import unnamed.VideoItem;
import unnamed.ViewIntProperty;
import unnamed.ZoomGestureDetector;
import unnamed.ZoomLinkedIcon;
import unnamed.ZoomState;

/**
 * A timeline seekbar that shows clip cells and handles selection, seeking,
 * zoom, touch gestures and scroll synchronization with an external timeline.
 */
public class TimelineSeekBar extends RecyclerView implements ClipItemListener,
        com.jalralin.track.seekbar.SelectionLayer.Callback,
        FixedLinearLayoutManager.OnLayoutCompletedListener,
        RecyclerView.OnItemTouchListener {

    private final String tag = "TimelineSeekBar";
    private Paint paint;
    private TimelinePositionHelper positionHelper;
    private com.jalralin.track.seekbar.SeekBarDisplayHelper overlayHelper;
    private ZoomGestureDetector scaleDetector;
    private Animator runningAnimation;
    private com.jalralin.track.seekbar.SeekBarListenerDispatcher listener =
            new com.jalralin.track.seekbar.SeekBarListenerDispatcher();
    private TapGestureDetector gestureDetector;
    private FixedLinearLayoutManager layoutManager;
    private CellItemAdapter adapter;
    private ScrollStateTracker gestureListener;
    private TimelineSeekBar.SavedState savedState;
    private com.jalralin.track.seekbar.SeekBarClipHelper timeHelper;
    private ExternalTimeline externalTimeline;
    private Context context;
    private ZoomLinkedIcon zoomIcon;
    private BaseOverlay denseLine;
    private com.jalralin.track.seekbar.SelectionLayer mainController;
    private com.jalralin.track.seekbar.ForegroundLayer secondaryController;
    /**
     * Half the screen width in pixels; the centre playhead sits this far from the left edge, so
     * dense-line and saved offsets subtract it.
     */
    private int halfWidth;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Horizontal pixels scrolled since the last idle state, summed by progressScrollListener to
     * decide whether progress counts as coming from the user.
     */
    private float scrollDistance;
    /**
     * Per-second render size captured when a zoom begins or finishes; zoom scale and time lookups
     * are measured against this baseline rather than the live size.
     */
    private float lastRenderSize;
    /**
     * Time within pendingIndex's clip recorded at beginZoom, used to scroll back to the same
     * moment once the cells are rebuilt at the new size.
     */
    private long pendingTimeUs;
    /**
     * Clip under the centre line when the zoom began, or -1 when no zoom is pending; reported by
     * onZoomEnd.
     */
    private int pendingIndex = -1;
    private int lineWidth;
    private float millisPerPixel;
    private float offsetX;
    /**
     * Optional delegate that supplies the clip index sent along with selection, bounds, tap and
     * long-press events in place of the centre clip.
     */
    private ClipIndexFinder indexFinder;
    private Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> glitchEffectPair;
    /**
     * Set from the last onVolumeChanged remove flag; it decides whether onPencilMove scrolls into
     * the previous clip or to the end of the current one.
     */
    private boolean forwardFlag;
    private boolean selectIndexEnabled;
    private boolean filterMarkEnabled;
    /**
     * True once the progress listener has seen a drag scroll state; an up or cancel in
     * onInterceptTouchEvent only cancels the touch while it is false.
     */
    private boolean isDragging = false;
    /**
     * Set while animateScrollTo runs; makes isScrollLocked true so touches and seeks are refused
     * until the animation ends.
     */
    private boolean isSmoothScrolling = false;
    private long currentTime;
    /**
     * Target of the last seekToTime, kept so that a seekToPosition asking for the same clip and
     * time only refreshes the handle instead of scrolling again.
     */
    private com.jalralin.track.seekbar.SeekTarget pendingSeekInfo;
    private boolean allowDoubleResetZoom = true;
    /**
     * Maps each RecyclerView scroll state to the wall-clock time it was last entered; access order
     * is on, and lookups only read the stored time.
     */
    private Map<Integer, Long> scrollTimestamps = new LinkedHashMap<>(10, 0.75f, true);
    /**
     * Volatile because the work thread's handler writes it as well as the main thread; while true
     * every touch event is swallowed.
     */
    private volatile boolean ignoreTouch = false;
    private final HandlerThread workThread = new HandlerThread("mWorkHandlerThread");
    /**
     * Scroll listeners added from outside, excluding the internal scrollListener; membership of
     * progressScrollListener here tells whether progress reporting is active.
     */
    private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    private Handler workHandler;
    private SeekCallback emptyListener;
    /**
     * Main-thread handler: message 1000 rebinds the single adapter item at arg1, and message 1001
     * ends the touch block set by scheduleZoomRefresh and finishes the zoom.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    int position = msg.arg1;
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
                }
                case 1001: {
                    ignoreTouch = false;
                    finishRenderSizeChange();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public TimelineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean isScrolledToEdge() {
        // Visible-item positions come from the layout manager, so before the first layout both may
        // be -1 and the result depends on that.
        int i = layoutManager.findFirstVisibleItemPosition();
        int childCount = layoutManager.findLastVisibleItemPosition();
        // True when the first cell is showing or the last visible cell is the adapter's final
        // item.
        return i == 0 || childCount == adapter.getItemCount() - 1;
    }

    public void setAllowZoomLinkedIcon(boolean v) {
        zoomIcon.setAllowShow(v);
        zoomIcon.update();
    }

    public boolean isSeeking() {
        // Seeking here means the selection handle is being dragged, not that the cells are
        // scrolling.
        return mainController.isHandleDragging();
    }

    @Override
    public void onItemChanged(int i, VideoClip item) {
        Logger.log(tag, "onItemChanged");
        // Cell data is rebuilt from the clip list on every clip change; the move, insert and
        // remove callbacks below also drop the selection because clip indices may have shifted.
        refreshDataSnapshot();
    }

    @Override
    public void onItemMoved(VideoClip item, int fromPosition, int toPosition) {
        Logger.log(tag, "onItemMoved");
        refreshDataSnapshot();
        clearSelection(true);
    }

    @Override
    public void onItemAllInserted(List<VideoClip> items) {
        Logger.log(tag, "onItemAllInserted");
        refreshDataSnapshot();
        clearSelection(true);
    }

    @Override
    public void onItemInserted(int position, VideoClip newClip) {
        Logger.log(tag, "onItemInserted");
        refreshDataSnapshot();
        clearSelection(true);
    }

    @Override
    public void onItemRemoved(int position, VideoClip oldClip) {
        Logger.log(tag, "onItemRemoved");
        refreshDataSnapshot();
        clearSelection(true);
    }

    @Override
    public void onCellBoundsChanged(int position, RectF rectF) {
        // The bounds are reported against the delegate's index when one is set, otherwise the clip
        // under the centre line.
        int getListenPosition = resolveClipIndex();
        listener.dispatchBoundsChanged(this, rectF, getListenPosition);
    }

    @Override
    public void onRequestRedraw(BaseOverlay rulerController) {
        // Redraw is posted for the next animation frame instead of drawing at once, so several
        // overlay requests in one frame cost one invalidate.
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onLayoutCompleted() {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // If the window loses focus mid-drag, no up event may arrive, so the drag is ended here to
        // keep the handle from staying stuck in drag mode.
        boolean currentFocused = mainController.isHandleDragging();
        if (currentFocused && !hasWindowFocus) {
            mainController.finishDrag();
        }
    }

    @Override
    public void onGestureFinished() {
        // Any zoom still marked as finishing is completed first, then the dense line is
        // repositioned and the selection and foreground layers drop their touch and drag state.
        endSeekIfRunning();
        updateDenseLine();
        mainController.clearDragState();
        mainController.clearTouchState();
        secondaryController.onTouchFinished();
        secondaryController.update();
    }

    @Override
    public void onSeekProgress(int position, long timestamp, long duration) {
        if (zoomIcon != null) {
            zoomIcon.onSeekProgress(position, timestamp, duration);
            zoomIcon.setSelectedRect(mainController.getSelectedRect());
        }
        // The zoom icon is updated on every progress call, but listeners only hear about it while
        // the handle is being dragged.
        notifySeekProgress(position, timestamp, duration);
    }

    @Override
    public void onPencilMove(int position, long timestamp, long duration) {
        // Rebuilds cell data before computing the scroll target so the clip lookup sees current
        // durations.
        refreshDataSnapshot();
        if (zoomIcon != null) {
            zoomIcon.onPencilMove(position, timestamp, duration);
            zoomIcon.setSelectedRect(mainController.getSelectedRect());
        }

        ResultData resultData = new ResultData();
        resultData.items = adapter.getItems();
        resultData.indexMap = adapter.getIndexMap();

        // With forwardFlag set, scroll into the previous clip; otherwise to the end of this clip.
        int scrollIndex = position;
        // Worked cases: forward with a previous clip of 5,000,000 µs and a 500,000 µs transition
        // scrolls to 4,500,000 µs in clip position-1; otherwise a clip of 3,000,000 µs gives
        // 2,999,999 µs, its last microsecond; a missing clip leaves time 0 in clip position.
        long timeUs    = 0L;
        if (forwardFlag) {
            ClipManager ap = ClipManager.getInstance(context);
            VideoItem previousItem = ap.getClip(position - 1);
            if (previousItem != null) {
                scrollIndex = position - 1;
                timeUs      = previousItem.getDuration() - previousItem.getTransition().getDuration();
            }
        } else {
            VideoItem currentItem = ClipManager.getInstance(context).getClip(position);
            if (currentItem != null) {
                timeUs = currentItem.getDuration() - 1;
            }
        }
        scrollToClip(scrollIndex, timeUs);

        // Listeners are told only when selection is allowed, and any remembered seek target is
        // dropped first.
        notifyPencilMove(position, timestamp, duration);
    }

    public void setCurrentTime(long time) {
        currentTime = time;
    }

    @Override
    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener onItemTouchListener) {
        super.removeOnItemTouchListener(onItemTouchListener);
        // Removing any item touch listener also unregisters progressScrollListener, which stops
        // progress reporting and makes flings consumed again.
        removeOnScrollListener(progressScrollListener);
    }

    @Override
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        // The internal scrollListener is never held in scrollListeners, so only outside listeners
        // are dropped from the tracking list.
        if (listener != scrollListener) {
            scrollListeners.remove(listener);
        }
    }

    @Override
    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        // Duplicates are ignored, so adding progressScrollListener twice still gives one callback
        // per scroll.
        if (scrollListeners.contains(scrollListener)) {
            return;
        }
        super.addOnScrollListener(scrollListener);
        if (scrollListener != this.scrollListener) {
            scrollListeners.add(scrollListener);
        }
    }

    @Override
    public void clearOnScrollListeners() {
        super.clearOnScrollListeners();
        scrollListeners.clear();
        // Re-adds the internal listener after clearing so overlays keep following the scroll even
        // when callers clear all listeners.
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timeHelper != null) {
            // Registration is tied to window attachment and undone in onDetachedFromWindow.
            timeHelper.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mainController != null) {
            // Detaching releases the selection layer and dense line and stops the work thread; the
            // thread object is final, so this view does not start a new one on reattach.
            mainController.release();
        }

        if (denseLine != null) {
            denseLine.release();
        }

        if (workThread != null) {
            workThread.quit();
        }

        if (timeHelper != null) {
            timeHelper.unregister(this);
        }
    }

    @Override
    public void onClipFocusChanged(int selectClipIndex) {
        // Focus, cell and track-drag changes vibrate before notifying, and the notify helpers
        // below only dispatch while the handle is dragging.
        Utils.vibrate(this);
        notifyFocusChanged(selectClipIndex);
    }

    @Override
    public void onCellChanged(int position) {
        Utils.vibrate(this);
        notifyCellChanged(position);
    }

    @Override
    public void onVolumeChanged(int position, boolean remove) {
        if (zoomIcon != null) {
            zoomIcon.onVolumeChanged(position, remove);
            zoomIcon.setSelectedRect(mainController.getSelectedRect());
        }
        // The remove flag is stored so a later onPencilMove knows which direction to scroll.
        forwardFlag = remove;
        notifyVolumeChanged(position, remove);
    }

    @Override
    public void onItemSelected(int index, VideoClip videoClip) {
        // Outside selections are applied only when enabled; -1 clears the selection and scrolls to
        // target.
        if (selectIndexEnabled) {
            if (index != -1) {
                setSelectIndex(index);
            } else {
                clearSelection(true);
            }
        }
    }

    @Override
    public void onTrackDrag(int clipIndex) {
        Utils.vibrate(this);
        notifyTrackDrag(clipIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Locked touches are reported as consumed so neither the parent nor the RecyclerView
        // scroll logic sees them.
        if (isTouchLocked()) {
            return true;
        }
        // The synthetic cancel from cancelTouch is left unhandled here.
        if (isInvalidCancel(e)) {
            return false;
        }
        // The tap detector sees every event before any branch below can return, so taps, double
        // taps and long presses are still recognised during handle drags.
        gestureDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_UP
                || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.dispatchTouchState(this, getCurrentClipIndex(), e.getActionMasked());
        }
        // A pinch consumes the event before scrolling logic, so two-finger moves never scroll the
        // cells.
        if (handleScaleEvent(e)) {
            return true;
        }
        // During an animated scroll the event is consumed without reaching super, which keeps the
        // animation from being fought by the finger.
        if (isScrollLocked()) {
            return true;
        }
        int action = e.getActionMasked();
        float x = e.getX();
        float y = e.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // On down, a hit on a zoom icon takes priority over the pencil handle, and both
                // over an ordinary touch that stops any scroll in flight.
                int iconIndex = hitTestZoomIcon(e);
                if (iconIndex >= 0) {
                    zoomIcon.setIconPressed(iconIndex, true);
                } else if (isInPencilArea(e)) {
                    handlePencilTouch(e);
                    return true;
                } else {
                    handleEmptyTouch(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only drag the handle while a drag is in progress; otherwise they fall
                // through to the scroll tracker and normal RecyclerView scrolling.
                if (isSeekingEvent(e)) {
                    handleTouchMove(e);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchX = 0;
                lastTouchY = 0;
                // Releasing a pressed zoom icon still lets the up reach super; ending a handle
                // drag consumes it.
                if (zoomIcon.isIconPressed()) {
                    zoomIcon.releaseIcon();
                } else if (mainController.isHandleDragging()) {
                    mainController.finishDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        // The scroll tracker was built with progressScrollListener and sees each event that
        // reaches this point before the RecyclerView scrolls.
        if (gestureListener != null) {
            gestureListener.onTouchEvent(this, e);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Pinch handling runs before the cancel check here, unlike in onTouchEvent, so a pinch
        // consumes even a cancel event.
        if (handleScaleEvent(e)) {
            return true;
        }
        if (isInvalidCancel(e)) {
            return false;
        }
        int iconIndex;
        // Returning true steals the gesture from children so the bar itself handles it in
        // onTouchEvent.
        if (isScrollLocked()) {
            return true;
        }
        if (isSeekMode()) {
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconIndex = hitTestZoomIcon(e);
                if (iconIndex >= 0) {
                    zoomIcon.setIconPressed(iconIndex, true);
                } else if (isInPencilArea(e)) {
                    handlePencilTouch(e);
                } else {
                    handleEmptyTouch(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSeekingEvent(e)) {
                    handleTouchMove(e);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An up or cancel with no drag scroll state seen means no scroll was started, so
                // any external touch is cancelled and progress reporting stops.
                if (!isDragging) {
                    Logger.log(tag, "onTouchUp: remove listener");
                    cancelTouch();
                    removeOnScrollListener(progressScrollListener);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events sent to this item-touch callback still feed the tap detector.
        gestureDetector.onTouchEvent(e);
    }

    private void initView(Context context) {
        this.context = context;
        // Padding is left unclipped so the first and last cells can scroll up to the centre line.
        setClipToPadding(false);
        // No item animator, so cell changes appear at once and do not shift positions mid-seek.
        setItemAnimator(null);

        positionHelper = new TimelinePositionHelper(this);
        overlayHelper = new com.jalralin.track.seekbar.SeekBarDisplayHelper(context, this);
        timeHelper = new com.jalralin.track.seekbar.SeekBarClipHelper(context);
        // The scroll tracker is handed progressScrollListener, tying touch tracking to the
        // progress callbacks.
        gestureListener = new ScrollStateTracker(context, progressScrollListener);
        adapter = new CellItemAdapter(context, timeHelper);
        setAdapter(adapter);
        layoutManager = new FixedLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOnLayoutListener(this);
        setLayoutManager(layoutManager);
        // The zoom icon and both layers must exist before the scroll listener and decoration below
        // use them.
        initZoomIcon();
        initControllers();

        setOnFlingListener(flingListener);
        addOnScrollListener(scrollListener);
        // Milliseconds per pixel when one second spans 30 dp: if 30 dp is 90 px this is about
        // 11.1.
        millisPerPixel = 1000 * 1.0f / Utils.dpToPx(context, 30.0f);
        paint = new Paint();
        lineWidth = DensityUtils.dp2px(context, 1.0F);
        // The overlays are drawn after the cells, in order selection handle (only when visible),
        // foreground, dense line, zoom icon, so later ones paint over earlier ones.
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                if (mainController.isHandleVisible()) {
                    mainController.draw(c);
                }

                secondaryController.draw(c);
                if (denseLine != null) {
                    denseLine.draw(c);
                }
                if (zoomIcon != null) {
                    zoomIcon.draw(c);
                }
            }
        });

        gestureDetector = new TapGestureDetector(context, new TimelineSeekBar.TapGestureListener());
        scaleDetector = new ZoomGestureDetector(context, new TimelineSeekBar.ZoomGestureListener());
        // Baseline render size for time lookups until the first zoom.
        lastRenderSize = CellItemHelper.getPerSecondRenderSize();

        // Taken from the screen width, not this view's width, so the centre line assumes the bar
        // spans the screen.
        halfWidth = Utils.getScreenWidth(getContext()) / 2;
        // The bar registers itself as an item touch listener so its onInterceptTouchEvent runs
        // before children get events.
        addOnItemTouchListener(this);
        initWorkHandler();
    }

    private void initControllers() {
        // Both layers share the same position helper and cell provider so their geometry matches
        // the cells.
        mainController = new com.jalralin.track.seekbar.SelectionLayer(context, this, timeHelper.getCellProvider(context), timeHelper, positionHelper);
        mainController.attachTo(this);
        secondaryController = new com.jalralin.track.seekbar.ForegroundLayer(context, this, positionHelper, timeHelper.getCellProvider(context));
        secondaryController.attachTo(this);
    }

    private void initZoomIcon() {
        zoomIcon = new ZoomLinkedIcon(context, this);
        zoomIcon.attachTo(this);
        zoomIcon.update();
    }

    private void initWorkHandler() {
        // The thread must be started before its looper is read for the handler.
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            private void finishZoom() {
                finishRenderSizeChange();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1001 on the work thread clears the touch block there and posts the zoom
                // finish to the main thread, since it touches views.
                if (msg.what == 1001) {
                    ignoreTouch = false;
                    mainHandler.post(this::finishZoom);
                }
            }
        };
    }

    private void handleItemClick(MotionEvent ev, RecyclerView.ViewHolder holder, int position) {
        Logger.log(tag, "onItemClick: remove listener");
        // Any tap first stops the bar's and the external timeline's scrolling.
        resetTouchState();
        int listenPosition = zoomIcon.findIconAt(ev.getX(), ev.getY());
        // A tap on a zoom icon is reported as an icon click and never changes the selection.
        if (listenPosition != -1) {
            listener.dispatchZoomIconClick(this, listenPosition);
            return;
        }
        handleSelectionClick(ev, holder, position);
    }

    private void handleSelectionClick(MotionEvent ev, RecyclerView.ViewHolder holder, int position) {
        int selectIndex = findClipIndexAt(ev.getX(), ev.getY());
        // The main layer's selection wins over the foreground layer's when working out which clip
        // is currently selected.
        int currentIndex = mainController.hasSelection() ? mainController.getSelectedIndex() : secondaryController.getSelectedIndex();
        boolean isMultiSelected = mainController.hasSelection() || secondaryController.hasSelection();
        if (!isMultiSelected || selectIndex != currentIndex) {
            selectIndex(selectIndex);
        } else {
            // Tapping the selected clip again clears the selection
            clearSelection(true);
        }
    }

    private void selectIndex(int selectIndex) {
        // The main layer only receives the new clip when it already holds a selection, with its
        // offset synced to the dense line first; the foreground layer always takes the new index.
        if (mainController.hasSelection()) {
            float offset = getDenseLineOffset();
            mainController.setOffset(offset);
            mainController.setSelectedClip(selectIndex);
            if (zoomIcon != null) {
                zoomIcon.setSelectedIndex(selectIndex);
            }
        }

        if (secondaryController != null) {
            secondaryController.setSelectedIndex(selectIndex);
            secondaryController.update();
        }

        if (zoomIcon != null) {
            // The zoom icon's selected rectangle is cleared on every new selection.
            zoomIcon.setSelectedRect(null);
        }

        int clipIndex = resolveClipIndex();
        listener.dispatchSelected(this, selectIndex, clipIndex);
    }

    void clearSelection(boolean scrollToTarget) {
        // The old index and clip index are read before the layers are reset, otherwise listeners
        // would get -1.
        int oldIndex = getSelectClipIndex();
        int clipIndex = resolveClipIndex();
        // The full adapter refresh is posted, so it runs after the current event finishes rather
        // than during it.
        mainHandler.post(this::refreshAdapter);

        mainController.setSelectedClip(-1);
        if (zoomIcon != null) {
            zoomIcon.setSelectedIndex(-1);
        }
        if (secondaryController != null) {
            secondaryController.setSelectedIndex(-1);
            secondaryController.update();
        }

        listener.dispatchDeselected(this, oldIndex, clipIndex, scrollToTarget);
    }

    private int findClipIndexAt(float x, float y) {
        // Touch x is shifted by the main layer's scroll offset into its coordinate space before
        // hit testing.
        float adjustedX = x + mainController.getScrollOffset();
        float endX = adjustedX;
        // The selected cell is checked first, so a tap on it maps to the selected clip even where
        // cell lookup would disagree.
        if (mainController.isInSelectedCell(endX, y)) {
            return mainController.getSelectedIndex();
        }

        int position = positionHelper.findPositionAt(endX, y);
        if (position != -1) {
            CellItem itemData = adapter.getItemAt(position);
            // Blank cells, such as padding or gaps, map to -1 and clear rather than select.
            if (itemData != null && !itemData.isBlank()) {
                return itemData.clipIndex;
            }
        }
        return -1;
    }

    private void scrollToClip(int clipIndex, long offsetUs) {
        // Negative clip indices do nothing.
        if (clipIndex >= 0) {
            ResultData resultData = new ResultData();
            resultData.items = adapter.getItems();
            resultData.indexMap = adapter.getIndexMap();
            // The lookup gives at least three numbers: the adapter position, a pixel offset into
            // that cell and a pixel offset that is compared with the centre cell's offset.
            int[] position = timeHelper.findCellPosition(resultData, clipIndex, offsetUs);
            if (position != null && position.length >= 3) {
                // Example: with {4, 120, 2400} and a seek bar offset of 10, cell 4 is laid out at
                // -110 px so its 120 px point lands at the offset.
                float endOffset = -position[1] + Dimens.getSeekBarOffset();
                layoutManager.scrollToPositionWithOffset(position[0], (int) endOffset);

                int index = positionHelper.getCenterPosition();
                float scrollOffset = position[2];
                float renderX = getClipOffset(index);
                // The external timeline is moved by the difference between the target offset and
                // the centre cell's offset, e.g. 2400 - 2000 = 400 px.
                notifyExternalScroll((int) (scrollOffset - renderX), 0);
            }
        }
    }

    private void handlePencilTouch(MotionEvent e) {
        // A drag begins only when selection is allowed and the touch lands on the handle;
        // onDragStarted runs only if startDrag actually entered drag mode.
        if (mainController.isAllowSelected()) {
            float x = e.getX();
            float y = e.getY();
            if (mainController.containsHandle(x, y)) {
                mainController.startDrag(x, y);
                if (mainController.isHandleDragging()) {
                    mainController.onDragStarted();
                }
            }
        }
    }

    private boolean isScrollLocked() {
        // Locked when either this bar or the external timeline is running a smooth scroll.
        return externalTimeline != null && externalTimeline.isSmoothScrolling()
                || isSmoothScrolling;
    }

    private void handleEmptyTouch(MotionEvent e) {
        isDragging = false;
        int state = getScrollState();
        resetTouchState();
        // A down that catches a moving list tells listeners where the scroll stopped; a down on an
        // idle list reports nothing.
        if (state != SCROLL_STATE_IDLE) {
            ClipTimeInfo currentInfo = getCurrentUsInfo();
            if (currentInfo != null) {
                listener.dispatchScrollInterrupted(this, currentInfo.clipIndex, currentInfo.timestampUs);
            }
        }
    }

    private void notifyPencilMove(int index, long tsUs, long durationUs) {
        if (mainController.isAllowSelected()) {
            clearPendingSeek();
            listener.dispatchPencilMove(this, index, tsUs, durationUs);
        }
    }

    private void notifyVolumeChanged(int clipIndex, boolean volIconSelect) {
        if (mainController.isHandleDragging()) {
            listener.dispatchVolumeChanged(this, clipIndex, volIconSelect);
        }
    }

    private void notifySeekProgress(int index, long timeUs, long ts) {
        if (mainController.isHandleDragging()) {
            listener.dispatchSeekProgress(this, index, timeUs, ts);
        }
    }

    private void notifyFocusChanged(int clipIndex) {
        if (mainController.isHandleDragging()) {
            listener.dispatchFocusChanged(this, clipIndex);
        }
    }

    private void notifyTrackDrag(int clipIndex) {
        if (mainController.isHandleDragging()) {
            listener.dispatchTrackDrag(this, clipIndex);
        }
    }

    private void notifyCellChanged(int clipIndex) {
        if (mainController.isHandleDragging()) {
            listener.dispatchCellChanged(this, clipIndex);
        }
    }

    private void handleTouchMove(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        float dx = x - lastTouchX;
        mainController.dragBy(e.getX(), dx);
        lastTouchX = x;
        lastTouchY = y;
    }

    /**
     * The slop is four times the seek bar offset: with an offset of 10 px a delta of 50 px counts
     * as a jump and 30 px scrolls directly.
     */
    private boolean isBeyondSlop(float scrollBy) {
        float slop = 4.0f * Dimens.getSeekBarOffset();
        return Math.abs(scrollBy) >= slop;
    }

    private void scrollThenNotify(int[] position, int scrollBy) {
        float x = position[0];
        // The offset puts the cell's inner point (position[1]) at the seek bar offset from the
        // left edge.
        float y = Dimens.getSeekBarOffset() - position[1];
        layoutManager.scrollToPositionWithOffset((int) x, (int) y);
        // The posted runnable feeds scrollBy into the listeners by hand so the overlays and
        // external timeline move by the same amount as the jump.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TimelineSeekBar.this.scrollListener.onScrolled(TimelineSeekBar.this, scrollBy, 0);
                // progressScrollListener already tells the external timeline, so the else branch
                // only notifies it directly when progress reporting is off, keeping it from moving
                // twice.
                if (scrollListeners.contains(progressScrollListener)) {
                    progressScrollListener.onScrolled(TimelineSeekBar.this, scrollBy, 0);
                } else {
                    notifyExternalScroll(scrollBy, 0);
                }
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateSmoothScrolling(boolean smoothScrolling) {
        // The flag is mirrored to the external timeline so both views refuse competing scrolls.
        isSmoothScrolling = smoothScrolling;
        if (externalTimeline != null) {
            externalTimeline.setSmoothScrolling(isSmoothScrolling);
        }
    }

    private int resolveClipIndex() {
        // Delegate result when set, else the clip under the centre line.
        return indexFinder != null ? indexFinder.findIndex() : getCurrentClipIndex();
    }

    private void updateDenseLine() {
        // The zoom icon's selected rectangle is cleared when selection is allowed or the handle is
        // hidden.
        if (mainController.isAllowSelected() || !mainController.isHandleVisible()) {
            zoomIcon.setSelectedRect(null);
        }
        if (denseLine != null) {
            denseLine.setOffset(getDenseLineOffset());
            denseLine.update();
        }
    }

    private void finishRenderSizeChange() {
        // Ends a zoom: drops any remembered seek, resets the shared scale, takes the current size
        // as the new baseline, reports the end only if the main layer is still zooming, and
        // re-enables taps turned off in beginZoom.
        clearPendingSeek();
        ZoomState.scale = 1.0f;
        lastRenderSize = CellItemHelper.getPerSecondRenderSize();
        if (mainController.isZooming()) {
            listener.dispatchZoomEnd(this, pendingIndex);
        }
        gestureDetector.setEnabled(true);
    }

    private void resetTouchState() {
        stopScroll();
        if (externalTimeline != null) {
            externalTimeline.stopScrolling();
        }
    }

    private void endSeekIfRunning() {
        // Runs only while the main layer is flagged as finishing a zoom; it then ends the zoom on
        // every helper and clears pendingIndex.
        if (mainController.isZoomFinishing()) {
            finishRenderSizeChange();
            mainController.onZoomEnd();
            mainController.setZoomFinishing(false);
            pauseAllHelpers();
            pendingIndex = -1;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        TimelineSeekBar.SavedState savedState = new TimelineSeekBar.SavedState(super.onSaveInstanceState());
        // The saved offset is the centre cell's scroll offset, or -1 when there is no centre cell
        // and no earlier saved value.
        savedState.scrollOffset = getCurrentScrolledOffset();
        Logger.log(tag, "onSaveInstanceState, mPendingScrollOffset=" + savedState.scrollOffset);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Foreign states go straight to super.
        if (!(state instanceof TimelineSeekBar.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        // The restored state is kept so offsets can fall back to it until the first layout gives a
        // centre cell.
        savedState = (TimelineSeekBar.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Logger.log(tag, "onRestoreInstanceState, mPendingScrollOffset=" + savedState.scrollOffset);
        // Example: a saved offset of 1500 and half width 540 put the dense line at 960.
        float denseLineOffset = savedState.scrollOffset - halfWidth;
        if (denseLine != null) {
            denseLine.setOffset(denseLineOffset);
        }
    }

    static class SavedState extends AbsSavedState {
        /**
         * The ClassLoaderCreator form lets AbsSavedState restore the parent state with the given
         * loader.
         */
        public static final Creator<TimelineSeekBar.SavedState> CREATOR = new ClassLoaderCreator<TimelineSeekBar.SavedState>() {
            @Override
            public TimelineSeekBar.SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new TimelineSeekBar.SavedState(source, loader);
            }

            @Override
            public TimelineSeekBar.SavedState createFromParcel(Parcel source) {
                return new TimelineSeekBar.SavedState(source, null);
            }

            @Override
            public TimelineSeekBar.SavedState[] newArray(int size) {
                return new TimelineSeekBar.SavedState[size];
            }
        };
        /**
         * -1 marks no offset saved; getCurrentScrolledOffset only uses the value when it differs.
         */
        float scrollOffset = -1.0F;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            // Fields must be read in the order writeToParcel writes them, after the super state.
            scrollOffset = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(scrollOffset);
        }
    }

    private class ZoomGestureListener extends SimpleZoomListener {

        @Override
        public void onZoomBegin(ScaleInfo detector) {
            beginZoom();
        }

        @Override
        public void onZoom(MotionEvent e, float focusX, float focusY, float scaleFactor) {
            // The detector's scale factor is passed to updateZoom, which treats it as the new size
            // request.
            TimelineSeekBar.this.updateZoom(scaleFactor);
        }

        @Override
        public void onZoomEnd(ScaleInfo detector) {
            // Ending the pinch rebuilds or finishes immediately depending on whether the size
            // changed.
            scheduleZoomRefresh();
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView.ViewHolder findItemAt(float x, float y) {
            View target = TimelineSeekBar.this.findChildViewUnder(x, y);
            return target != null ? TimelineSeekBar.this.getChildViewHolder(target) : null;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            RecyclerView.ViewHolder holder = findItemAt(e.getX(), e.getY());
            // Taps on the pencil handle are ignored so they do not change the selection while the
            // handle is in use.
            if (!isInPencilArea(e)) {
                int index = holder != null ? holder.getAdapterPosition() : -1;
                handleItemClick(e, holder, index);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.log(tag, "onDoubleTap");
            RecyclerView.ViewHolder holder = findItemAt(e.getX(), e.getY());
            if (holder != null) {
                // Negative adapter positions, as for a holder being removed, are clamped to 0.
                int position = Math.max(holder.getAdapterPosition(), 0);
                onDoubleTapItem(position);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            RecyclerView.ViewHolder holder = findItemAt(e.getX(), e.getY());
            // Long presses on the handle or a zoom icon, or while taps are disabled during a zoom,
            // are not reported.
            if (holder != null && !isInPencilArea(e) && hitTestZoomIcon(e) < 0) {
                if (gestureDetector.isEnabled()) {
                    int position = Math.max(holder.getAdapterPosition(), 0);
                    onLongPressItem(position);
                }
            }
            // The icon's pressed state is cleared after a long press since no tap will follow to
            // release it.
            if (zoomIcon.isIconPressed()) {
                zoomIcon.releaseIcon();
            }
        }
    }

    private void onDoubleTapItem(int itemPosition) {
        // Double taps are ignored while the handle is dragged or a zoom is running.
        if (mainController.isHandleDragging() || mainController.isZooming()) {
            return;
        }
        // A double tap first restores the default render size, if allowed, and stops progress
        // reporting.
        applyVolumeReset();
        removeOnScrollListener(progressScrollListener);
        CellItem item = adapter.getItem(itemPosition);
        int listeningIndex = resolveClipIndex();
        // Blank or missing cells report -1 as the tapped clip.
        int index = (item == null || item.isBlank()) ? -1 : item.clipIndex;
        listener.dispatchDoubleTap(this, index, listeningIndex);
    }

    private void onLongPressItem(int itemPosition) {
        CellItem item = adapter.getItem(itemPosition);
        if (item == null || item.isBlank()) {
            return;
        }
        int clipIndex = resolveClipIndex();
        listener.dispatchLongPress(this, item.clipIndex, clipIndex);
    }

    private float getDenseLineOffset() {
        // Example: scrolled 1500 px with half width 540 gives 960; before layout the scrolled
        // offset is -1, so -541 triggers the fallback, and the result is never below 0.
        float offset = getCurrentScrolledOffset() - halfWidth;

        // 布局前偏移量为负数时，使用保存的偏移量
        if (offset < 0.0f) {
            if (savedState != null && savedState.scrollOffset > 0) {
                offset = savedState.scrollOffset - halfWidth;
            }
        }
        return Math.max(0.0f, offset);
    }

    public float getCurrentScrolledOffset() {
        int index = positionHelper.getCenterPosition();
        // Only a centre cell inside the adapter gives a live value.
        if (index > -1 && index < adapter.getItemCount()) {
            return getClipOffset(index);
        }

        if (savedState != null && savedState.scrollOffset != -1) {
            return savedState.scrollOffset;
        }
        return -1;
    }

    private float getClipOffset(int position) {
        // A cell's offset within the data plus the helper's padding offset, so values are
        // comparable with findCellPosition's third element.
        return adapter.getItemOffset(position) + positionHelper.getPaddingOffset();
    }

    //预加载可见区域之后的VideoCell缩略图
    private void getNextVisibleCell() {
        int nextVideo;
        int startPosition = this.layoutManager.findFirstVisibleItemPosition();
        int firstVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        // Example: first visible 3, last visible 7 requests cells 7, 8 and 9, as many cells beyond
        // the last visible one as span the visible range.
        for (nextVideo = firstVisibleItemPosition; nextVideo < firstVisibleItemPosition - startPosition + firstVisibleItemPosition; ++nextVideo) {
            CellItem encoderDataSource = this.adapter.getItemAt(nextVideo);
            if (encoderDataSource != null && !encoderDataSource.isBlank()) {
                ThumbnailRequest decodeTask = ThumbnailTasks.create(encoderDataSource);
                // Requests are prefetches with result notification turned off, so they warm the
                // thumbnail cache without rebinding cells.
                decodeTask.setPrefetch(true);
                decodeTask.setNotifyResult(false);
                ThumbnailFetcher.getInstance().request(this.context, decodeTask, ThumbnailFetcher.DEFAULT_LISTENER);
            }

        }
    }

    private int hitTestZoomIcon(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        return zoomIcon.findIconAt(x, y);
    }

    private boolean isInPencilArea(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // The pencil area counts only when the handle is visible, contains the point and a clip is
        // selected.
        boolean inside = mainController.isHandleVisible() && mainController.containsHandle(x, y);
        return inside && mainController.getSelectedIndex() > -1;
    }

    private void scrollByDelta(int deltaPx) {
        if (deltaPx != 0) {
            scrollBy(deltaPx, 0);
            notifyExternalScroll(deltaPx, 0);
        }
        // The handle is refreshed even for a zero delta, so the final frame of an animation still
        // redraws it.
        clearSeekState();
    }

    private void clearSeekState() {
        mainController.refreshHandle();
        mainController.refreshHandleBounds();
    }

    private boolean isInvalidCancel(MotionEvent e) {
        return MotionEvent.ACTION_CANCEL == e.getAction()
                && e.getX() <= -1.0737418E9f && e.getY() <= -1.0737418E9f;
    }

    private void notifyExternalScroll(int dx, int dy) {
        if (externalTimeline != null) {
            externalTimeline.onScrollBy(dx, dy);
        }
    }

    private boolean handleScaleEvent(MotionEvent event) {
        // The detector takes the event while zoom is allowed and the handle is not dragged, and
        // either two fingers are down or a pinch is already running; the event is then consumed.
        if (!mainController.isHandleDragging() && mainController.isAllowZoom()
                && (event.getPointerCount() == 2 || scaleDetector.isInProgress() || mainController.isZooming())) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning true claims the fling, so flings are suppressed unless progress reporting
            // is active.
            return !scrollListeners.contains(progressScrollListener);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new BaseScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each state change also prefetches thumbnails for cells after the visible ones.
            listener.dispatchScrollStateChanged(TimelineSeekBar.this, getCurrentClipIndex(), newState);
            DebugLogger.d(tag, "onScrollStateChanged newState = " + newState);
            getNextVisibleCell();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            listener.dispatchScrolled(TimelineSeekBar.this, dx, dy);
            // The main layer follows the scroll only when it asks to; the foreground layer, zoom
            // icon and dense line always follow.
            if (mainController.isFollowingScroll()) {
                mainController.onScrolled(dx);
            }
            secondaryController.onScrolled(dx);
            secondaryController.update();
            if (zoomIcon != null) {
                zoomIcon.update();
            }
            if (denseLine != null) {
                denseLine.setOffset(getDenseLineOffset());
            }
        }
    };

    private RecyclerView.OnScrollListener progressScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Zero-distance callbacks, as after a layout, are skipped entirely.
            if (dx != 0 || dy != 0) {
                notifyExternalScroll(dx, dy);

                ClipTimeInfo info = getCurrentUsInfo();
                if (info == null) {
                    Logger.log(tag, "process progress failed: info == null");
                    return;
                }

                // Distance accumulates across callbacks and is reset only on idle.
                scrollDistance += dx;
                int state = getScrollState();
                boolean fromUser = false;
                // Example: with a threshold of 20 px, 25 px accumulated while settling counts as
                // user input; while dragging it also needs the drag to have begun no more than 300
                // ms ago.
                if (state == SCROLL_STATE_SETTLING || state == SCROLL_STATE_DRAGGING) {
                    fromUser = Math.abs(scrollDistance) >= Dimens.getScrollThreshold();
                    if (state == SCROLL_STATE_DRAGGING) {
                        long elapsed = getElapsedSinceScroll(state);
                        if (elapsed > 300) {
                            fromUser = false;
                        }
                    }
                }
                listener.dispatchScrollProgress(TimelineSeekBar.this, info.clipIndex, info.timestampUs, dx, fromUser);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // newState: 0=空闲, 1=拖拽, 2=惯性滑动
            scrollTimestamps.put(newState, System.currentTimeMillis());
            // Settling only records its timestamp; start and end are reported at drag and idle.
            if (newState == SCROLL_STATE_SETTLING) {
                return;
            }

            ClipTimeInfo info = getCurrentUsInfo();
            if (info == null) {
                Logger.log(tag, "failed: info == null");
                return;
            }

            if (newState == SCROLL_STATE_DRAGGING) {
                // 1代表滑动中
                isDragging = true;
                listener.dispatchScrollStart(TimelineSeekBar.this, info.clipIndex, info.timestampUs);
            } else if (newState == SCROLL_STATE_IDLE) {
                // 0代表滑动结束
                scrollDistance = 0.f;
                // On idle the listener unregisters itself, so progress reporting covers one
                // gesture and later flings are blocked again.
                removeOnScrollListener(progressScrollListener);
                listener.dispatchScrollEnd(TimelineSeekBar.this, info.clipIndex, info.timestampUs);
            }
        }
    };

    private Long getElapsedSinceScroll(int state) {
        if (!scrollTimestamps.containsKey(state)) {
            // A state never entered gives 0, which never exceeds the 300 ms limit.
            return 0L;
        } else {
            long now = System.currentTimeMillis();
            long prev = scrollTimestamps.get(state);
            return now - prev;
        }
    }

    private boolean isTouchLocked() {
        boolean lock = isLayoutSuppressed();
        // Operators group as: layout suppressed, or dragging the handle while seeking is
        // disallowed, or a zoom finishing, or touches ignored.
        lock = lock || mainController.isHandleDragging() && !mainController.isAllowSeek()
                || mainController.isZoomFinishing() || ignoreTouch;
        return lock;
    }

    private boolean isSeekingEvent(MotionEvent motionEvent) {
        // The event is not inspected; only the handle drag state decides.
        return mainController.isHandleDragging();
    }

    private boolean isSeekMode() {
        return mainController.isHandleDragging();
    }

    public ClipTimeInfo getCurrentUsInfo() {
        int index = positionHelper.getCenterPosition();
        // Returns null when there is no centre cell, the cell is not a clip (negative clip index),
        // or the centre offset is Integer.MIN_VALUE.
        CellItem itemData = adapter.getItem(index);
        if (itemData == null) {
            return null;
        }

        float renderSize = lastRenderSize;
        int mLeft = positionHelper.getCenterOffset();

        if (itemData.clipIndex >= 0 && mLeft != Integer.MIN_VALUE) {
            // The baseline size is used instead of the live one, so during a pinch times are
            // computed at the scale the cells were built for.
            long timestamp = timeHelper.calculateTimeUs(itemData, renderSize, mLeft);
            ClipTimeInfo info = new ClipTimeInfo();
            info.clipIndex = itemData.clipIndex;
            info.timestampUs = timestamp;
            // Also converts the clip-relative time into time across all clips.
            info.totalTimeUs = timeHelper.toGlobalTimeUs(info.clipIndex, info.timestampUs);
            return info;
        }
        return null;
    }

    public void beginZoom() {
        // Cleared first so a failed start leaves no stale clip for onZoomEnd.
        pendingIndex = -1;
        ClipTimeInfo info = getCurrentUsInfo();
        if (info == null) {
            Logger.log(tag, "failed: info == null");
            return;
        }

        // A new pinch during the 200 ms settle of the previous one cancels its pending finish
        // message.
        if (mainController.isZoomFinishing()) {
            mainController.setZoomFinishing(false);
            mainHandler.removeMessages(1001);
        }
        // Taps are disabled for the whole zoom and re-enabled in finishRenderSizeChange.
        gestureDetector.setEnabled(false);
        lastRenderSize = CellItemHelper.getPerSecondRenderSize();
        pendingIndex = info.clipIndex;
        pendingTimeUs = info.timestampUs;
        // The scroll is stopped so the captured clip and time stay valid.
        stopScroll();
        ZoomState.scale = 1.0F;
        int currentClipIndex = getCurrentClipIndex();
        // The main layer enters zoom mode and listeners are told only when the external timeline
        // accepts the zoom start.
        if (finishAllHelpers()) {
            mainController.onZoomStart();
            listener.dispatchZoomStart(this, currentClipIndex);
        }
    }

    public void updateZoom(float newEventSize) {
        // A zoom step arriving before zoom mode starts one instead of applying, so the first step
        // is not scaled.
        if (!mainController.isZooming()) {
            beginZoom();
            return;
        }

        CellItemHelper.setPerSecondRenderSize(newEventSize);
        // Example: a new size of 60 against a baseline of 40 gives a scale of 1.5, shared through
        // ZoomState and pushed to every helper.
        float renderSize = CellItemHelper.getPerSecondRenderSize() * 1.0f / lastRenderSize;
        ZoomState.scale = renderSize;
        mainController.onZoom(renderSize);
        applyZoom(renderSize);
    }

    /**
     * If the render size did not change, the zoom finishes at once. Otherwise the cells are
     * rebuilt and scrolled back to the clip and time captured in beginZoom. Touch is then blocked
     * for 200 ms, and message 1001 on the main thread ends the block and finishes the zoom.
     */
    public void scheduleZoomRefresh() {
        stopScroll();

        float perSecondRenderSize = CellItemHelper.getPerSecondRenderSize();
        mainController.setZoomFinishing(true);
        if (lastRenderSize == perSecondRenderSize) {
            endSeekIfRunning();
        } else {
            refreshDataSnapshot();
            scrollToClip(pendingIndex, pendingTimeUs);
            ignoreTouch = true;
            mainHandler.removeMessages(1001);
            mainHandler.sendEmptyMessageDelayed(1001, 200);
        }
    }

    public void refreshDataSnapshot() {
        ResultData resultData = timeHelper.buildCellData(context, -1);
        // Data is built on the calling thread but applied to the adapter only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applySnapshot(resultData);
        } else {
            mainHandler.post(() -> applySnapshot(resultData));
        }
    }

    private void applySnapshot(ResultData result) {
        // Items and index map are set together before the main layer is told, so it never sees
        // them out of step.
        adapter.setItems(result.items);
        adapter.setIndexMap(result.indexMap);
        mainController.onDataChanged();
    }

    private boolean finishAllHelpers() {
        // Defaults to true when there is no external timeline, so zoom proceeds.
        boolean render = true;
        if (externalTimeline != null) {
            render = externalTimeline.onZoomStarted();
        }
        secondaryController.onZoomStart();

        if (zoomIcon != null) {
            zoomIcon.setSelectedRect(mainController.getSelectedRect());
            zoomIcon.onZoomStart();
        }

        if (denseLine != null) {
            denseLine.onZoomStart();
        }
        return render;
    }

    private void pauseAllHelpers() {
        if (externalTimeline != null) {
            externalTimeline.onZoomFinished();
        }

        if (secondaryController != null) {
            secondaryController.onZoomEnd();
        }

        if (zoomIcon != null) {
            zoomIcon.onZoomEnd();
        }

        if (denseLine != null) {
            denseLine.onZoomEnd();
        }
    }

    private void applyZoom(float renderSize) {
        if (externalTimeline != null) {
            externalTimeline.onZoomScaleChanged(renderSize);
        }
        if (secondaryController != null) {
            secondaryController.onZoom(renderSize);
        }
        if (zoomIcon != null) {
            zoomIcon.setSelectedRect(mainController.getSelectedRect());
            zoomIcon.onZoom(renderSize);
        }
        if (denseLine != null) {
            denseLine.onZoom(renderSize);
        }
    }

    public void addOnSeekBarChangeListener(TimelineSeekBar.OnSeekBarChangeListener listener) {
        this.listener.addListener(listener);
    }

    public void removeOnSeekBarChangeListener(TimelineSeekBar.OnSeekBarChangeListener listener) {
        this.listener.removeListener(listener);
    }

    public void setSelectIndex(int position) {
        // Negative positions clear the selection.
        if (position >= 0) {
            selectIndex(position);
        } else {
            clearSelection(true);
        }
    }

    public Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> getGlitchEffectPair() {
        return glitchEffectPair;
    }

    public int getSelectClipIndex() {
        if (mainController.hasSelection()) {
            return mainController.getSelectedIndex();
        }
        // Main-layer selection first, then foreground layer, else -1.
        return secondaryController.hasSelection() ? secondaryController.getSelectedIndex() : -1;
    }

    public int getCurrentClipIndex() {
        int index = positionHelper.getCenterPosition();
        CellItem item = adapter.getItem(index);
        // -1 when there is no centre cell; blank cells give whatever clip index they hold.
        return item != null ? item.clipIndex : -1;
    }

    public long getTotalDuration() {
        return overlayHelper.getTotalDuration();
    }

    public void setExternalTimeline(ExternalTimeline timeline) {
        this.externalTimeline = timeline;
        // With an external timeline attached, selection and double-tap reset are turned off.
        setAllowSelected(false);
        setAllowDoubleResetZoom(false);
    }

    public boolean isIdle() {
        // Idle needs both this list and, if present, the external timeline to be idle.
        return externalTimeline == null ? getScrollState() == SCROLL_STATE_IDLE :
                (getScrollState() == SCROLL_STATE_IDLE && externalTimeline.isScrollIdle());
    }

    public void setDenseLine(BaseOverlay denseLine) {
        // The old overlay is released before the new one is attached, and the new one starts at
        // the current dense-line offset.
        if (this.denseLine != null) {
            this.denseLine.release();
        }
        this.denseLine = denseLine;
        if (this.denseLine != null) {
            this.denseLine.attachTo(this);
            float offset = getDenseLineOffset();
            this.denseLine.setOffset(offset);
        }
    }

    public void cancelTouch() {
        if (externalTimeline != null) {
            // The external timeline's touch is cancelled too, then the synthetic cancel goes
            // straight to the RecyclerView's handler, bypassing this class's onTouchEvent.
            externalTimeline.cancelCurrentTouch();
        }
        long downTime = SystemClock.uptimeMillis();
        super.onTouchEvent(MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_CANCEL, -2.1474836E09F, -2.1474836E09F, 0));
        stopScroll();
    }

    public void setFindIndexDelegate(ClipIndexFinder delegate) {
        this.indexFinder = delegate;
    }

    public void setIgnoreAllTouchEvent(boolean ignore) {
        this.ignoreTouch = ignore;
    }

    public void setAllowForeDrawable(boolean allow) {
        secondaryController.setAllowForeDrawable(allow);
    }

    public void setAllowSeek(boolean allow) {
        mainController.setAllowSeek(allow);
    }

    public void setAllowZoom(boolean allow) {
        mainController.setAllowZoom(allow);
    }

    public void setAllowSelected(boolean allow) {
        if (mainController.isAllowSelected()) {
            clearSelection(true);
        }
        mainController.setAllowSelected(allow);
    }

    public void setAllowDoubleResetZoom(boolean allow) {
        allowDoubleResetZoom = allow;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setEnbleSelectIndex(boolean enbleSelectIndex) {
        this.selectIndexEnabled = enbleSelectIndex;
    }

    public void setEnbleShowFilterMark(boolean enbleShowFilterMark) {
        // The x offset is the negative dense-line offset, set before the redraw.
        setOffsetX(-getDenseLineOffset());
        this.filterMarkEnabled = enbleShowFilterMark;
        invalidateItemDecorations();
    }

    public void setGlitchEffectPair(Pair<List<GlitchTimeInfo>, List<GlitchTimeInfo>> pair) {
        glitchEffectPair = pair;
        invalidateItemDecorations();
    }

    public void animateScrollTo(int index, long timestamp, Animator.AnimatorListener listener) {
        // A second call while animating is dropped rather than queued.
        if (isSmoothScrolling) {
            Logger.log(tag, "The animation is already running, ignore this operation");
            return;
        }
        clearPendingSeek();
        com.jalralin.track.seekbar.ScrollTarget seekToInfo = buildSeekInfo(index, timestamp);
        if (seekToInfo == null) {
            // With no target the caller's listener still gets an end callback at once, so callers
            // can rely on completion.
            if (listener != null) {
                listener.onAnimationEnd(AnimatorUtils.EMPTY_ANIMATOR);
            }
            return;
        }
        updateSmoothScrolling(true);
        // The property animates from 0 to the rounded pixel distance over 100 ms; each frame
        // scrolls by the change since the last frame.
        final ObjectAnimator animator = ObjectAnimator.ofInt(this,
                new ScrollOffsetProperty("scroll"),
                0, Math.round(seekToInfo.scrollOffset)).setDuration(100);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateSmoothScrolling(false);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        runningAnimation = animator;
        // The reference is cleared only if it still points to this animation.
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (runningAnimation == animation) {
                    runningAnimation = null;
                }
            }
        });
        animator.start();
    }

    /** The scroll animation of animateTo while it runs, else null. */
    public Animator getRunningAnimation() {
        return runningAnimation;
    }

    /** Scrolls, animated over 100 ms, to timeUs into the clip; listener hears the end. */
    public void animateTo(int clipIndex, long timeUs, Animator.AnimatorListener listener) {
        animateScrollTo(clipIndex, timeUs, listener);
    }

    /**
     * Follows playback: shows timeUs into the clip, skipping the work when the bar is already
     * headed there.
     */
    public void setPosition(int clipIndex, long timeUs) {
        seekToPosition(clipIndex, timeUs);
    }

    /** Jumps to timeUs into the clip, as a seek the user asked for. */
    public void seekTo(int clipIndex, long timeUs) {
        seekToTime(clipIndex, timeUs);
    }

    /** As setPosition (the clip list screen's name). */
    public void updateClipPosition(int clipIndex, long timeUs) {
        setPosition(clipIndex, timeUs);
    }

    /** As seekTo (the clip list screen's name). */
    public void seekClipPosition(int clipIndex, long timeUs) {
        seekTo(clipIndex, timeUs);
    }

    /** The track panel's pinch zoom began: the bar zooms along (beginZoom). */
    public void beginSeek() {
        beginZoom();
    }

    /** A step of the track panel's pinch zoom, by scale (updateZoom). */
    public void updateSeek(float scale) {
        updateZoom(scale);
    }

    /** The track panel's pinch zoom ended: the cells are rebuilt at the new size. */
    public void endSeek() {
        scheduleZoomRefresh();
    }

    /** Rebuilds the cells from the clips, as after a clip's volume or speed changed. */
    public void refresh() {
        refreshDataSnapshot();
    }

    public void seekToTime(int index, long timestamp) {
        if (shouldSkipSeek()) {
            return;
        }
        List<CellItem> cellItems = adapter.getItems();
        // The target is looked up in the current cells and kept as pendingSeekInfo for
        // hasPendingSeek.
        pendingSeekInfo = timeHelper.findSeekTarget(cellItems, index, timestamp);
        ensureEmptyListener();
        // The layout jump places the target directly, with no intermediate onScrolled distance fed
        // to listeners or the external timeline.
        scrollToPendingSeek(pendingSeekInfo);
        clearSeekState();
    }

    public void seekToPosition(int index, long pos) {
        if (shouldSkipSeek()) {
            return;
        }

        // A repeat of the last seekToTime target only refreshes the handle.
        if (hasPendingSeek(index, pos)) {
            clearSeekState();
            return;
        }

        clearPendingSeek();
        com.jalralin.track.seekbar.ScrollTarget seekInfo = buildSeekInfo(index, pos);
        if (seekInfo == null) {
            return;
        }

        // Moves by the pixel difference between the target and the centre cell, jumping for large
        // deltas and scrolling for small ones.
        applyScrollDelta(seekInfo.cellPosition, (int) seekInfo.scrollOffset);
    }

    public void clearPendingSeek() {
        pendingSeekInfo = null;
    }

    public void setShowDarken(boolean show) {
        overlayHelper.setShowDarken(show);
        // The display helper is updated now, the foreground layer on a later main-loop pass.
        post(() -> applyDarken(show));
    }

    public void setShowPencil(boolean show) {
        overlayHelper.setShowPencil(show);
        post(() -> applyPencil(show));
    }

    public void setShowVolume(boolean show) {
        overlayHelper.setShowVolume(show);
        post(() -> applyVolume(show));
    }

    private void applyDarken(boolean show) {
        secondaryController.setShowDarken(show);
    }

    private void applyPencil(boolean show) {
        secondaryController.setShowPencil(show);
    }

    private void applyVolume(boolean show) {
        secondaryController.setShowVolume(show);
    }

    // Restores the default render size if it was changed by zooming
    private void applyVolumeReset() {
        // Only runs when resetting is allowed and the render size differs from the default; the
        // current clip and time are captured before the reset so the bar returns to the same
        // moment.
        if (allowDoubleResetZoom && CellItemHelper.getPerSecondRenderSize() != Dimens.getDefaultRenderSize()) {
            ClipTimeInfo info = getCurrentUsInfo();
            if (info == null) {
                return;
            }
            resetRenderSize(info.clipIndex, info.timestampUs);
            if (externalTimeline != null) {
                externalTimeline.onItemsReloaded();
            }
            // The default becomes the new baseline for time lookups.
            lastRenderSize = Dimens.getDefaultRenderSize();
        }
    }

    private void resetRenderSize(int clipIndex, long timeUs) {
        CellItemHelper.resetPerSecondRenderSize();
        // Cells must be rebuilt at the default size before seekToTime looks up the target in them.
        refreshDataSnapshot();
        clearPendingSeek();
        seekToTime(clipIndex, timeUs);
    }

    private void applyScrollDelta(int[] position, int validOffset) {
        if (validOffset != 0) {
            // Example: with a seek bar offset of 10 px, 50 px jumps through the layout manager and
            // 30 px scrolls by pixels.
            if (isBeyondSlop(validOffset)) {
                scrollThenNotify(position, validOffset);
                return;
            }
            scrollBy(validOffset, 0);
            notifyExternalScroll(validOffset, 0);
        }

        clearSeekState();
    }

    private void scrollToPendingSeek(com.jalralin.track.seekbar.SeekTarget seekInfo) {
        if (seekInfo != null && seekInfo.isValid()) {
            // Skipped when the target is missing or reports itself invalid.
            layoutManager.scrollToPositionWithOffset(seekInfo.position, (int) seekInfo.getOffset(halfWidth));
        }
    }

    private void ensureEmptyListener() {
        if (emptyListener == null) {
            emptyListener = new SeekCallback() {
            };
        }
    }

    private boolean hasPendingSeek(int index, long pos) {
        return pendingSeekInfo != null && pendingSeekInfo.matches(index, pos);
    }

    private com.jalralin.track.seekbar.ScrollTarget buildSeekInfo(int index, long pos) {
        int viewIndex = positionHelper.getCenterPosition();
        // Needs a centre cell within the adapter, otherwise there is no origin to measure from.
        if (viewIndex <= -1 || viewIndex >= adapter.getItemCount()) {
            return null;
        }

        int[] position = computeCellPosition(index, pos);
        if (position == null) {
            return null;
        }

        float renderX = getClipOffset(viewIndex);
        com.jalralin.track.seekbar.ScrollTarget seekToInfo = new com.jalralin.track.seekbar.ScrollTarget();
        seekToInfo.cellIndex = viewIndex;
        seekToInfo.cellPosition = position;
        // Example: a target offset of 2400 with the centre cell at 2000 gives a scroll of 400 px
        // forward.
        seekToInfo.scrollOffset = position[2] - renderX;
        return seekToInfo;
    }

    private int[] computeCellPosition(int index, long pos) {
        List<CellItem> items = adapter.getItems();
        ResultData resultData = new ResultData();
        resultData.items = items;
        resultData.indexMap = adapter.getIndexMap();
        int[] position = timeHelper.findCellPosition(resultData, index, pos);
        // Results with fewer than three numbers are treated as not found.
        if (position == null || position.length < 3) {
            return null;
        }
        return position;
    }

    private boolean shouldSkipSeek() {
        boolean scrollLocked = isScrollLocked();
        // A scroll lock skips with a log message; otherwise a handle drag or disallowed seeking
        // skips silently.
        if (scrollLocked) {
            Logger.log(tag, "unscrollable, set progress");
        } else if (mainController.isHandleDragging() || !mainController.isAllowSeek()) {
            return true;
        }
        return scrollLocked;
    }

    private class ScrollOffsetProperty extends ViewIntProperty<View> {
        /**
         * Starts at 0 and the animator starts at 0, so the first frame's delta is the first
         * animated value.
         */
        private int lastValue = 0;

        ScrollOffsetProperty(String propertyName) {
            super(propertyName);
        }

        @Override
        public Integer get(View object) {
            return lastValue;
        }

        @Override
        public void setValue(View object, int value) {
            // Example: values 0, 37, 80 scroll by 37 and then 43 px, totalling the target offset.
            int delta = value - lastValue;
            scrollByDelta(delta);
            lastValue = value;
        }
    }

    /**
     * What the seek bar tells its listeners; every method does nothing unless overridden.
     * Indices are clip indices of the video.
     */
    public interface OnSeekBarChangeListener {
        /** A clip was selected (clipIndex was the current clip). */
        default void onSelectionChanged(View sender, int selectIndex, int clipIndex) {}
        /** The selection was dropped. */
        default void onSelectionCleared(View sender, int oldIndex, int clipIndex, boolean scrollToTarget) {}
        /** The bar started scrolling at clipIndex, timeUs into it. */
        default void onSeekStart(View sender, int clipIndex, long timeUs) {}
        /** The bar scrolled to clipIndex, timeUs into it, by dx pixels. */
        default void onSeekProgress(View sender, int clipIndex, long timeUs, int dx, boolean fromUser) {}
        /** The bar stopped scrolling at clipIndex, timeUs into it. */
        default void onSeekFinished(View sender, int clipIndex, long timeUs) {}
        /** A scroll was stopped by a touch before it settled. */
        default void onSeekInterrupted(View sender, int clipIndex, long timeUs) {}
        /** The bar's RecyclerView scroll state changed (SCROLL_STATE_*). */
        default void onScrollStateChanged(View sender, int clipIndex, int state) {}
        /** A finger went down on or up from the bar (MotionEvent action in state). */
        default void onTouchStateChanged(View sender, int clipIndex, int state) {}
        /**
         * Every onScrolled of the bar, with the raw pixel deltas.
         */
        default void onScrolled(View sender, int dx, int dy) {}
        /** The on-screen bounds of the clip at index changed. */
        default void onClipBoundsChanged(View sender, RectF bounds, int index) {}
        /** A trim handle crossed into another clip. */
        default void onClipChanged(View sender, int index) {}
        /**
         * index is the tapped clip, or -1 for a blank cell; clipIndex comes from resolveClipIndex.
         */
        default void onDoubleTap(View sender, int index, int clipIndex) {}
        /**
         * Sent only for cells holding a clip.
         */
        default void onLongPress(View sender, int index, int clipIndex) {}
        /** The clip under the playhead became clipIndex. */
        default void onClipFocusChanged(View sender, int clipIndex) {}
        /** The pencil (split marker) moved within the clip. */
        default void onPencilMove(View sender, int index, long startUs, long durationUs) {}
        /** A trim of the clip moved its edge to timeUs of durationUs. */
        default void onClipSeekProgress(View sender, int index, long timeUs, long durationUs) {}
        /**
         * Sent only while the handle is dragged; enabled carries the remove flag from the layer.
         */
        default void onVolumeChanged(View sender, int index, boolean enabled) {}
        /** A drag of the clip to another place began. */
        default void onTrackDrag(View sender, int index) {}
        /**
         * index is the icon found under the tap.
         */
        default void onZoomIconClick(View sender, int index) {}
        /**
         * Sent only when the external timeline, if any, accepts the zoom start.
         */
        default void onZoomStart(View sender, int index) {}
        /**
         * index is the clip captured at zoom start, or -1 if none was captured.
         */
        default void onZoomEnd(View sender, int index) {}
    }
}
