/*
 * Drives a transition picker panel inside the video editor: it loads transition categories from
 * VideoTransitionManager, shows one category's items at a time in a horizontal list, and forwards
 * the chosen type and the seek bar's duration value to VideoTransitionPresenter. When the selected
 * transition is locked and the stored preference read into isProUser is false, a header item is
 * shown and the toggles shake it instead of acting. The presenter calls back through
 * ITransitionView to move the seek bar, change panel state and push play-head and time updates to
 * the host EditView. Views and listeners are set up in onViewCreated, and the registrations made
 * there are undone in onDestroyView.
 */
package com.jalralin.instashot.fragment.video;

import unnamed.EditView;
import unnamed.BaseMvpFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.adapter.videoadapter.TransitionAdapter;
import com.jalralin.instashot.filter.ui.SeekBarWithTextView;
import com.jalralin.instashot.videoengine.TransitionItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterBinder;
import unnamed.AppContext;
import unnamed.ArrayRes;
import unnamed.BaseDialogFragment;
import unnamed.EditRouter;
import unnamed.ExportResultHelper;
import unnamed.FragmentUtils;
import unnamed.ITransitionView;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.PermissionStringRes;
import unnamed.PrefsUtils;
import unnamed.RecyclerUtils;
import unnamed.ReloadEvent;
import unnamed.ScreenUtils;
import unnamed.SeekEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThreadUtils;
import unnamed.TimeConstants;
import unnamed.TransitionCategory;
import unnamed.VideoTransitionManager;
import unnamed.TransitionSelectEvent;
import unnamed.TransitionTabAdapter;
import unnamed.UrlHelper;
import unnamed.VideoTransitionPresenter;
import unnamed.ViewUtils;

/**
 * The fragment is its own click, item-click, seek-bar, touch, category-tab and preference
 * listener, so every callback below reads and writes the same fields.
 */
