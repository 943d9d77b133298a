/*
 * Shows the animation panel for a video item: horizontal lists of in and out animation types,
 * labels that choose the side being edited, and in, out and loop sliders. User actions go to the
 * presenter, and view methods such as setInData, setOutData, refreshState and setPanelVisible
 * redraw the screen from the presenter's state. onViewCreated sets things up in a fixed order: the
 * fragment's own views, then the timeline and item view, then the slider panel inflated into the
 * activity, then the listeners. Preview playback follows visibility: it starts in
 * onActivityCreated or setUserVisibleHint and stops in setUserVisibleHint or onDestroyView.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VideoAnimationFragment extends BaseMvpFragment<VideoAnimationView, VideoAnimationPresenter>
        implements VideoAnimationView {
    private RecyclerView inRecyclerView;
    private RecyclerView outRecyclerView;
    private AppCompatTextView inTextView;
    private AppCompatTextView outTextView;
    /**
     * Binds the slider panel into the activity's panel container in initAdapterHolder;
     * onDestroyView releases it.
     */
    private AdapterBinder animationAdapterHolder;
    private TimelineSeekBar timelineSeekBar;
    private ItemView itemView;

    /**
     * Created anew by each setInData call and null before the first one, so onTextClick and
     * refreshState must not run earlier; outAdapter depends on setOutData in the same way.
     */
    private com.jalralin.instashot.fragment.video.animation.adapter.VideoAnimationAdapter inAdapter;
    private com.jalralin.instashot.fragment.video.animation.adapter.VideoAnimationAdapter outAdapter;

    /**
     * The sliders and their row layouts are not part of this fragment's layout. Only the bind
     * callback in initAdapterHolder assigns them, so they stay null until that runs.
     */
    private SeekBarWithTextView inSeekBar;
    private SeekBarWithTextView outSeekBar;
    private SeekBarWithTextView fadeSeekBar;
    private FrameLayout inLayout;
    private FrameLayout outLayout;
    private ImageView hideInfoIcon;
    private ImageView showInfoIcon;
    private FrameLayout fadeLayout;
    private RelativeLayout inTouchArea;
    private RelativeLayout outTouchArea;
    private AppCompatTextView titleTextView;

    private String logTag = "VideoAnimationFragment";

    private void bindViews(View rootView) {
        inRecyclerView = (RecyclerView) rootView.findViewById(ViewIds.inAnimationList);
        outRecyclerView = (RecyclerView) rootView.findViewById(ViewIds.outAnimationList);
        inTextView = (AppCompatTextView) rootView.findViewById(ViewIds.inText);
        outTextView = (AppCompatTextView) rootView.findViewById(ViewIds.outText);
        titleTextView = (AppCompatTextView) rootView.findViewById(ViewIds.titleText);
        showInfoIcon = (ImageView) rootView.findViewById(ViewIds.showInfoIcon);
        hideInfoIcon = (ImageView) rootView.findViewById(ViewIds.hideInfoIcon);
        inTouchArea = (RelativeLayout) rootView.findViewById(ViewIds.inTouchArea);
        outTouchArea = (RelativeLayout) rootView.findViewById(ViewIds.outTouchArea);
    }

    /**
     * Gives 1 both when there are no arguments and when the key is missing; showStickerFragment
     * passes the result on under the same key.
     */
    private int getTabPosition() {
        return getArguments() != null ? getArguments().getInt("Key.Tab.Position", 1) : 1;
    }

    /**
     * Inserts right after the anchor child. When the anchor is absent, findViewById gives null,
     * indexOfChild returns -1 and the index becomes 0, so the panel goes first.
     */
    private int getInsertIndex(ViewGroup parent) {
        return parent.indexOfChild(parent.findViewById(ViewIds.panelAnchor)) + 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        inTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextClick(true);
            }
        });

        outTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextClick(false);
            }
        });

        // These touch listeners only move focus and return false, so the touch is not consumed and
        // the click listeners above still fire.
        inTouchArea.setOnTouchListener((v, event) -> onInTouch(v, event));

        outTouchArea.setOnTouchListener((v, event) -> onOutTouch(v, event));

        inSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // The presenter gets a fraction rather than raw progress, and only when the finger
                // lifts, not on every step of a drag: progress 25 on a max of 100 gives 0.25.
                float ratio = seekBar.getProgress() / ((float) seekBar.getMax());
                presenter.setInDuration(ratio);
            }
        });

        inSeekBar.setSeekBarTextListener(new SeekBarWithTextView.SeekBarTextListener() {
            @Override
            public String getProgressText(int progress) {
                return presenter.formatProgressTime((float)progress / inSeekBar.getMax());
            }
        });

        outSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                float ratio = seekBar.getProgress() / ((float) seekBar.getMax());
                presenter.setInDuration(ratio);
            }
        });

        outSeekBar.setSeekBarTextListener((progress) -> formatInProgress(progress));

        fadeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                float ratio = seekBar.getProgress() / ((float) seekBar.getMax());
                presenter.setOutDuration(ratio);
            }
        });

        fadeSeekBar.setSeekBarTextListener((progress) -> formatFadeProgress(progress));
    }

    private boolean onInTouch(View view, MotionEvent event) {
        inTouchArea.requestFocus();
        return false;
    }

    private boolean onOutTouch(View view, MotionEvent event) {
        outTouchArea.requestFocus();
        return false;
    }

    /**
     * Label text for the out slider, computed against that slider's own max.
     */
    private String formatInProgress(int progress) {
        return presenter.formatCutTime((float)progress / outSeekBar.getMax());
    }

    private String formatFadeProgress(int progress) {
        return presenter.formatDurationText((float)progress / fadeSeekBar.getMax());
    }

    /**
     * Inflates the slider panel into the activity's panel container, just after the anchor. The
     * bind callback fills the panel's row and slider fields, and the setRange calls that follow
     * rely on it having run.
     */
    private void initAdapterHolder() {
        ViewGroup insertParent = activity.findViewById(ViewIds.panelContainer);
        animationAdapterHolder =
                new AdapterBinder(
                        new AdapterBinder.Callback() {
                            @Override
                            public void bind(XBaseViewHolder xBaseViewHolder) {
                                inLayout = xBaseViewHolder.getView(ViewIds.inLayout);
                                outLayout = xBaseViewHolder.getView(ViewIds.outLayout);
                                fadeLayout = xBaseViewHolder.getView(ViewIds.fadeLayout);
                                inSeekBar = xBaseViewHolder.getView(ViewIds.inSeekBar);
                                outSeekBar = xBaseViewHolder.getView(ViewIds.outSeekBar);
                                fadeSeekBar = xBaseViewHolder.getView(ViewIds.fadeSeekBar);
                            }
                        }).bind(insertParent, LayoutIds.animationPanel, getInsertIndex(insertParent));

        // Only the in and out sliders get the 0 to 100 range here; this method does not set the
        // fade slider's range.
        inSeekBar.setRange(0, 100);
        outSeekBar.setRange(0, 100);

        // The presenter refreshes the panel only once the panel views exist and getUserVisibleHint() holds.
        if (inLayout != null) {
            if (getUserVisibleHint()) {
                if (presenter != null) {
                    presenter.refreshPlayState();
                }
            }
        }
    }

    /**
     * Handles a tap on the in or out label. In loop mode it sets that side's animation type to 0
     * through the presenter. Otherwise it selects the tapped label and clears the other, updates
     * the info icons, and shows the slider panel only if an animation is set. In both cases the in
     * list is first pointed at the tapped side's stored type, and the out list's check is cleared
     * with -1.
     */
    private void onTextClick(final boolean isFadeIn) {
        EffectContext state = presenter.getAnimationState();

        inAdapter.setSelectedPosition(isFadeIn ? state.inAnimationType : state.outAnimationType);
        outAdapter.setCheckedPosition(-1);

        if (state.isLoop()) {
            presenter.setAnimationType(0, isFadeIn);
        } else {
            // Tapping in gives (true, false) and tapping out gives (false, true), so exactly one
            // label ends up selected.
            setTextSelection(isFadeIn, !isFadeIn);
            updateIconVisibility();
            setPanelVisible(state.isAnimationSet());
        }
    }

    /**
     * Hides the tools panel and unlocks the item view while keeping its selection locked. onDestroyView
     * reverses these settings.
     */
    private void initTimeline() {
        this.timelineSeekBar = (TimelineSeekBar) activity.findViewById(ViewIds.timelineSeekBar);
        ViewUtils.setVisible(activity.findViewById(ViewIds.toolsPanel), false);

        this.itemView = ((ItemView) activity.findViewById(ViewIds.itemView));
        this.itemView.setLock(false);
        this.itemView.setLockSelection(true);
        setItemLock(false);

        hideMarkers();
    }

    /**
     * Either marker may be missing from the activity, so each is hidden only when found; GONE also
     * frees its space in the layout.
     */
    private void hideMarkers() {
        View topMarkerView = activity.findViewById(ViewIds.topMarker);
        View bottomMarkerView = activity.findViewById(ViewIds.bottomMarker);
        if (topMarkerView != null) {
            topMarkerView.setVisibility(View.GONE);
        }
        if (bottomMarkerView != null) {
            bottomMarkerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setForcedRenderItem(GraphicItem baseItem) {
        if (this.itemView != null) {
            this.itemView.setForcedRenderItem(baseItem);
        }
    }

    @Override
    public void seekTo(int index, long progress) {
        if (timelineSeekBar != null) {
            timelineSeekBar.seekTo(index, progress);
        }
    }

    @Override
    public void setOutData(List<AnimationItem> data) {
        // Without an item animator, changes to the list redraw at once with no change animations.
        outRecyclerView.setItemAnimator(null);
        // A new adapter replaces the old one on every call, and the click listener is set on that
        // new adapter, so only the latest adapter reacts to clicks.
        outRecyclerView.setAdapter(outAdapter =
                new com.jalralin.instashot.fragment.video.animation.adapter.VideoAnimationAdapter(this.context,
                        data));
        outAdapter.setNewData(data);
        outAdapter.setStyleRes(ResIds.outPrimary, ResIds.outSecondary);
        outRecyclerView.setLayoutManager(
                new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        outAdapter.setOnItemClickListener((adapter, view, position) -> onOutItemClick(adapter, view, position));
    }

    /**
     * Works like setOutData, but for the in list with the in style resources; clicks go to
     * onInItemClick, which picks the side from the label selection.
     */
    @Override
    public void setInData(List<AnimationItem> data) {
        inRecyclerView.setItemAnimator(null);
        inRecyclerView.setAdapter(
                inAdapter = new com.jalralin.instashot.fragment.video.animation.adapter.VideoAnimationAdapter(this.context, data));
        inAdapter.setStyleRes(ResIds.inPrimary, ResIds.inSecondary);
        inRecyclerView.setLayoutManager(
                new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        inAdapter.setOnItemClickListener((adapter, view, position) -> onInItemClick(adapter, view, position));
    }

    /**
     * A null state changes nothing. Loop mode shows the fade row and hides the out row. Otherwise
     * the fade row is hidden and the out row is shown only when an animation is set, so the out
     * row never appears in loop mode.
     */
    public void updateLayoutVisibility(EffectContext state) {
        if (state == null) {
            return;
        }
        if (state.isLoop()) {
            fadeLayout.setVisibility(View.VISIBLE);
        } else {
            fadeLayout.setVisibility(View.GONE);
            if (state.isAnimationSet()) {
                outLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        outLayout.setVisibility(View.GONE);
    }

    /**
     * Positions with no item are ignored. A found item's type always goes to the presenter with
     * the flag false, the same flag onTextClick passes as isFadeIn for the out side.
     */
    private void onOutItemClick(BaseQuickAdapter adapter, View view, int position) {
        AnimationItem animationItem = outAdapter.getItem(position);
        if (animationItem == null) {
            return;
        }
        presenter.setAnimationType(animationItem.type, false);
    }

    private void onInItemClick(BaseQuickAdapter adapter, View view, int position) {
        AnimationItem item = inAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Case by case: in selected gives true; only out selected gives false.
        boolean selected = inTextView.isSelected();
        // With neither side selected, the item is applied as an in animation
        boolean applyToIn = selected;
        if (!(inTextView.isSelected() || outTextView.isSelected())) {
            applyToIn = true;
        }
        presenter.setAnimationType(item.type, applyToIn);
    }

    /**
     * Adds the timeline fragment to the edit container, with editing, tools menu and timeline
     * shown and both item-view locks off, and puts it on the back stack under its class name.
     * commitAllowingStateLoss lets the commit proceed even after the activity has saved its state,
     * at the risk of this change being lost on restore. Any exception is only printed.
     */
    @Override
    public void showVideoFragment() {
        try {
            Bundle arguments = BundleBuilder.create()
                    .putBoolean("Key.Show.Edit", true)
                    .putBoolean("Key.Lock.Item.View", false)
                    .putBoolean("Key.Lock.Selection", false)
                    .putBoolean("Key.Show.Tools.Menu", true)
                    .putBoolean("Key.Show.Timeline", true)
                    .putBoolean("Key.Allow.Execute.Fade.In.Animation", false)
                    .build();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.editContainer, Fragment.instantiate(this.context,
                            VideoTimelineFragment.class.getName(), arguments),
                            VideoTimelineFragment.class.getName())
                    .addToBackStack(VideoTimelineFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the sticker fragment the same way over the sticker container, telling it where it was
     * opened from and which tab to show; a failure is printed and also written to FileLogger under
     * this fragment's tag.
     */
    @Override
    public void showStickerFragment() {
        try {
            Bundle arguments = BundleBuilder.create()
                    .putBoolean("Key.Is.From.VideoAnimationFragment", true)
                    .putInt("Key.Tab.Position", this.getTabPosition())
                    .build();
            this.activity.getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.stickerContainer, Fragment.instantiate(this.context,
                            VideoStickerFragment.class.getName(), arguments),
                    VideoStickerFragment.class.getName())
                    .addToBackStack(VideoStickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error(this.logTag, "showStickerFragment occur exception", e);
        }
    }

    /**
     * postInvalidateOnAnimation asks for a redraw on the next animation frame instead of drawing
     * now, and it may be called from any thread.
     */
    @Override
    public void invalidateItemView() {
        if (itemView != null) {
            itemView.postInvalidateOnAnimation();
        }
    }

    public void setItemLock(boolean isLock) {
        getParentFragment();
    }

    public void setTextSelection(boolean isFadeInSelected, boolean isFadeOutSelected) {
        inTextView.setSelected(isFadeInSelected);
        outTextView.setSelected(isFadeOutSelected);
    }

    /**
     * Takes slider units, not fractions; refreshState converts the presenter's fractions before
     * calling these three setters.
     */
    public void setInProgress(int progress) {
        inSeekBar.setSeekBarCurrent(progress);
    }

    public void setOutProgress(int progress) {
        outSeekBar.setSeekBarCurrent(progress);
    }

    public void setFadeProgress(int progress) {
        fadeSeekBar.setSeekBarCurrent(progress);
    }

    /**
     * Refreshes the play state when a PlaybackEvent reaches this subscriber, as the visibility
     * paths also do.
     */
    @Subscribe
    public void onEvent(PlaybackEvent event) {
        presenter.refreshPlayState();
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        presenter.onPlayClicked();
    }

    /**
     * Returns true to report the back press as handled, after the same presenter call that a
     * RefreshEvent triggers.
     */
    @Override
    public boolean onBackPressed() {
        presenter.onPlayClicked();
        return true;
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentVideoAnimation;
    }

    /**
     * In loop mode the out list selects the loop type and the in list selects nothing (-1).
     * Otherwise the in list shows the stored type of the chosen side, the in type when
     * isFadeInSelected and the out type when not, and the out list is set to -1. Each slider takes
     * the presenter's 0..1 fraction times its max, truncated by the int cast: 0.456 on a max of
     * 100 gives 45.
     */
    @Override
    public void refreshState(boolean isFadeInSelected, boolean isFadeOutSelected) {
        int selection = -1;
        int outPosition;
        int inPosition;
        EffectContext state;
        state = presenter.getAnimationState();
        if (state.isLoop()) {
            selection = state.loopAnimationType;
            inPosition = -1;
            outPosition = selection;
        } else if (isFadeInSelected) {
            inPosition = state.inAnimationType;
            outPosition = selection;
        } else {
            inPosition = state.outAnimationType;
            outPosition = selection;
        }
        setPanelVisible(state.isAnimationSet());
        setInProgress((int)(presenter.getStartProgress() * inSeekBar.getMax()));
        setOutProgress((int)(presenter.getEndProgress() * outSeekBar.getMax()));
        setFadeProgress((int)(presenter.getDurationProgress() * fadeSeekBar.getMax()));
        setTextSelection(isFadeInSelected, isFadeOutSelected);
        updateIconVisibility();
        outAdapter.setSelectedPosition(outPosition);
        inAdapter.setSelectedPosition(inPosition);
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space, so the row does not shift when an
     * animation is added or removed.
     */
    public void updateIconVisibility() {
        EffectContext state = presenter.getAnimationState();
        hideInfoIcon.setVisibility(state.hasInAnimation() ? View.VISIBLE : View.INVISIBLE);
        showInfoIcon.setVisibility(state.hasOutAnimation() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The sliders are hidden unless showPanel is true and getUserVisibleHint() holds. When it is shown, the other
     * rows follow the current state.
     */
    @Override
    public void setPanelVisible(boolean showPanel) {
        if (showPanel && getUserVisibleHint()) {
            inLayout.setVisibility(View.VISIBLE);
            updateLayoutVisibility(presenter.getAnimationState());
        } else {
            inLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initTimeline();
        initAdapterHolder();
        // bindListeners must come after initAdapterHolder, since it sets listeners on the sliders
        // that the panel binding assigns.
        bindListeners();
    }

    /**
     * Starts the preview only if the fragment is already marked visible; if it is not,
     * setUserVisibleHint starts it once the hint turns true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            presenter.startPlayback();
        }
    }

    /**
     * Undoes initTimeline: relocks the item view, frees its selection and releases the inflated
     * panel. The preview that onActivityCreated started stops with the view: left running, it would
     * put the item back at time 0 after processPause restored its range.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stopPlayback();
        setItemLock(true);
        this.animationAdapterHolder.release();
        if (this.itemView != null) {
            this.itemView.setLock(true);
            this.itemView.setLockSelection(false);
        }
    }

    @Override
    protected VideoAnimationPresenter createPresenter(VideoAnimationView view) {
        return new VideoAnimationPresenter(view);
    }

    /**
     * Starts the preview only when visible and added; any other call stops it. The panel
     * refresh waits until the panel is inflated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the presenter exists. In that case only the superclass
        // records it, and onActivityCreated acts on it later.
        if (presenter == null) {
            return;
        }
        if (isVisibleToUser && isAdded()) {
            presenter.startPlayback();
        } else {
            presenter.stopPlayback();
        }

        if (inLayout != null) {
            presenter.refreshPlayState();
        }
    }
}
