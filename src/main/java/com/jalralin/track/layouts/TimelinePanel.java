/*
 * Hosts a list of track rows, each itself a RecyclerView, and keeps them scrolling together while
 * a slider is drawn over the selected cell. Through the slider a clip can be selected, trimmed
 * from either handle, dragged to another row or dropped into a new row. Touches arrive through
 * this class's role as its own OnItemTouchListener: taps and long presses go to a gesture
 * detector, two-finger moves go to a zoom detector, and moves while a cell is selected drive
 * onDragMove, edge auto-scroll and, on release, finishDragSlider. PanelAdapter (layoutController)
 * supplies row counts, time and offset conversions, colours and drop decisions, and it is told of
 * each event; SliderController holds the slider's state, bounds and drawing. selectedCell and
 * dragTargetCell are the AnchorInfo snapshots shared by these paths. Cell bounds are often unknown
 * until rows lay out, so selection is retried through posted, frame-delayed updates, and zoom
 * completion waits for layout to stay quiet for 200 ms.
 */
package com.jalralin.track.layouts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.FixedLinearLayoutManager;
import com.jalralin.track.LayoutDelegate;
import com.jalralin.track.seekbar.CellItemHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AnimatorEndListener;
import unnamed.TimelineItem;
import unnamed.BackForwardManager;
import unnamed.CellSizeProvider;
import unnamed.ClipItem;
import unnamed.DenseLinePainter;
import unnamed.DensityUtils;
import unnamed.Dimens;
import unnamed.HolderFinder;
import unnamed.TimelineItemListener;
import unnamed.Logger;
import unnamed.OffsetSmoother;
import unnamed.PanelCallback;
import unnamed.ScaleInfo;
import unnamed.ScrollInfo;
import unnamed.SimpleZoomListener;
import unnamed.StyleableAttrs;
import unnamed.TapGestureDetector;
import unnamed.TimeRange;
import unnamed.TouchInterceptor;
import unnamed.TimelineCallback;
import unnamed.TrackPanelListener;
import unnamed.ViewIntProperty;
import unnamed.TrackListAdapter;
import unnamed.ZoomGestureDetector;
import unnamed.ZoomState;

/**
 * Registered as the item-touch listener on itself, so every touch passes through
 * onInterceptTouchEvent before RecyclerView's own scrolling sees it. It is also the slider
 * controller's callback and the controller's item listener, through which data changes are pushed
 * back into the view.
 */
