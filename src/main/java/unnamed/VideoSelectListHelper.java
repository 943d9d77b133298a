/*
 * Connects a horizontal RecyclerView of video clips to ClipManager and PlayerManager. A tap on an
 * item selects that clip and seeks the player to it, and a long press selects without the
 * same-index guard or the delayed resume. A drag that starts on the already-selected item and
 * moves past the touch slop is handed to the ItemTouchHelper. When the item is dropped, moveClip
 * swaps the clips in the manager and the player, refreshes durations around both slots and seeks.
 * A listener on ClipManager keeps currentIndex and the adapter in step with removals and
 * insertions. currentIndex is the shared selection state, mirrored into ClipManager and the
 * adapter.
 */
package unnamed;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.videoglitch.VideoSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

public class VideoSelectListHelper {

    private static final String TAG = "VideoSelectListHelper";

    private VideoSelectAdapter adapter;
    private final RecyclerView recyclerView;
    private final EditPresenter editPresenter;

    private ItemTouchHelper itemTouchHelper;
    /**
     * The selected clip index; selectClip uses it to ignore re-selecting the same clip.
     */
    private int currentIndex;
    private PlayerManager playerManager;
    private ClipManager clipManager;
    private final VideoEditActivity activity;

    private int touchSlop;
    /**
     * Set through setPendingSelect and consumed by the next onItemInserted, so only the first
     * insertion after setting it becomes selected.
     */
    private boolean pendingSelect;
    private Handler mainHandler;

    /**
     * Registered on ClipManager in the constructor and removed only through unregisterListener.
     */
    private VideoSelectListener itemChangeListener = new SimpleVideoSelectListener() {
        @Override
        public void onItemChanged(int index, VideoClip clip) {
            super.onItemChanged(index, clip);

            Logger.d(TAG, "VideoSelectListHelper onItemChanged:" + index);
        }

        @Override
        public void onItemSelected(int index, VideoClip clip) {
            super.onItemSelected(index, clip);

            Logger.d(TAG, "VideoSelectListHelper onItemSelected:" + index);

        }

        @Override
        public void onItemRemoved(int index, VideoClip clip) {
            super.onItemRemoved(index, clip);

            Logger.d(TAG, "VideoSelectListHelper onItemRemoved:" + index);
            // For example, removing index 3 from four clips leaves three, so the selection moves
            // to min(3, 2) = 2.
            updateSelectionAfterRemove(index);
        }

        @Override
        public void onItemInserted(int index, VideoClip clip) {
            super.onItemInserted(index, clip);

            Logger.d(TAG, "VideoSelectListHelper onItemInserted:" + index);
            if (pendingSelect) {
                updateIndexAndRefresh(index);
                // Cleared after use, so later insertions leave the selection alone.
                pendingSelect = false;
                // 如果是第三个以后scroll到当前位置
                if (index > 2) {
                    recyclerView.Y1(index);
                }
            }
        }
    };