public class VideoTransitionFragment extends BaseMvpFragment<ITransitionView, VideoTransitionPresenter>
        implements ITransitionView,
        RecyclerUtils.OnItemClickListener,
        RecyclerUtils.OnItemLongClickListener,

        SeekBar.OnSeekBarChangeListener,
        SeekBarWithTextView.SeekBarTextListener,
        View.OnTouchListener,

        TransitionTabAdapter.OnTabClickListener,

        SharedPreferences.OnSharedPreferenceChangeListener {
    private DragFrameLayout dragLayout;
    private AdapterBinder viewHolderBinder;
    private ImageView ivTransitionToggle;
    private TextView tvDuration;
    private RecyclerView rvTransitionList;
    private CheckedTextView ctvToggle;

    private RecyclerView rvCategoryList;
    private TransitionTabAdapter categoryAdapter;
    private TransitionAdapter transitionAdapter;
    private View vHeaderItem;
    View vMask;

    AppCompatSeekBar sbProgress;
    TextView tvTime;

    /**
     * Seek bar progress is the presenter's value plus |offsetValue|, so a negative lower bound
     * still maps to a non-negative progress; getProgressTime subtracts it again.
     */
    private int offsetValue;
    /**
     * Index into VideoTransitionManager.getCategories() of the category whose items
     * rvTransitionList shows.
     */
    private int selectedCategory;
    /**
     * When true, the header never shows and locked items behave like unlocked ones in onClick and
     * onBackPressed.
     */
    private boolean isProUser;
    /**
     * True when the selected transition is locked (from item.locked or
     * VideoTransitionManager.isLocked).
     */
    private boolean isItemEnabled;
    private final String tagName = "VideoTransitionFragment";
    /**
     * Set while a BaseDialogFragment is resumed in the host, and by showPanel; while true,
     * dismissPanel does nothing.
     */
    private boolean isPanelShowing = false;
    /**
     * Set by dismissPanel and cleared only by onPanelStateChanged; while true, showPanel does
     * nothing.
     */
    private boolean isPanelHiding = false;

    /**
     * Tracks dialog fragments in the host activity's fragment manager; registered non-recursively
     * in bindListeners, so only its direct fragments count.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
            super.onFragmentResumed(fm, fragment);
            if (fragment instanceof BaseDialogFragment) {
                isPanelShowing = true;
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
            super.onFragmentViewDestroyed(fm, fragment);
            if (fragment instanceof BaseDialogFragment) {
                isPanelShowing = false;
            }
        }
    };

    /**
     * Applies the current selection through the presenter unless a dialog is up; isPanelHiding
     * then blocks showPanel until the presenter reports the new panel state.
     */
    private void dismissPanel() {
        if (isPanelShowing) {
            return;
        }
        isPanelHiding = true;
        presenter.apply();
    }

    /**
     * Applies the selection to all clips and removes this fragment, unless a dismiss is still
     * pending.
     */
    private void showPanel() {
        if (isPanelHiding) {
            return;
        }
        isPanelShowing = true;
        presenter.applyToAll();
        FragmentUtils.removeFragment(hostActivity, VideoTransitionFragment.class);
    }

    private void bindViews(View parent) {
        ivTransitionToggle = parent.findViewById(IdRes.iv_transitions_toggle);
        tvDuration = parent.findViewById(IdRes.tv_transitions_duration);
        rvTransitionList = parent.findViewById(IdRes.rv_transition_filter_list);
        ctvToggle = parent.findViewById(IdRes.ctv_toggle);
        rvCategoryList = parent.findViewById(IdRes.rv_transition_category);
    }

    /**
     * Called by AdapterBinder when the header layout is bound into the drag layout; it sets
     * vHeaderItem, which shakeHeader and every visibility update use.
     */
    private void bindHeaderHolder(XBaseViewHolder helper) {
        vHeaderItem = helper.getView(IdRes.cl_ad_header);
        vHeaderItem.setOnClickListener(this);
        TextView tvAdTitle = vHeaderItem.findViewById(IdRes.text_title1);
        String text = getString(PermissionStringRes.ad_header_title, getString(PermissionStringRes.ad_header_name));
        tvAdTitle.setText(text);
        // The header shows only for a locked selection and a user who is not pro.
        ViewUtils.setVisible(vHeaderItem, isItemEnabled && !isProUser);
    }

    private void relaunchFragment() {
        FragmentUtils.removeFragment(hostActivity, VideoTransitionFragment.class);
    }

    /**
     * Posted form of the main-thread path in onPlayheadMoved; the arithmetic is the same.
     */
    private void applyProgress(int progress) {
        sbProgress.setProgress(progress + Math.abs(offsetValue));
        refreshDurationText();
    }

    /**
     * A null item list leaves the adapter unchanged. Types VideoTransitionManager has no info for are
     * dropped, so adapter positions can differ from category indexes. Color.parseColor throws
     * IllegalArgumentException on a malformed color string.
     */
    private void showTransitionList(TransitionCategory category) {
        List<TransitionItemInfo> infoArrayList = category.getItems();
        if (infoArrayList == null) {
            return;
        }
        List<TransitionAdapter.Item> itemList = new ArrayList<>();
        for (int i = 0; i < infoArrayList.size(); i++) {
            TransitionAdapter.Item item = new TransitionAdapter.Item();
            item.type = infoArrayList.get(i).getType();
            TransitionItemInfo info = VideoTransitionManager.getInstance().getTransitionInfo(item.type);
            if (info == null) {
                continue;
            }

            item.defaultColor = Color.parseColor(info.getDefaultColor());
            item.maskColor = Color.parseColor(info.getMaskColor());
            item.iconUrl = UrlHelper.buildUrl("https://media.example/effects/transition/res/" + info.getConverIcon());
            // The lock state comes from the manager per type, not from the category entry.
            item.locked = VideoTransitionManager.getInstance().isLocked(info.getType());
            item.name = info.getName();
            itemList.add(item);
        }
        transitionAdapter.setItems(itemList);
        transitionAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        sbProgress.setOnSeekBarChangeListener(this);
        ivTransitionToggle.setOnClickListener(this);
        ctvToggle.setOnClickListener(this);
        hostActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false);
    }

    /**
     * Resets to the first category and loads the manager's data before reading categories.
     */
    private void initTransitionLists() {
        selectedCategory = 0;
        VideoTransitionManager.getInstance().load(context.getApplicationContext());
        String[] tabArray = getResources().getStringArray(ArrayRes.transition_tab_name);
        List<TransitionCategory> categoryList = VideoTransitionManager.getInstance().getCategories();
        // If the category count differs from the tab names (say 5 categories and 4 names), it
        // returns before any adapter is created, so categoryAdapter and transitionAdapter stay
        // null; onTransitionChanged checks for that.
        if (categoryList == null || categoryList.isEmpty() || categoryList.size() != tabArray.length) {
            return;
        }

        rvCategoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new TransitionTabAdapter(categoryList, tabArray, hostActivity, this);
        rvCategoryList.setAdapter(categoryAdapter);

        rvTransitionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Routes taps on transition items to onItemClick.
        RecyclerUtils.attach(rvTransitionList).setOnItemClickListener(this);

        transitionAdapter = new TransitionAdapter(getContext(), this);
        rvTransitionList.setAdapter(transitionAdapter);
        showTransitionList(categoryList.get(selectedCategory));
    }

    private void setMaskVisibility(TransitionItemInfo info) {
        // The mask shows for every type except 0, and a null info hides it; type 0 is what
        // onBackPressed resets to.
        boolean isVisible = info != null && info.getType() != 0;
        ViewUtils.setVisible(vMask, isVisible);
    }

    private void shakeHeader() {
        // Moves the header 10 px right and back; CycleInterpolator(3) repeats that three times
        // within the 500 ms.
        Animation mAnimation = new TranslateAnimation(0, 10, 0, 0);
        mAnimation.setInterpolator(new CycleInterpolator(3));
        mAnimation.setDuration(500);
        vHeaderItem.startAnimation(mAnimation);
    }

    private void disableToggleClick() {
        ivTransitionToggle.setOnClickListener(null);
    }

    private void refreshDurationText() {
        // The text comes from the bar's progress with the offset removed, formatted by
        // getProgressText.
        tvTime.setText(getProgressText(getProgressTime()));
    }

    @Override
    public void setSwitchVisible(boolean visible) {
        ViewUtils.setVisible(ctvToggle, visible);
    }

    @Override
    public void setToggleVisible(boolean visible) {
        vMask.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPanelStateChanged(boolean visible, boolean playAnim) {
        // Clearing the flag lets showPanel run again.
        isPanelHiding = false;
        ViewUtils.setVisible(vMask, visible);
    }

    /**
     * The category list is reloaded, and position is used as an index without a range check; the
     * item list scrolls back to its start.
     */
    @Override
    public void onCategorySelected(int position) {
        VideoTransitionManager.getInstance().load(AppContext.getContext());
        List<TransitionCategory> categoryList = VideoTransitionManager.getInstance().getCategories();
        selectedCategory = position;
        showTransitionList(categoryList.get(position));
        rvTransitionList.scrollToPosition(0);
    }

    public int getProgressTime() {
        // Example: offsetValue -5 and progress 15 give 10; progress 0 gives -5.
        return sbProgress.getProgress() - Math.abs(offsetValue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the header binding, the seek listener, the lifecycle callback and the preference
        // listener registered in onViewCreated and bindListeners.
        viewHolderBinder.detach();
        sbProgress.setOnSeekBarChangeListener(null);
        hostActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
        PrefsUtils.unregisterListener(this);
    }

    @Override
    protected VideoTransitionPresenter createPresenter(ITransitionView view) {
        return new VideoTransitionPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        view.setOnTouchListener(this);
        // The key string is used as it stands here and in onSharedPreferenceChanged.
        isProUser = PrefsUtils.getBoolean("bMcDJGFn", false);
        // onSharedPreferenceChanged follows the same key; onDestroyView unregisters it.
        PrefsUtils.registerListener(this);
        dragLayout = hostActivity.findViewById(IdRes.drag_layout);
        // The next statement relies on bindHeaderHolder having set vHeaderItem during attach.
        viewHolderBinder = new AdapterBinder(helper -> bindHeaderHolder(helper))
                .attach(dragLayout, LayoutRes.item_ad_header_layout);
        vHeaderItem.setOnClickListener(this);
        vMask = view.findViewById(IdRes.mask_view);

        // The seek bar and time text must be bound before bindListeners sets the seek listener and
        // before any refreshDurationText call.
        sbProgress = (AppCompatSeekBar) view.findViewById(IdRes.seek_bar);
        tvTime = (TextView) view.findViewById(IdRes.tv_time);

        initTransitionLists();
        bindListeners();
    }

    @Override
    public void onProgressUpdate(long currentPosition, int currentPercentage, long totalDuration) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    @Override
    public void onPlayheadMoved(int targetPosition) {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        // On the main thread the bar is updated at once; from any other thread the update is
        // posted to sbProgress so the view is touched on the UI thread.
        if (myLooper == mainLooper) {
            sbProgress.setProgress(targetPosition + Math.abs(offsetValue));
            refreshDurationText();
        } else {
            sbProgress.post(() -> applyProgress(targetPosition));
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void setProgressRange(int offsetValue, int endValue) {
        // Example: offsetValue -5 and endValue 20 give a max of 25, so the bar spans -5 to 20
        // after getProgressTime subtracts 5.
        this.offsetValue = offsetValue;
        sbProgress.setMax(endValue + Math.abs(offsetValue));
        refreshDurationText();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // For both toggles, a locked selection without pro only shakes the header.
        if (id == IdRes.iv_transitions_toggle) {
            if (!isProUser && isItemEnabled) {
                shakeHeader();
                return;
            }
            // A checked and visible switch applies to all clips and closes the fragment; otherwise
            // only the current selection is applied.
            if (ctvToggle.isChecked() && ctvToggle.getVisibility() == View.VISIBLE) {
                showPanel();
            } else {
                dismissPanel();
            }
        } else if (id == IdRes.ctv_toggle) {
            if (!isProUser && isItemEnabled) {
                shakeHeader();
                return;
            } else {
                boolean checked = ctvToggle.isChecked();
                // The checked state is flipped here by hand on each click.
                ctvToggle.setChecked(!checked);
            }
        } else if (id == IdRes.cl_ad_header) {
            // Sets the router's source to 13 before navigating; the header is the only view wired
            // to this branch.
            EditRouter.sourceType = 13;
            EditRouter.navigate(0);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder vh, int position, View v) {
        TransitionAdapter adapter = (TransitionAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }
        TransitionAdapter.Item item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        TransitionItemInfo info = VideoTransitionManager.getInstance().getTransitionInfo(item.type);
        // Tapping the already selected type does nothing, so the presenter is not asked to
        // reselect it.
        if (adapter.getSelectedType() == item.type) {
            return;
        }

        // Lock flag, header, mask and adapter are updated before the presenter applies the new
        // type.
        isItemEnabled = item.locked;
        ViewUtils.setVisible(vHeaderItem, isItemEnabled && !isProUser);
        setMaskVisibility(info);
        adapter.selectType(item.type);
        presenter.selectTransition(item.type);
    }

    @Override
    public boolean onBackPressed() {
        // When nothing locked is selected or the user is pro, back applies the selection;
        // otherwise the first press resets to type 0 and stays, and a second press then applies.
        // Back is always consumed.
        if (isProUser || !isItemEnabled) {
            dismissPanel();
            return true;
        }
        TransitionItemInfo info = VideoTransitionManager.getInstance().getTransitionInfo(0);
        isItemEnabled = false;
        ViewUtils.setVisible(vHeaderItem, false);
        setMaskVisibility(info);
        transitionAdapter.selectType(0);
        presenter.selectTransition(0);
        return true;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, RecyclerView.ViewHolder vh, int position, View v) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags refresh the text here; programmatic moves refresh through applyProgress
        // and setProgressRange.
        if (!fromUser)
            return;
        refreshDurationText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The presenter receives the raw bar progress, still shifted by |offsetValue|, and only
        // while the fragment is active.
        if (!isFragmentActive()) {
            return;
        }
        presenter.updateDuration(seekBar.getProgress());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view so none reach views beneath the panel.
        return true;
    }

    @Override
    public String getProgressText(int progress) {
        try {
            // The progress in tenths plus the quotient of the two constants is divided by 10 and
            // printed with one decimal; with a quotient of 0, progress 25 prints "2.5s". Any
            // failure prints an empty string.
            float duration = (progress + TimeConstants.durationOffset / TimeConstants.durationDivisor) * 1.000f / 10.000f;
            return String.format("%.1fs", duration);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onTransitionChanged(TransitionSelectEvent event) {
        // Maps the event to its category and switches the shown list when it differs from the
        // current one.
        int category = VideoTransitionManager.getInstance().getCategoryIndex(event);
        if (categoryAdapter == null)
            return;
        categoryAdapter.setSelectedPosition(category);
        if (category != selectedCategory) {
            selectedCategory = category;
            showTransitionList(VideoTransitionManager.getInstance().getCategories().get(selectedCategory));
            if (categoryAdapter != null) {
                categoryAdapter.setSelectedPosition(selectedCategory);
            }
        }
        if (rvTransitionList != null && transitionAdapter != null) {
            // selectType returns the item's adapter position, used to scroll it into view a
            // quarter of the screen width from the left edge, for example 270 px on a 1080 px
            // screen.
            int index = transitionAdapter.selectType(event.getType());
            isItemEnabled = VideoTransitionManager.getInstance().isLocked(event.getType());
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvTransitionList.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(index, ScreenUtils.getScreenWidth(hostActivity) / 4);
            }
            ViewUtils.setVisible(vHeaderItem, isItemEnabled && !isProUser);
        }
    }

    @Subscribe
    public void onEvent(ReloadEvent event) {
        presenter.reload();
    }

    @Override
    public void postSeekEvent(long time) {
        eventBus.post(new SeekEvent(time));
    }

    @Override
    protected String getFragmentTag() {
        return "VideoTransitionFragment";
    }

    public void finishIfReady() {
        // With items in the presenter the fragment is removed on the UI thread; otherwise
        // VideoEditActivity is asked to update its edit panel with false. Cancel, apply and close
        // requests all end here.
        if (presenter.getItemCount() > 0) {
            ThreadUtils.runOnUiThread(() -> relaunchFragment());
            return;
        }

        AppCompatActivity activity = hostActivity;
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).updateEditPanel(false);
        }
    }

    @Override
    protected void onCancelRequested() {
        finishIfReady();
    }

    @Override
    protected void onApplyRequested() {
        finishIfReady();
    }

    @Override
    protected void onCloseRequested() {
        finishIfReady();
    }

    @Override
    public void showExportResult(boolean isSuccess, String message, int path) {
        // Toggle clicks are turned off before the export result is shown.
        disableToggleClick();
        ExportResultHelper.showResult(this.getActivity(), isSuccess, message, path, this.getResultCallback());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Becoming pro hides the header at once; losing pro does not show it again until the next
        // selection updates it.
        if (TextUtils.equals(key, "bMcDJGFn")) {
            isProUser = PrefsUtils.getBoolean("bMcDJGFn", false);
            if (isProUser) {
                ViewUtils.setVisible(vHeaderItem, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_transition;
    }

    // VideoView (BaseVideoPresenter): the loading and play state go to this panel, the play head
    // and the time texts to the editor's main timeline.
    private EditView hostEditor() {
        // Uses the activity field, not hostActivity; null when it is not an EditView, and every
        // caller checks for that.
        return activity instanceof EditView ? (EditView) activity : null;
    }

    @Override
    public void showLoading(boolean loading) {
        onLoadingChanged(loading);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (sbProgress != null) {
            sbProgress.setEnabled(enabled);
        }
    }

    @Override
    public void updatePosition(long us) {
        if (hostEditor() != null) {
            hostEditor().updateTimeText(us);
        }
    }

    @Override
    public void updateDuration(long us) {
        if (hostEditor() != null) {
            hostEditor().updateProgressText(us);
        }
    }

    @Override
    public void showPauseState(boolean paused) {
        onPlayStateChanged(!paused);
    }

    @Override
    public void updatePlayerState(int state) {
        // A state equal to 3 is passed on as playing; the raw state also goes to the host editor.
        onPlayStateChanged(state == 3);
        if (hostEditor() != null) {
            hostEditor().setPlayState(state);
        }
    }

    @Override
    public void showClipPosition(int clipIndex, long positionInClipUs) {
        updateSeekPosition(clipIndex, positionInClipUs);
    }

    @Override
    public void updateSeekBar(long us, int clipIndex, long positionInClipUs) {
        // Moves the clip position on the timeline and also updates the time text.
        updateSeekPosition(clipIndex, positionInClipUs);
        updatePosition(us);
    }

    @Override
    public void scrollToClip(int clipIndex, long positionInClipUs) {
        if (hostEditor() != null) {
            hostEditor().seekToPosition(clipIndex, positionInClipUs);
        }
    }

    @Override
    public void updateSeekPosition(int clipIndex, long positionInClipUs) {
        if (hostEditor() != null) {
            hostEditor().setSeekPosition(clipIndex, positionInClipUs);
        }
    }

    @Override
    public void refresh() {
        if (hostEditor() != null) {
            hostEditor().invalidateItemView();
        }
    }

    @Override
    public boolean isFragmentShowing(Class fragment) {
        return isShowing(fragment);
    }
}
