/*
 * Drives text-overlay editing in the video editor: a row of checkable toolbar buttons switches
 * between keyboard text input and four pager pages (style panel, font, text style, animation),
 * shown inside a keyboard-switch panel. onClick is the hub. It passes cancel and apply to the
 * presenter and shows the edit text for text input. For the other buttons it posts a show*Panel
 * runnable after a delay and records the chosen id. That id, clickedButtonId, is the shared state:
 * it is saved with the instance state and replayed on restore, on resume and on each keyboard
 * panel change. The drag layout, item view and edit text come from the activity, and the drag
 * layout is scrolled up when the panel opens so the edited item stays above the edit text.
 * onDestroyView undoes the listeners and visibility changes made in onViewCreated.
 */
package com.jalralin.instashot.fragment.video;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.widget.MyEditText;
import com.jalralin.instashot.widget.NoScrollViewPager;
import com.jalralin.instashot.widget.kpswitch.MyKPSwitchFSPanelLinearLayout;
import com.jalralin.videoglitch.utils.widget.CheckableImageView;

import java.util.Arrays;
import java.util.List;

import unnamed.AdapterBuilder;
import unnamed.BundleBuilder;
import unnamed.ColorPickerFragment;
import unnamed.ColorSelectFragment;
import unnamed.ItemDragCallback;
import unnamed.ItemViewListener;
import unnamed.FileLogger;
import unnamed.MainThreadHelper;
import unnamed.FragmentUtils;
import unnamed.R;
import unnamed.TextStyleFragment;
import unnamed.TextStylePanel;
import unnamed.TimelineEvent;
import unnamed.ToolbarViewModel;
import unnamed.VideoEditFragment;
import unnamed.VideoTextFontFragment;
import unnamed.VideoTextPresenter;
import unnamed.VideoTextView;
import unnamed.ViewClickUtils;

/**
 * Acts as the view for VideoTextPresenter: the presenter calls back into methods such as
 * initPagerAdapter, setForcedItem, removeOtherPanels and refresh, while this class forwards clicks
 * and item events to it.
 */
public class VideoTextFragment extends BaseVideoFragment<VideoTextView, VideoTextPresenter> implements VideoTextView {

    private CheckableImageView textButton;
    private CheckableImageView colorButton;
    private CheckableImageView fontButton;
    private CheckableImageView styleButton;
    private CheckableImageView animationButton;
    private FrameLayout closeLayout;

    private ItemView itemView2;
    private NoScrollViewPager contentPager;
    private MyKPSwitchFSPanelLinearLayout panelLayout;

    private ImageButton backButton;
    private ImageButton applyButton;

    private DragFrameLayout dragLayout;
    private ViewGroup textContainer;
    private AdapterBuilder keyboardHelper;
    private MyEditText editText;
    /**
     * Starts at text input; saved under "mClickButton" and replayed by restoreState, onResume and
     * onPanelStateChanged.
     */
    private int clickedButtonId = R.id.iv_text_input;
    private ToolbarViewModel viewModel;
    /**
     * Set when the back key is about to reach the edit text; while true, keyboard panel changes no
     * longer replay the selected button. Cleared in onPause.
     */
    private boolean keyboardBackPressed;
    /**
     * Kept so onDestroyView can detach the same listener that KeyboardUtil attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public final String logTag = "VideoTextFragment";

    /**
     * A click on a canvas item reopens text input through onClick; attach, detach and removal are
     * forwarded to the presenter so its item state follows the canvas.
     */
    private ItemViewListener itemListener = new ItemViewListener() {

        @Override
        public void onItemClick(View view, GraphicItem clickedItem, GraphicItem preClickedItem) {
            super.onItemClick(view, clickedItem, preClickedItem);
            onClick(textButton);
        }

        @Override
        public void onItemDetached(View view, GraphicItem currentItem) {
            super.onItemDetached(view, currentItem);
            presenter.onItemDetached(currentItem);
        }

        @Override
        public void onItemAttached(View view, GraphicItem currentItem) {
            super.onItemAttached(view, currentItem);
            presenter.onItemAttached(currentItem);
        }

        @Override
        public void onItemRemoved(View view, GraphicItem currentItem) {
            super.onItemRemoved(view, currentItem);
            presenter.removeItem(currentItem);
        }
    };