    /**
     * Dragging is allowed left and right to suit the horizontal layout.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END) {

        // Held across a whole drag: fromPosition is captured when the item is picked up, and
        // toPosition is overwritten on each step.
        private int fromPosition = RecyclerView.NO_POSITION;
        private int toPosition = RecyclerView.NO_POSITION;

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Only items with the same view type may trade places.
            return source.getItemViewType() == target.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, int fromPos,
                            RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            toPosition = toPos;
            Logger.d(TAG, "swap fromPos:" + fromPos + ",mToPosition:" + toPosition);
            // The adapter follows every step, while ClipManager and the player are changed only
            // once, on drop.
            adapter.notifyMove(fromPos, toPosition);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state with a holder marks the start of a drag at that adapter position.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                fromPosition = viewHolder.getAdapterPosition();
            }

            // A drop is the return to idle with both ends known. For example, dragging from 1 past
            // 2 to 3 gives a single moveClip(1, 3). A drag that never reached onMoved leaves
            // toPosition unset, so no move happens.
            if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION
                    && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                moveClip(fromPosition, toPosition);
                Logger.d(TAG, "dragFinished, fromPosition=" + fromPosition + ", toPosition=" + toPosition);
                // Reset so the next idle transition, without a new drag, does not repeat the move.
                fromPosition = RecyclerView.NO_POSITION;
                toPosition = RecyclerView.NO_POSITION;

                activity.onClipSelected(adapter.getSelectedPosition());

                if (mainHandler != null) {
                    // Posted, so the full rebind runs on a later main-thread message instead of
                    // inside the ItemTouchHelper callback.
                    mainHandler.post(this::notifyAdapterChanged);
                }
            }
        }

        private void notifyAdapterChanged() {
            adapter.notifyDataSetChanged();
        }
    };

    public VideoSelectListHelper(VideoEditActivity activity, EditPresenter editPresenter, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.editPresenter = editPresenter;
        this.activity = activity;
        this.playerManager = PlayerManager.getInstance();
        this.clipManager = ClipManager.getInstance(AppContext.get());
        this.clipManager.addListener(itemChangeListener);
        // Bound to the looper of the thread running this constructor.
        mainHandler = new Handler();
        // With no animator, adapter changes appear without item animations.
        recyclerView.setItemAnimator(null);
        adapter = new VideoSelectAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setupGestures();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Nothing is refreshed when the clip count is unchanged after deleteClip. When one
                // clip remains, it is selected.
                if (view.getId() == ViewIds.deleteButton) {
                    editPresenter.deleteClip(position);
                    List<VideoItem> clips = clipManager.getClips();
                    if (clips.size() == VideoSelectListHelper.this.adapter.getData().size()) {
                        return;
                    }
                    VideoSelectListHelper.this.adapter.setNewData(clips);
                    editPresenter.refresh();
                    if (clips.size() == 1) {
                        VideoSelectListHelper.this.adapter.setSelectedPosition(0);
                    }
                } else if (view.getId() == ViewIds.clipItem) {
                    int adapterPosition = position;
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        selectClip(adapterPosition);
                        activity.onClipSelected(adapterPosition);
                    }

                } else if (view.getId() == ViewIds.transitionButton) {

                    // Logs the transition action before showing it.
                    Analytics.logEvent("VideoEditFunctionSave", "Transition");

                    activity.showTransition(null, position);
                }
            }
        });
    }

    private void setupGestures() {
        // The scroll handler below compares drag offsets against this distance.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        final TouchDetector touchDetector = new TouchDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    private RecyclerView.ViewHolder pressedViewHolder;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        super.onDown(e);
                        RecyclerView.ViewHolder viewHolder = findViewHolderAt(e);
                        int adapterPosition = viewHolder != null ? viewHolder.getAdapterPosition() : -1;
                        // 开始做拖拽, 第一次不允许拖拽
                        if (adapterPosition !=-1 &&  adapterPosition == adapter.getSelectedPosition()) {
                            // Only the already-selected item is remembered as a drag candidate.
                            pressedViewHolder = viewHolder;
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        // Long press selects even the current clip again, because
                        // selectClipSilently has no same-index check.
                        int position = findPositionAt(e);
                        if (position != RecyclerView.NO_POSITION) {
                            selectClipSilently(position);
                            activity.onClipSelected(position);
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                        // 拖动的偏移大于touchSlop才触发拖动排序
                        if (pressedViewHolder != null) {
                            float dx = e2.getX() - e1.getX();
                            float dy = e2.getY() - e1.getY();
                            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                                itemTouchHelper.E(pressedViewHolder);
                                pressedViewHolder = null;
                            }
                        }
                        return false;
                    }


                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        super.onSingleTapUp(e);
                        return true;
                    }
                });

        recyclerView.T(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every intercepted event feeds the detector, and the default return leaves
                // RecyclerView handling the touch as usual.
                touchDetector.onTouchEvent(e);
                return super.onInterceptTouchEvent(rv, e);
            }
        });

    }

    private int findPositionAt(MotionEvent e) {
        RecyclerView.ViewHolder vh = findViewHolderAt(e);
        // NO_POSITION when no item lies under the touch point.
        return vh != null ? vh.getAdapterPosition() : RecyclerView.NO_POSITION;
    }

    private RecyclerView.ViewHolder findViewHolderAt(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // Event coordinates are relative to the RecyclerView, matching what findChildViewUnder
        // expects.
        View child = recyclerView.findChildViewUnder(x, y);
        return child != null ? recyclerView.S0(child) : null;
    }

    /**
     * The seek offset for a clip is the full duration of the clip before it. When getClip returns
     * null for position - 1, the offset is 0.
     */
    private long getTimeOffsetUs(int position) {
        VideoItem clip = clipManager.getClip(position - 1);
        if (clip != null) {
            return clip.getVideoClip().getDurationUs();
        }
        return 0;
    }

    /**
     * Indices for which getClip returns null are skipped. Each other index gets its trimmed
     * duration pushed to the player.
     */
    private void updateClipDurations(List<Integer> indices) {
        for (Integer index : indices) {
            VideoItem clip = clipManager.getClip(index);
            if (clip != null) {
                playerManager.setClipDuration(index, clip.getTrimmedDuration());
            }
        }
    }

    /**
     * Only an exact 0 is shifted. For example, 0 with a previous clip of 2,000,000 us becomes
     * 2,000,000.
     */
    private long adjustStartTime(int targetIndex, long currentPosition) {
        VideoItem previousClip = clipManager.getClip(targetIndex - 1);
        long adjustedTime = currentPosition;
        if (previousClip != null && adjustedTime == 0) {
            adjustedTime += previousClip.getVideoClip().getDurationUs();
        }
        return adjustedTime;
    }

