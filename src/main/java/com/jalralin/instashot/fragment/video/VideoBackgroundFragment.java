/*
 * Runs the editor's background panel: a horizontal ServerDataAdapter list shows the ColorPalette
 * options, and picking one previews it on the clip through VideoBackgroundPresenter. Two indices
 * hold the state: mCurrentBgIndex is the option being previewed, and mOldBgIndex is the one in
 * force when the panel opened or was last applied. Applying copies the current index into the old
 * one and commits; back and the add-custom button re-apply the old option, restore speed and
 * remove the panel. Event-bus messages, a fragment-lifecycle callback and a preference listener
 * feed further changes; the callback and the listener are removed in onDestroyView.
 */
package com.jalralin.instashot.fragment.video;

import org.greenrobot.eventbus.Subscribe;
import unnamed.IdRes;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.widget.ColorPickerView;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import unnamed.AdapterBuilder;
import unnamed.AnimIds;
import unnamed.AppConfig;
import unnamed.EditorContext;
import unnamed.UiPreferences;
import unnamed.AppUtils;
import unnamed.ColorEntry;
import unnamed.BackgroundProperty;
import unnamed.BundleBuilder;
import unnamed.ClipSelectEvent;
import unnamed.ColorPalette;
import unnamed.ColorPickerFragment;
import unnamed.CustomImageEvent;
import unnamed.FragmentUtils;
import unnamed.ImageSelectionFragment;
import unnamed.ApplyAllEvent;
import unnamed.LayoutIds;
import unnamed.FileLogger;
import unnamed.ProPageLauncher;
import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.ServerDataAdapter;
import unnamed.StringIds;
import unnamed.TabSwitcher;
import unnamed.ToastUtils;
import unnamed.ToolbarEvent;
import unnamed.VideoApplyAllFragment;
import unnamed.VideoBackgroundPresenter;
import unnamed.VideoBackgroundView;
import unnamed.ViewClickUtils;
import unnamed.ViewIds;
import unnamed.VolumeEvent;

