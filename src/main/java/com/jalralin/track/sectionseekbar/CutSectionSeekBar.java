/*
 * Shows a video's thumbnails as a horizontally scrolling strip whose start and end padding are
 * fractions of the screen width, and reports the video time under the start padding line.
 * loadSection sizes the time scale so the whole duration spans the space between the paddings. It
 * builds the cells on an IO thread through SectionCellBuilder and hands them to the adapter on the
 * main thread. The scroll listener is passed to a TouchInterceptor and removes itself when
 * scrolling goes idle, sending start, change and end events to the registered listeners.
 * setProgress moves the section decoration by the ratio of a time to the loaded duration.
 */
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

import androidx.appcompat.content.res.AppCompatResources;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.CutSectionSeekListener;
import unnamed.DensityUtils;
import unnamed.FileLogger;
import unnamed.ThumbnailItem;
import unnamed.TouchInterceptor;
import unnamed.VideoItem;
import unnamed.WallViewStyleable;

public class CutSectionSeekBar extends TrackView {
    private final String TAG = "CutSectionSeekBar";
    private float screenWidth;
    private float startPaddingRatio;
    private float endPaddingRatio;
    private SectionCellBuilder cellBuilder;
    private ThumbnailAdapter cellAdapter;
    /**
     * Pending cell retrieval; it is disposed before a new load and on detach, so an older load's
     * result does not reach the adapter.
     */
    private Disposable retrieveTask;
    /**
     * Created lazily by addListener; null until the first listener is added.
     */
    private List<CutSectionSeekListener> listeners;
    private final SectionDecoration sectionDrawer;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            long position = getCurrentPosition();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    notifyScrollStart(position);
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    FileLogger.log(TAG, "onScrollStateChanged: remove listener and stop tracking");
                    // After removal no further events arrive until the listener is added again;
                    // notifyScrollEnd still runs for this idle.
                    removeOnScrollListener(scrollListener);
                    notifyScrollEnd(position);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Zero deltas, which RecyclerView reports after layout, are ignored.
            if (dx == 0 && dy == 0) {
                return;
            }
            long position = getCurrentPosition();
            // -1 means no cell lies under the start line or nothing has been loaded yet.
            if (position == -1) {
                FileLogger.log(TAG, "onScrolled, position=-1");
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
        // Without attributes both padding ratios stay 0 and the style keeps its defaults.
        if (attrs != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, WallViewStyleable.CutSectionSeekBar, defStyleAttr, 0);
            sectionStyle.color = typedArray.getColor(WallViewStyleable.CutSectionSeekBar_color, Color.parseColor("#CCFFFFFF"));
            sectionStyle.markerWidth = typedArray.getDimensionPixelSize(WallViewStyleable.CutSectionSeekBar_indicatorWidth,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
            sectionStyle.inset = typedArray.getDimensionPixelSize(WallViewStyleable.CutSectionSeekBar_cornerRadius,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
            int startResId = typedArray.getResourceId(WallViewStyleable.CutSectionSeekBar_startDrawable, -1);
            if (startResId != -1) {
                sectionStyle.startDrawable = AppCompatResources.getDrawable(context, startResId);
            }
            int endResId = typedArray.getResourceId(WallViewStyleable.CutSectionSeekBar_endDrawable, -1);
            if (endResId != -1) {
                sectionStyle.markerDrawable = AppCompatResources.getDrawable(context, endResId);
            }
            startPaddingRatio = typedArray.getFloat(WallViewStyleable.CutSectionSeekBar_startPaddingRatio, 0.2f);
            endPaddingRatio = typedArray.getFloat(WallViewStyleable.CutSectionSeekBar_endPaddingRatio, 0.2f);
            // Ratios become pixels against the screen width, not the view width; 0.2 on a 1080 px
            // screen gives 216 px.
            sectionStyle.startOffset = startPaddingRatio * screenWidth;
            sectionStyle.endOffset = endPaddingRatio * screenWidth;
            typedArray.recycle();
        }
        sectionDrawer = new SectionDecoration(context, sectionStyle);
        // With clipToPadding off, cells stay visible under the padding, and the padding lets the
        // first and last cells scroll up to the start line.
        setClipToPadding(false);
        setPadding((int) (startPaddingRatio * screenWidth), 0, (int) (endPaddingRatio * screenWidth), 0);
        cellAdapter = new ThumbnailAdapter(context);
        setAdapter(cellAdapter);
        addItemDecoration(sectionDrawer);
        addOnItemTouchListener(new TouchInterceptor(context, scrollListener));
    }

    private void notifyScrolled(long position) {
        if (listeners != null) {
            // Listeners are called from the last added to the first.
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

    private void startRetrieve(Consumer<? super Disposable> startActionConsumer, Disposable disposable) throws Exception {
        if (startActionConsumer != null) {
            startActionConsumer.accept(disposable);
        }
        FileLogger.log(TAG, "start retrieve cell");
    }

    private static void onRetrieveError(Throwable throwable) {
        FileLogger.log("CutSectionSeekBar", "retrieve cell failed: " + throwable);
    }

    private void onCellsLoaded(List<ThumbnailItem> cells) {
        // Drawing is re-enabled before the new data arrives, so the decoration appears with the
        // cells.
        sectionDrawer.setDrawingDisabled(false);
        cellAdapter.setNewData(cells);
    }

    private void onRetrieveCompleted(Action completeAction) throws Exception {
        if (completeAction != null) {
            completeAction.run();
        }
        FileLogger.log(TAG, "retrieve cell completed");
    }

    private List<ThumbnailItem> buildCells(VideoItem item) {
        return cellBuilder.getCells(item);
    }

    /**
     * Builds the cells on an IO thread and delivers them to nextActionConsumer on the main thread.
     * completeAction runs after success and also after a failure has been logged, so callers can
     * rely on it to end a loading state.
     */
    private Disposable retrieveCells(VideoItem item, Consumer<? super Disposable> startActionConsumer,
                                     Consumer<List<ThumbnailItem>> nextActionConsumer,
                                     Action completeAction) {
        return Observable.fromCallable(() -> buildCells(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(handle -> startRetrieve(startActionConsumer, handle))
                .subscribe(nextActionConsumer, throwable -> {
                    onRetrieveError(throwable);
                    onRetrieveCompleted(completeAction);
                }, () -> onRetrieveCompleted(completeAction));
    }

    private float getAvailableSectionWidth() {
        // Width in pixels between the two paddings, the same quantity used to size the scale in
        // loadSection.
        return (1.0F - startPaddingRatio - endPaddingRatio) * screenWidth;
    }

    /**
     * Returns the first visible child whose span from left to right includes the start padding
     * line, or null when none does or there is no layout manager.
     */
    private View getClosestChild() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm == null) {
            return null;
        }
        View matchedView = null;
        float paddingStart = getSectionPaddingStart();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View child = lm.findViewByPosition(i);
            if (child != null && child.getLeft() <= paddingStart && child.getRight() >= paddingStart) {
                matchedView = child;
                break;
            }
        }
        return matchedView;
    }

    private float getSectionPaddingStart() {
        return startPaddingRatio * screenWidth;
    }

    public void addListener(CutSectionSeekListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void loadSection(VideoItem item, long duration,
                            Consumer<? super Disposable> startActionConsumer,
                            Action completeAction) {
        // Pixels per 1,000,000 duration units, chosen so the width between the paddings covers the
        // whole duration. A 1080 px screen with both ratios at 0.2 leaves 648 px, and a duration
        // of 10,000,000 then gives 64.8.
        float pixelsPerUnit = getAvailableSectionWidth() * 1E6f / duration;
        // The previous load is cancelled so its cells cannot overwrite the new ones.
        if (retrieveTask != null && !retrieveTask.isDisposed()) {
            retrieveTask.dispose();
        }
        cellBuilder = new SectionCellBuilder(item, duration, pixelsPerUnit);
        retrieveTask = retrieveCells(item, startActionConsumer, this::onCellsLoaded, completeAction);
    }

    /**
     * Time at the start line: the cell's timestamp plus the time for the distance from the cell's
     * left edge to the line, clamped to 0..cell width. With the line at 216, the cell's left at
     * 180 and a width of 60, the distance is 36 px, which at 64.8 adds 555,555.
     */
    public long getCurrentPosition() {
        View matchedView = getClosestChild();
        if (matchedView == null || cellBuilder == null) {
            return -1;
        }
        int position = ((LinearLayoutManager) getLayoutManager()).getPosition(matchedView);
        ThumbnailItem pair = cellAdapter.getItem(position);
        float paddingStart = getSectionPaddingStart() - matchedView.getLeft();
        float distance = Math.min(pair.getWidth(), Math.max(paddingStart, 0));
        return pair.getTimestamp() + cellBuilder.toDuration(distance);
    }

    @Override
    public void stopScroll() {
        long uptime = SystemClock.uptimeMillis();
        // 先发送取消事件，结束当前的触摸处理
        super.onTouchEvent(MotionEvent.obtain(
                uptime, uptime, MotionEvent.ACTION_CANCEL, -2.1474836E9F, -2.1474836E9F, 0));
        super.stopScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (retrieveTask != null && !retrieveTask.isDisposed()) {
            retrieveTask.dispose();
        }
    }

    /**
     * Passes progress as a fraction of the loaded duration, so 2,500,000 of 10,000,000 gives 0.25,
     * then calls postInvalidate, which also works off the main thread. Ignored before loadSection.
     */
    public void setProgress(long progress) {
        if (cellBuilder == null) {
            return;
        }
        float pixels = (float) progress / cellBuilder.getDuration();
        sectionDrawer.setOffsetRatio(pixels);
        postInvalidate();
    }
}
