/*
 * Panel for a clip's position and aspect ratio in the preview. A horizontal list of ratio items
 * applies the tapped ratio through the presenter, and a zoom seek bar sends user drags to the
 * presenter. The presenter answers through the VideoPositionView setters, which look up the
 * panel's views on demand. Event-bus events for drag points, scale, refresh and apply-all are
 * passed to the presenter. Close requests from back, confirm and close are ignored while the
 * apply-all fragment is showing; fragment lifecycle callbacks registered in onViewCreated and
 * unregistered in onDestroyView track whether it is.
 */
package com.jalralin.instashot.fragment.video;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.instashot.adapter.videoadapter.VideoRatioAdapter;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;

import java.util.List;

import unnamed.AspectRatioItem;
import unnamed.EditorContext;
import unnamed.UiPreferences;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FragmentUtils;
import unnamed.IdRes;
import unnamed.ApplyAllEvent;
import unnamed.LayoutIds;
import unnamed.PanelRefreshEvent;
import unnamed.ProgressConverter;
import unnamed.RecyclerGestureListener;
import unnamed.RefreshEvent;
import unnamed.ScreenUtils;
import unnamed.SpacingItemDecoration;
import unnamed.ScaleEvent;
import unnamed.TouchPoint;
import unnamed.VideoApplyAllFragment;
import unnamed.VideoPositionPresenter;
import unnamed.VideoPositionView;
import unnamed.ViewClickUtils;

