package com.jalralin.track.sectionseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.layouts.TrackView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncStream;
import unnamed.BackgroundSchedulers;
import unnamed.CompletionAction;
import unnamed.DensityUtils;
import unnamed.Logger2;
import unnamed.MainSchedulers;
import unnamed.ResourceDrawables;
import unnamed.ScrollTouchListener;
import unnamed.SectionCell;
import unnamed.SectionSeekBarListener;
import unnamed.TaskHandle;
import unnamed.ValueConsumer;
import unnamed.VideoItem;
import unnamed.WallViewStyleable;

public class CutSectionSeekBar extends TrackView {
    private final String TAG = "CutSectionSeekBar";
    private float screenWidth;
    private float startPaddingRatio;
    private float endPaddingRatio;
    private SectionCellBuilder cellBuilder;
    private CellAdapter cellAdapter;
    private TaskHandle retrieveTask;
    private List<SectionSeekBarListener> listeners;
    private final SectionDrawer sectionDrawer;

    /**
     * On idle this listener removes itself, so no more scroll callbacks arrive until it is added
     * again.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            long position = getCurrentPosition();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    notifyScrollStart(position);
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    Logger2.log(TAG, "onScrollStateChanged: remove listener and stop tracking");
                    removeOnScrollListener(scrollListener);
                    notifyScrollEnd(position);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx == 0 && dy == 0) {
                return;
            }
            long position = getCurrentPosition();
            // -1 means no cell spans the seek point or nothing is loaded, and no listener is
            // called.
            if (position == -1) {
                Logger2.log(TAG, "onScrolled, position=-1");
                return;
            }
            notifyScrolled(position);
        }
    };

    public CutSectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutSectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SectionStyle sectionStyle = new SectionStyle();
        screenWidth = DensityUtils.getScreenWidth(context);
        // Without attrs both ratios stay 0, so there is no padding and the style keeps its
        // defaults.
        if (attrs != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, WallViewStyleable.CutSectionSeekBar, defStyleAttr, 0);
            sectionStyle.color = typedArray.getColor(WallViewStyleable.CutSectionSeekBar_color, Color.parseColor("#CCFFFFFF"));
            sectionStyle.indicatorWidth = typedArray.getDimensionPixelSize(WallViewStyleable.CutSectionSeekBar_indicatorWidth,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
            sectionStyle.cornerRadius = typedArray.getDimensionPixelSize(WallViewStyleable.CutSectionSeekBar_cornerRadius,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
            int startResId = typedArray.getResourceId(WallViewStyleable.CutSectionSeekBar_startDrawable, -1);
            if (startResId != -1) {
                sectionStyle.startDrawable = ResourceDrawables.getDrawable(context, startResId);
            }
            int endResId = typedArray.getResourceId(WallViewStyleable.CutSectionSeekBar_endDrawable, -1);
            if (endResId != -1) {
                sectionStyle.endDrawable = ResourceDrawables.getDrawable(context, endResId);
            }
            // Paddings are fractions of the screen width; e.g. 0.2 on a 1080px screen gives 216px.
            startPaddingRatio = typedArray.getFloat(WallViewStyleable.CutSectionSeekBar_startPaddingRatio, 0.2f);
            endPaddingRatio = typedArray.getFloat(WallViewStyleable.CutSectionSeekBar_endPaddingRatio, 0.2f);
            sectionStyle.startPadding = startPaddingRatio * screenWidth;
            sectionStyle.endPadding = endPaddingRatio * screenWidth;
            typedArray.recycle();
        }
        sectionDrawer = new SectionDrawer(context, sectionStyle);
        // Lets cells draw inside the padding, so the first and last cells can scroll up to the
        // seek point.
        setClipToPadding(false);
        setPadding((int) (startPaddingRatio * screenWidth), 0, (int) (endPaddingRatio * screenWidth), 0);
        cellAdapter = new CellAdapter(context);
        setAdapter(cellAdapter);
        Q(sectionDrawer);
        T(new ScrollTouchListener(context, scrollListener));
    }

    /**
     * Listeners are called newest first.
     */
    private void notifyScrolled(long position) {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onSeekChanged(this, position);
            }
        }
    }

    private void notifyScrollStart(long position) {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onSeekStart(this, position);
            }
        }
    }

    private void notifyScrollEnd(long position) {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                listeners.get(i).onSeekEnd(this, position);
            }
        }
    }

    private void startRetrieve(ValueConsumer<? super TaskHandle> startActionConsumer, TaskHandle disposable) {
        if (startActionConsumer != null) {
            startActionConsumer.accept(disposable);
        }
        Logger2.log(TAG, "start retrieve cell");
    }

    private static void onRetrieveError(Throwable throwable) {

    }

    private void onCellsLoaded(List<SectionCell> cells) {
        sectionDrawer.setLoading(false);
        cellAdapter.setNewData(cells);
    }

    private void onRetrieveCompleted(CompletionAction completeAction) {
        if (completeAction != null) {
            completeAction.run();
        }
        Logger2.log(TAG, "retrieve cell completed");
    }

    private List<SectionCell> buildCells(VideoItem item) {
        return cellBuilder.getCells(item);
    }

    private TaskHandle retrieveCells(VideoItem item, ValueConsumer<? super TaskHandle> startActionConsumer,
                                     ValueConsumer<List<SectionCell>> nextActionConsumer,
                                     CompletionAction completeAction) {
        return AsyncStream.fromCallable(() -> buildCells(item))
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .doOnSubscribe(handle -> startRetrieve(startActionConsumer, handle))
                .subscribe(nextActionConsumer, throwable -> onRetrieveError(throwable), () -> onRetrieveCompleted(completeAction));
    }

    /**
     * E.g. 1080px with ratios 0.2 and 0.2 leaves 648px.
     */
    private float getAvailableSectionWidth() {
        return (1.0F - startPaddingRatio - endPaddingRatio) * screenWidth;
    }

    private View getClosestChild() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm == null) {
            return null;
        }
        View matchedView = null;
        float paddingStart = getSectionPaddingStart();
        int first = lm.v2();
        int last = lm.z2();
        for (int i = first; i < last; i++) {
            View child = lm.Z(i);
            if (child.getLeft() <= paddingStart && child.getRight() >= paddingStart) {
                matchedView = child;
                break;
            }
        }
        return matchedView;
    }

    private float getSectionPaddingStart() {
        return startPaddingRatio * screenWidth;
    }

    public void addListener(SectionSeekBarListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Maps the whole duration onto the width between the paddings, and duration must be positive.
     * E.g. 648px over 10,000,000 gives pixelsPerUnit 64.8, and toDuration(648) maps back to
     * 10,000,000.
     */
    public void loadSection(VideoItem item, long duration,
                            ValueConsumer<? super TaskHandle> startActionConsumer,
                            CompletionAction completeAction) {
        float pixelsPerUnit = getAvailableSectionWidth() * 1E6f / duration;
        cellBuilder = new SectionCellBuilder(item, duration, pixelsPerUnit);
        // Cells are built on an io thread and delivered on the main thread. The handle is kept so
        // that detaching can cancel the load.
        retrieveTask = retrieveCells(item, startActionConsumer, this::onCellsLoaded, completeAction);
    }

    /**
     * The seek point is x = start padding. The position is the timestamp of the cell under it plus
     * the time for the distance into that cell, clamped to the cell width. E.g. a padding of 216
     * and a cell left of 200 add the time for 16px.
     */
    public long getCurrentPosition() {
        View matchedView = getClosestChild();
        if (matchedView == null || cellBuilder == null) {
            return -1;
        }
        int position = ((LinearLayoutManager) getLayoutManager()).c(matchedView);
        SectionCell pair = cellAdapter.getItem(position);
        float paddingStart = getSectionPaddingStart() - matchedView.getLeft();
        float distance = Math.min(pair.getWidth(), Math.max(paddingStart, 0));
        return pair.getTimestamp() + cellBuilder.toDuration(distance);
    }

    @Override
    public void l2() {
        long uptime = SystemClock.uptimeMillis();
        // 先发送取消事件，结束当前的触摸处理
        super.onTouchEvent(MotionEvent.obtain(
                uptime, uptime, MotionEvent.ACTION_CANCEL, -2.1474836E9F, -2.1474836E9F, 0));
        super.l2();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending load from delivering cells to a detached view.
        if (retrieveTask != null && !retrieveTask.isCancelled()) {
            retrieveTask.cancel();
        }
    }

    public void setProgress(long progress) {
        if (cellBuilder == null) {
            return;
        }
        // This is a fraction of the duration, not pixels; e.g. 2,500,000 of 10,000,000 gives 0.25.
        float pixels = (float) progress / cellBuilder.getDuration();
        sectionDrawer.setProgress(pixels);
        postInvalidate();
    }
}
