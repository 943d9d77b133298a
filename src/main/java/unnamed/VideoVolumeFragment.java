/*
 * Fragment that edits clip volume in a video editor: the presenter drives it through the
 * VideoVolumeView callbacks, and input from the seek bar, the horizontal clip list and the buttons
 * goes back to the presenter. Seek bar progress is always turned into a volume through the same
 * LogScale before use. Two flags guard the exits: disappearCurrentPage sets mCanceled, which
 * blocks confirmVolume, and confirmVolume sets mPauseListener, which blocks disappearCurrentPage,
 * so the cancel and confirm paths do not both run.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.FixedLinearLayoutManager;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.videoadapter.VideoVolumeAdapter;
import com.jalralin.instashot.fragment.video.BaseVideoFragment;
import com.jalralin.instashot.fragment.video.VideoTrackFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tokaracamara.android.verticalslidevar.AdsorptionSeekBar;

import java.util.List;

public class VideoVolumeFragment extends BaseVideoFragment<VideoVolumeView, VideoVolumePresenter> implements VideoVolumeView,
        AdsorptionSeekBar.OnSeekBarChangeListener, BaseQuickAdapter.OnItemClickListener {
    private final String mTag = "VideoVolumeFragment";
    private ViewGroup mAdjustLayout;
    private ViewGroup mAdjustVolumeLayout;
    /**
     * Screen width in pixels, set in initViewControlParams and halved in getBarToCenter.
     */
    private int mBarWith;
    /**
     * Set once disappearCurrentPage starts leaving without saving; after that confirmVolume
     * returns at once.
     */
    private boolean mCanceled;
    /**
     * Stays -1 until initViewControlParams replaces it with 60dp in pixels; getBarToCenter
     * subtracts half of it.
     */
    private int mDiffBarToCenter = -1;
    private View mDoneText;
    private VideoVolumeAdapter mVolumeAdapter;
    private LinearLayoutManager mVolumeLayoutManager;
    /**
     * True while VideoApplyAllFragment is resumed or once confirmVolume has started; while true,
     * disappearCurrentPage does nothing.
     */
    private boolean mPauseListener;
    private AdsorptionSeekBar mSeekBar;
    private Switch mSwitch;
    /**
     * The single converter between seek bar progress, volume and displayed percent; every progress
     * read in this class goes through it.
     */
    private LogScale mLogScale = new LogScale(300.0f);
    private AppCompatTextView mTitleText;
    private ImageView mVolumeIcon;
    private RecyclerView mVolumeRecyclerView;
    private AppCompatImageView mVolumeSubImageView;
    private AppCompatImageView mVolumeAddImageView;
    private AppCompatTextView mVolumeText;
    private AppCompatTextView mSeekBarText;
    /**
     * Registered on the activity's fragment manager without recursion into child managers, and
     * reacts only to VideoApplyAllFragment.
     */
    private FragmentManager.FragmentLifecycleCallbacks mListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                mPauseListener = true;
            }

        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (f instanceof VideoApplyAllFragment) {
                mPauseListener = false;
                // Each time the apply-all fragment's view is destroyed, exits are unblocked and
                // the presenter is told to cancel apply-all.
                presenter.cancelApplyAll();
            }
        }
    };

    /**
     * Leaves without applying the slider volume: ignored while mPauseListener is set, otherwise
     * marks mCanceled first so a later confirmVolume is a no-op, then asks the presenter to exit.
     */
    private void disappearCurrentPage() {

        if (mPauseListener) {
            return;
        }
        mCanceled = true;
        presenter.exitEdit();

    }


    private void confirmVolume() {
        if (mCanceled) {
            return;
        }
        // Set before the isAdded check, so even a detached fragment blocks a later
        // disappearCurrentPage.
        mPauseListener = true;
        if (isAdded()) {
            // The volume comes from the slider position and is applied before this fragment
            // removes itself.
            float volume = mLogScale.progressToVolume(mSeekBar.getProgress());
            presenter.applyVolume(volume);
            FragmentUtils.removeFragment(activity, VideoVolumeFragment.class);
        }
    }


    private void initView(View view) {
        mAdjustVolumeLayout = (ViewGroup) view.findViewById(IdRes.adjust_volume_layout);
        mTitleText = (AppCompatTextView) view.findViewById(IdRes.title_text);
        mSeekBar = (AdsorptionSeekBar) view.findViewById(IdRes.seek_bar);
        mSeekBarText = (AppCompatTextView) view.findViewById(IdRes.seek_bar_text);
        mVolumeSubImageView = (AppCompatImageView) view.findViewById(IdRes.volume_sub_image);
        mVolumeRecyclerView = (RecyclerView) view.findViewById(IdRes.volume_recycler_view);
        mVolumeText = (AppCompatTextView) view.findViewById(IdRes.volume_text);
        mVolumeAddImageView = (AppCompatImageView) view.findViewById(IdRes.volume_add_image);
        mVolumeIcon = (ImageView) view.findViewById(IdRes.volume_icon);
        mSwitch = (Switch) view.findViewById(IdRes.volume_switch);
        mAdjustLayout = (ViewGroup) view.findViewById(IdRes.adjust_layout);
        mDoneText = view.findViewById(IdRes.done_view);
    }


    private int getIconId(VideoClip videoClipProperty) {
        // -1 means no icon change; updateClipState only touches the item icon when a real id is
        // returned.
        int iconId = -1;
        if (videoClipProperty.hasVolumeMark()) {
            iconId = DrawableIds.ic_volume_mark;
        }

        return iconId;
    }

    private void showVolumeAudioLayout() {
        FragmentUtils.removeFragment(activity, VideoVolumeFragment.class);
    }

    private int getBarToCenter() {
        // Offset that puts the item near screen centre: on a 1080 px screen where 60dp comes to
        // 180 px, this is 540 - 90 = 450 px.
        return (int) (mBarWith / 2.0f - mDiffBarToCenter / 2.0f);
    }

    private void updateViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void initAdapter() {
        mVolumeAdapter = new VideoVolumeAdapter(context);
        mVolumeRecyclerView.setAdapter(mVolumeAdapter);
        mVolumeLayoutManager = new FixedLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mVolumeRecyclerView.setLayoutManager(mVolumeLayoutManager);
        mVolumeAdapter.bindToRecyclerView(mVolumeRecyclerView);
        mVolumeAdapter.setOnItemClickListener(this);
    }

    /**
     * 为所有子View设置Enable状态
     */
    private void updateChildrenViewStatus(View layout, boolean enabled) {
        // Anything but a ViewGroup is ignored; only direct children change, not deeper
        // descendants, and disabled ones fade to 20% opacity.
        if (!(layout instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) layout;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            child.setEnabled(enabled);
            child.setClickable(enabled);
            child.setAlpha(enabled ? 1.0f : 0.2f);
        }
    }

    private void registerListeners() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mVolumeSubImageView.setOnClickListener(this);
        mVolumeAddImageView.setOnClickListener(this);
        mVolumeText.setOnClickListener(this);
        mSeekBarText.setOnClickListener(this);
        mDoneText.setOnClickListener(this);
        // The apply-all button is optional in the layout; getView is non-null here because this
        // runs from onViewCreated.
        View applyAll = getView() != null ? getView().findViewById(IdRes.position_apply_all) : null;
        if (applyAll != null) {
            applyAll.setOnClickListener(v -> presenter.showApplyAllDialog());
        }
        // Paired with the unregister call in onDestroyView so the callback does not outlive the
        // view.
        activity.getSupportFragmentManager()
            .registerFragmentLifecycleCallbacks(mListener, false);
    }

    private void initViewControlParams() {
        mBarWith = ScreenUtils.getScreenWidth(context);
        mDiffBarToCenter = AppUtils.dpToPx(context, 60f);
    }

    @Override
    protected VideoVolumePresenter createPresenter(VideoVolumeView view) {
        return new VideoVolumePresenter(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setTitleBarVisible(true);
        activity.getSupportFragmentManager()
            .unregisterFragmentLifecycleCallbacks(mListener);
    }

    @Override
    public void scrollToItem(int itemIndex) {
        int barToCenter = getBarToCenter();
        mVolumeLayoutManager.scrollToPositionWithOffset(itemIndex, barToCenter);
    }

    @Override
    public void updateClipState(VideoClip videoClipProperty) {
        if (videoClipProperty == null) {
            return;
        }

        int iconId = getIconId(videoClipProperty);
        // Volumes at or below 0.01 count as muted: 0.005 shows the off icon, 0.02 the normal one.
        mVolumeIcon.setImageResource(videoClipProperty.getVolume() <= 0.01f ? DrawableIds.ic_volume_off : DrawableIds.ic_volume);

        // The item badge is shown when the clip has or shows a volume mark, or is muted.
        boolean visible = videoClipProperty.hasVolumeMark() || videoClipProperty.isVolumeMarkShown()
                || videoClipProperty.getVolume() <= 0.01f;
        int selVolumeBarPos = mVolumeAdapter.getSelectedPosition();
        // If the selected item's view is bound, its icon is updated in place; otherwise the
        // adapter rebinds that position with the volume as payload.
        View selView = mVolumeAdapter.getViewByPosition(selVolumeBarPos, IdRes.volume_item);
        if (selView != null) {
            ImageView imageView = selView.findViewById(IdRes.item_icon);
            // With no mark, iconId is -1 and neither the icon nor its visibility is touched.
            if (imageView != null && iconId != -1) {
                imageView.setImageResource(iconId);
                updateViewVisibility(imageView, visible ? 0 : View.GONE);
            }
        } else {
            mVolumeAdapter.notifyItemChanged(selVolumeBarPos, videoClipProperty.getVolume());
        }
    }

    @Override
    public void setVolumeEnabled(boolean enable) {
    }

    @Override
    public void setAdjustLayoutVisible(boolean enable) {
        // INVISIBLE, not GONE, so the hidden layout keeps its space.
        mAdjustLayout.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first because every later step uses the views it looks up.
        initView(view);
        initViewControlParams();

        initAdapter();
        registerListeners();

        setTitleBarVisible(false);
    }

    @Override
    public void setItemSelected(boolean selected) {
    }

    @Override
    public void refreshTimeline() {
        if (timelineSeekBar != null) {
            timelineSeekBar.refresh();
        }
    }

    @Override
    protected String getFragmentTag() {
        return "VideoVolumeFragment";
    }

    @Override
    public void setSeekBarProgress(float value) {
        mSeekBar.setProgress(value);
    }

    @Override
    public void updateEditState() {
        ((VideoEditActivity) activity).updateEditState();
    }

    @Override
    public boolean interceptBackPressed() {
        // Back is always consumed, even when disappearCurrentPage returns early, so back does
        // nothing while mPauseListener is set.
        disappearCurrentPage();
        return true;
    }

    @Override
    public void setSelectedItem(int index) {
        mVolumeAdapter.setSelectedPosition(index);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_video_volume;
    }

    @Override
    public void updateProgress(long time, int type, long duration) {
        // Only writes a trace marker; the time, type and duration are ignored.
        Trace.log("VideoVolumeFragment:currentProgress");
    }

    @Override
    public void setClips(List<VideoClip> data) {
        mVolumeAdapter.setNewData(data);
    }

    @Override
    public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {
        presenter.startSeek();
    }

    @Override
    public void showVideoTrackFragment(Bundle bundle) {
        // Avoids stacking a second VideoTrackFragment; the transaction allows state loss, and any
        // exception is printed and swallowed.
        if (FragmentUtils.hasFragment(activity, VideoTrackFragment.class)) {
            return;
        }
        try {
            activity.getSupportFragmentManager()
                .beginTransaction()
                .add(IdRes.fragment_container,
                    Fragment.instantiate(context,
                    VideoTrackFragment.class.getName(),
                    bundle),
                    VideoTrackFragment.class.getName()).addToBackStack(VideoTrackFragment.class.getName())
                .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {
        // Sends the final volume once the drag ends; intermediate values go through
        // onProgressChanged.
        float volume = mLogScale.progressToVolume(seekBar.getProgress());
        presenter.stopSeek(volume);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        // Branch order matters: the sub image exits without saving when the switch is off or the
        // adjust layout is hidden, and only otherwise reaches confirmVolume like the add image.
        if (id == IdRes.seek_bar_text) {
            presenter.onSeekBarTextClicked();
        } else if (id == IdRes.volume_sub_image
                && (!mSwitch.isChecked() || mAdjustLayout.getVisibility() != View.VISIBLE)) {
            disappearCurrentPage();
        } else if (id == IdRes.volume_sub_image || id == IdRes.volume_add_image) {
            confirmVolume();
        } else if (id == IdRes.done_view) {
            showVolumeAudioLayout();
        } else if (id == IdRes.volume_text) {
            presenter.onVolumeTextClicked();
        }
    }

    @Subscribe
    public void onEvent(ApplyAllEvent appliedAll) {
        // Like confirmVolume but ignores mCanceled and leaves mPauseListener unchanged, so it
        // applies the volume even after a cancel.
        if (isAdded()) {
            float volume = mLogScale.progressToVolume(mSeekBar.getProgress());
            presenter.applyVolume(volume);
            FragmentUtils.removeFragment(activity, VideoVolumeFragment.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the clip already selected leaves edit mode; tapping another selects it.
        if (position == presenter.getSelectedIndex()) {
            presenter.exitEdit();
        } else {
            presenter.selectClip(position);
        }
    }

    @Override
    public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean byUser) {
        // Only changes flagged byUser reach the presenter and refresh the icon and percent text.
        if (byUser) {
            float volume = mLogScale.progressToVolume(progress);
            presenter.updateVolume(volume);

            int iconId = volume <= 0.01f ? DrawableIds.ic_volume_off : DrawableIds.ic_volume;
            mVolumeIcon.setImageResource(iconId);

            setVolumeText(mLogScale.volumeToPercent(volume));
        }
    }

    @Override
    public void setVolumeText(int value) {
        // Appends a percent sign, so 75 becomes "75%"; formatting uses the default locale.
        mVolumeText.setText(String.format("%d%%", value));
    }

    @Override
    public void setAdjustVolumeEnabled(boolean enable) {
        // Enables or disables only the direct children of the adjust-volume layout, not the layout
        // itself.
        updateChildrenViewStatus(mAdjustVolumeLayout, enable);
    }
}