public class VideoPositionFragment extends BaseVideoFragment<VideoPositionView, VideoPositionPresenter>
        implements VideoPositionView,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        SeekBarWithTextView.SeekBarTextListener {

    /**
     * Built in onAttach and shared by the adapter and the tap handler in onViewCreated, so a tap
     * position indexes the same list the adapter shows.
     */
    private List<AspectRatioItem> ratioItems;
    public final String fragmentTag = "VideoPositionFragment";
    private ImageButton confirmButton;
    private DragFrameLayout dragLayout;
    private RecyclerView ratioList;
    private LinearLayoutManager layoutManager;
    private VideoRatioAdapter ratioAdapter;
    private ImageView panelCloseButton;
    private boolean ratioTouchEnabled = false;
    /**
     * True from the moment a VideoApplyAllFragment resumes until its view is destroyed.
     */
    private boolean subFragmentShowing = false;
    private boolean pendingClose = false;

    /**
     * Ignored while the apply-all fragment is up, so back or close reaches that fragment and does
     * not close this panel beneath it.
     */
    private void requestClose() {
        if (subFragmentShowing) {
            return;
        }
        pendingClose = true;
        presenter.closePanel();
    }

    private void bindViews(View view) {
        // Looked up in the panel's own view, unlike the base class's lookups, which search the
        // activity.
        confirmButton = view.findViewById(IdRes.g0);
        ratioList = view.findViewById(IdRes.position_ratio_list);
        panelCloseButton = view.findViewById(IdRes.position_close);
        bindPanelButtons(view);
    }

    /**
     * Matching uses exact float equality. Example: a ratio equal to the item at index 2 returns 2;
     * a ratio close to it but not equal, or an empty or null list, returns 0.
     */
    private int findRatioIndex(float ratio) {
        if (ratioItems != null && !ratioItems.isEmpty()) {
            for (int i = 0; i < ratioItems.size(); i++) {
                if (ratioItems.get(i).getRatio() == ratio) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Scrolls the list right after 500 ms and back at 1000 ms; the first-time flag is stored at
     * once, before either scroll runs, so the hint plays once.
     */
    private void showRatioHint() {
        EditorContext
                .getInstance()
                .postDelayed(this::scrollHintRight, 500L);
        EditorContext
                .getInstance()
                .postDelayed(this::scrollHintLeft, 1000L);
        UiPreferences.setFirstInScroll(this.context, "ratio");
    }

    private void scrollHintRight() {
        // Integer division: a screen 1080 px wide scrolls 540 px.
        this.ratioList.smoothScrollBy(ScreenUtils.getScreenWidth(this.context) / 2, 0);
    }

    private void scrollHintLeft() {
        // The minus applies before the division and Java truncates toward zero, so a 1081 px
        // screen gives -540, the same size as the rightward 540.
        this.ratioList.smoothScrollBy(-ScreenUtils.getScreenWidth(this.context) / 2, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The border is turned off on the shared itemView, and the lifecycle callbacks registered
        // in onViewCreated are removed.
        this.itemView.setBorderVisible(false, false);
        this.activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ratioItems = AspectRatioItem.createAlternateRatioItems(this.context);
    }

    @Override
    public void onClipAdjusted(long us, int nonAdjustDuration, long totalDuration) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the presenter; setZoomProgress and setOffsetProgress call
        // setProgress with fromUser false, so the presenter's own updates do not loop back.
        if (fromUser) {
            this.presenter.setClipDuration(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Refreshes the view once the drag ends.
        this.presenter.refreshView();
    }

    @Override
    protected VideoPositionPresenter createPresenter(VideoPositionView rootView) {
        return new VideoPositionPresenter(rootView);
    }

    private FragmentManager.FragmentLifecycleCallbacks fragmentListener = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                subFragmentShowing = true;
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                subFragmentShowing = false;
            }
        }
    };

    @Override
    public void setSelectedRatio(float ratio, int selectedRatioIndex) {
        // -1 means the caller gave no index, so it is found from the ratio value.
        if (selectedRatioIndex == -1) {
            selectedRatioIndex = findRatioIndex(ratio);
        }
        // The adapter is null until onViewCreated creates it.
        if (ratioAdapter != null) {
            ratioAdapter.selectRatio(ratio, selectedRatioIndex);
        }
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public String getProgressText(int progress) {
        return this.presenter.formatPosition(progress);
    }

    @Override
    public void setTouchEnabledFlag(boolean enabled) {
        ratioTouchEnabled = enabled;
    }

    @Override
    public void onTabSelected(int tab) {
    }

    @Override
    public void onProgressStarted(int progress) {
    }

    @Override
    public void onProgressStopped(int progress) {
    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
    }

    @Override
    public void onModeChanged(int mode) {
    }

    /**
     * Passed to presenter.setFitMode in onViewCreated; nothing in this class assigns it after its
     * -1 start.
     */
    private int initialRatioIndex = -1;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because ratioList and the panel buttons are used below.
        bindViews(view);
        // onTouch returns true, so touches on the panel's background are consumed and do not reach
        // views behind it.
        view.setOnTouchListener(this);
        this.presenter.setFitMode(initialRatioIndex);
        dragLayout = this.activity.findViewById(IdRes.drag_frame_layout);
        ratioList.addItemDecoration(new SpacingItemDecoration(context));
        ratioList.setAdapter(ratioAdapter = new VideoRatioAdapter(ratioItems));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and reverseLayout is false.
        layoutManager = new LinearLayoutManager(this.context, 0, false);
        ratioList.setLayoutManager(layoutManager);
        // The constructor attaches the listener to ratioList, so the instance need not be kept.
        new RecyclerGestureListener(ratioList) {
            @Override
            public void onItemClick(MotionEvent event, RecyclerView.ViewHolder vh, int position) {
                if (vh == null) return;
                // A position of -1 means the tap matched no adapter item.
                if (position == -1) return;
                AspectRatioItem ratioItem = ratioItems.get(position);
                if (ratioItem == null) return;
                // An item whose ratio is 0 or less goes to setAspectType(7) instead of
                // applyPosition.
                if (ratioItem.getRatio() <= 0) {
                    presenter.setAspectType(7);
                } else {
                    presenter.applyPosition(ratioItem.getRatio(), position);
                }
            }
        };
        if (UiPreferences.isFirstInScroll(this.context, "ratio")) {
            showRatioHint();
        }
        ViewClickUtils.setClickListener(confirmButton, this);
        ViewClickUtils.setClickListener(panelCloseButton, this);
        // With recursive false, only fragments in the activity's own fragment manager are tracked,
        // not child fragments.
        this.activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentListener, false);
    }

    @Override
    public void setBorderVisible(boolean showView, boolean drawBorder) {
        itemView.setBorderVisible(showView, drawBorder);
    }

    @Override
    protected String getLogTag() {
        return "VideoPositionFragment";
    }

    @Override
    public boolean handleBackPress() {
        // Back is always consumed, even when requestClose ignores it.
        requestClose();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_position;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Confirm and close behave alike: both go through requestClose.
        if (id == IdRes.g0 || id == IdRes.position_close) {
            requestClose();
        }
    }

    @Subscribe
    public void onEvent(ApplyAllEvent eventData) {
        // Only a value of 1, with isAdded() also true, applies the settings to all clips and then
        // removes this panel.
        if (eventData.value == 1 && isAdded()) {
            // Settings are applied before the panel removes itself, while the presenter is still
            // attached.
            this.presenter.applyToAllClips();
            FragmentUtils.removeFragment(this.activity, VideoPositionFragment.class);
        }
    }

    @Subscribe
    public void onEvent(RefreshEvent eventData) {
        this.presenter.refreshTimeline();
    }

    @Subscribe
    public void onEvent(PanelRefreshEvent eventData) {
        this.presenter.refreshPanel();
    }

    @Subscribe
    public void onEvent(ScaleEvent eventData) {
        this.presenter.setClipSpeed(eventData.scale);
    }

    @Subscribe
    public void onEvent(TouchPoint eventData) {
        // A selected point resets the drag; otherwise the clip is dragged to x, y.
        if (eventData.selected) {
            this.presenter.resetDrag();
        } else {
            this.presenter.dragClip(eventData.x, eventData.y);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    // VideoPositionView: the zoom bar, ratio label, mode buttons and guide lines of this panel
    // (looked up on first use; a layout without one of them leaves it out).
    private SeekBar zoomSeekBar;

    /**
     * Null before the view exists or after it is destroyed, and each setter tolerates that.
     */
    private <T extends View> T panelView(int id) {
        View root = getView();
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * The bar and its listener are bound on the first successful lookup; a failed lookup is tried
     * again on the next call.
     */
    private SeekBar zoomBar() {
        if (zoomSeekBar == null) {
            zoomSeekBar = panelView(IdRes.position_zoom_seek_bar);
            if (zoomSeekBar != null) {
                zoomSeekBar.setOnSeekBarChangeListener(this);
            }
        }
        return zoomSeekBar;
    }

    @Override
    public void setRatioLabel(String label) {
        android.widget.TextView view = panelView(IdRes.position_ratio_label);
        ViewClickUtils.setText(view, label);
        onTitleChanged(label);
    }

    @Override
    public void setMaxProgress(int max) {
        if (zoomBar() != null) {
            zoomBar().setMax(max);
        }
    }

    @Override
    public void setZoomProgress(int progress) {
        if (zoomBar() != null) {
            zoomBar().setProgress(progress);
        }
    }

    @Override
    public void setOffsetProgress(int progress) {
        // Drives the same bar as setZoomProgress.
        if (zoomBar() != null) {
            zoomBar().setProgress(progress);
        }
    }

    @Override
    public void setFitFullEnabled(boolean enabled) {
        ViewClickUtils.setViewEnabled(panelView(IdRes.position_fit_full), enabled);
    }

    @Override
    public void setPositionMode(int mode) {
        // Mode 1 selects fit and 2 selects fill; any other value leaves both unselected.
        View fit = panelView(IdRes.position_mode_fit);
        View fill = panelView(IdRes.position_mode_fill);
        if (fit != null) {
            fit.setSelected(mode == 1);
        }
        if (fill != null) {
            fill.setSelected(mode == 2);
        }
        onModeChanged(mode);
    }

    @Override
    public void setApplyAllVisible(boolean visible) {
        ViewClickUtils.setVisible(panelView(IdRes.position_apply_all), visible);
    }

    @Override
    public void showAlignLines(boolean hideX, boolean hideY) {
        // The guide lines belong to the activity; each hide flag is inverted into visibility.
        ViewClickUtils.setVisible(this.activity.findViewById(IdRes.position_align_x), !hideX);
        ViewClickUtils.setVisible(this.activity.findViewById(IdRes.position_align_y), !hideY);
    }

    /** The panel's mode and apply-all buttons (fit 1, fill 2; apply-all asks first, its confirm posts ApplyAllEvent(1)). */
    private void bindPanelButtons(View root) {
        View fit = root.findViewById(IdRes.position_mode_fit);
        View fill = root.findViewById(IdRes.position_mode_fill);
        View applyAll = root.findViewById(IdRes.position_apply_all);
        // Each button is optional and is bound only when the layout has it.
        if (fit != null) fit.setOnClickListener(v -> presenter.changePositionMode(1));
        if (fill != null) fill.setOnClickListener(v -> presenter.changePositionMode(2));
        if (applyAll != null) applyAll.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // Type 1 is the value this panel's ApplyAllEvent handler looks for.
            args.putInt("Key.Apply.All.Type", 1);
            eventBus.post(new unnamed.FragmentNavigation(unnamed.VideoApplyAllFragment.class, args, true));
        });
    }
}
