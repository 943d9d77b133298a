/*
 * Implements the trim panel view for TrimPresenter: a VideoTimeSeekBar with start, end, split and
 * indicator progress values, three tabs titled start, duration and end that set the bar's
 * operation type, and cancel and apply buttons. Drags on the bar arrive through onStartTracking,
 * onProgressTracking and onStopTracking; track position 4 goes to the presenter's indicator calls
 * and every other position to its thumb seek calls. The presenter writes back through the
 * ITrimView setters, most of which delegate to timeSeekBar. The isEndSeek and isIndicatorSeek
 * flags decide whether cancel, apply or back hands the presenter's seek position to
 * VideoEditActivity before the fragment closes.
 */
package com.jalralin.instashot.fragment.video;

import unnamed.BaseMvpFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.widget.FloatPoint;
import com.jalralin.instashot.widget.VideoTimeSeekBar;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import unnamed.ITrimView;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.PermissionStringRes;
import unnamed.ReloadEvent;
import unnamed.SeekEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabLayoutHelper;
import unnamed.TimeFormatter;
import unnamed.TrimClickListener;
import unnamed.TrimPresenter;
import unnamed.TrimSeekListener;
import unnamed.VideoClip;
import unnamed.ViewUtils;

public class VideoTrimFragment extends BaseMvpFragment<ITrimView, TrimPresenter>
        implements ITrimView,

        TrimClickListener,
        TrimSeekListener,
        VideoTimeSeekBar.OnSeekBarChangeListener,

        TabLayout.OnTabSelectedListener {
    public final String tagName = "VideoTrimFragment";

    private ImageView ivLeftAction;
    private ImageView ivRightAction;

    private TextView tvStartTime;
    private TextView tvEndTime;

    private VideoTimeSeekBar timeSeekBar;
    private TabLayout tabLayout;
    private AppCompatTextView tvIndicator;
    private ImageView ivStartHandle;
    private ImageView ivEndHandle;

    /**
     * Last end time passed to setEndTime; updateIndicatorTime compares against it.
     */
    private long endProgress;
    /**
     * True when the most recent drag used track position 2.
     */
    private boolean isEndSeek;
    /**
     * True when the indicator time last shown equals a non-zero endProgress.
     */
    private boolean isIndicatorSeek;

    private void bindViews(View v) {
        ivLeftAction = v.findViewById(IdRes.iv_left_action);
        ivRightAction = v.findViewById(IdRes.iv_right_action);
        tvStartTime = v.findViewById(IdRes.tv_start_time);
        tvEndTime = v.findViewById(IdRes.tv_end_time);
        timeSeekBar = v.findViewById(IdRes.video_seekBar);
        tabLayout = v.findViewById(IdRes.tab_layout);
        tvIndicator = v.findViewById(IdRes.tv_indicator);
    }

    /**
     * Only the item string is used; it becomes the tab's title text.
     */
    private static void setTabTitle(TabLayout.Tab tab, XBaseViewHolder tabView, String item, int position) {
        tabView.setText(IdRes.tab_title, item);
    }

    // Keeps the indicator label centered on the touch point but inside the seek bar
    private void updateIndicatorPosition(float touchPosition) {
        float widthIndicator = tvIndicator.getWidth();
        float indicatorX = touchPosition + widthIndicator / 2;
        float leftX = touchPosition - widthIndicator / 2;

        float seekBarWidth = timeSeekBar.getWidth();
        // Example with a 100 px label on a 500 px bar: touch at 30 gives a left edge of -20,
        // clamped to 0; touch at 480 gives a right edge of 530, so the label sits at 400.
        float seekBarX = indicatorX >= seekBarWidth ? seekBarWidth - widthIndicator : leftX < 0 ? 0 : leftX;
        tvIndicator.setTranslationX(seekBarX);
    }


    @Override
    protected TrimPresenter createPresenter(ITrimView view) {
        return new TrimPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // These handles belong to the host activity and may be null; setHandlesClickable checks
        // both.
        ivStartHandle = hostActivity.findViewById(IdRes.left_handle_flag);
        ivEndHandle = hostActivity.findViewById(IdRes.right_handle_flag);

        timeSeekBar.setOnSeekBarChangeListener(this);
        ViewUtils.setOnClickListener(ivLeftAction, this);
        ViewUtils.setOnClickListener(ivRightAction, this);
        // Tabs are built in start, duration, end order, so tab positions 0, 1 and 2 are what
        // onTabSelected passes on as operation types.
        TabLayoutHelper tabHelper = new TabLayoutHelper(tabLayout, (tab, tabView, item, position) ->
                setTabTitle(tab, tabView, item, position));
        tabHelper.setupTabs(LayoutRes.item_trim_tab_layout,
                Arrays.asList(context.getString(PermissionStringRes.start), context.getString(PermissionStringRes.duration),
                        context.getString(PermissionStringRes.end)));
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTrackUpdate(VideoTimeSeekBar seekBar, int currentTrackPosition) {
    }

    @Override
    public boolean isTrackingSeek() {
        return timeSeekBar.isSeeking();
    }

    @Override
    public void onProgressUpdate(long currentPosition, int currentPercentage, long totalDuration) {
    }

    @Override
    public void onSeekStateChanged(boolean enabled) {
    }

    @Override
    public void onTrimStateChanged(boolean enabled) {
    }

    @Override
    public void updateIndicatorTime(long progress) {
        String str = TimeFormatter.format(progress);
        ViewUtils.setText(tvStartTime, str);
        ViewUtils.setText(tvIndicator, str);
        // Example: endProgress 5,000,000 and progress 5,000,000 give true; progress 0 gives false
        // even when endProgress is 0.
        isIndicatorSeek = progress != 0 && progress == endProgress;
        Logger.debug(tagName, "setIndicatorProgress:" + progress + ",endProgress:" + endProgress + ",isIndicatorSeek:" + isIndicatorSeek);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handles are made clickable again and the seek bar is released when the view goes
        // away.
        setHandlesClickable(true);
        timeSeekBar.release();
    }

    @Override
    public void setHandlesClickable(boolean clickable) {
        if (ivStartHandle != null) {
            ivStartHandle.setClickable(clickable);
        }
        if (ivEndHandle != null) {
            ivEndHandle.setClickable(clickable);
        }
    }

    @Override
    public void setEndTime(long endTimeUs) {
        endProgress = endTimeUs;
        ViewUtils.setText(tvEndTime, getHostContext().getString(PermissionStringRes.end_time) + " " + TimeFormatter.format(endTimeUs));
    }

    @Override
    public void onStartTracking(VideoTimeSeekBar seekBar, int currentTrackPosition) {
        // Thumb drags swap the fixed start-time text for the floating indicator; a drag at
        // position 4 only tells the presenter that an indicator seek started.
        if (currentTrackPosition != 4) {
            presenter.onSeekStart();
            isEndSeek = currentTrackPosition == 2;
            tvStartTime.setVisibility(View.INVISIBLE);
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            presenter.onIndicatorSeekStart();
        }
        Logger.debug(tagName, "start track:" + currentTrackPosition + ",isEndSeek:" + isEndSeek);
    }

    @Override
    public void onStopTracking(VideoTimeSeekBar seekBar, int currentTrackPosition, float progress) {
        switch (currentTrackPosition) {
            case 4:
                presenter.onIndicatorSeekEnd();
                break;
            default:
                // Every position except 4 restores the start-time text, and only position 0 passes
                // true to onSeekEnd.
                tvStartTime.setVisibility(View.VISIBLE);
                tvIndicator.setVisibility(View.INVISIBLE);
                presenter.onSeekEnd(currentTrackPosition == 0);
                break;
        }
        // Recomputed for every position, so an indicator drag clears isEndSeek.
        isEndSeek = currentTrackPosition == 2;
        Logger.debug(tagName, "stop track:" + currentTrackPosition + ",isEndSeek:" + isEndSeek);
    }

    @Override
    public void setMediaClip(VideoClip mediaClip) {
        timeSeekBar.setMediaClip(mediaClip);
    }

    @Override
    public void onProgressTracking(VideoTimeSeekBar seekBar, int currentTrackPosition, float progress) {
        switch (currentTrackPosition) {
            case 4:
                presenter.onIndicatorSeekProgress(progress);
                break;
            default:
                // The second argument is true for positions 0 and 3; the floating label then
                // follows that thumb's x position.
                presenter.onSeekProgress(progress,
                        currentTrackPosition == 0 || currentTrackPosition == 3);
                float position = timeSeekBar.getThumbPosition(currentTrackPosition);
                updateIndicatorPosition(position);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the presenter is processing, back is consumed without cancelling.
        if (presenter.isProcessing()) {
            return true;
        }
        FragmentActivity activity = this.getActivity();
        // After an end or indicator seek, the seek position is left on VideoEditActivity before
        // the presenter cancels.
        if ((isEndSeek || isIndicatorSeek)) {
            if (activity instanceof VideoEditActivity) {
                ((VideoEditActivity) activity).pendingSeekPosition = presenter.getSeekPosition();
            }
        }

        presenter.cancel();

        return super.onBackPressed();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        presenter.reselectCurrentTab();
    }

    @Override
    public void setTrimEnabled(int position, boolean enabled) {
        // Walks the TabLayout's LinearLayout children, whose children are the tab views; the one
        // at index position gets its clickability set and is dimmed to 0.15 alpha when disabled.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            if (tabView instanceof LinearLayout) {
                ViewGroup layoutTab = (LinearLayout) tabView;
                for (int j = 0; j < layoutTab.getChildCount(); j++) {
                    if (j == position) {
                        View tabChildAt = layoutTab.getChildAt(j);
                        tabChildAt.setClickable(enabled);
                        tabChildAt.setAlpha(enabled ? 1.0f : 0.15f);
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The seek bar switches mode before the presenter is told of the new type.
        timeSeekBar.setOperationType(position);
        onOperationChanged(position);
        presenter.onOperationTypeChanged(position);
    }

    @Override
    protected String getFragmentTag() {
        return "VideoTrimFragment";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        FragmentActivity activity = this.getActivity();
        int id = view.getId();
        if (id == IdRes.iv_left_action) {
            // Cancel is ignored while the presenter is processing; apply runs regardless.
            if (presenter.isProcessing()) {
                return;
            }

            if ((isEndSeek || isIndicatorSeek)) {
                if (activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) activity).pendingSeekPosition = presenter.getSeekPosition();
                }
            }

            presenter.cancel();
        } else if (id == IdRes.iv_right_action) {
            if ((isEndSeek || isIndicatorSeek) && activity instanceof VideoEditActivity) {
                ((VideoEditActivity) activity).pendingSeekPosition = presenter.getSeekPosition();
            }

            presenter.apply();
        } else {
            // Any other id returns before the fragment is closed.
            return;
        }

        this.closeFragment(VideoTrimFragment.class);
    }

    @Override
    public void onActionResult(int action) {
        // Only action 4114 applies the trim.
        if (action == 4114) {
            presenter.apply();
        }
    }

    @Override
    public void onCommand(int command, Bundle data) {
        // Commands 4112 and 4113 reload the clip, 4114 applies, and any other command is ignored.
        switch (command) {
            case 4112:
            case 4113: {
                presenter.reloadClip();
            }
            break;
            case 4114: {
                presenter.apply();
            }
            break;
        }
    }

    @Override
    public float getIndicatorProgress() {
        return timeSeekBar.getIndicatorProgress();
    }

    @Override
    public void setIndicatorProgress(float mapIndicatorX) {
        timeSeekBar.setIndicatorProgress(mapIndicatorX);
    }

    @Override
    public void resetSeekBar() {
        timeSeekBar.reset();
    }

    @Override
    public void setSplits(List<Float> splits) {
        timeSeekBar.setSplits(splits);
    }

    @Override
    public List<Float> getSplits() {
        return timeSeekBar.getSplits();
    }

    public void onOperationChanged(int rangeType) {
    }

    @Override
    public void setOperationType(int type) {
        timeSeekBar.setOperationType(type);
    }

    @Override
    public int getSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    @Override
    public void refreshClip(VideoClip clip) {
        if (timeSeekBar != null && clip != null) {
            timeSeekBar.refresh();
        }
    }

    @Override
    public void setSplitProgress(float mapSplitProgressFromU) {
        timeSeekBar.setSplitProgress(mapSplitProgressFromU);
    }

    @Override
    public void setStartProgress(float mapLeftProgressFromU) {
        timeSeekBar.setStartProgress(mapLeftProgressFromU);
    }

    @Override
    public void setEndProgress(float mapRightProgressFromU) {
        timeSeekBar.setEndProgress(mapRightProgressFromU);
    }


    @Override
    public float getStartProgress() {
        return timeSeekBar.getStartProgress();
    }

    @Override
    public float getSplitProgress() {
        return timeSeekBar.getSplitProgress();
    }

    @Override
    public List<FloatPoint> getSplitSeparators() {
        return timeSeekBar.getSplitSeparator();
    }

    @Subscribe
    public void onEvent(ReloadEvent event) {
        presenter.reload();
    }

    @Override
    public void postSeekEvent(long progress) {
        eventBus.post(new SeekEvent(progress));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_video_trim_pip_layout;
    }

    @Override
    public void setTotalDuration(long durationUs) {
        if (getActivity() instanceof VideoEditActivity) {
            ((VideoEditActivity) getActivity()).updateTotalDuration(durationUs);
        }
    }

    @Override
    public boolean isSplitPositionValid() {
        // The split thumb spans the clip's kept range in the split tab; each part keeps 0.1 s.
        VideoClip clip = timeSeekBar.getMediaClip();
        long length = clip != null ? clip.getEndTime() - clip.getStartTime() : 0;
        float split = timeSeekBar.getSplitProgress();
        // Example: a kept length of 1,000,000 µs with split 0.05 leaves 50,000 on the left, below
        // 100,000, so false; split 0.5 leaves 500,000 on each side, so true; a null clip gives
        // length 0 and false.
        return length * split >= 100000 && length * (1f - split) >= 100000;
    }

    @Override
    public void setSplitEnabled(boolean enabled) {
        timeSeekBar.setEnabled(enabled);
    }

    @Override
    public void setHasSplits(boolean hasSplits) {
        // While splits exist, the first two tabs are disabled and only tab 2 stays usable.
        setTrimEnabled(0, !hasSplits);
        setTrimEnabled(1, !hasSplits);
    }

    @Override
    public void selectTab(int position) {
        // Nothing happens if the tab is already selected; otherwise the indicator is moved and
        // tab.select() triggers onTabSelected.
        if (tabLayout.getSelectedTabPosition() != position) {
            tabLayout.setScrollPosition(position, 0f, true);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }
    }
}