public class VideoBackgroundFragment extends BaseVideoFragment<VideoBackgroundView, VideoBackgroundPresenter>
        implements VideoBackgroundView,
        ColorPickerView.OnColorChangeListener,
        View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ServerDataAdapter.SelectionListener{

    private AppCompatImageView ivApply;
    private RecyclerView rvBackgroundList;
    private ImageView ivAddCustom;
    private ImageView ivProBadge;
    private View mGuideView;
    private ProgressBar mProgressBar;

    /**
     * The activity's drag layout, looked up in onViewCreated; the guide tip is attached to it.
     */
    private DragFrameLayout mDragLayout;
    /**
     * Read from preferences when the view is created and kept current by
     * onSharedPreferenceChanged; together with mIsLocked it decides whether the guide shows and
     * whether applying is blocked.
     */
    private boolean mPurchased;
    /**
     * Inflates the guide tip into mDragLayout, where bindTipHolder fills in mGuideView; released
     * in onDestroyView.
     */
    private AdapterBuilder mPopupHelper;

    public final String mTag = "VideoBackgroundFragment";
    private ServerDataAdapter mBackgroundAdapter;
    /**
     * True when the last item picked in the list has a lockLevel above zero.
     */
    private boolean mIsLocked;

    /**
     * True from the moment a VideoApplyAllFragment resumes until its view is destroyed;
     * applyBackground does nothing during that time.
     */
    private boolean mSubFragmentShowing = false;
    private boolean mHasApplied = false;
    /**
     * Registered on the activity's fragment manager. When a ColorPickerFragment's view is
     * destroyed, dragging is allowed only if the presenter reports more than one back-stack entry,
     * and the presenter is told the picker is gone.
     */
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks
            = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
            super.onFragmentResumed(fm, fragment);
            if (fragment instanceof VideoApplyAllFragment) {
                mSubFragmentShowing = true;
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
            super.onFragmentViewDestroyed(fm, fragment);
            if (fragment instanceof VideoApplyAllFragment) {
                mSubFragmentShowing = false;
            } else if (fragment instanceof ColorPickerFragment) {
                setDragEnabled(presenter.getBackStackCount() > 1);
                presenter.onColorPickerRemoved();
            }

        }
    };

    /**
     * Both start at 2 until onViewCreated and onActivityCreated overwrite them from the presenter:
     * the current index from the background mode, the old one from the overlay mode.
     */
    private int mCurrentBgIndex = 2;
    private int mOldBgIndex = 2;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_background_layout;
    }

    @Override
    protected String getLogTag() {
        return mTag;
    }

    @Override
    public boolean isLocked() {
        return ((VideoEditActivity) activity).getSelectedClip() == null;
    }


    @Override
    public void openGallery() {
        try {
            Bundle build = BundleBuilder.create().putBoolean("Key.Pick.Image.Action", true).build();

            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            AnimIds.anim_enter, AnimIds.anim_exit, AnimIds.anim_enter, AnimIds.anim_exit)
                    .add(ViewIds.full_screen_container, Fragment.instantiate(mActivity, ImageSelectionFragment.class.getName(), build),
                            ImageSelectionFragment.class.getName())
                    .addToBackStack(ImageSelectionFragment.class.getName())
                    .commitAllowingStateLoss();


        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.e(mTag, "startGalleryIntent occur exception", e);
        }
    }


    @Override
    public void setPurchaseVisible(boolean isShow) {
    }

    @Override
    public void setSubscribeVisible(List<String> ids) {
    }

    @Override
    public void setItems(List<ServerData> serverItems) {

    }

    @Override
    public void setBackgroundSelected(int selected) {
    }

    @Override
    public void resetColorPicker() {
    }

    @Override
    public void setGradientItems(List<Object> items) {
    }

    @Override
    public void updateBackgroundProperty(BackgroundProperty property) {
    }

    @Override
    public void setTopBarEnabled(boolean enable, boolean b1) {
        ViewClickUtils.setVisible(ivApply, enable);
    }

    @Override
    public void setDragEnabled(boolean dragEnabled) {
    }

    @Override
    public void setFragmentBounds(List<Object> suites) {
    }

    @Override
    protected VideoBackgroundPresenter createPresenter(VideoBackgroundView view) {
        return new VideoBackgroundPresenter(view);
    }


    /**
     * Scrolls the list right by half the screen width at 500 ms and back at 1000 ms. It records
     * the "background" key at once, the key onViewCreated checks before calling this.
     */
    private void scheduleScrollHint() {
        EditorContext.getInstance().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        scrollToRightStep();
                    }
                },
                500L);
        EditorContext.getInstance()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                scrollToLeftStep();
                            }
                        },
                        1000L);
        UiPreferences.setFirstInScroll(mActivity, "background");
    }

    private void scrollToRightStep() {
        rvBackgroundList.smoothScrollBy(ScreenUtils.getWidth(mActivity) / 2, 0);
    }

    private void scrollToLeftStep() {
        // (-width)/2 truncates toward zero, so on a 1081 px screen both steps are 540 px and the
        // list ends where it began.
        rvBackgroundList.smoothScrollBy(-ScreenUtils.getWidth(mActivity) / 2, 0);
    }


    @Override
    public void onEffectSelected(ColorEntry item, int pos) {
        if (pos < 0 || pos > ColorPalette.OPTIONS.length - 1) {
            return;
        }
        mCurrentBgIndex = pos;

        mIsLocked = item.lockLevel > 0;
        // The guide shows only for a locked item when nothing has been purchased.
        ViewClickUtils.setVisible(mGuideView, mIsLocked && !mPurchased);
        int type = item.type;
        // Type 0 (a blur level) uses item.color, 3 loads the server file, and any other value uses
        // item.colors. The same branching appears in applySelectedBackground.
        if (type == ColorEntry.TYPE_SHAPE){
            presenter.setBackgroundColor(item.color);
        } else if(type == 3){
            applyServerBackground(item);
        } else {
            presenter.setGradientColors(item.colors);
        }
        // The presenter receives the option index, not an opacity value.
        presenter.setClipOpacity(pos);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The apply-to-all label (shown with more than one clip) applies as the apply button does: to every clip.
        if (id == ViewIds.iv_apply || id == IdRes.position_apply_all) {
            // The lock check uses the item picked most recently in the list.
            if (!mPurchased && mIsLocked) {
                // Shake the guide to show that the selected item is locked
                Animation animation = new TranslateAnimation(0, 10, 0, 0);
                animation.setInterpolator(new CycleInterpolator(3));
                animation.setDuration(500);
                mGuideView.startAnimation(animation);
                return;
            }
            applyBackground();
        } else if (id == ViewIds.iv_add_custom) {
            // Works the same as back: the old option is restored and the panel closes.
            applySelectedBackground();
        } else if (id == ViewIds.layout_guide) {
            // A tap on the guide opens the pro page, tagged with "background".
            ProPageLauncher.launch(activity, 11, "background");
        }
    }


    /**
     * Volume, opacity and the preview are all driven by the option index.
     */
    private void applyBackground() {
        if (mSubFragmentShowing) {
            return;
        }
        mHasApplied = true;
        // Closing the panel goes back to the applied background, now this one.
        mOldBgIndex = mCurrentBgIndex;
        presenter.setClipVolume(mCurrentBgIndex);
        presenter.setClipOpacity(mCurrentBgIndex);
        presenter.playPreview();
        // The undo step, when the clip's background differs from the one kept before (closing records none).
        presenter.commitClipChanges(presenter.getCurrentIndex());
    }



    @Subscribe
    public void onEvent(ApplyAllEvent event) {
        // Acts only while this panel is active; the preview is cancelled before the panel is
        // popped.
        if (event.value == 2 && isActive()) {
            presenter.cancelPreview();
            FragmentUtils.popBackStackByClass(activity, VideoBackgroundFragment.class);
        }
    }

    @Subscribe
    public void onEvent(ToolbarEvent event) {
        // The event's contents are not read; every toolbar event toggles playback.
        presenter.togglePlayback();
    }

    @Subscribe
    public void onEvent(ClipSelectEvent event) {
        presenter.setBackgroundBlur(event.value);
    }

    @Subscribe
    public void onEvent(VolumeEvent event) {
        // A reset restores the background; otherwise the event's two values become the clip scale.
        if (event.reset) {
            presenter.restoreBackground();
        } else {
            presenter.setClipScale(event.first, event.second);
        }
    }

    @Subscribe
    public void onEvent(CustomImageEvent event) {
        Uri uri = event.uri;
        // A null uri is ignored, and the background stays as it was.
        if (uri != null) {
            presenter.setBackgroundUri(uri);
        }
    }

    @Override
    public void showProgressBar(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Covers only views inside this fragment; mGuideView comes from the tip holder and
     * mProgressBar from the activity.
     */
    private void bindViews(View v) {
        ivApply = v.findViewById(ViewIds.iv_apply);
        rvBackgroundList = v.findViewById(ViewIds.rv_background_list);
        ivAddCustom = v.findViewById(ViewIds.iv_add_custom);
        ivProBadge = v.findViewById(ViewIds.iv_pro_badge);
    }

    /**
     * Called when the guide tip is bound. The tip text is filled in from two string resources, and
     * its visibility is set from the current lock and purchase state.
     */
    private void bindTipHolder(XBaseViewHolder holder) {
        mGuideView = holder.getView(ViewIds.layout_guide);

        TextView view = mGuideView.findViewById(ViewIds.tv_guide);

        view.setText(getString(StringIds.follow_ig_video_tips, getString(StringIds.guide_tip_target)));

        ViewClickUtils.setVisible(mGuideView, mIsLocked && !mPurchased);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        bindViews(v);

        // The root consumes every touch, because onTouch returns true, so touches do not reach the
        // views beneath the panel.
        v.setOnTouchListener(this);


        mDragLayout = (DragFrameLayout) activity.findViewById(ViewIds.drag_layout);

        // mGuideView is dereferenced two lines down, so this relies on attach having bound the tip
        // holder by then.
        mPopupHelper = new AdapterBuilder(holder -> bindTipHolder(holder))
                .attach(mDragLayout, LayoutIds.guide_tip_layout);

        mGuideView.setOnClickListener(this);

        PreferenceHelper.registerListener(this);



        ivApply.setOnClickListener(this);
        ivAddCustom.setOnClickListener(this);
        v.findViewById(IdRes.position_apply_all).setOnClickListener(this);

        mProgressBar = (ProgressBar) activity.findViewById(ViewIds.progress_main);

        // The purchase flag defaults to false, while the pro badge is shown unless its flag says
        // otherwise.
        mPurchased = PreferenceHelper.getBoolean("bMcDJGFn", false);

        ViewClickUtils.setVisible(ivProBadge, PreferenceHelper.getBoolean("55PTegw", true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);

        rvBackgroundList.setLayoutManager(layoutManager);

        mBackgroundAdapter = new ServerDataAdapter(rvBackgroundList, this, mActivity);

        // The selection is set before the adapter is attached, so the list first draws with the
        // current option marked.
        mOldBgIndex = presenter.getOverlayMode();
        mCurrentBgIndex = presenter.getBackgroundMode();
        mBackgroundAdapter.selectItem(mCurrentBgIndex);
        rvBackgroundList.setAdapter(mBackgroundAdapter);

        // Links the three tab views to the list and the badge.
        new TabSwitcher(ivProBadge, rvBackgroundList,
                (CheckedTextView) v.findViewById(ViewIds.tab_left),
                (CheckedTextView) v.findViewById(ViewIds.tab_center),
                (CheckedTextView) v.findViewById(ViewIds.tab_right)
        );

        // false means not recursive, so only fragments in the activity's own manager are reported,
        // not nested child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
        if (UiPreferences.isFirstInScroll(mActivity, "background")) {
            scheduleScrollHint();
        }
    }


    @Override
    public void onColorChanged(int[] colorArray) {
        if (colorArray.length == 1) {
            colorArray = new int[]{colorArray[0], colorArray[0]};
        }
        presenter.setTintColors(colorArray);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.unregisterListener();
        }
        mPopupHelper.release();
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
        PreferenceHelper.unregisterListener(this);
    }


    /**
     * Reverts the preview and closes the panel. An out-of-range old index does nothing, and the
     * panel stays open. The old option is re-applied only when it differs from the previewed one;
     * for example, opened on 2 and previewed 5, option 2 is set again. Opacity, speed, preview and
     * removal happen in every valid case.
     */
    private void applySelectedBackground() {
        if (mOldBgIndex < 0 || mOldBgIndex > ColorPalette.OPTIONS.length - 1) {
            return;
        }

        boolean overlayModel = mOldBgIndex != mCurrentBgIndex;
        if (overlayModel){
            ColorEntry item = ColorPalette.OPTIONS[mOldBgIndex];

            int type = item.type;
            if (type == ColorEntry.TYPE_SHAPE) {
                presenter.setBackgroundColor(item.color);
            } else if(type == 3){
                applyServerBackground(item);
            }else {
                presenter.setGradientColors(item.colors);
            }
        }

        presenter.setClipOpacity(mOldBgIndex);
        presenter.restoreSpeed();
        presenter.playPreview();

        removeFragment(VideoBackgroundFragment.class);
    }

    /**
     * Uses the local copy of the server item; with no server data, or no file on disk yet, the
     * background is left unchanged.
     */
    private void applyServerBackground(ColorEntry item) {
        ServerData data = item.serverData;
        if (data != null){
            File file = new File(AppConfig.getFilePath(data));
            if (file.exists()) {
                presenter.setBackgroundUri(Uri.fromFile(file));
            }
        }
    }

    @Override
    public void onPurchaseClick() {
        presenter.requestPermissions();
    }


    @Override
    public void onClipAdjusted(long timeUs, int selectedThumb, long timeDuration) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleBackPress() {
        applySelectedBackground();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of getActivity() is needed below for grantUriPermission, so processing stops when it
        // is null.
        if (getActivity() == null) {
            FileLogger.d(mTag, "selectCustomBlurImage failed: activity == null");
            return;
        }

        // Only request code 11 is handled; each failed check is logged and stops without changing
        // the background.
        switch (requestCode) {
            case 11:
                if (resultCode != Activity.RESULT_OK) {
                    FileLogger.d(mTag, "selectCustomBlurImage failed: resultCode != Activity.RESULT_OK");
                    return;
                }
                if (data == null) {
                    FileLogger.d(mTag, "selectCustomBlurImage failed: data == null");
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    FileLogger.d(mTag, "selectCustomBlurImage failed: uri == null");
                    return;
                }
                // If granting read access throws, the uri is replaced with AppUtils.normalizeUri's
                // result; a null from it is reported with a toast below.
                try {
                    getActivity().grantUriPermission(mActivity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = AppUtils.normalizeUri(uri);
                }
                if (uri == null) {
                    FileLogger.d(mTag, "grantUriPermission failed or changeGooglePhotosUriForPhoto failed");
                    ToastUtils.show(mActivity, mActivity.getResources().getString(StringIds.open_media_error), Toast.LENGTH_SHORT);
                    return;
                }
                presenter.setBackgroundUri(uri);
                break;
            default:
                FileLogger.d(mTag, "selectCustomBlurImage failed, requestCode=" + requestCode);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads both indices from the presenter again and reselects the current one, as
        // onViewCreated does, then logs them.
        super.onActivityCreated(savedInstanceState);
        mOldBgIndex = presenter.getOverlayMode();
        mCurrentBgIndex = presenter.getBackgroundMode();
        mBackgroundAdapter.selectItem(mCurrentBgIndex);
        FileLogger.d(mTag, "oldBgIndex:" + mOldBgIndex + ",currentBgIndex:" + mCurrentBgIndex);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "bMcDJGFn")) {
            mPurchased = PreferenceHelper.getBoolean("bMcDJGFn", false);
            if (mPurchased) {
                ViewClickUtils.setVisible(mGuideView, false);
            }
        }

    }

    // VideoBackgroundView: the presenter's names for this panel's own actions.
    @Override
    public boolean canApply() {
        return !isLocked();
    }

    @Override
    public void showTrackList(List<String> ids) {
        setSubscribeVisible(ids);
    }

    @Override
    public void showCoverList(List<Object> colors) {
        setFragmentBounds(colors);
    }

    @Override
    public void showFilterList(List<Object> gradients) {
        setGradientItems(gradients);
    }

    @Override
    public void refreshTimeline() {
        if (timelineSeekBar != null) {
            timelineSeekBar.invalidate();
        }
        invalidateItemView();
    }

    @Override
    public void updateSeekPosition(int clipIndex, long positionInClipUs) {
        setSeekPosition(clipIndex, positionInClipUs);
    }

    @Override
    public void showAlignmentLines(boolean hideX, boolean hideY) {
        ViewClickUtils.setVisible(this.activity.findViewById(IdRes.position_align_x), !hideX);
        ViewClickUtils.setVisible(this.activity.findViewById(IdRes.position_align_y), !hideY);
    }

    @Override
    public void setApplyAllVisible(boolean visible) {
        View root = getView();
        ViewClickUtils.setVisible(root != null ? root.findViewById(IdRes.position_apply_all) : null, visible);
    }

    // DelegateHost: the background helpers redraw the preview and tell what changed.
    @Override
    public void refresh() {
        invalidateItemView();
    }

    @Override
    public void notifyChange(int what) {
        refreshTimeline();
    }

    /** The list is about to change its selection (a download may start): nothing to prepare here. */
    @Override
    public void onPrepareSelect() {
    }
}