public class TimelinePanel extends RecyclerView implements PanelCallback, RecyclerView.OnItemTouchListener,
        TimelineItemListener, SliderController.Callback {
    private static final String TAG = "TimelinePanel";
    /**
     * Constructor shape tried first for a delegate class named in XML; createLayoutDelegate falls
     * back to a no-argument constructor when this one is absent.
     */
    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class};
    /**
     * reviseSeekTimestamp moves a seek this far inside a selected clip when the seek lands within
     * this distance outside either end. The value is kept in microseconds so it adds directly to
     * clip start and end times.
     */
    private static final long SEEK_REVISE_MARGIN_US = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01F);//10ms
    // touch position of internally created events
    private static final float INVALID_POSITION = Integer.MIN_VALUE;

    /**
     * Manager for the rows. initView overrides its canScrollVertically so the panel reads the
     * direction locks below.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Attached to this panel: on every panel scroll it keeps the slider over its cell and reports
     * the new visible range.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Not attached to this panel. It reaches the rows through the TouchInterceptor handed to the
     * adapter, and it relays each row's scroll to the panel and every other row.
     */
    private RecyclerView.OnScrollListener scrollStateListener;
    /**
     * Cell the slider is bound to, or null when nothing is selected. Most drag and seek math reads
     * its offsets and bounds.
     */
    private AnchorInfo selectedCell;
    /**
     * Cell under the finger while a clip is dragged; updateSwapTarget rebuilds or reuses it on
     * each move, and endTouchDrag clears it.
     */
    private AnchorInfo dragTargetCell;
    /**
     * Point of the last ACTION_DOWN. Edge-scroll direction and slop checks are measured from it,
     * and endTouchDrag moves it to the release point.
     */
    private float downTouchX;
    private float downTouchY;
    /**
     * Previous move position; onTouchEvent turns the gap to the new position into the per-event
     * move that it passes to onDragMove.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Revised seek time recorded on a tap and consumed once by getSeekTimestampUsAfterActionUp; -1
     * means none is waiting.
     */
    private long pendingSeekUs = -1;
    private TapGestureDetector gestureDetector;
    private TrackListAdapter trackAdapter;

    private Handler mainHandler;
    private int touchSlop;
    private long edgeScrollStartMs;//the time edge automatically slides, ms
    /**
     * Time of the last vertical auto-scroll step; computeAutoScrollStep uses it to space steps
     * apart, and Long.MIN_VALUE means no step has happened yet.
     */
    private long lastEdgeScrollMs;
    /**
     * Playhead time when a drag or seek began; getTrackScrollOffset turns the time moved since
     * then into pixels.
     */
    private long seekStartUs;
    private boolean seekEnabled;
    /**
     * Read from XML. When on, dropping at or above the top while the last row is visible offers a
     * new row, and a drop with no valid column keeps the drag colour there instead of the invalid
     * colour.
     */
    private boolean bounceEnabled;
    private float selectedBoundsLeft = 0f;//the minimum boundary that can be dragged when the selected view is dragged
    private float selectedBoundsRight = 0f;//the maximum boundary that can be dragged when the selected view is dragged
    /**
     * True while animateSeekEasing runs or a caller sets it. During that time touches are
     * intercepted and ignored, and long presses are skipped.
     */
    private boolean smoothScrolling = false;
    /**
     * Direction locks chosen on each move until RecyclerView starts dragging; resetScrollFlags
     * restores horizontal-only.
     */
    private boolean horizontalScrollAllowed = true;
    private boolean verticalScrollAllowed = false;

    //whether to ignore the current touch event
    private boolean ignoreNextTouch = false;
    /**
     * Set on ACTION_DOWN; the next onScrollBy stops every row's scroll once and clears the flag.
     */
    private boolean touchPending = false;
    /**
     * Offset handed to scrollToPositionWithOffset when restoring; it stays Integer.MIN_VALUE until
     * setPendingScrollPositionOffset is called.
     */
    private int pendingScrollPosition = Integer.MIN_VALUE;
    /**
     * Horizontal movement summed while a dragged clip stays near its own edge; see updateEdgeDrag.
     */
    private float dragAccumulated = 0f;
    /**
     * While true, the dragged clip keeps its original neighbour offsets. It turns false once the
     * drag leaves the item or passes the edge threshold, and endTouchDrag and onLongPress turn it
     * back on.
     */
    private boolean edgeDragEnabled = true;
    /**
     * Rows visible after the last scroll or posted refresh; isAtEndBoundary reads lastVisibleRow,
     * and -1 means not yet measured.
     */
    private int firstVisibleRow = -1;
    private int lastVisibleRow = -1;
    private PanelAdapter layoutController;
    private Context context;
    /**
     * Built when a row starts dragging or settling, and run once when scrolling goes idle. While
     * it exists, taps skip selectCellAt and the release does not send its own seek.
     */
    private Runnable scrollIdleRunnable;
    /**
     * Created when a handle is grabbed, then run and dropped on the first move, so
     * onSeekClipStarted fires only when the handle really moves.
     */
    private Runnable seekClipStartRunnable;
    private SliderController sliderController;
    private DenseLinePainter timelineHelper;
    /**
     * Combines a raw finger move with the layout's edge or clip offset; it is built from 5dp and
     * 10dp values and reset at the end of each drag.
     */
    private OffsetSmoother offsetCalculator;
    /**
     * Saved state kept after a restore until setCallbacks reads its scroll offset.
     */
    private SavedTimelineState pendingState;
    /**
     * Per-second render size captured at zoom begin; onZoomEnd divides the final size by it.
     */
    private float renderSizeAtScaleStart;
    private ZoomGestureDetector scaleDetector;
    /**
     * Set when a two-finger sequence ends, so that one following long press is skipped;
     * onLongPress clears it.
     */
    private boolean multiTouchEnded;
    /**
     * True from onZoomStarted until message 1000 is handled; while it is true, row scroll relays
     * and item reloads are ignored.
     */
    private boolean zooming;
    /**
     * Set by onZoomFinished. While it and zooming are both set, each finished layout pushes
     * message 1000 back by 200 ms.
     */
    private boolean zoomScheduled;
    /**
     * Set when a zoom ends, so that the first release afterwards does not send a seek.
     */
    private boolean zoomFinishedPending;
    /**
     * Set when the selected cell's bounds could not be measured yet; the next attached row or
     * selection then retries after layout.
     */
    private boolean redelayBoundsUpdate;
    /**
     * A single instance is reused so removeCallbacks can drop any queued frame before the runnable
     * is run again.
     */
    private DragScrollRunnable dragScrollRunnable = new DragScrollRunnable();

    public TimelinePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both flags default to true before initView, so a panel built without attributes keeps
        // seeking and bounce on.
        seekEnabled = true;
        bounceEnabled = true;

        initView(context, attrs, 0);
    }

    /**
     * The controller is built first because the slider controller, line painter and adapter are
     * each given it. Listeners and the layout manager are registered before setAdapter.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        LayoutDelegate layoutDelegate = null;
        if (attrs != null) {
            // The array must be recycled once read; defStyle passes through as the default style
            // attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.timelinePanelAttrs, defStyle, 0);
            seekEnabled = a.getBoolean(StyleableAttrs.seekEnabledAttr, true);
            bounceEnabled = a.getBoolean(StyleableAttrs.bounceEnabledAttr, true);
            String delegateClassName = a.getString(StyleableAttrs.layoutDelegateAttr);
            // Instantiated by reflection from the class name in XML; null when no name is set.
            layoutDelegate = createLayoutDelegate(context, delegateClassName,
                    attrs, defStyle, 0);

            a.recycle();
        }

        // Built even when no delegate was named; setLayoutDelegate can supply one later.
        layoutController = new PanelAdapter(context, this, layoutDelegate);

        // The slider starts from the controller's slider state and calls back into
        // onSliderChanged.
        sliderController = new SliderController(context, this, layoutController.getSliderState());
        sliderController.setCallback(this);
        sliderController.setSeekEnabled(seekEnabled);

        timelineHelper = new DenseLinePainter(this.context, layoutController);

        offsetCalculator = new OffsetSmoother(DensityUtils.dp2px(context, 5f), DensityUtils.dp2px(context, 10f)); // 5dp and 10dp

        // Moves shorter than this, in pixels, neither lock a scroll direction nor let a slider
        // drag be intercepted.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ZoomGestureDetector(context, new ZoomGestureListener());

        // With no item animator, rebound rows appear in their final place without animated moves.
        setItemAnimator(null);
        // With splitting off, all pointers stay in one event stream. This lets handleMultiTouch
        // see both fingers in a single event.
        setMotionEventSplittingEnabled(false);
        // Forced left-to-right whatever the locale's direction.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setSaveEnabled(true);

        // Registering itself gives this class first look at each touch, before RecyclerView's own
        // scrolling.
        addOnItemTouchListener(this);

        addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A newly attached row may be the one whose cell bounds were missing; see
                // redelayBoundsIfNeeded.
                redelayBoundsIfNeeded(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The slider moves opposite the content so it stays over its cell; listeners then
                // hear the new visible range.
                scrollSliderBy(dx, dy);
                dispatchScrollChanged(dx, dy);
            }
        };
        addOnScrollListener(scrollListener);
        // onDrawOver paints the slider after all rows, so it sits above the cells it covers.
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(canvas, parent, state);

                if (sliderController != null) {
                    sliderController.draw(canvas);
                }
            }
        });

        // Detects taps and long presses; it is fed from onInterceptTouchEvent.
        gestureDetector = new TapGestureDetector(context, new GestureListener());

        // Main-looper handler for message 1000, the delayed end of a zoom.
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Acts only if the zoom is still running and was marked finished. onZoomStarted
                // clears the scheduled flag and removes the message when a new zoom begins.
                if (msg.what == 1000 && zooming && zoomScheduled) {
                    setZooming(false);
                    zoomScheduled = false;
                    layoutController.notifyZoomChanged(TimelinePanel.this, false);
                    // The next release must not send a seek; see onTouchEvent.
                    zoomFinishedPending = true;
                    trackAdapter.notifyDataSetChanged();
                }
            }
        };

        scrollStateListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // During a zoom the rows rescale and rebind, and their scroll deltas are not
                // relayed to the other rows.
                if (scaleDetector.isInProgress()) {
                    return;
                }
                if (zooming) {
                    return;
                }
                if (dx == 0 && dy == 0) {
                    return;
                }

                // The row that scrolled is passed as the source so it is not moved a second time.
                scrollTracksBy(recyclerView, dx, dy);

                // Only scrolls the user drags are reported as user scrolling; settling and
                // programmatic scrolls stop here.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }

                layoutController.onUserScrolling(TimelinePanel.this);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // Dragging or settling prepares the idle work once; idle stops the row and runs
                // that work, so each scroll burst ends with one stop-tracking seek.
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                            || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        prepareScrollIdleRunnable();
                    }
                } else {
                    Logger.debug(TAG, "onScrollStateChanged: remove listener and stop tracking");
                    stopTrackScroll(recyclerView);
                    runScrollIdleRunnable();
                }
                // Any scroll-state change drops a selection only when the slider is in state 2; a
                // seeking slider is set back to state 3 instead.
                resetSelection(2);
            }
        };


        // Manager whose scroll rules read the panel's direction locks and delay the end of a zoom.
        layoutManager = new FixedLinearLayoutManager(this.context) {

            private Rect parentRect = new Rect();
            private Rect childRect = new Rect();

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is on only after a vertical lock, or while the slider is
                // being dragged or seeked.
                return verticalScrollAllowed || isDraggingSlider();
            }

            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                parent.getHitRect(parentRect);
                child.getHitRect(childRect);

                //is intersect
                if (Rect.intersects(parentRect, childRect)) {
                    return false;
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);

                // Every completed layout during a finished zoom restarts the 200 ms timer, so
                // message 1000 arrives only once layouts have stopped for 200 ms.
                if (zooming && zoomScheduled) {
                    mainHandler.removeMessages(1000);
                    mainHandler.sendEmptyMessageDelayed(1000, 200);
                }
            }
        };
        setLayoutManager(layoutManager);
        // Rows are returned to the recycled pool when the list detaches, instead of being kept
        // attached to it.
        layoutManager.setRecycleChildrenOnDetach(true);

        // The row scroll relay goes in through the TouchInterceptor. The adapter also lists the
        // live track views used by every all-rows loop.
        trackAdapter = new TrackListAdapter(context, layoutController, new TouchInterceptor(this.context, scrollStateListener));

        setAdapter(trackAdapter);
    }

    /**
     * A leading dot takes the app package, a dotted name is used as written, and a bare name gets
     * RecyclerView's package. For example, "MyDelegate" becomes
     * "androidx.recyclerview.widget.MyDelegate". The caller trims and rejects empty names first,
     * so charAt(0) always has a character.
     */
    private String getFullClassName(Context context, String className) {
        if (className.charAt(0) == '.') {
            return context.getPackageName() + className;
        }
        if (className.contains(".")) {
            return className;
        }
        return RecyclerView.class.getPackage().getName() + "." + className;
    }

    /**
     * Returns null for a missing or blank name. Otherwise it loads the class, tries a Context
     * constructor and then a no-argument one, and turns every reflection failure into an
     * IllegalStateException that names the XML position. It is only called with non-null attrs,
     * which those messages use.
     */
    private LayoutDelegate createLayoutDelegate(Context context, String className, AttributeSet attrs,
                                                int defStyleAttr, int defStyleRes) {
        Object[] constructorArgs = null;
        if (className == null) {
            return null;
        }
        String trimmedName = className.trim();
        if (trimmedName.isEmpty()) {
            return null;
        }
        String fullClassName = getFullClassName(context, trimmedName);
        try {
            // In the layout editor the view's own class loader is used instead of the context's.
            ClassLoader classLoader = isInEditMode() ? getClass().getClassLoader() : context.getClassLoader();
            Class<? extends LayoutDelegate> delegateClass = classLoader.loadClass(fullClassName)
                    .asSubclass(LayoutDelegate.class);
            Constructor<? extends LayoutDelegate> constructor;
            try {
                constructor = delegateClass.getConstructor(CONSTRUCTOR_SIGNATURE);
                // Left null for the no-argument constructor; newInstance accepts a null argument
                // array when the constructor has no parameters.
                constructorArgs = new Object[]{context};
            } catch (NoSuchMethodException e) {
                try {
                    constructor = delegateClass.getConstructor();
                } catch (NoSuchMethodException noDefaultConstructor) {
                    // The first failure is kept as the cause, so the message shows that both
                    // constructor lookups failed.
                    noDefaultConstructor.initCause(e);
                    throw new IllegalStateException(attrs.getPositionDescription()
                            + ": Error creating LayoutDelegate " + fullClassName, noDefaultConstructor);
                }
            }
            // Lets a non-public constructor be used.
            constructor.setAccessible(true);
            return constructor.newInstance(constructorArgs);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(attrs.getPositionDescription() + ": Unable to find LayoutDelegate "
                    + fullClassName, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(attrs.getPositionDescription()
                    + ": Could not instantiate the LayoutDelegate: " + fullClassName, e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(attrs.getPositionDescription()
                    + ": Could not instantiate the LayoutDelegate: " + fullClassName, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(attrs.getPositionDescription()
                    + ": Cannot access non-public constructor " + fullClassName, e);
        } catch (ClassCastException e) {
            throw new IllegalStateException(attrs.getPositionDescription() + ": Class is not a LayoutDelegate "
                    + fullClassName, e);
        }
    }

    /**
     * Replaces the delegate and re-seeds the slider from the delegate's slider state; the delegate
     * must be non-null because that state is read right away.
     */
    public void setLayoutDelegate(LayoutDelegate layoutDelegate) {
        layoutController.setLayoutDelegate(layoutDelegate);

        if (sliderController != null) {
            sliderController.setSliderState(layoutDelegate.getSliderState());
        }
    }

    /**
     * Row index equals adapter position. Returns null when the row is not laid out or its view is
     * not a RecyclerView.
     */
    private RecyclerView getTrackView(int row) {
        if (layoutManager == null) {
            return null;
        }
        int adapterPosition = row;
        View view = layoutManager.findViewByPosition(adapterPosition);
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        return null;
    }

    private void prepareSeekClipStartRunnable() {
        // Created only if absent, so repeated downs before a move keep a single pending runnable.
        if (seekClipStartRunnable == null) {
            seekClipStartRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads selectedCell when run, so it reports the cell bound at the first move.
                    layoutController.onSeekClipStarted(TimelinePanel.this, selectedCell.row, selectedCell.column,
                            sliderController.isLeftHandleSeeking());
                    Logger.debug(TAG, "execute seek clip start runnable");
                }
            };
            Logger.debug(TAG, "newSeekClipStartRunnable");
        }
    }

    private void runSeekClipStartRunnable() {
        if (seekClipStartRunnable != null) {
            seekClipStartRunnable.run();
            seekClipStartRunnable = null;
        }
    }

    /**
     * Moves the panel, the slider, every row except the source, and the controller's pending track
     * by the same amount; a zero delta is ignored. When this panel itself is the source, no row is
     * skipped.
     */
    private void scrollTracksBy(RecyclerView sourceTrackView, int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }

        scrollBy(dx, dy);
        scrollSliderBy(dx, dy);
        scrollOtherTracks(sourceTrackView, dx, dy);
        RecyclerView trackView = layoutController.getPendingTrackView();
        if (trackView != null) {
            trackView.scrollBy(dx, dy);
        }
    }

    /**
     * Exceptions while scrolling rows are logged and swallowed, so the caller's scroll continues;
     * rows after the failing one in the loop are not moved.
     */
    private void scrollOtherTracks(RecyclerView sourceTrackView, int dx, int dy) {
        try {
            for (RecyclerView recyclerView : getTrackViews()) {
                if (recyclerView == sourceTrackView) {
                    continue;
                }
                recyclerView.scrollBy(dx, dy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "scroll dislocation, because the data is not refreshed in time, it is easy to cause track shift", e);
        }
    }

    /**
     * The slider moves by the negated delta. A scroll with dx = 30 moves the slider 30 px left,
     * keeping it on its cell.
     */
    private void scrollSliderBy(int dx, int dy) {
        if (sliderController.hasSelection()) {
            sliderController.offsetBy(-dx, -dy);
            updateSliderPosition();
        }
    }

    /**
     * Reports the slider's top-left to the controller only when a complete selection exists.
     */
    private void updateSliderPosition() {
        Rect sliderBounds = sliderController.getSliderRect();
        if (sliderBounds == null || !isCellSelected(selectedCell)) {
            return;
        }
        layoutController.onSliderPositionChanged(this, selectedCell.row, selectedCell.column, sliderBounds.left, sliderBounds.top);
    }

    /**
     * Drops a state-3 selection, then either binds a visible row's cell at once or scrolls the
     * list to the row and binds the cell when scrolling stops.
     */
    private void scrollToAndSelect(int row, int column) {
        resetSelection(3);

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Tried before the visibility check; on success it rebinds the slider at once.
        RectF viewBounds = updateCellViewBounds(row, column);

        // A visible row needs no scroll. If its cell is not laid out yet, one retry is posted five
        // frames later.
        if (row >= firstVisibleItemPosition && row <= lastVisibleItemPosition) {
            if (viewBounds == null) {
                postDelayedBoundsUpdate(this, row, column);
            }
            return;
        }

        // While the list scrolls to the row, only vertical scrolling is allowed.
        enterSeekState();

        // One-shot listener: at the first idle state it unlocks scrolling, removes itself and
        // measures the cell, which is now on screen.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                resetScrollFlags();

                recyclerView.removeOnScrollListener(this);

                updateCellViewBounds(row, column);
            }
        });

        if (row != -1) {
            smoothScrollToPosition(row);
        }
    }

    private void enterSeekState() {
        horizontalScrollAllowed = false;
        verticalScrollAllowed = true;
    }

    @Override
    public void onItemSelected(TimelineItem clipItem) {
        // Ignored while a clip is being dragged. After an insertion that left bounds pending,
        // selection waits for the next main-thread turn so the row can lay out first.
        Logger.debug(TAG, "onItemSelected");
        int row = clipItem != null ? clipItem.getRow() : -1;
        int column = clipItem != null ? clipItem.getColumn() : -1;
        Logger.debug(TAG, "selectClipItem, content=" + clipItem + ", row=" + row + ", column=" + column);
        if (sliderController.isDraggingClip()) {
            return;
        }

        // Only both indexes negative clear the selection; a single -1 still goes on to
        // scrollToAndSelect.
        if (row < 0 && column < 0) {
            Logger.debug(TAG, "Clear selected");
            resetSelection(3);
            return;
        }

        if (selectedCell != null && selectedCell.row == row && selectedCell.column == column) {
            Logger.debug(TAG, "Currently selected is the same one, no need to select again");
            return;
        }

        if (redelayBoundsUpdate) {
            redelayBoundsUpdate = false;
            mainHandler.post(() -> selectCellAfterLayout(row, column));
        } else {
            scrollToAndSelect(row, column);
        }
    }

    @Override
    public void onItemsReloaded() {
        // Skipped during a zoom, whose end rebinds the rows itself.
        if (zooming) {
            return;
        }

        long currentTimeMs = System.currentTimeMillis();
        // A synthetic cancel at INVALID_POSITION clears the selection and tells the controller,
        // before all rows rebind.
        MotionEvent ev = MotionEvent.obtain(currentTimeMs, currentTimeMs, MotionEvent.ACTION_CANCEL, INVALID_POSITION, INVALID_POSITION, 0);
        dispatchMotionEvent(ev);

        trackAdapter.notifyDataSetChanged();
    }

    /** Redraws every row from the current items. */
    public void refresh() {
        trackAdapter.notifyDataSetChanged();
        invalidate();
    }

    /** Drops any touch in progress and rebinds every row, as after the items were replaced. */
    public void resetTracks() {
        resetSelection(3);
        // During a zoom, onItemsReloaded returns at once, so only the state-3 selection reset
        // takes effect.
        onItemsReloaded();
    }

    /**
     * Chooses which kind of item the graphics track edits (TimelineDelegate.TYPE_*); the selection
     * is dropped and the rows redrawn.
     */
    public void switchTrackType(int trackType) {
        LayoutDelegate delegate = layoutController.getLayoutDelegate();
        // Other delegate types skip this step.
        if (delegate instanceof com.jalralin.track.TimelineDelegate) {
            ((com.jalralin.track.TimelineDelegate) delegate).setTrackType(trackType);
        }
        resetSelection(3);
        refresh();
    }

    /**
     * Leaves selectedCell unchanged. It probes the cell at the point and, if the probe has
     * holders, clears that cell's nested listeners.
     */
    private void selectCellAt(float x, float y) {
        AnchorInfo newSelect = findCellAt(null, x, y, false);
        if (isCellDraggable(newSelect)) {
            newSelect.clearNestedListeners();
        }
    }

    private void selectCellAfterLayout(int row, int column) {
        scrollToAndSelect(row, column);
    }

    /**
     * Five frame delays pass before bounds are read. With ValueAnimator's frame delay at 10 ms,
     * that is 50 ms.
     */
    private void postDelayedBoundsUpdate(View view, int row, int column) {
        view.postDelayed(() -> delayedUpdateBounds(row, column), ValueAnimator.getFrameDelay() * 5);
    }

    /**
     * Runs on each child attach. Only a row with an adapter position, together with a selected
     * item whose row and column are valid, triggers the retry. The flag clears first, so the retry
     * is posted once.
     */
    private void redelayBoundsIfNeeded(View view) {
        if (!redelayBoundsUpdate) {
            return;
        }
        int viewPosition = getAdapterPositionOf(view);
        TimelineItem clipItem = layoutController.getSelectedItem();
        if (viewPosition == -1 || clipItem == null || clipItem.getRow() == -1 || clipItem.getColumn() == -1) {
            //ignore when view not a row or invalid clip
            return;
        }
        redelayBoundsUpdate = false;
        postDelayedBoundsUpdate(view, clipItem.getRow(), clipItem.getColumn());
        Logger.debug(TAG, "redelayUpdatePositionViewBounds, row=" + clipItem.getRow() + ", column=" + clipItem.getColumn());
    }

    /**
     * If bounds are still missing, the flag is set again so the next attached row retries; this
     * repeats until the cell can be measured.
     */
    private void delayedUpdateBounds(final int row, final int column) {
        RectF bounds = updateCellViewBounds(row, column);
        redelayBoundsUpdate = bounds == null;
        Logger.debug(TAG, "execute delay update Bound runnable, row=" + row + ", column=" + column
                + ", redelayUpdatePositionViewBounds=" + redelayBoundsUpdate);
    }

    /**
     * Posted after twenty frame delays, on the row's own view; nothing is posted when the row is
     * not laid out.
     */
    private void postUpdateBoundsAndCancelTouch(int row, int column) {
        View view = getTrackView(row);
        if (view == null) {
            return;
        }
        view.postDelayed(() -> updateBoundsAndCancelTouch(row, column), ValueAnimator.getFrameDelay() * 20);
    }

    /**
     * After remeasuring, if no complete selection resulted, a synthetic cancel clears the
     * selection and informs the controller.
     */
    private void updateBoundsAndCancelTouch(int row, int column) {
        updateCellViewBounds(row, column);

        //dispatch cancel event
        if (!isCellSelected(selectedCell)) {
            long uptimeMs = SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMs, uptimeMs, MotionEvent.ACTION_CANCEL,
                    INVALID_POSITION, INVALID_POSITION, 0);
            dispatchMotionEvent(cancelEvent);
        }
        //update anchor bounds
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Restores the old cell's alpha, measures the target cell, and rebinds the slider in state 3
     * to the cell found at the target's centre. Returns the measured bounds, which can be non-null
     * even when the centre probe is incomplete; null means the cell is not laid out.
     */
    private RectF updateCellViewBounds(int row, int column) {
        //clear previous selected
        resetCellAlpha(selectedCell);

        RectF viewBounds = getCellBounds(row, column);
        if (viewBounds == null) {
            return null;
        }
        float centerX = viewBounds.centerX();
        float centerY = viewBounds.centerY();
        selectedCell = findCellAt(null, centerX, centerY, false);
        if (isCellSelected(selectedCell)) {
            bindCellToSlider(selectedCell, 3);
            Logger.debug(TAG, "updateRequestPositionViewBounds, row=" + getCellRow(selectedCell) +
                    ", column=" + getCellColumn(selectedCell) + ", viewBounds=" + getViewBounds(selectedCell));
        }
        return viewBounds;
    }

    /**
     * Touches above or below the panel return the previous anchor unchanged, which may be null. A
     * point still inside the previous cell reuses that anchor; otherwise a fresh AnchorInfo is
     * built at the point, with forceSelect passed through.
     */
    private AnchorInfo findCellAt(AnchorInfo preCell, float x, float y, boolean forceSelect) {
        // ignore when the click is beyond the boundary
        if (y < 0 || y > getHeight()) {
            return preCell;
        }
        if (preCell == null || preCell.cellBounds == null || !preCell.cellBounds.contains(x, y)) {
            return new AnchorInfo(this, layoutController, x, y, forceSelect);
        }
        return preCell;
    }

    private TimelineItem getSelectedItem(AnchorInfo anchorInfo) {
        return anchorInfo != null ? anchorInfo.item : null;
    }

    /**
     * Finds the cell at the down point, not the long-press point, forcing a selection. The cell's
     * limits become the range within which updateSwapTarget keeps the clip in its own column. The
     * cell's view is hidden, so only the slider shows while it moves.
     */
    private void startLongPressDrag(float x, float y) {
        resetCellAlpha(selectedCell);
        selectedCell = findCellAt(null, downTouchX, downTouchY, true);
        if (isCellSelected(selectedCell)) {
            selectedBoundsLeft = selectedCell.previousOffset;
            selectedBoundsRight = selectedCell.nextOffset;

            selectedCell.nestedHolder.itemView.setAlpha(0f);

            bindCellToSlider(selectedCell, 2);
            layoutController.onDragStarted(this, selectedCell.row, selectedCell.column);
            selectCellAt(x, y);
            // update anchor bounds
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Pushes state, anchor, colour, title, bounds, drawables, style and both handle infos to the
     * slider. Handle info is built with a zero offset, and an anchor without an item gets an empty
     * label.
     */
    private void bindCellToSlider(AnchorInfo anchorInfo, int stateType) {
        sliderController.setState(stateType);
        sliderController.setAnchor(anchorInfo);
        sliderController.setSliderColor(getSliderStateValue(anchorInfo, stateType));
        sliderController.setLabel(anchorInfo.item != null ? anchorInfo.item.getTitle() : "");
        sliderController.setSliderBounds(anchorInfo.anchorBounds);
        sliderController.setContentDrawable(layoutController.getContentDrawable(anchorInfo.nestedHolder, anchorInfo.item));
        sliderController.setItemStyle(layoutController.getItemStyle(anchorInfo.nestedHolder));
        sliderController.setLeftHandleInfo(layoutController.getLeftHandleInfo(anchorInfo.item, 0f));
        sliderController.setRightHandleInfo(layoutController.getRightHandleInfo(anchorInfo.item, 0f));
        sliderController.setIconDrawable(layoutController.getIconDrawable(anchorInfo.nestedHolder, anchorInfo.item));
        sliderController.setExtraDrawable(layoutController.getExtraDrawable(anchorInfo.nestedHolder, anchorInfo.item));
    }


    /**
     * Created only once per scroll burst. The runnable nulls the field before doing its work, so a
     * later burst can build another.
     */
    private void prepareScrollIdleRunnable() {
        if (scrollIdleRunnable != null) {
            return;
        }
        scrollIdleRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "execute scroll state idle runnable, and reset runnable is null");
                scrollIdleRunnable = null;

                TimeRange timeRange = layoutController.getTimeRange();

                // Scroll locks are released before the seek is sent.
                resetScrollFlags();

                dispatchStopTrackingTouch(timeRange.timestampUs);
            }
        };
        Logger.debug(TAG, "newScrollStateIdleRunnable");
    }

    /**
     * Runs the pending idle work; the runnable clears the field itself.
     */
    private void runScrollIdleRunnable() {
        if (scrollIdleRunnable != null) {
            scrollIdleRunnable.run();
        } else {
            Logger.debug(TAG, "Abnormal operation, Unable to execute Scroll state idle Runnable");
        }
    }

    /**
     * Returns -1 when the view has no holder or no adapter position.
     */
    private int getAdapterPositionOf(View view) {
        RecyclerView.ViewHolder holder = getChildViewHolder(view);
        return holder != null ? holder.getAdapterPosition() : -1;
    }


    /**
     * Leftward moves are clamped by computeEdgeDragLeft and rightward moves by
     * computeEdgeDragRight; a zero move stays zero.
     */
    private float computeDragDeltaX(DragInfo dragInfo) {
        float result = dragInfo.movedX;
        //left edge drag
        if (dragInfo.movedX < 0) {
            result = computeEdgeDragLeft(dragInfo);
        }
        //right edge drag
        if (dragInfo.movedX > 0) {
            result = computeEdgeDragRight(dragInfo);
        }
        return result;
    }

    /**
     * Slider state 2 takes the controller's dragged colour; every other state takes the selected
     * colour.
     */
    private int getSliderStateValue(AnchorInfo anchorInfo, int stateType) {
        if (stateType == 2) {
            return layoutController.getDraggedColor(anchorInfo.item);
        }
        return layoutController.getSelectedColor(anchorInfo.item);
    }

    private RectF getCellBoundsOf(AnchorInfo anchorInfo) {
        if (anchorInfo == null) {
            return null;
        }
        return getCellBounds(anchorInfo.row, anchorInfo.column);
    }

    private RectF getCellBounds(int row, int column) {
        return getCellBoundsInTrack(findCellViewHolder(row, column), row, column);
    }

    /**
     * The row's inner layout manager must be a LinearLayoutManager, and column is used as the
     * inner adapter position; otherwise the result is null.
     */
    private RecyclerView.ViewHolder findCellViewHolder(int row, int column) {
        RecyclerView.ViewHolder holder = null;
        RecyclerView trackView = getTrackView(row);
        if (trackView != null && trackView.getLayoutManager() instanceof LinearLayoutManager) {
            View cellView = ((LinearLayoutManager) trackView.getLayoutManager())
                    .findViewByPosition(column);
            if (cellView != null) {
                holder = trackView.getChildViewHolder(cellView);
            }
        }
        return holder;
    }

    /**
     * Bounds from HolderFinder are shifted down by the row's top, putting them in the panel's
     * coordinate space. Only the top of trackBounds is used.
     */
    private RectF getCellBoundsInTrack(RecyclerView.ViewHolder holder, int row, int column) {
        RectF bounds = null;

        RecyclerView trackView = getTrackView(row);
        if (trackView == null || holder == null) {
            return null;
        }

        RectF trackBounds = new RectF(trackView.getLeft(), trackView.getTop(), trackView.getRight(),
                trackView.getBottom());
        bounds = HolderFinder.getCellBounds(layoutController, trackView, holder, row, column);
        if (bounds != null) {
            bounds.offset(0, trackBounds.top);
        }

        return bounds;
    }

    /**
     * Acts only once after each ACTION_DOWN, stopping every row's scroll.
     */
    private void finishPendingTouch() {
        if (!touchPending) {
            return;
        }

        stopAllTrackScroll();

        touchPending = false;
    }

    private void stopAllTrackScroll() {
        List<RecyclerView> recyclerViews = getTrackViews();
        if (recyclerViews != null && recyclerViews.size() > 0) {
            for (RecyclerView trackView : recyclerViews) {
                trackView.stopScroll();
            }
        }
    }

    /**
     * Decides whether the finger is pushing past an edge. If so, it scrolls every track one step
     * and returns true, so DragScrollRunnable runs again on the next frame. Horizontal edges apply
     * when horizontal movement from the down point dominates, vertical edges when vertical
     * movement dominates. The controller sizes the step from the overshoot and from how long edge
     * scrolling has lasted.
     */
    boolean moveDragged(final float xPosition, final float yPosition) {
        if (selectedCell == null) {
            edgeScrollStartMs = Long.MIN_VALUE;
            return false;
        }

        final float xOffsetDiff = xPosition - downTouchX;
        final float yOffsetDiff = yPosition - downTouchY;
        // Movement from the down point decides the dominant direction: dx 80 and dy 20 give 60, so
        // horizontal.
        final float offsetDiffDelta = Math.abs(xOffsetDiff) - Math.abs(yOffsetDiff);

        final float scrollMargin = layoutController.getEdgeScrollMargin();
        float scrollWidthDelta;
        float scrollHeightDelta;
        // how far the touch point has moved into the edge area
        float edgeOvershoot;
        long timePassMs = System.currentTimeMillis();
        // 0 on the first edge frame, then the milliseconds since edge scrolling began; the
        // controller receives this as elapsed time.
        long lastTouchTimeMs = edgeScrollStartMs == Long.MIN_VALUE ? 0 : timePassMs - edgeScrollStartMs;

        // trigger horizontal edge scroll when diff in x direction dominate, and this is allowed
        if (offsetDiffDelta > 0 && canScrollHorizontally()) {
            // trigger left edge scroll
            if (xOffsetDiff < 0 && xPosition < scrollMargin) {
                // Only whether this value is non-zero matters here; a non-zero value is replaced
                // below by the controller's distance. The overshoot is negative on the left:
                // margin 100 and x 40 give -60.
                scrollWidthDelta = -scrollMargin;
                edgeOvershoot = xPosition - scrollMargin;
            } else if (xOffsetDiff > 0 && xPosition > getWidth() - scrollMargin) { // trigger right edge scroll
                // Width 1080, margin 100 and x 1050 give an overshoot of 70.
                edgeOvershoot = xPosition - (getWidth() - scrollMargin);
                scrollWidthDelta = scrollMargin;
            } else {
                scrollWidthDelta = 0;
                edgeOvershoot = 0;
            }
        } else {
            scrollWidthDelta = 0;
            edgeOvershoot = 0;
        }
        // trigger vertical edge scroll when diff in y direction dominate, and this is allowed
        if (offsetDiffDelta < 0 && canScrollVertically()) {
            // trigger top edge scroll
            if (yOffsetDiff < 0 && yPosition < 0) {
                // Vertical edges trigger only past the panel's own top or bottom, not inside a
                // margin. The overshoot is still measured from the margin line: height 600, margin
                // 100 and y 620 give 120 at the bottom.
                scrollHeightDelta = -scrollMargin;
                edgeOvershoot = yPosition - scrollMargin;
            } else if (yOffsetDiff > 0 && yPosition > getHeight()) { // trigger bottom edge scroll
                edgeOvershoot = yPosition - (getHeight() - scrollMargin);
                scrollHeightDelta = scrollMargin;
            } else {
                scrollHeightDelta = 0;
            }
        } else {
            scrollHeightDelta = 0;
        }
        // compute edge scroll distance by touch time difference
        if (scrollWidthDelta != 0) {
            // At most one of the two distances is non-zero, because the dominance test picks a
            // single direction.
            scrollWidthDelta = layoutController.computeEdgeScrollDistance(this, scrollMargin, edgeOvershoot, getWidth(), lastTouchTimeMs);
        }
        if (scrollHeightDelta != 0) {
            scrollHeightDelta = layoutController.computeEdgeScrollDistance(this, scrollMargin, edgeOvershoot, getHeight(), lastTouchTimeMs);
        }

        // not edge scroll condition, reset edgeScrollStartMs
        if (scrollWidthDelta == 0 && scrollHeightDelta == 0) {
            edgeScrollStartMs = Long.MIN_VALUE;
            return false;
        }

        // only record the start timestamp edge scroll start
        if (edgeScrollStartMs == Long.MIN_VALUE) {
            edgeScrollStartMs = timePassMs;
        }

        // A clip drag that auto-scrolls counts as user scrolling for the controller.
        if (sliderController.isDraggingClip()) {
            layoutController.onUserScrolling(this);
        }

        DragInfo dragInfo = buildDragState(xPosition, yPosition, scrollWidthDelta, scrollHeightDelta);
        // A seeking handle is moved by the track scroll offset only, with no finger delta.
        if (sliderController.isSeeking()) {
            sliderController.moveHandle(0, dragInfo.trackScrollOffset);
        }

        // Offsets are truncated to whole pixels before scrolling.
        scrollTracksBy(this, (int) dragInfo.offsetX, (int) dragInfo.offsetY);
        return true;
    }

    /**
     * Drops only when the target has a valid row and column. A successful drop rebinds the changed
     * rows.
     */
    private void dragChangePosition(float timeRelativeAtStart) {
        if (dragTargetCell.row != -1 && dragTargetCell.column != -1) {
            if (layoutController.onClipDropped(this, selectedCell.row, selectedCell.column, dragTargetCell.row, dragTargetCell.column, timeRelativeAtStart, 0)) {
                if (selectedCell.row == dragTargetCell.row) {
                    trackAdapter.notifyItemChanged(selectedCell.position);
                } else {
                    // The range covers both rows: positions 2 and 5 rebind 4 rows starting at 2.
                    trackAdapter.notifyItemRangeChanged(Math.min(selectedCell.position, dragTargetCell.position),
                            Math.abs(selectedCell.position - dragTargetCell.position) + 1);
                }
            }
        } else {
            Logger.debug(TAG, "draggedChangePosition failed, targetSwapRow=" + dragTargetCell.row +
                    ", targetSwapColumn=" + dragTargetCell.column);
        }
    }

    /**
     * Asks the controller to drop into row getRowCount(), one past the last row, at column 0. On
     * success a row is announced and every row rebinds.
     */
    private void insertDraggedPosition(float timeRelativeAtStart) {
        // move the dragged clip into a new row after the last one
        if (layoutController.onClipDropped(this, selectedCell.row, selectedCell.column, layoutController.getRowCount(), 0, timeRelativeAtStart, 0)) {
            trackAdapter.notifyItemInserted(selectedCell.row);
            trackAdapter.notifyItemRangeChanged(0, layoutController.getRowCount());
        }
    }

    /**
     * Accumulates movement while the clip is near its own edge; any move away from the edge resets
     * the sum. With a threshold of 20, moves of 8, 8 and 8 reach 24 on the third move, and edge
     * drag switches off with the offsets refreshed.
     */
    private void updateEdgeDrag(DragInfo dragInfo, long prepareSeekTimeUs, long seekTimeUs) {
        int row = selectedCell.row;
        int column = selectedCell.column;

        if (edgeDragEnabled && layoutController.isNearClipEdge(prepareSeekTimeUs, seekTimeUs, row, column)) {
            dragAccumulated += dragInfo.movedX;
        } else {
            dragAccumulated = 0;
        }

        if (Math.abs(dragAccumulated) > layoutController.getEdgeDragThreshold()) {
            edgeDragEnabled = false;
            selectedCell.updateOffsets(layoutController, true);
        }
    }

    /**
     * Without a drop target, nothing is dropped and -1 tells finishDragSlider not to seek.
     * Otherwise it returns the playhead time after the drop.
     */
    private long seekOnDrag(float sliderOffsetX) {
        if (dragTargetCell == null) {
            return -1;
        }

        boolean insertNewTrack = sliderController.isNewTrackTarget();
        if (insertNewTrack) {
            insertDraggedPosition(sliderOffsetX);
        } else {
            dragChangePosition(sliderOffsetX);
        }

        return layoutController.getTimeRange().timestampUs;
    }

    /**
     * Lets the controller apply the trim and return a time, capped at the total duration. It
     * rebinds the row, then eases the tracks by the pixel gap between that time and the playhead.
     * Returns the capped time as the seek target.
     */
    private long seekToOffset(float targetLeft) {
        long endTime = Math.min(layoutController.getTotalDurationUs(),
                layoutController.onSeekClipFinished(this, selectedCell.row, selectedCell.column, targetLeft, sliderController.isLeftHandleSeeking()));
        trackAdapter.notifyItemChanged(selectedCell.position);
        long diffTimestampUs = endTime - layoutController.getTimeRange().timestampUs;
        float offset = CellItemHelper.timestampUsConvertOffset(diffTimestampUs);
        if (offset != 0) {
            animateSeekEasing(offset);
        } else {
            Logger.debug(TAG, String.format(Locale.ENGLISH, "Offset is %s, diff timestamp is %s, no need to do seek easing animation", offset, diffTimestampUs));
        }
        return endTime;
    }

    /**
     * Pulls a seek just outside the selected clip 10 ms inside it. For example, start 2,000,000 µs
     * and seek 1,995,000 µs give 2,010,000; end 5,000,000 and seek 5,004,000 give 4,990,000. When
     * both windows match, the end rule runs last and wins, and the result is never below 0.
     */
    private long reviseSeekTimestamp(long timestamp) {
        if (!isCellSelected(selectedCell)) {
            return timestamp;
        }

        long startTimestampUs = selectedCell.item.getStartTime();
        long endTimestampUs = selectedCell.item.getEndTime();

        long reviseSeekPos = timestamp;
        if (timestamp >= startTimestampUs - SEEK_REVISE_MARGIN_US && timestamp <= startTimestampUs) {
            reviseSeekPos = startTimestampUs + SEEK_REVISE_MARGIN_US;
        }
        if (timestamp <= endTimestampUs + SEEK_REVISE_MARGIN_US && timestamp >= endTimestampUs) {
            reviseSeekPos = endTimestampUs - SEEK_REVISE_MARGIN_US;
        }

        Logger.info(TAG, "reviseSeekTimestampUsIfNecessary startTimestampUs = " + startTimestampUs + ", seekPos = " + timestamp +
                ", endTimestampUs = " + endTimestampUs + ", reviseSeekPos = " + reviseSeekPos);
        return Math.max(0, reviseSeekPos);
    }

    /**
     * Packs the move and the current offsets and updates the drop target. It then picks the x
     * offset by mode: a left or right handle seek is clamped to the handle limits, while a clip
     * drag is clamped to its neighbours and also gets a vertical auto-scroll step. Slider bounds
     * are prepared first because the handle limits read the slider width.
     */
    private DragInfo buildDragState(float xPosition, float yPosition, float xMovement, float yMovement) {
        prepareSliderBounds();

        DragInfo dragInfo = new DragInfo();
        dragInfo.x = xPosition;
        dragInfo.y = yPosition;
        dragInfo.movedX = xMovement;
        dragInfo.movedY = yMovement;
        dragInfo.trackScrollOffset = getTrackScrollOffset();
        dragInfo.sliderOffsetX = getSliderOffsetX();
        dragInfo.sliderWidth = sliderController.getSliderWidth();
        updateSwapTarget(dragInfo);

        if (sliderController.isLeftHandleSeeking()) {
            dragInfo.offsetX = computeLeftDragLimit(dragInfo);
        }
        if (sliderController.isRightHandleSeeking()) {
            dragInfo.offsetX = computeRightDragLimit(dragInfo);
        }
        if (sliderController.isDraggingClip()) {
            dragInfo.offsetX = computeDragDeltaX(dragInfo);
            dragInfo.offsetY = computeAutoScrollStep(dragInfo);
        }
        return dragInfo;
    }

    /**
     * Returns a fixed step when the finger is below or above the panel, at most once per
     * controller interval; calls in between return 0. The first call after a reset always
     * qualifies.
     */
    private float computeAutoScrollStep(DragInfo dragInfo) {
        float scrollHeightDelta = 0f;
        float touchMoveY = dragInfo.y;

        long timePassMs = System.currentTimeMillis();
        long lastTouchTimeMs = lastEdgeScrollMs == Long.MIN_VALUE ? 0 : timePassMs - lastEdgeScrollMs;

        if (lastEdgeScrollMs == Long.MIN_VALUE || lastTouchTimeMs >= layoutController.getAutoScrollIntervalMs()) {
            lastEdgeScrollMs = timePassMs;

            if (touchMoveY > getHeight()) {
                scrollHeightDelta = layoutController.getAutoScrollStep();
            } else if (touchMoveY < 0) {
                scrollHeightDelta = -layoutController.getAutoScrollStep();
            }
        }

        return scrollHeightDelta;
    }

    /**
     * Only during a clip drag. It converts the lifted slider's edges to times, finds the row under
     * the finger, and chooses either the clip's own column or a column the controller finds free.
     * The slider is then coloured to show whether the drop is valid.
     */
    private void updateSwapTarget(DragInfo dragInfo) {
        if (!sliderController.isDraggingClip()) {
            return;
        }

        // Clamped so a finger beyond the top or bottom still probes the nearest row, which also
        // keeps dragTargetCell non-null.
        final float viewBoundY = Math.max(0, Math.min(dragInfo.y, getHeight()));
        float liftLeftX = computeLeftEdge(dragInfo.sliderOffsetX, dragInfo.trackScrollOffset);
        float liftRightX = computeRightEdge(dragInfo.sliderOffsetX, dragInfo.trackScrollOffset);

        long prepareSeekTimeUs = layoutController.offsetToTimestampUs(liftLeftX);
        long seekTimeUs = layoutController.offsetToTimestampUs(liftRightX);
        dragTargetCell = findCellAt(dragTargetCell, dragInfo.x, viewBoundY, true);
        // ceil and floor let a slider a fraction of a pixel past its limits still count as inside:
        // a left edge of 99.2 becomes 100, which passes a limit of 100.
        if (dragTargetCell.row == selectedCell.row && Math.ceil(liftLeftX) >= selectedBoundsLeft && (Math.floor(liftRightX) <= selectedBoundsRight)) {
            // restrict drop to selected row
            dragTargetCell.column = selectedCell.column;
            updateEdgeDrag(dragInfo, prepareSeekTimeUs, seekTimeUs);
        } else {
            dragTargetCell.column = layoutController.findDropColumn(dragTargetCell.row, prepareSeekTimeUs,
                    seekTimeUs, selectedCell.item);
        }
        // A clip with no valid column shows the invalid colour, except at or above the top with
        // bounce on, where a new row may take it.
        if (dragTargetCell.column < 0 && (dragInfo.y > 0 || !bounceEnabled)) {
            sliderController.setSliderColor(layoutController.getInvalidDropColor(selectedCell.item));
        } else {
            sliderController.setSliderColor(layoutController.getDraggedColor(selectedCell.item));
            sliderController.setAccentColor(layoutController.getDraggedAccentColor(selectedCell.item));
        }
    }

    /**
     * True only when bounce is on, the value passed is at or below zero, and the last row is
     * visible.
     */
    private boolean isAtEndBoundary(float dy) {
        int adapterItemCount = layoutController.getRowCount();
        return bounceEnabled && dy <= 0 && lastVisibleRow >= adapterItemCount - 1;
    }

    private float computeLeftEdge(float sliderOffsetX, float trackScrollOffsetX) {
        // The lifted slider's left edge in timeline pixels: original start, plus slider shift,
        // plus track scroll.
        float liftLeftX = selectedCell.startOffset + sliderOffsetX + trackScrollOffsetX;
        // do not allow negative time
        return Math.max(0, liftLeftX);
    }

    private float computeRightEdge(float sliderOffsetX, float trackScrollOffsetX) {
        return selectedCell.endOffset + sliderOffsetX + trackScrollOffsetX;
    }


    /**
     * Action 0 is reported as a press; any other value is reported as not a press.
     */
    private void dispatchRectAction(Rect viewRect, int action) {
        if (!isCellSelected(selectedCell)) {
            return;
        }
        boolean isDown = action == 0;
        layoutController.onControlClicked(this, selectedCell.row, selectedCell.column, viewRect.left, viewRect.top, isDown);
    }

    /**
     * Stops a leftward move at the left limit. For example, leftSpace 40 and a current offset of
     * -30 give minSpace 10; a clamped move of -25 would pass the limit, so -10 is returned.
     */
    private float computeEdgeDragLeft(DragInfo dragInfo) {
        float result = dragInfo.movedX;

        float sliderOffsetX = dragInfo.sliderOffsetX + dragInfo.trackScrollOffset;
        float minSpace = selectedCell.leftSpace + sliderOffsetX;
        float liftLeftX = selectedCell.startOffset + sliderOffsetX;
        float liftRightX = selectedCell.endOffset + sliderOffsetX;
        float clampOffset = computeClampedOffset(liftLeftX, liftRightX, result);
        if (minSpace + clampOffset < 0) {
            result = -minSpace;
        } else {
            result = clampOffset;
        }
        return result;
    }

    /**
     * Moving right shrinks the slider from the left but keeps it at least the minimum width. For
     * example, width 120, minimum 30 and a clamped move of 100 would leave 20, so 90 is returned.
     * Moving left obeys the same left limit as a clip drag.
     */
    private float computeLeftDragLimit(DragInfo dragInfo) {
        float moveDistance = dragInfo.movedX;

        float limitedDiffPading = layoutController.getMinSliderWidth();
        float currentSliderOffsetX = dragInfo.sliderOffsetX + dragInfo.trackScrollOffset;
        float minSpace = selectedCell.leftSpace + currentSliderOffsetX;
        float liftLeftX = selectedCell.startOffset + currentSliderOffsetX;
        float clampOffset = computeEdgeOffset(liftLeftX, moveDistance);
        float result = clampOffset;
        if (dragInfo.movedX > 0) {
            if (dragInfo.sliderWidth - clampOffset < limitedDiffPading) {
                result = dragInfo.sliderWidth - limitedDiffPading;
            }
        } else {
            if (minSpace + clampOffset < 0) {
                result = -minSpace;
            }
        }
        return result;
    }

    /**
     * Stops a rightward move at the right limit. For example, rightSpace 50 and a current offset
     * of 20 give maxSpace 30; a clamped move of 45 becomes 30.
     */
    private float computeEdgeDragRight(DragInfo dragInfo) {
        float result = dragInfo.movedX;
        float sliderOffsetX = dragInfo.sliderOffsetX + dragInfo.trackScrollOffset;
        float maxSpace = selectedCell.rightSpace - sliderOffsetX;
        float liftLeftX = selectedCell.startOffset + sliderOffsetX;
        float liftRightX = selectedCell.endOffset + sliderOffsetX;
        float clampOffset = computeClampedOffset(liftLeftX, liftRightX, result);
        if (maxSpace - clampOffset < 0) {
            result = maxSpace;
        } else {
            result = clampOffset;
        }
        return result;
    }

    /**
     * Moving left shrinks the slider from the right but keeps it at least the minimum width. For
     * example, width 120, minimum 30 and a clamped move of -100 would leave 20, so -90 is
     * returned. Moving right stops at the right limit.
     */
    private float computeRightDragLimit(DragInfo dragInfo) {
        float moveDistance = dragInfo.movedX;

        float limitedLength = layoutController.getMinSliderWidth();
        float currentSliderOffsetX = dragInfo.sliderOffsetX + dragInfo.trackScrollOffset;
        float maxSpace = selectedCell.rightSpace - currentSliderOffsetX;
        float liftRightX = selectedCell.endOffset + currentSliderOffsetX;
        float clampOffset = computeEdgeOffset(liftRightX, moveDistance);
        float result = clampOffset;

        if (dragInfo.movedX < 0) {
            if (dragInfo.sliderWidth + clampOffset < limitedLength) {
                result = limitedLength - dragInfo.sliderWidth;
            }
        } else {
            if (maxSpace - clampOffset < 0) {
                result = maxSpace;
            }
        }
        return result;
    }

    /**
     * The controller's offset for one edge is combined with the move by offsetCalculator, which
     * holds state until offsetCalculator.reset in endTouchDrag.
     */
    private float computeEdgeOffset(float edgeX, float moveDistance) {
        float edgeOffset = layoutController.calculateEdgeOffset(edgeX);
        return offsetCalculator.apply(moveDistance, edgeOffset);
    }

    private float computeClampedOffset(float liftLeftX, float liftRightX, float moveDistance) {
        float clipOffset = layoutController.calculateClipOffset(liftLeftX, liftRightX);
        return offsetCalculator.apply(moveDistance, clipOffset);
    }

    /**
     * The time the playhead moved since the drag began, converted to pixels, so scrolling during
     * the drag adds to the slider's travel.
     */
    private float getTrackScrollOffset() {
        TimeRange timeRange = layoutController.getTimeRange();
        long distanceTimestampUs = timeRange.timestampUs - seekStartUs;
        return layoutController.timestampToOffset(distanceTimestampUs);
    }

    /**
     * How far the slider has moved from the cell it came from: measured at the centre for a clip
     * drag, at the left edge for a left handle and at the right edge for a right handle. It is 0
     * in any other state.
     */
    private float getSliderOffsetX() {
        float offsetX = 0;
        if (sliderController.isDraggingClip()) {
            offsetX = sliderController.getSliderBounds().centerX() - selectedCell.cellBounds.centerX();
        } else if (sliderController.isLeftHandleSeeking()) {
            offsetX = sliderController.getSliderBounds().left - selectedCell.cellBounds.left;
        } else if (sliderController.isRightHandleSeeking()) {
            offsetX = sliderController.getSliderBounds().right - selectedCell.cellBounds.right;
        }
        return offsetX;
    }

    private float getPendingScrollOffset() {
        return layoutController.getPendingScrollOffset();
    }

    /**
     * The pending offset measured from Dimens' scroll origin.
     */
    private float getCurrentScrolledOffset() {
        return layoutController.getPendingScrollOffset() - Dimens.getScrollOrigin();
    }

    private void updateSeekTimestamp() {
        // Recorded on each tap, so the release can seek to where the tap left the playhead.
        pendingSeekUs = reviseSeekTimestamp(layoutController.getTimeRange().pendingTimestampUs);
    }

    /**
     * Returns -1 while idle scroll work is pending, because that work sends its own seek.
     * Otherwise the stored tap time is consumed once, falling back to the current playhead time.
     */
    private long getSeekTimestampUsAfterActionUp() {
        if (scrollIdleRunnable != null) {
            return -1;
        }
        long pending = pendingSeekUs;
        pendingSeekUs = -1;
        return pending == -1 ? layoutController.getTimeRange().timestampUs : pending;
    }

    /**
     * The moving handle gets the offset and the other handle gets zero, so only the dragged end
     * changes; the controller then hears the move.
     */
    private void updateSliderOffset(float timeRelativeAtStart) {
        if (isCellSelected(selectedCell)) {
            final boolean isDraggingLeft = sliderController.isLeftHandleSeeking();
            sliderController.setLeftHandleInfo(layoutController.getLeftHandleInfo(selectedCell.item, isDraggingLeft ? timeRelativeAtStart : 0));
            sliderController.setRightHandleInfo(layoutController.getRightHandleInfo(selectedCell.item, isDraggingLeft ? 0 : timeRelativeAtStart));
            layoutController.onSeekClipMoved(this, selectedCell.row, selectedCell.column, timeRelativeAtStart, isDraggingLeft);
        }
    }

    /**
     * Feeds a synthetic cancel to the row so its own touch tracking ends, then halts any remaining
     * scroll.
     */
    private void cancelTouchEvent(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        long uptimeMs = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMs, uptimeMs, MotionEvent.ACTION_CANCEL,
                INVALID_POSITION, INVALID_POSITION, 0);
        recyclerView.onTouchEvent(cancelEvent);
        recyclerView.stopScroll();
    }

    private void cancelAllTrackTouches() {
        List<RecyclerView> recyclerViews = trackAdapter.getTrackViews();
        if (recyclerViews != null) {
            for (RecyclerView trackView : recyclerViews) {
                cancelTouchEvent(trackView);
            }
        }
    }

    /**
     * Null entries are skipped, and an empty list counts as idle.
     */
    private boolean areAllTracksIdle() {
        List<RecyclerView> recyclerViews = trackAdapter.getTrackViews();
        for (RecyclerView recyclerView : recyclerViews) {
            if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return false;
            }
        }
        return true;
    }

    private boolean isCellSelected(AnchorInfo anchorInfo) {
        return anchorInfo != null && anchorInfo.isComplete();
    }

    private boolean isCellDraggable(AnchorInfo anchorInfo) {
        return anchorInfo != null && anchorInfo.hasHolders();
    }

    private RectF getViewBounds(AnchorInfo anchorInfo) {
        return anchorInfo != null ? anchorInfo.anchorBounds : null;
    }

    private int getCellRow(AnchorInfo anchorInfo) {
        return anchorInfo != null ? anchorInfo.row : -1;
    }

    private int getCellColumn(AnchorInfo anchorInfo) {
        return anchorInfo != null ? anchorInfo.column : -1;
    }

    @Override
    public void onItemMoved(TimelineItem oldItem, int oldRow, int oldColumn, int newRow, int newColumn) {
    }

    /**
     * Drops the selection and tells the controller only when the removed cell is the selected one.
     */
    private void onCellRemoved(int row, int column) {
        if (selectedCell != null && selectedCell.row == row && selectedCell.column == column) {
            resetSelection(3);
            layoutController.onSelectedClipRemoved(this);
        }
    }

    /**
     * Wires the host's callbacks and cell sizes into the controller, registers this panel with it,
     * then applies any pending or saved scroll. BackForwardManager's restoring flag is false
     * during registration and true afterwards, as in onAttachedToWindow.
     */
    public void setCallbacks(TimelineCallback src, CellSizeProvider cellSize) {
        BackForwardManager.getInstance().setRestoring(false);

        layoutController.setEventListener(new TrackPanelListener(src));
        layoutController.setCellSizeProvider(cellSize);
        layoutController.setLinePainter(timelineHelper);
        layoutController.addCallback(this);
        layoutController.addListener(this);
        if (layoutController.getContainerView() != null) {
            layoutController.getContainerView().setMotionEventSplittingEnabled(false);
        }
        BackForwardManager.getInstance().setRestoring(true);

        restorePendingScroll();
    }

    /**
     * Prefers the controller's pending offset and falls back to the saved one; for example,
     * pending -1 and saved 240 use 240. With both negative, nothing is restored, not even the
     * selection.
     */
    private void restorePendingScroll() {
        float pendingLeft = getPendingScrollOffset();

        float restoredLeft = pendingState != null ? pendingState.scrollOffset : -1;

        if (pendingLeft < 0 && restoredLeft >= 0) {
            pendingLeft = restoredLeft;
        }
        if (pendingLeft < 0 && restoredLeft < 0) {
            Logger.debug(TAG, "perform pending scroll when restoring state");
            return;
        }

        restoreSelection();

        trackAdapter.setPendingScrollOffset(pendingLeft);
    }

    /**
     * Scrolls to the selected row, or to row 0 when there is none, using pendingScrollPosition as
     * the offset. A valid selection also gets a delayed bounds update.
     */
    private void restoreSelection() {
        TimelineItem clipItem = layoutController.getSelectedItem();
        if (clipItem == null || clipItem.getRow() == -1 || clipItem.getColumn() == -1) {
            layoutManager.scrollToPositionWithOffset(0, pendingScrollPosition);
        } else {
            layoutManager.scrollToPositionWithOffset(clipItem.getRow(), pendingScrollPosition);
            postDelayedBoundsUpdate(this, clipItem.getRow(), clipItem.getColumn());
        }
    }

    @Override
    public void onItemInserted(TimelineItem item) {
        // The line painter is cleared on every insertion, even when no item is passed.
        if (timelineHelper != null) {
            timelineHelper.clear();
        }

        if (item != null) {
            refreshInsertedItem(item);
        }
    }

    /**
     * A visible row is rebound in place and marks bounds as pending, so the next selection waits
     * for layout. An off-screen row is either announced as new or just rebound. In both cases
     * visible positions are read again after layout.
     */
    private void refreshInsertedItem(TimelineItem item) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (item.getRow() >= firstVisibleItemPosition && item.getRow() <= lastVisibleItemPosition) {
            redelayBoundsUpdate = true;
            trackAdapter.notifyItemChanged(item.getRow());
            postUpdateVisiblePositions();
            return;
        }
        // A row at or past the last index is treated as new. For example, row 4 of 5 rows is
        // announced as inserted, and then every row rebinds so positions shift.
        if (item.getRow() >= layoutController.getRowCount() - 1) {
            trackAdapter.notifyItemInserted(item.getRow());
            trackAdapter.notifyItemRangeChanged(0, layoutController.getRowCount());
        } else {
            trackAdapter.notifyItemChanged(item.getRow());
        }
        postUpdateVisiblePositions();
    }


    @Override
    public void onItemRemoved(TimelineItem deletedItem) {
        if (timelineHelper != null) {
            timelineHelper.clear();
        }
        // A removed item without a valid row and column triggers no refresh and leaves the
        // selection alone.
        if (deletedItem.getRow() == -1 || deletedItem.getColumn() == -1) {
            Logger.debug(TAG, "Remove refresh failed，" + " row=" + deletedItem.getRow() + ", column=" + deletedItem.getColumn());
            return;
        }

        trackAdapter.notifyDataSetChanged();

        onCellRemoved(deletedItem.getRow(), deletedItem.getColumn());
    }

    /**
     * Stores the visible range that isAtEndBoundary reads, then reports the delta with first and
     * last visible and fully visible rows.
     */
    private void dispatchScrollChanged(int dx, int dy) {
        ScrollInfo info = new ScrollInfo();
        // update first/last visible positions when each time scrolled
        firstVisibleRow = layoutManager.findFirstVisibleItemPosition();
        lastVisibleRow = layoutManager.findLastVisibleItemPosition();

        info.dx = dx;
        info.dy = dy;
        info.itemCount = layoutController.getRowCount();
        info.firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        info.firstVisiblePosition = firstVisibleRow;
        info.lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        info.lastVisiblePosition = lastVisibleRow;

        layoutController.onScrollChanged(this, info);
    }

    /**
     * Every stop-tracking seek passes through reviseSeekTimestamp, so a seek just outside the
     * selected clip's ends is pulled 10 ms inside it.
     */
    private void dispatchStopTrackingTouch(long timestampUs) {
        long seekTimestampUs = reviseSeekTimestamp(timestampUs);
        layoutController.onStopTrackingTouch(TimelinePanel.this, seekTimestampUs);
        Logger.debug(TAG, "dispatchStopTrackingTouch, timestampUs=" + seekTimestampUs);
    }

    /**
     * Scrolls all tracks by the offset over 100 ms. A call while an animation is running is
     * ignored, and the flag clears when the animator ends.
     */
    private void animateSeekEasing(float offset) {
        if (smoothScrolling) {
            Logger.debug(TAG, "The animation is already running, ignore this operation");
            return;
        }

        Logger.debug(TAG, "animateAfterSeekClipFinished, offset=" + offset);
        smoothScrolling = true;

        resetScrollFlags();

        // A new property is made each time, so its remembered offset starts at 0, matching the
        // animator's start value. The offset is rounded: 37.6 scrolls 38 px in total.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, new ScrollOffsetProperty("scroll"),
                0, Math.round(offset)).setDuration(100);
        anim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                smoothScrolling = false;
                sliderController.refresh();
            }
        });
        anim.start();
    }

    @Override
    public boolean isSmoothScrolling() {
        return smoothScrolling;
    }

    @Override
    public void setSmoothScrolling(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
    }

    private void updateVisiblePositions() {
        firstVisibleRow = layoutManager.findFirstVisibleItemPosition();
        lastVisibleRow = layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Posted because, right after an adapter notify, layout has not run, so the visible range is
     * read on a later turn.
     */
    private void postUpdateVisiblePositions() {
        mainHandler.post(() -> updateVisiblePositions());
    }

    /**
     * Horizontal edge scroll applies while the horizontal lock is on or a slider is being dragged
     * or seeked.
     */
    private boolean canScrollHorizontally() {
        return horizontalScrollAllowed || isDraggingSlider();
    }

    private boolean canScrollVertically() {
        return verticalScrollAllowed || isDraggingSlider();
    }

    /**
     * Matches only cancels whose coordinates are both at or below -1073741824, which the synthetic
     * events at INVALID_POSITION are.
     */
    private boolean isCancelEvent(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_CANCEL
                && event.getX() <= -1073741824
                && event.getY() <= -1073741824;
    }

    private boolean shouldDelegateToScaler(MotionEvent event) {
        // True during a seek animation or whenever more than one pointer is down.
        return smoothScrolling || event.getPointerCount() > 1;
    }

    /**
     * Sends exactly two pointers to the zoom detector and reports that the event was used; every
     * other pointer count returns false.
     */
    private boolean handleMultiTouch(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();

        // Two fingers go to the zoom detector when the slider state is -1, a selection exists, or
        // a zoom is under way. The end of the pair is remembered so that a following long press is
        // skipped.
        if (pointerCount == 2 && (sliderController.getState() == -1 ||
                sliderController.hasSelection() || scaleDetector.isInProgress())) {
            scaleDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_CANCEL ||
                    action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_POINTER_UP) {
                multiTouchEnded = true;
            }
            return true;
        }
        return false;
    }

    private void startSliderSeek(float x, float y) {
        // Needs seeking enabled and a visible slider; the slider decides from the down point
        // whether a handle was hit.
        if (!seekEnabled || !sliderController.hasSelection()) {
            return;
        }
        sliderController.handleTouchDown(x, y);

        if (sliderController.isSeeking()) {
            edgeScrollStartMs = Long.MIN_VALUE;

            // The playhead time at the start is the base for getTrackScrollOffset during this
            // seek.
            seekStartUs = layoutController.getTimeRange().timestampUs;

            selectCellAt(x, y);
            RectF sliderBounds = sliderController.getSliderBounds();
            // The seek target is the cell under the slider's centre, not the cell under the
            // finger.
            selectedCell = findCellAt(null, sliderBounds.centerX(), sliderBounds.centerY(), false);
            if (isCellSelected(selectedCell)) {
                int stateType = sliderController.getState();
                // Hidden so the slider alone draws the clip while it is trimmed.
                selectedCell.nestedHolder.itemView.setAlpha(0.0f);
                bindCellToSlider(selectedCell, stateType);
                prepareSeekClipStartRunnable();
                ViewCompat.postInvalidateOnAnimation(this);
            }
            Logger.debug(TAG, "dispatchSeekClipStarted, When the slider is selected, you can see the slider, stateType="
                    + ClipItem.stateName(sliderController.getState()));
        }
    }

    private void stopTrackScroll(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    /**
     * Needs a selected cell with bounds and a visible slider. The total travel, track scroll plus
     * slider shift, is applied as a drop or a trim, and a resulting time is sent as the
     * stop-tracking seek.
     */
    private void finishDragSlider(float x, float y) {
        String finishedLog = "finishedDragSlider failed";

        if (selectedCell != null &&
                selectedCell.cellBounds != null &&
                sliderController.getSliderBounds() != null) {

            float trackScrollOffset = getTrackScrollOffset();
            float sliderOffsetX = getSliderOffsetX();
            float sliderScrollOffset = trackScrollOffset + sliderOffsetX;
            long seekToPositionUs = -1;
            if (sliderController.isDraggingClip()) {
                seekToPositionUs = seekOnDrag(sliderScrollOffset);
            }
            // If both modes report true, the seek result replaces the drop result.
            if (sliderController.isSeeking()) {
                seekToPositionUs = seekToOffset(sliderScrollOffset);
            }
            // trigger seek when really seek happened
            if (seekToPositionUs != -1) {
                timelineHelper.clear();
                dispatchStopTrackingTouch(seekToPositionUs);
            }
            finishedLog = "trackScrollOffset=" + trackScrollOffset + ", sliderScrollOffset="
                    + sliderOffsetX + ", seekToPositionUs=" + seekToPositionUs;
        }

        Logger.debug(TAG, finishedLog);
    }

    /**
     * Restores the slider anchor's alpha first. A seeking slider is only returned to state 3 and
     * stays selected.
     */
    private void resetSelection(int stateType) {
        resetCellAlpha(sliderController.getAnchor());
        if (sliderController.isSeeking()) {
            sliderController.setState(3);
            Logger.debug(TAG, "The slider is in the seek state and reset to the selected state");
            return;
        }
        // Only a selection whose slider state matches the requested type is cleared:
        // resetSelection(2) leaves a state-3 selection in place.
        if (selectedCell == null || sliderController.getState() != stateType) {
            return;
        }

        if (sliderController.getSliderBounds() != null) {
            sliderController.setSliderBounds(null);
            //update anchor bounds
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The slider's anchor was already restored above; selectedCell is restored as well when it
        // is a different anchor.
        if (sliderController.getAnchor() != selectedCell) {
            resetCellAlpha(selectedCell);
        }

        selectedCell = null;
        sliderController.setAnchor(null);
        sliderController.setNewTrackTarget(false);
        sliderController.setState(-1);
    }

    /**
     * Makes a hidden cell visible again and redraws it.
     */
    private void resetCellAlpha(AnchorInfo anchorInfo) {
        if (anchorInfo == null || anchorInfo.nestedHolder == null || anchorInfo.nestedHolder.itemView == null) {
            return;
        }

        anchorInfo.nestedHolder.itemView.setAlpha(1.0f);
        anchorInfo.nestedHolder.itemView.invalidate();

        // The holder now shown at the anchor's row and column is restored as well, in case it
        // differs from the stored holder.
        if (anchorInfo.isComplete()) {
            RecyclerView.ViewHolder holder = findCellViewHolder(anchorInfo.row, anchorInfo.column);
            if (holder != null && holder.itemView != null) {
                holder.itemView.setAlpha(1.0f);
                holder.itemView.invalidate();
            }
        }
    }

    private void resetScrollFlags() {
        //reset scroll lock
        horizontalScrollAllowed = true;
        verticalScrollAllowed = false;
    }

    /**
     * Row and column are read before the reset clears them. That cell is rebound in its row, which
     * does nothing when the row is -1, and the controller then hears the clear with the event.
     */
    private void cancelSelectionWithEvent(MotionEvent event) {
        int row = selectedCell != null ? selectedCell.row : -1;
        int column = selectedCell != null ? selectedCell.column : -1;
        resetSelection(3);
        RecyclerView.Adapter<?> trackAdapter = getTrackAdapter(row);
        if (trackAdapter != null) {
            trackAdapter.notifyItemChanged(column);
        }
        layoutController.onSelectionCleared(this, event, row, column);
    }

    /**
     * Binds the slider in state 3 only when the probe at the point is complete, and only then
     * tells the controller.
     */
    private void selectClipAt(MotionEvent event, float x, float y) {
        selectedCell = findCellAt(null, x, y, false);
        if (isCellSelected(selectedCell)) {
            bindCellToSlider(selectedCell, 3);
            layoutController.onSelectedClipChanged(this, event, selectedCell.row, selectedCell.column);
        }
        Logger.debug(TAG, "dispatchSelectedClipChanged, row=" + getCellRow(selectedCell) +
                ", column=" + getCellColumn(selectedCell) + ", selectedClipItem=" + getSelectedItem(selectedCell));
    }

    /**
     * Like cancelSelectionWithEvent but without rebinding the cell; the controller hears the row
     * and column that were selected.
     */
    private void dispatchMotionEvent(MotionEvent event) {
        int row = selectedCell != null ? selectedCell.row : -1;
        int column = selectedCell != null ? selectedCell.column : -1;
        resetSelection(3);
        layoutController.onSelectionCleared(this, event, row, column);
    }

    private RecyclerView.Adapter<?> getTrackAdapter(int row) {
        RecyclerView trackView = getTrackView(row);
        return trackView != null ? trackView.getAdapter() : null;
    }


    private List<RecyclerView> getTrackViews() {
        return trackAdapter.getTrackViews();
    }

    /**
     * Runs only while the slider has no width. It builds a minimum-width slider from the cell's
     * bounds: for cell 100..300 and minimum 30, a left handle gets 270..300 and any other mode
     * gets 100..130.
     */
    private void prepareSliderBounds() {
        if (sliderController.getSliderWidth() > 0) {
            return;
        }
        int row = selectedCell.row;
        int column = selectedCell.column;
        final float limitedLength = layoutController.getMinSliderWidth();
        RecyclerView.ViewHolder targetCellViewHolder = findCellViewHolder(row, column);
        RectF bounds = getCellBoundsInTrack(targetCellViewHolder, row, column);
        if (bounds == null) {
            return;
        }
        RectF newSliderBounds = new RectF(bounds);
        if (sliderController.isLeftHandleSeeking()) {
            newSliderBounds.left = newSliderBounds.right - limitedLength;
        } else {
            newSliderBounds.right = newSliderBounds.left + limitedLength;
        }
        sliderController.setSliderBounds(newSliderBounds);
    }

    /**
     * True while the slider is seeking or dragging a clip and selectedCell has a valid row and
     * column.
     */
    private boolean isDraggingSlider() {
        return selectedCell != null && (sliderController.isSeeking() || sliderController.isDraggingClip()) && selectedCell.row != -1 && selectedCell.column != -1;
    }

    /**
     * Overwrites the slider's own rectangle in place with fresh cell bounds when a selection
     * exists, then returns that rectangle.
     */
    private RectF getSliderBounds() {
        RectF sliderBounds = sliderController.getSliderBounds();
        if (isCellSelected(selectedCell)) {
            // force update slider bounds for re-enter
            RectF bounds = getCellBounds(selectedCell.row, selectedCell.column);
            if (bounds != null) {
                sliderBounds.set(bounds);
            }
        }
        return sliderBounds;
    }

    /**
     * Collapses the down and last points onto the release point and clears the edge timers. It
     * then probes the cell there, drops a state-2 selection, clears the drop target, re-enables
     * edge drag and resets the smoother.
     */
    private void endTouchDrag(float x, float y) {
        lastTouchX = x;
        downTouchX = x;
        lastTouchY = y;
        downTouchY = y;
        edgeScrollStartMs = Long.MIN_VALUE;
        lastEdgeScrollMs = Long.MIN_VALUE;

        // Probing is skipped while idle scroll work is pending.
        selectCellIfIdle(x, y);
        resetSelection(2);

        dragTargetCell = null;
        edgeDragEnabled = true;
        offsetCalculator.reset();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void selectCellIfIdle(float x, float y) {
        if (scrollIdleRunnable != null) {
            return;
        }
        selectCellAt(x, y);
    }

    @Override
    public void onScrollBy(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }

        resetScrollFlags();

        finishPendingTouch();

        // selected clip scroll change with view scroll
        scrollSliderBy(dx, dy);

        // A null source means every row moves.
        scrollOtherTracks(null, dx, dy);

        resetSelection(2);
    }

    @Override
    public void onItemChanged(TimelineItem selected) {
        if (selected == null || selected.getRow() == -1) {
            Logger.debug(TAG, "changeClipItem failed, args invalid");
            return;
        }
        RecyclerView.Adapter<?> trackAdapter = getTrackAdapter(selected.getRow());
        if (trackAdapter != null) {
            trackAdapter.notifyDataSetChanged();
        }
        postResetSliderState();
        if (timelineHelper != null) {
            timelineHelper.clear();
        }
    }

    @Override
    public void onZoomScaleChanged(float ppus) {
        // update timeline render size
        ZoomState.scale = ppus;
        layoutController.notifyZoomChanged(this, true);
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onZoomStarted() {
        if (zoomScheduled) {
            mainHandler.removeMessages(1000);
            zoomScheduled = false;
        }

        setZooming(true);
        ZoomState.scale = 1;
        ZoomState.perSecondRenderSize = CellItemHelper.getPerSecondRenderSize();

        layoutController.notifyZoomChanged(this, true);

        cancelAllTrackTouches();

        stopScroll();

        // With slider state -1 there is nothing to cancel; otherwise a synthetic cancel drops the
        // selection and tells the controller.
        if (this.sliderController.getState() == -1) {
            return true;
        }

        long uptimeMs = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(uptimeMs, uptimeMs, MotionEvent.ACTION_CANCEL, INVALID_POSITION, INVALID_POSITION, 0);
        dispatchMotionEvent(ev);

        return true;
    }

    private void setZooming(boolean zooming) {
        this.zooming = zooming;
        ZoomState.zooming = zooming;
    }

    @Override
    public void onZoomFinished() {
        zoomScheduled = true;
        ZoomState.scale = 1;

        // render scaled item views
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSliderChanged(SliderController stickerSlider) {
        RectF sliderBounds = getSliderBounds();
        float centerX = sliderBounds.centerX();
        float centerY = sliderBounds.centerY();

        AnchorInfo sliderCell = findCellAt(null, centerX, centerY, false);
        if (isCellSelected(sliderCell)) {
            selectedCell = sliderCell;
            bindCellToSlider(selectedCell, sliderController.getState());
        } else if (isCellSelected(selectedCell)) {
            postUpdateBoundsAndCancelTouch(selectedCell.row, selectedCell.column);
        }
        // update view and slider bounds
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void stopScrolling() {
        stopScroll();
        List<RecyclerView> recyclerViews = getTrackViews();
        if (recyclerViews != null && recyclerViews.size() > 0) {
            for (RecyclerView trackView : recyclerViews) {
                trackView.stopScroll();
                cancelTouchEvent(trackView);
            }
        }
    }

    private void postResetSliderState() {
        // Refreshes the slider five frame delays later.
        postDelayed(() -> resetSliderState(), ValueAnimator.getFrameDelay() * 5);
    }

    private void resetSliderState() {
        sliderController.refresh();
    }

    @Override
    public int[] getDraggedPosition() {
        return isCellSelected(selectedCell) ? new int[]{selectedCell.row, selectedCell.column} : new int[]{-1, -1};
    }

    public void setPendingScrollPositionOffset(int pendingScrollPosition) {
        this.pendingScrollPosition = pendingScrollPosition;
    }

    /**
     * Only rows that are TrackView instances receive the flag.
     */
    public void setIgnoreAllTouchEvent(boolean disallowIntercept) {
        List<RecyclerView> trackViews = getTrackViews();
        for (RecyclerView trackView : trackViews) {
            if (trackView instanceof TrackView) {
                ((TrackView) trackView).setIgnoreAllTouchEvent(disallowIntercept);
            }
        }
    }

    @Override
    public void cancelCurrentTouch() {
        cancelAllTrackTouches();
        long uptimeMs = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMs, uptimeMs, MotionEvent.ACTION_CANCEL,
                INVALID_POSITION, INVALID_POSITION, 0);
        onTouchEvent(cancelEvent);
        stopScroll();
    }

    public void resetSelectionState() {
        // A synthetic ACTION_UP, rather than a cancel, reaches the controller when a selection is
        // cleared. The stored tap seek is dropped, and all rows rebind regardless.
        cancelAllTrackTouches();
        stopScroll();
        if (sliderController.getState() != -1) {
            long uptimeMs = SystemClock.uptimeMillis();
            MotionEvent upEvent = MotionEvent.obtain(uptimeMs, uptimeMs, MotionEvent.ACTION_UP,
                    INVALID_POSITION, INVALID_POSITION, 0);
            cancelSelectionWithEvent(upEvent);
            pendingSeekUs = -1;
        }
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionReset() {
        resetSelectionState();
    }

    @Override
    public boolean isScrollIdle() {
        return areAllTracksIdle() && getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Leaving the item while dragging switches off edge drag once, before the move is measured. A
     * dragged clip's slider then shifts sideways and shows its target row. A seeking handle moves,
     * fires the one-time seek start, and reports its new position and time offset.
     */
    private void onDragMove(float x, float y, float xMoved, float yMoved) {
        if (y >= 0 && y <= getHeight()
                && edgeDragEnabled && sliderController.isDraggingClip()
                && selectedCell.itemBounds != null
                && !selectedCell.itemBounds.contains(x, y)) {
            edgeDragEnabled = false;
            selectedCell.updateOffsets(layoutController, true);
        }

        DragInfo dragInfo = buildDragState(x, y, xMoved, yMoved);
        if (sliderController.isDraggingClip() && dragTargetCell != null && dragTargetCell.anchorBounds != null) {
            // isAtEndBoundary is given the touch y, so the new-row target is offered while the
            // finger is at or above the top and the last row is visible.
            sliderController.setNewTrackTarget(isAtEndBoundary(y));
            sliderController.setTargetTop(dragTargetCell.anchorBounds.top);
        }
        if (sliderController.isDraggingClip()) {
            // The dragged slider moves only horizontally here; its row is shown through
            // setTargetTop.
            sliderController.offsetBy(dragInfo.offsetX, 0);
            return;
        }

        if (sliderController.isSeeking()) {
            sliderController.moveHandle(dragInfo.offsetX, dragInfo.trackScrollOffset);
            runSeekClipStartRunnable();
            updateSliderPosition();
            updateSliderOffset(dragInfo.sliderOffsetX + dragInfo.trackScrollOffset);
        }
    }

    /**
     * Relays zoom gestures to the controller, measuring the final scale against the render size at
     * begin.
     */
    private class ZoomGestureListener extends SimpleZoomListener {
        @Override
        public void onZoom(MotionEvent event, float focusX, float focusY, float scaleRatio) {
            layoutController.onZoom(TimelinePanel.this, scaleRatio);
        }

        @Override
        public void onZoomEnd(ScaleInfo detector) {
            float currentRenderSize = CellItemHelper.getPerSecondRenderSize();
            // For example, 150 px per second at the end against 100 at begin gives 1.5.
            float scale = currentRenderSize * 1.0f / renderSizeAtScaleStart;
            layoutController.onZoomEnd(TimelinePanel.this, scale);
            // If a seek animation is still running, the touch that follows is ignored.
            ignoreNextTouch = smoothScrolling;
        }

        @Override
        public void onZoomBegin(ScaleInfo detector) {
            renderSizeAtScaleStart = CellItemHelper.getPerSecondRenderSize();

            cancelAllScrolls();
            layoutController.onZoomBegin(TimelinePanel.this);
        }
    }

    private void cancelAllScrolls() {
        // Stops the panel, each row and the pending track, cancelling the touch on each row and on
        // the pending track.
        stopScroll();

        List<RecyclerView> recyclerViews = getTrackViews();
        if (recyclerViews != null && recyclerViews.size() > 0) {
            for (RecyclerView trackView : recyclerViews) {
                cancelTouchEvent(trackView);
                trackView.stopScroll();
            }
        }
        RecyclerView trackView = layoutController.getPendingTrackView();
        if (trackView != null) {
            cancelTouchEvent(trackView);
            trackView.stopScroll();
        }
    }

    /**
     * Saves the pending scroll offset and the selected row and column alongside the RecyclerView
     * state.
     */
    static class SavedTimelineState extends AbsSavedState {
        public static final Parcelable.Creator<SavedTimelineState> CREATOR = new Parcelable.ClassLoaderCreator<SavedTimelineState>() {
            @Override
            public SavedTimelineState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedTimelineState(in, loader);
            }

            @Override
            public SavedTimelineState createFromParcel(Parcel in) {
                return new SavedTimelineState(in, null);
            }

            @Override
            public SavedTimelineState[] newArray(int size) {
                return new SavedTimelineState[size];
            }
        };

        /**
         * -1 marks no selection or no saved offset; restore code checks for it.
         */
        int row = -1;
        int column = -1;
        float scrollOffset = -1;

        SavedTimelineState(Parcelable source) {
            super(source);
        }

        SavedTimelineState(Parcel in, ClassLoader loader) {
            super(in, loader);

            row = in.readInt();
            column = in.readInt();
            scrollOffset = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor: row, column,
            // offset.
            super.writeToParcel(dest, flags);
            dest.writeInt(row);
            dest.writeInt(column);
            dest.writeFloat(scrollOffset);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BackForwardManager.getInstance().setRestoring(false);

        layoutController.setLinePainter(timelineHelper);
        layoutController.addCallback(this);
        layoutController.addListener(this);
        if (layoutController.getContainerView() != null) {
            layoutController.getContainerView().setMotionEventSplittingEnabled(false);
        }
        BackForwardManager.getInstance().setRestoring(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the controller and unregisters this panel as its callback.
        super.onDetachedFromWindow();
        layoutController.release();
        layoutController.removeCallback(this);
    }

    /**
     * Other state types pass through unchanged. Ours is kept so setCallbacks can restore the
     * offset later, and the saved cell's bounds are measured after a delay.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedTimelineState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        this.pendingState = (SavedTimelineState) state;
        super.onRestoreInstanceState(pendingState.getSuperState());
        Logger.debug(TAG, "onRestoreInstanceState, mPendingScrollOffset=" + pendingState.scrollOffset +
                ", mRow=" + pendingState.row + ", mColumn=" + pendingState.column);

        // The offset reaches the adapter right away; setCallbacks later applies the pending or
        // saved one again.
        trackAdapter.setPendingScrollOffset(pendingState.scrollOffset);

        if (this.pendingState.row != -1 && this.pendingState.column != -1) {
            postDelayedBoundsUpdate(this, this.pendingState.row, this.pendingState.column);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedTimelineState superSate = new SavedTimelineState(super.onSaveInstanceState());

        superSate.scrollOffset = getPendingScrollOffset();

        TimelineItem clipItem = layoutController.getSelectedItem();
        if (clipItem != null) {
            superSate.row = clipItem.getRow();
            superSate.column = clipItem.getColumn();
        }

        Logger.debug(TAG, "onSaveInstanceState, mPendingScrollOffset=" + superSate.scrollOffset +
                ", mRow=" + superSate.row + ", mColumn=" + superSate.column);
        return superSate;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Synthetic cancels built with INVALID_POSITION pass through untouched.
        if (isCancelEvent(event)) {
            return false;
        }

        // During a seek animation, or with more than one pointer, the stream is taken over and the
        // next release is ignored.
        if (shouldDelegateToScaler(event)) {
            ignoreNextTouch = true;
            return true;
        }

        if (handleMultiTouch(event)) {
            return true;
        }

        // Fed every single-pointer event that gets this far, whether or not the touch is
        // intercepted later.
        gestureDetector.onTouchEvent(event);

        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPending = true;
                lastTouchX = x;
                downTouchX = x;
                lastTouchY = y;
                downTouchY = y;

                //stop all TrackView scroll
                cancelAllScrolls();
                layoutController.onTouchDown(this);

                // A down on a slider handle may start a seek here, before any move.
                startSliderSeek(x, y);
                Logger.debug(TAG, "onInterceptTouchEvent-action down");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouchDrag(x, y);
                // Sends the tap's revised seek time or the playhead time. When idle scroll work is
                // pending, that work sends its own seek, so nothing is sent here.
                long seekTimestampUs = getSeekTimestampUsAfterActionUp();
                if (seekTimestampUs != -1) {
                    dispatchStopTrackingTouch(seekTimestampUs);
                }
                Logger.debug(TAG, "onInterceptTouchEvent, action up");
                break;
            case MotionEvent.ACTION_MOVE:

                // Rounded to the nearest pixel: 12.6 becomes 13.
                int xMoved = (int) (x + 0.5f);
                int yMoved = (int) (y + 0.5f);
                int dx = (int) (xMoved - downTouchX);
                int dy = (int) (yMoved - downTouchY);

                // Locks are chosen only until RecyclerView starts dragging. With slop 8, dx 20 and
                // dy 5 allow horizontal only, while dx 6 and dy 2 allow neither.
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    horizontalScrollAllowed = Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop;
                    verticalScrollAllowed = Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > touchSlop;
                }
                break;
        }

        // Intercepts, and so takes the rest of the stream, only once the finger passes slop in
        // either axis while a slider drag or seek is active.
        boolean xIntercepted = Math.abs(x - downTouchX) > touchSlop;
        boolean yIntercepted = Math.abs(y - downTouchY) > touchSlop;
        return (xIntercepted || yIntercepted) && isDraggingSlider();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        if (handleMultiTouch(event)) {
            return;
        }

        final float x = event.getX();
        final float y = event.getY();
        int action = event.getActionMasked();
        if (isCellSelected(selectedCell) && !ignoreNextTouch) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    onDragMove(x, y, x - lastTouchX, y - lastTouchY);

                    // The edge-scroll runnable runs now with the new point. Any frame it queued
                    // earlier is removed first, so only one chain continues.
                    dragScrollRunnable.setTouchPosition(x, y);
                    removeCallbacks(dragScrollRunnable);
                    dragScrollRunnable.run();

                    lastTouchX = x;
                    lastTouchY = y;
                    ViewCompat.postInvalidateOnAnimation(this);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    finishDragSlider(x, y);
                    endTouchDrag(x, y);
                    Logger.debug(TAG, "onTouchEvent, action up");
                    break;
            }
            return;
        }

        Logger.debug(TAG, "onTouchEvent ignore event, action=" + action + ", mSelectedRow=" + getCellRow(selectedCell) +
                ", mSelectedColumn=" + getCellColumn(selectedCell) + ", mAllowIgnoreCurrentEvent=" + ignoreNextTouch);
        // The ignore flag lasts until this release and is cleared here.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ignoreNextTouch = false;
            selectCellAt(x, y);
            resetSelection(2);
            TimeRange timeRange = layoutController.getTimeRange();
            // The first release after a zoom is consumed without seeking.
            if (zoomFinishedPending) {
                zoomFinishedPending = false;
                return;
            }
            dispatchStopTrackingTouch(timeRange.timestampUs);
        }
    }

    /**
     * Adjusts the slider by the controller's offset rectangle, adding its left to the bounds' left
     * and its right to the bounds' right. It then rebinds the row and refreshes the slider five
     * frames later. Does nothing without a selected row and column.
     */
    public void applyCellOffset(int offset) {
        if (selectedCell == null || selectedCell.row == -1 || selectedCell.column == -1) {
            return;
        }
        RectF bounds = getCellBoundsOf(selectedCell);
        RectF offsetRect = layoutController.getCellOffsetRect(selectedCell.row, selectedCell.column, offset);
        if (offsetRect != null && bounds != null) {
            bounds.left += offsetRect.left;
            bounds.right += offsetRect.right;
            sliderController.setSliderBounds(bounds);
        }
        timelineHelper.clear();
        trackAdapter.notifyItemChanged(selectedCell.position);
        postResetSliderState();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.debug(TAG, "onSingleTapConfirmed");
            return true;
        }

        /**
         * With a slider shown, a hit on a control is sent as a control action and a tap elsewhere
         * clears the selection. Taps on a control or inside the slider then end here, while any
         * other tap falls through to select the clip under it.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.debug(TAG, "onSingleTapUp");
            float x = e.getX();
            float y = e.getY();
            if (scrollIdleRunnable == null) {
                selectCellAt(x, y);
            }
            updateSeekTimestamp();
            if (sliderController.hasSelection() || sliderController.isSeeking()) {
                boolean isCurrentSliderState = sliderController.contains(x, y);
                Rect ctrlRect = sliderController.findControlRect(x, y);
                if (ctrlRect != null) {
                    int action = sliderController.getControlAction(x, y);
                    dispatchRectAction(ctrlRect, action);
                } else {
                    cancelSelectionWithEvent(e);
                }
                if (ctrlRect != null) {
                    return false;
                }
                if (isCurrentSliderState) {
                    return false;
                }
            }
            selectClipAt(e, x, y);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Consumes only the second tap's ACTION_UP.
            return e.getAction() == MotionEvent.ACTION_UP;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.debug(TAG, "onLongPress");

            // Skipped during a seek animation, a zoom, a seek, or right after a two-finger
            // sequence; that flag is consumed here.
            if (smoothScrolling || zooming || multiTouchEnded || sliderController.isSeeking()) {
                multiTouchEnded = false;
                Logger.debug(TAG, "onLongPress, The slider is in the seek state, stateType=" + ClipItem.stateName(sliderController.getState()));
                return;
            }

            TimeRange timeRange = layoutController.getTimeRange();

            edgeDragEnabled = true;
            edgeScrollStartMs = Long.MIN_VALUE;
            lastEdgeScrollMs = Long.MIN_VALUE;
            seekStartUs = timeRange.timestampUs;

            AnchorInfo anchorInfo = findCellAt(null, downTouchX, downTouchY, true);
            // A probe that built an anchor without an item starts no drag.
            if (anchorInfo != null && anchorInfo.item == null) {
                return;
            }
            startLongPressDrag(e.getX(), e.getY());
        }
    }

    /**
     * Turns animator values into incremental scrolls. Values 0, 10, 25 and 38 scroll by 10, 15 and
     * 13.
     */
    private class ScrollOffsetProperty extends ViewIntProperty<View> {

        private int offset = 0;

        ScrollOffsetProperty(String name) {
            super(name);
        }

        @Override
        public Integer get(View object) {
            return offset;
        }

        @Override
        public void setValue(View object, int value) {
            scrollTracksBy(TimelinePanel.this, value - offset, 0);
            offset = value;
        }
    }

    /**
     * Runs on every move and then re-posts itself on each animation frame while moveDragged keeps
     * edge scrolling. This lets auto-scroll continue while the finger rests at an edge, and it
     * stops when no complete selection remains.
     */
    private class DragScrollRunnable implements Runnable {
        private float touchX = -1;
        private float touchY = -1;

        void setTouchPosition(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {
            if (selectedCell == null || selectedCell.row == -1 || selectedCell.column == -1) {
                return;
            }
            if (moveDragged(touchX, touchY)) {
                removeCallbacks(this);

                //on next frame
                ViewCompat.postOnAnimation(TimelinePanel.this, this);
            }
        }
    }
}