    /**
     * 延迟适配拖拽区域
     */
    private void adjustDragLayout() {
        // Only a positive offset scrolls, and the argument is negated, so an offset of 300 scrolls
        // the drag layout to -300, moving it up.
        int offsetTrans = calcDragOffset();
        if (offsetTrans > 0) {
            dragLayout.animateScrollTo(-offsetTrans);
        }
    }

    /**
     * 计算机移动的位移
     */
    private int calcDragOffset() {
        if (null == dragLayout.getDragView()) {
            return 0;
        }

        // Measures from the drag view's top down to the edit text, or to the layout bottom when
        // the edit text is gone. Example: top 600, layout bottom 1800 and an edit text 150 tall
        // give 1050, which the presenter turns into the offset.
        int viewTop = dragLayout.getDragView().getTop();
        int viewBottom = dragLayout.getBottom() - getEditTextHeight();
        return presenter.getAvailableHeight(viewBottom - viewTop);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.btn_cancel_edit);
        applyButton = view.findViewById(R.id.btn_ok_edit);

        textButton = view.findViewById(R.id.iv_text_input);
        colorButton = view.findViewById(R.id.iv_color);
        fontButton = view.findViewById(R.id.iv_text_font);
        styleButton = view.findViewById(R.id.iv_text_style);
        animationButton = view.findViewById(R.id.iv_animation);
        closeLayout = view.findViewById(R.id.layout_close_font);
        contentPager = view.findViewById(R.id.layout_fragment_content);
        panelLayout = view.findViewById(R.id.layout_panel);
    }

    @Override
    public boolean onBackPressed() {
        presenter.onCancel();
        return true;
    }

    /**
     * 如果是点击文本按钮，就延迟一定时间
     */
    private int getInitialOffset() {
        // Read in onClick before clickedButtonId is updated, so the delay depends on the button
        // active before the click: leaving text input waits 200 ms, other switches post at once.
        return clickedButtonId == R.id.iv_text_input ? 200 : 0;
    }

    /**
     * Does nothing when getContext() returns null. Otherwise it closes any color picker first, then
     * refreshes the visible TextStylePanel.
     */
    private void notifyColorFragment() {
        if (getContext() == null) {
            return;
        }
        removeOtherPanels();
        // Only a TextStylePanel that is a visible child of this fragment is refreshed; other pages
        // are left alone.
        Fragment fragment = FragmentUtils.findVisibleFragment(getChildFragmentManager(), TextStylePanel.class);
        if (fragment instanceof TextStylePanel) {
            ((TextStylePanel) fragment).refreshFragments();
        }
    }

    private int getEditTextHeight() {
        // A hidden edit text counts as zero height, so calcDragOffset then measures to the layout
        // bottom.
        return editText.getVisibility() == View.VISIBLE ? editText.getHeight() : 0;
    }

    /**
     * 刷新文本样式
     */
    private void refreshTextStyle() {
        presenter.startTextEditing();
    }

    private void setToolbarVisible(boolean visible) {
        // Looked up in the activity, because the toolbar is outside this fragment's view.
        View view = activity.findViewById(R.id.btn_tool_panel_layout);
        ViewClickUtils.setVisible(view, visible);
    }

    /**
     * 触摸拦截
     */
    private static boolean onTouchPassThrough(View v, MotionEvent e) {
        // Returning true consumes every touch on the fragment root, so touches in its empty areas
        // do not reach views beneath it.
        return true;
    }

    /**
     * 键盘面板显示或隐藏时回调
     */
    private void onPanelStateChanged(boolean visible) {
        // On show, the drag offset is computed 200 ms later. Unless the back key on the edit text
        // caused this change, the selected button is clicked again so its keyboard or panel state
        // is reapplied.
        if (visible) {
            scheduleDragAdjust();
        }

        if (!keyboardBackPressed) {
            onClickById(clickedButtonId);
        }

        if (!visible) {
            //恢复
            dragLayout.resetBound();
        }
    }

    /**
     * 拖拽区域调整
     */
    private void scheduleDragAdjust() {
        // Posted on dragLayout, so the drag view's top and the edit text height are read when the
        // runnable runs, not now.
        dragLayout.postDelayed(() -> adjustDragLayout(), 200);
    }

    /**
     * 设置点击状态
     */
    private void setClickButtonState(int id, boolean visible) {
        // Used by the panel branches of onClick with false: the edit text is hidden, the id
        // recorded and the editor focus cleared.
        setEditTextVisible(visible);
        clickedButtonId = id;
        presenter.clearEditorFocus();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
            // Falls back to text input when no id was saved; the click is replayed 1000 ms later
            // on the main thread, after onViewCreated has bound views and listeners.
            clickedButtonId = savedInstanceState.getInt("mClickButton", R.id.iv_text_input);
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClickById(clickedButtonId);
                }
            }, 1000);
        }
    }

    private void initLayoutListener() {
        // Panel visibility changes reach onPanelStateChanged; the returned listener is stored for
        // detach in onDestroyView, and the panel is shown straight away.
        layoutListener = KeyboardUtil.attach(activity, panelLayout, it -> onPanelStateChanged(it));
        KPSwitchConflictUtil.showPanel(panelLayout);
    }

    private void setupListeners() {
        // Each registered view routes to onClick, which dispatches on the view id.
        ViewClickUtils.setClickListener(backButton, this);
        ViewClickUtils.setClickListener(applyButton, this);
        ViewClickUtils.setClickListener(textButton, this);
        ViewClickUtils.setClickListener(fontButton, this);
        ViewClickUtils.setClickListener(styleButton, this);
        ViewClickUtils.setClickListener(colorButton, this);
        ViewClickUtils.setClickListener(closeLayout, this);

        // onPreBackKey fires first and marks the back press as coming from the edit text;
        // onBackKey then cancels through onBackPressed.
        editText.setBackKeyListener(new MyEditText.OnBackKeyListener() {
            @Override
            public void onPreBackKey(TextView view) {
                keyboardBackPressed = true;
            }

            @Override
            public void onBackKey(TextView view) {
                onBackPressed();
            }
        });

        // itemView2 is assigned in initDragLayout, which must run before this method.
        itemView2.addListener(itemListener);
    }

    private void initDragLayout(View view) {
        // The drag layout, item view and text container belong to the activity, not to this
        // fragment's layout.
        dragLayout = activity.findViewById(unnamed.IdRes.drag_layout);
        itemView2 = activity.findViewById(R.id.item_view);
        // Activity-scoped, so the same ToolbarViewModel instance is shared with other fragments of
        // the activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ToolbarViewModel.class);
        textContainer = activity.findViewById(R.id.fragment_container);
        panelLayout = view.findViewById(R.id.layout_panel);
        initPanels();
        // Swiping is disabled; pages change only through setCurrentItem in the show*Panel methods
        // and the text-input branch.
        contentPager.setEnableScroll(false);
        dragLayout.setDragCallback(createDragCallback());
        textButton.setChecked(true);
    }

    private void initViewPager() {
        // A limit of 5 exceeds the four pages, so every page fragment stays alive once created.
        contentPager.setOffscreenPageLimit(5);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 is the animation fragment; the activity toolbar is shown there only if
                // the presenter enables animation, and hidden on every other page.
                setToolbarVisible(position == 3 ? presenter.isAnimationEnabled() : false);
                notifyColorFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initKeyboardHelper() {
        // The bind callback is the only place editText is assigned; createPresenter,
        // setupListeners and getEditTextHeight all depend on it.
        keyboardHelper = new AdapterBuilder(new AdapterBuilder.OnItemBindListener() {
            @Override
            public void onItemBind(XBaseViewHolder holder) {
                editText = (MyEditText) holder.getView(R.id.text_input_editText);
            }
        });

        ViewGroup container = activity.findViewById(unnamed.IdRes.drag_layout);
        // Inflates item_edit_text_layout into the activity's drag layout; the returned builder
        // replaces the field and is released in onDestroyView.
        keyboardHelper = keyboardHelper.build(container, R.layout.item_edit_text_layout);
    }

    private void showAnimationPanel() {
        // Like the other show*Panel methods: pager visible, only its own button checked, its page
        // selected, the panel shown and item fade-in turned off.
        FileLogger.debug(logTag, "showAnimationLayout");
        ViewClickUtils.setVisible(contentPager, true);
        textButton.setChecked(false);
        colorButton.setChecked(false);
        fontButton.setChecked(false);
        styleButton.setChecked(false);
        animationButton.setChecked(true);
        // Index 3 is the animation fragment in initPagerAdapter's class list.
        contentPager.setCurrentItem(3);
        KPSwitchConflictUtil.showPanel(panelLayout);
        presenter.setItemFadeIn(false);
    }

    private void showStylePanel() {
        FileLogger.debug(logTag, "showAnimationLayout");
        ViewClickUtils.setVisible(contentPager, true);
        textButton.setChecked(false);
        colorButton.setChecked(false);
        fontButton.setChecked(false);
        animationButton.setChecked(false);
        styleButton.setChecked(true);
        // Index 2 is TextStyleFragment.
        contentPager.setCurrentItem(2);
        KPSwitchConflictUtil.showPanel(panelLayout);
        presenter.setItemFadeIn(false);
    }

    private void initPanels() {
    }

    private void releaseViews() {

    }

    @Override
    public void initPagerAdapter() {
        contentPager.setAdapter(
                new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
                    // The list order fixes the page indices used elsewhere: 0 style panel, 1 font,
                    // 2 text style, 3 animation.
                    private List<Class<?>> fragmentClasses =
                            Arrays.<Class<?>>asList(
                                    TextStylePanel.class,
                                    VideoTextFontFragment.class,
                                    TextStyleFragment.class,
                                    unnamed.VideoAnimationFragment.class);

                    @Override
                    public int getCount() {
                        return fragmentClasses.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        // Arguments capture the presenter's playback position and selected item
                        // index when the page is created; FragmentPagerAdapter calls getItem only
                        // for pages not already held by the child fragment manager.
                        Bundle bundle = BundleBuilder.create()
                                .putLong("Key.Player.Current.Position", presenter.getPlaybackPosition())
                                .putInt("Key.Selected.Item.Index", presenter.getCurrentEditIndex())
                                .build();
                        return Fragment.instantiate(appContext, fragmentClasses.get(position).getName(), bundle);
                    }
                });
    }

    @Override
    public void setForcedItem(GraphicItem item) {
        // Does nothing until initDragLayout has found the item view.
        if (itemView2 != null) {
            itemView2.setForcedRenderItem(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the superclass call, because editText comes only from this helper's callback
        // and createPresenter passes it to the presenter.
        initKeyboardHelper();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Teardown mirrors onViewCreated: interaction re-enabled, edit-text helper released, drag
        // callback cleared, keyboard listener detached, toolbar and edit text hidden, and the item
        // border and listener removed.
        setInteractive(true);
        keyboardHelper.release();
        dragLayout.setDragCallback(null);
        releaseViews();
        KeyboardUtil.detach(activity, layoutListener);
        setToolbarVisible(false);
        setEditTextVisible(false);
        if (itemView2 != null) {
            itemView2.setBorderVisible(false, false);
            itemView2.removeListener(itemListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag lets the next keyboard panel change replay the selected button again.
        keyboardBackPressed = false;
        presenter.clearEditorFocus();
        FileLogger.debug(logTag, "onPause");
        dragLayout.resetBound();
    }

    public void onClickById(int id) {
        // Searched in the whole activity, since the toolbar buttons are reached by id; an id with
        // no view is ignored.
        View view = activity.findViewById(id);
        if (view != null) {
            onClick(view);
        }
    }

    protected DragFrameLayout.DragCallback createDragCallback() {
        return new ItemDragCallback(appContext) {
            @Override
            public boolean isOutsideDragArea(float rawX, float rawY) {
                // While the activity reports a running animation, every touch counts as outside,
                // so no drag starts.
                boolean animationing = ((VideoEditActivity) activity).getRunningAnimation() != null;
                if (animationing) {
                    return true;
                }
                return super.isOutsideDragArea(rawX, rawY);
            }

            @Override
            public View getRootView() {
                return getView();
            }

            @Override
            public View getTextContainerView() {
                return textContainer;
            }

            @Override
            public View getEditTextView() {
                return editText;
            }

            @Override
            public ItemView getItemView() {
                return itemView2;
            }

            @Override
            public View getItemAnchorView() {
                return itemView2;
            }
        };
    }

    @Override
    public void setViewModelFlag(boolean visible) {
        viewModel.setSubtitleVisible(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored button so the keyboard or panel matches the selection when the
        // fragment returns.
        onClickById(this.clickedButtonId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that restoreState reads back.
        outState.putInt("mClickButton", this.clickedButtonId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views bound first, restoreState only posts a delayed replay,
        // initDragLayout finds itemView2 before setupListeners registers on it, and the keyboard
        // listener is attached last.
        bindViews(view);
        setInteractive(false);
        view.setOnTouchListener((v, event) -> onTouchPassThrough(v, event));
        restoreState(savedInstanceState);
        initDragLayout(view);
        setupListeners();
        initViewPager();
        initLayoutListener();
    }

    @Override
    protected VideoTextPresenter createPresenter(VideoTextView view) {
        // editText must already be set by initKeyboardHelper's bind callback.
        return new VideoTextPresenter(view, editText);
    }

    @Override
    protected String getTAG() {
        return logTag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_text_layout;
    }

    @Override
    public void onPlaybackProgress(long currentPosition, int currentMs, long durationMs) {

    }

    public void showColorPanel() {
        FileLogger.debug(logTag, "showColorLayout");
        ViewClickUtils.setVisible(contentPager, true);

        colorButton.setChecked(true);
        animationButton.setChecked(false);
        textButton.setChecked(false);
        fontButton.setChecked(false);
        // Index 0 is TextStylePanel, so the color button selects the style panel page.
        contentPager.setCurrentItem(0);
        styleButton.setChecked(false);
        KPSwitchConflictUtil.showPanel(panelLayout);
        presenter.setItemFadeIn(false);
    }

    @Override
    protected boolean isTrackVisible() {
        // Same presenter check as isResetTopBarEnabled.
        return presenter.hasNoSelectableItems();
    }

    public void showKeyboardPanel() {
        FileLogger.debug(logTag, "text_keyboard_btn");
        // Keyboard mode hides the pager and enables item fade-in, and unlike the panel modes it
        // does not call showPanel.
        ViewClickUtils.setVisible(contentPager, false);

        textButton.setChecked(true);
        animationButton.setChecked(false);
        styleButton.setChecked(false);
        colorButton.setChecked(false);
        fontButton.setChecked(false);
        presenter.setItemFadeIn(true);
    }

    @Override
    protected boolean isResetTopBarEnabled() {
        return presenter.hasNoSelectableItems();
    }

    public void showFontPanel() {
        FileLogger.debug(logTag, "showFontLayout");
        ViewClickUtils.setVisible(contentPager, true);
        fontButton.setChecked(true);

        textButton.setChecked(false);
        colorButton.setChecked(false);
        animationButton.setChecked(false);
        styleButton.setChecked(false);
        // Index 1 is VideoTextFontFragment.
        contentPager.setCurrentItem(1);
        KPSwitchConflictUtil.showPanel(panelLayout);
        presenter.setItemFadeIn(false);
    }

    @Override
    public void onClick(View v) {
        // Captured before clickedButtonId changes below.
        final long delay = getInitialOffset();
        super.onClick(v);
        // Runs on every click, cancel and apply included: any color picker is closed and the
        // visible style panel refreshed.
        notifyColorFragment();

        Runnable postRunnable;
        int currentId;
        int id = v.getId();
        if (id == R.id.btn_cancel_edit) {
            presenter.onCancel();
            return;
        } else if (id == R.id.btn_ok_edit) {
            presenter.onApply();
            return;
        } else if (id == R.id.iv_text_input) {
            // Text input acts without delay: edit text shown, id stored, panel made visible, text
            // editing started on a later main-thread turn, page 0 selected and keyboard mode
            // applied.
            setEditTextVisible(true);
            clickedButtonId = v.getId();

            panelLayout.setVisibility(View.VISIBLE);
            MainThreadHelper.post(() -> refreshTextStyle());
            contentPager.setCurrentItem(0);
            showKeyboardPanel();
            return;
        } else if (id == R.id.iv_color) {
            currentId = R.id.iv_color;
            postRunnable = () -> showColorPanel();
        } else if (id == R.id.iv_text_font) {
            currentId = R.id.iv_text_font;
            postRunnable = () -> showFontPanel();
        } else if (id == R.id.iv_text_style) {
            currentId = R.id.iv_text_style;
            postRunnable = () -> showStylePanel();
        } else if (id == R.id.layout_close_font) {
            currentId = R.id.layout_close_font;
            postRunnable = () -> showAnimationPanel();
        } else {
            return;
        }
        // The edit text is hidden right away while the panel appears after the delay; moving from
        // text input to font hides the edit text now and shows page 1 200 ms later.
        MainThreadHelper.postDelayed(postRunnable, delay);
        setClickButtonState(currentId, false);
    }

    @Override
    public void removeOtherPanels() {
        // Tags have the form "Host|ColorPickerFragment"; the first one found in the activity is
        // popped and the rest are not checked, so at most one picker closes per call.
        String videoPanel = VideoEditFragment.class.getName() + "|" + ColorPickerFragment.class.getName();
        String imagePanel = "unnamed.ImageEditFragment" + "|" + ColorPickerFragment.class.getName();
        String bannerPanel = ColorSelectFragment.class.getName() + "|" + ColorPickerFragment.class.getName();
        if (FragmentUtils.containsTag(activity, videoPanel)) {
            FragmentUtils.popBackStackByTag(activity, videoPanel);
            return;
        } else if (FragmentUtils.containsTag(activity, imagePanel)) {
            FragmentUtils.popBackStackByTag(activity, imagePanel);
            return;
        } else if (FragmentUtils.containsTag(activity, bannerPanel)) {
            FragmentUtils.popBackStackByTag(activity, bannerPanel);
            return;
        }
    }

    public void setEditTextVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        editText.setVisibility(vis);
    }

    @Override
    public void showTimelineFragment(Bundle args) {
        try {
            // Tag and back-stack name are both the timeline class name; commitAllowingStateLoss
            // does not throw after state is saved, and any exception here is logged instead of
            // propagated.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottom_layout, Fragment.instantiate(
                            appContext,
                            VideoTimelineFragment.class.getName(),
                            args),
                            VideoTimelineFragment.class.getName())
                    .addToBackStack(VideoTimelineFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error(logTag, "showVideoTimelineFragment occur exception", e);
        }
    }

    /**
     * The cast requires the host activity to be VideoEditActivity, which handles the timeline
     * event.
     */
    @Override
    public void onItemEvent(int event, TimelineEvent timelineEvent) {
        ((VideoEditActivity) activity).onTimelineItemEvent(event, timelineEvent);
    }

    // VideoTextView: the overlay is redrawn after the text changed.
    @Override
    public void refresh() {
        invalidateItemView();
    }
}
