/*
 * Runs a reorder mode for a horizontal strip of items. Pressing the selected item and moving past
 * the touch slop starts a drag that reorders the adapter live, and the move is reported to the
 * presenter on release; taps and long presses on items also go to the presenter. onViewCreated
 * wires everything in a fixed order: it binds its own views, looks up views owned by the activity,
 * measures dimensions, builds the list and its drag helper, adds gesture handling and listeners,
 * then plays a short entrance animation. While the mode is open, the activity's seek bar swallows
 * touches. Taps outside the items, back, close and confirm all pop this fragment off the back
 * stack.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.videoadapter.VideoSwapAdapter;
import com.jalralin.track.seekbar.TimelineSeekBar;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

//Video Swap Fragment
public class VideoSwapFragment extends BaseMvpFragment<VideoSwapView, VideoSwapPresenter>
        implements VideoSwapView, ItemClickable {
    /**
     * Returned by getFragmentTag.
     */
    public final String tag = "VideoSwapFragment";

    private AppCompatTextView hintText;
    private AppCompatImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ViewGroup touchContainer;
    private ViewGroup tagContainer;
    private ViewGroup closeContainer;

    private TimelineSeekBar seekBar;
    private View touchOverlay;
    private View confirmView;
    private ViewGroup confirmContainer;
    private GestureDetector touchDetector;

    /**
     * Both stay -1 until initDimens converts them from dp to pixels; computeItemOffsets and
     * getCenterOffset read them at layout and scroll time.
     */
    private int itemWidth = -1;
    private int itemSpacing = -1;

    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    private int screenWidth;

    VideoSwapAdapter adapter;
    private TextView titleText;
    private int touchSlop;

    /**
     * Kept as one instance so that bindListeners and unbindListeners add and remove the same
     * listener object.
     */
    private View.OnClickListener itemClickListener =
            VideoSwapFragment.this::onSwapItemClick;

    private void bindViews(View view) {
        hintText = view.findViewById(IdRes.hint_text);
        backButton = view.findViewById(IdRes.back_button);
        recyclerView = view.findViewById(IdRes.recycler_view);
    }

    /**
     * Returns true only for views whose id is one of the four no-exit ids, so taps on them do not
     * leave swap mode. Null yields false, so onSwapItemClick(null) from the tap detectors always
     * goes on to exit.
     */
    private boolean isSkippedView(View view) {
        if (view == null) {
            return false;
        }
        List<Integer> skipped = Arrays.asList(IdRes.no_exit_first, IdRes.no_exit_second,
                IdRes.no_exit_third, IdRes.no_exit_fourth);
        return skipped.contains(view.getId());
    }

    /**
     * 12 and 48 are passed to SimpleCallback as its drag and swipe direction masks.
     */
    private androidx.recyclerview.widget.ItemTouchHelper.Callback dragCallback = new DragCallback(this,
            12, 48);

    /**
     * Tracks one drag from pickup to release. fromPosition is the adapter position where the drag
     * started and toPosition is the latest target; both are -1 when no drag is pending. For
     * example, dragging item 2 over 3 and then 4 calls moveItem(2, 3) and moveItem(3, 4) as it
     * happens, and on release reports onDragFinished(2, 4) once.
     */
    static class DragCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {
        final VideoSwapFragment fragment;
        private int fromPosition = -1;
        private int toPosition = -1;

        DragCallback(VideoSwapFragment fragment, int dragFlags,
                int swipeFlags) {
            super(dragFlags, swipeFlags);
            this.fragment = fragment;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Allows a move only between items of the same view type; returning false leaves the
            // dragged item where it is.
            return viewHolder.getItemViewType() == target.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Only the latest target is kept, so after several hops toPosition holds the final
            // slot while fromPosition still holds the start.
            this.toPosition = toPos;
            // The adapter moves on every hop so the list shows the drag live; the presenter hears
            // about it only on release.
            this.fragment.adapter.moveItem(fromPos, this.toPosition);

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A non-idle state (0 is idle) means a drag or swipe has just begun, so the starting
            // position is captured here.
            if (viewHolder != null && actionState != 0) {
                this.fromPosition = viewHolder.getAdapterPosition();
            }
            // Nothing is reported while an action is still in progress, or when the item was
            // released without ever moving (toPosition still -1).
            if (fromPosition == -1 || toPosition == -1 || actionState != 0) {
                return;
            }

            this.fragment.presenter.onDragFinished(fromPosition, toPosition);
            FileLogger.log("VideoSwapFragment", "dragFinished, fromPosition=" + fromPosition + ", toPosition=" + toPosition);
            // Resetting both lets the next drag start clean and keeps the same move from being
            // reported twice.
            fromPosition = -1;
            toPosition = -1;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    }

    private boolean onOverlayTouch(View view, MotionEvent motionEvent) {
        // Serves touchOverlay; the detector built in initViews turns a single tap there into
        // onSwapItemClick(null).
        return touchDetector.onTouchEvent(motionEvent);
    }

    /**
     * Footer, close, back and confirm clicks all leave swap mode the same way, through
     * exitSwapMode.
     */
    private void onFooterClick(View view) {
        exitSwapMode();
    }

    private void onCloseClick(Void unused) {
        exitSwapMode();
    }

    private void onBackClick(Void unused) {
        exitSwapMode();
    }

    private void onConfirmClick(Void unused) {
        exitSwapMode();
    }

    /**
     * These views are looked up on the host activity, not on this fragment's view, so they must
     * exist in the activity layout when onViewCreated runs; a null result would make later calls
     * on them throw.
     */
    private void initViews() {
        closeContainer = (ViewGroup) activity.findViewById(IdRes.close_container);
        confirmContainer = (ViewGroup) activity.findViewById(IdRes.confirm_container);
        tagContainer = (ViewGroup) activity.findViewById(IdRes.tag_container);
        touchOverlay = activity.findViewById(IdRes.touch_overlay);
        confirmView = activity.findViewById(IdRes.confirm_view);
        titleText = (TextView) activity.findViewById(IdRes.title_text);
        seekBar = (TimelineSeekBar) activity.findViewById(IdRes.S9);
        touchContainer = (ViewGroup) activity.findViewById(IdRes.touch_container);
        touchDetector = new GestureDetector(context, new TapListener());
        // Registered here and unregistered in onDestroyView, so each view creation adds exactly
        // one registration.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(backStackListener, false);
    }

    private FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
    };

    /**
     * Leaves swap mode after a tap or item click. Listeners are removed first so no further taps
     * are handled during the pop; then the back stack is popped, and any exception is printed
     * rather than thrown. Unlike exitSwapMode, this leaves the seek bar's selection as it is.
     */
    final void onSwapItemClick(View view) {
        if (isSkippedView(view)) {
            return;
        }
        unbindListeners();
        onClickHandled(view);
        try {
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickHandled(View view) {

    }

    /**
     * Must run before the first layout pass, because the item decoration and scrollTo read these
     * pixel values.
     */
    private void initDimens() {
        screenWidth = DensityUtils.getScreenWidth(context);
        itemWidth = DensityUtils.dpToPx(context, 55.0F);
        itemSpacing = DensityUtils.dpToPx(context, 60.0F);
    }

    /**
     * Start offset that puts an item half an itemSpacing left of the screen centre, measured from
     * the list's start margin. For example, screenWidth 1080, marginStart 40 and itemSpacing 150
     * give 540 - 40 - 75 = 425.
     */
    private int getCenterOffset() {
        return (int) ((screenWidth / 2.0F)
                - ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).getMarginStart()
                - (itemSpacing / 2.0F));
    }

    /**
     * Returns -1 when the touch lands between items or outside them.
     */
    private int getTouchedPosition(MotionEvent motionEvent) {
        RecyclerView.ViewHolder viewHolder = findTouchedViewHolder(motionEvent);
        if (viewHolder != null) {
            return viewHolder.getAdapterPosition();
        }
        return -1;
    }

    /**
     * Coordinates are taken as relative to the RecyclerView, which holds for events delivered
     * through its item touch listener.
     */
    private RecyclerView.ViewHolder findTouchedViewHolder(MotionEvent motionEvent) {
        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (view != null) {
            return recyclerView.getChildViewHolder(view);
        }
        return null;
    }

    /**
     * This local detector is separate from the touchDetector field, which serves touchOverlay
     * instead.
     */
    private void initGestures() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GestureDetector touchDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // Set when the selected item is pressed, and cleared once a drag starts, so
                    // one press triggers at most one drag.
                    private RecyclerView.ViewHolder pressedHolder;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        super.onDown(e);
                        RecyclerView.ViewHolder holder = findTouchedViewHolder(e);
                        int pos = holder != null ? holder.getAdapterPosition()
                                : -1;
                        // Only a press on the selected item can become a drag; presses on other
                        // items are not recorded here.
                        if (pos != -1 && pos == adapter.getSelectedPosition()) {
                            pressedHolder = holder;
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        int pos = getTouchedPosition(e);
                        if (pos != -1) {
                            // A long press on any item, selected or not, goes to the presenter.
                            presenter.onItemLongPressed(pos);
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                        if (pressedHolder != null) {
                            // Distance is measured from the original down event, not from the
                            // previous move. With a touch slop of 24px, for example, a 30px
                            // sideways move exceeds it and starts the drag.
                            float dx = e2.getX() - e1.getX();
                            float dy = e2.getY() - e1.getY();
                            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                                itemTouchHelper.startDrag(pressedHolder);
                                pressedHolder = null;
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        super.onSingleTapUp(e);
                        int pos = getTouchedPosition(e);
                        // A tap on an item goes to the presenter as a click; a tap on empty list
                        // space leaves swap mode.
                        if (pos != -1) {
                            presenter.onItemClicked(pos);
                        } else {
                            exitSwapMode();
                        }
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                touchDetector.onTouchEvent(motionEvent);
                // Returning the default (no intercept) means the detector only watches, so the
                // list and ItemTouchHelper still receive every event.
                return super.onInterceptTouchEvent(recyclerView, motionEvent);
            }
        });
    }

    private void initRecyclerView() {
        // With no item animator, notifyItemChanged and notifyDataSetChanged redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new VideoSwapAdapter(context));
        adapter.bindToRecyclerView(recyclerView);
        // ItemTouchHelper runs drags through dragCallback; initGestures starts those drags by hand
        // with startDrag.
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Offsets are recomputed for each child using the current item count, so adding or
                // removing items re-centres the row.
                int adapterPos = recyclerView.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                computeItemOffsets(rect, adapterPos, adapter.getItemCount());
            }
        });
        // Orientation 0 is horizontal, matching the left and right offsets set in
        // computeItemOffsets.
        layoutManager = new LinearLayoutManager(context, 0, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Centres the row when it is narrower than the available space: half the spare width goes
     * before the first item and half after the last. For example, with screenWidth 1080, no start
     * margin or end padding, itemSpacing 150, itemWidth 138 and 4 items, totalWidth is 150 + 3 *
     * 138 = 564 and each side gets (1080 - 564) / 2 = 258. A single item is both first and last,
     * so it gets both sides.
     */
    private void computeItemOffsets(Rect rect, int pos, int count) {
        int totalWidth = itemSpacing + itemWidth * (count - 1);
        int availableWidth = screenWidth - ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).getMarginStart() -
                recyclerView.getPaddingEnd();

        int offset = (availableWidth - totalWidth) / 2;
        if (totalWidth < availableWidth) {
            if (pos == 0) {
                rect.left = offset;
            }
            if (pos == count - 1) {
                rect.right = offset;
            }
        } else {
            // When the row fills or exceeds the space, offset would be zero or negative, so no
            // padding is applied.
            rect.left = 0;
            rect.right = 0;
        }
    }

    private void bindListeners() {
        // Consuming every touch keeps the timeline from reacting while swap mode is open;
        // unbindListeners clears this.
        seekBar.setOnTouchListener((view, event) -> true);
        GestureDetector touchDetector = new GestureDetector(context, new TapForwarder(this));
        touchOverlay.setOnTouchListener(this::onOverlayTouch);
        // A single tap on the container runs onSwapItemClick(null) and posts a ScrollEvent. Every
        // event is consumed, so nothing beneath the container receives it.
        touchContainer.setOnTouchListener((view, event) -> {
            touchDetector.onTouchEvent(event);
            return true;
        });
        // Only children whose tag is a Swappable get the shared click listener.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View tagView = tagContainer.getChildAt(i);
            if (tagView.getTag() instanceof Swappable) {
                ((Swappable) tagView.getTag()).addOnClickListener(itemClickListener);
            }
        }
        if (confirmView.getTag() instanceof Swappable) {
            ((Swappable) confirmView.getTag()).addOnClickListener(itemClickListener);
        }
        // Only the first click in each one-second window is passed on, so quick repeated taps call
        // exitSwapMode at most once per second.
        RxViews.clicks(backButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::onBackClick);
        RxViews.clicks(closeContainer).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::onCloseClick);
        RxViews.clicks(confirmContainer).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::onConfirmClick);
        if (getView() != null) {
            getView().setOnClickListener(this::onFooterClick);
        }
        // Unregistered in unbindListeners.
        EventHub.getInstance().register(this);
    }

    /**
     * Reverses bindListeners. It can run twice for one view: first from onSwapItemClick and again
     * from onDestroyView.
     */
    private void unbindListeners() {
        closeContainer.setOnClickListener(null);
        confirmContainer.setOnClickListener(null);
        touchOverlay.setOnTouchListener(null);
        touchContainer.setOnTouchListener(null);
        seekBar.setOnTouchListener(null);
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View tagView = tagContainer.getChildAt(i);
            if (tagView.getTag() instanceof Swappable) {
                ((Swappable) tagView.getTag()).removeOnClickListener(itemClickListener);
            }
        }
        EventHub.getInstance().unregister(this);
        if (confirmView.getTag() instanceof Swappable) {
            ((Swappable) confirmView.getTag()).removeOnClickListener(itemClickListener);
        }
    }

    /**
     * Fades the list in while sliding it up from 50dp below its place, both over 40ms, easing at
     * the start and end.
     */
    private void playEntranceAnimation() {
        float translationY = DensityUtils.dpToPx(context, 50.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(40L)
                .playTogether(
                        ObjectAnimator.ofFloat(recyclerView, View.ALPHA, 0.0F, 1.0F),
                        ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_Y,
                                translationY, 0.0F));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorEndListener());
        set.start();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_video_swap;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        initViews();
        initDimens();
        initRecyclerView();
        initGestures();
        bindListeners();
        playEntranceAnimation();
    }

    @Override
    public void onDataChanged(DataEvent dataEvent) {
        // The presenter reloads first, then the whole list is redrawn; onDataUpdated does the
        // same.
        presenter.reloadItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataUpdated(DataEvent dataEvent) {
        presenter.reloadItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int index) {
        adapter.setSelectedPosition(index);
    }

    @Override
    public void notifyItemChanged(int index, Object payload) {
        adapter.notifyItemChanged(index, payload);
    }

    @Override
    public void updateItems(List<TimeConstants> timeConstants, int index) {
        adapter.setItems(timeConstants, index);
    }

    /**
     * Clears the seek bar's selected index, then pops this fragment. If the pop throws, the
     * exception is printed and the fragment stays.
     */
    public void exitSwapMode() {
        try {
            seekBar.setSelectIndex(-1);
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases what onViewCreated registered, even if onSwapItemClick already unbound the
        // listeners.
        super.onDestroyView();
        unbindListeners();
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(backStackListener);
    }

    @Override
    protected VideoSwapPresenter createPresenter(VideoSwapView videoSwapView) {
        return new VideoSwapPresenter(videoSwapView);
    }

    @Override
    public void scrollTo(int pos) {
        // Scrolls so the item at pos starts getCenterOffset() pixels from the list's start,
        // placing it near the screen centre.
        layoutManager.scrollToPositionWithOffset(pos, getCenterOffset());
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onAttachedTo(Class<?> parentFragment) {
        super.onAttachedTo(parentFragment);
    }

    @Override
    public void updateProgress(int index, long time) {
        seekBar.seekToTime(index, time);
    }

    @Override
    public boolean onBackPressed() {
        exitSwapMode();
        // Returning true reports the back press as handled once swap mode has started to exit.
        return true;
    }

    @Override
    protected String getFragmentTag() {
        return tag;
    }

    /**
     * Serves touchContainer: a tap leaves swap mode and then posts a ScrollEvent on the fragment's
     * eventBus, in that order.
     */
    class TapForwarder extends TapListener {
        final VideoSwapFragment fragment;

        TapForwarder(VideoSwapFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            fragment.onSwapItemClick(null);
            fragment.eventBus.post(new ScrollEvent());
            return true;
        }
    }

    /**
     * Serves touchOverlay: it logs the tap, leaves swap mode and returns the default result of
     * false.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            FileLogger.log("VideoSwapFragment", "onSingleTapUp");
            VideoSwapFragment.this.onSwapItemClick(null);
            return super.onSingleTapUp(e);
        }
    }
}