    /**
     * Turns the player's global position into an offset inside clip index. For example, with a
     * start of 5,000,000 and a current time of 7,000,000, the offset is 2,000,000. It drops to
     * 1,999,999 when at least the clip's minimum transition time and not the last clip, and it
     * never goes below 0.
     */
    private long adjustTimeForClip(int index, long currentTime) {
        if (index == RecyclerView.NO_POSITION) {
            return currentTime;
        }
        long startTime = clipManager.getClipStartUs(index);
        long adjustedTime = currentTime - startTime;
        VideoItem clip = clipManager.getClip(index);
        long minThreshold = clip != null ? clip.getMinTransitionUs() : 0;
        if (clip != null && adjustedTime >= minThreshold && index < clipManager.getClipCount() - 1) {
            --adjustedTime;
        }
        return Math.max(0, adjustedTime);
    }

    private void updateSelectionAfterRemove(int removedIndex) {
        // Clamps to the new last index so the selection never points past the shortened list.
        this.currentIndex = Math.min(removedIndex, clipManager.getClipCount() - 1);
        refreshAdapter();
        activity.onClipSelected(currentIndex);
    }

    public void refreshAdapter() {
        List<VideoItem> clips = clipManager.getClips();
        // The manager is updated before the adapter, so both end up agreeing on currentIndex.
        clipManager.setCurrentClip(currentIndex);
        adapter.updateData(clips, currentIndex);
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        // Both getters return 0 while there is no adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getSelectedPosition() {
        return adapter == null ? 0 : adapter.getSelectedPosition();
    }

    public void moveClip(int fromIndex, int toIndex) {
        // Both indices must lie within 0 to clipCount - 1; otherwise nothing changes.
        if (fromIndex < 0 || toIndex < 0 || fromIndex > clipManager.getClipCount() - 1
                || toIndex > clipManager.getClipCount() - 1) {
            Logger.d(TAG, "moveClip failed: index invalid, fromIndex=" + fromIndex + ", toIndex=" + toIndex);
            return;
        }

        this.currentIndex = toIndex;
        // Measured against fromIndex before the swap, while clip start times still reflect the old
        // order.
        long currentTime = adjustTimeForClip(fromIndex, playerManager.getCurrentPosition());
        clipManager.swapClips(fromIndex, toIndex);
        clipManager.setCurrentClip(toIndex);
        playerManager.swapPlayerClips(fromIndex, toIndex);

        // Update the durations of the swapped clips and their neighbours
        List<Integer> indicesToUpdate = Arrays.asList(fromIndex, toIndex,
                fromIndex - 1, fromIndex + 1,
                toIndex - 1, toIndex + 1);
        // For example, from 1 to 3 gives 1, 3, 0, 2, 2, 4, so index 2 is refreshed twice and
        // out-of-range neighbours depend on getClip.
        updateClipDurations(indicesToUpdate);
        long startTime = adjustStartTime(toIndex, currentTime);
        // Seeks to the moved clip's new slot with the adjusted time.
        playerManager.seekToClip(this.currentIndex, startTime, true);
    }

    public void unregisterListener(){
        if (clipManager != null) {
            clipManager.removeListener(itemChangeListener);
        }
    }

    public void selectClip(int position) {
        // Re-selecting the current clip or a negative index is ignored; there is no upper bound
        // check.
        if (currentIndex == position || position < 0) {
            Logger.d(TAG, "select wrong index");
            return;
        }
        long timeUsOffset = getTimeOffsetUs(position);
        Logger.d(TAG, "select:" + position + ",timeUsOffset:" + timeUsOffset);
        this.currentIndex = position;
        playerManager.pause();
        playerManager.seekToClip(position, timeUsOffset, true);
        clipManager.setCurrentClip(this.currentIndex);
        adapter.setSelectedPosition(position);

        // Playback resumes 250 ms later, after the pause and seek above.
        ThreadUtils.postDelayed(activity::resumePlayback, 250);
    }

    /**
     * Same seek and state updates as selectClip, but without the index guard or the delayed
     * resume.
     */
    public void selectClipSilently(int position) {
        long timeUsOffset = getTimeOffsetUs(position);
        this.currentIndex = position;
        playerManager.pause();
        playerManager.seekToClip(position, timeUsOffset, true);
        clipManager.setCurrentClip(this.currentIndex);
        adapter.setSelectedPosition(position);
    }

    public void setPendingSelect(boolean pendingSelect) {
        this.pendingSelect = pendingSelect;
    }

    /**
     * Updates selection state only; the player is not seeked.
     */
    public void setSelectedIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        adapter.setSelectedPosition(currentIndex);
        clipManager.setCurrentClip(this.currentIndex);
    }

    public void updateIndexAndRefresh(int index) {
        this.currentIndex = index;
        refreshAdapter();
    }

}
