/*
 * Sticker editing screen on an MVP base: the presenter holds the logic, and this class wires views
 * and events to it. onViewCreated binds local views, then borrows activity-level views (header,
 * drag frame, shared item view, overlay) and hides two activity buttons. initViewPager fills the
 * pager with an animation page and an opacity page and decorates their tabs. Item gestures,
 * confirm and apply clicks, back presses and opacity events all go to the presenter.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import org.greenrobot.eventbus.Subscribe;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.fragment.common.OpacityFragment;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;
import com.jalralin.instashot.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the blend and opacity tabs for a sticker. While the fragment is shown, it takes over the
 * shared ItemView, and onDestroyView hands it back.
 */
public class StickerEditFragment extends BaseMvpFragment<IStickerEditView, StickerEditPresenter> implements IStickerEditView, TabLayout.OnTabSelectedListener {
    private ViewGroup headerLayout;
    private DragFrameLayout dragFrameLayout;
    /**
     * Shared item view taken from the activity; it is null until initItemView runs, which is why
     * requestRender and onDestroyView check it.
     */
    private ItemView itemView;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private ImageButton confirmButton;
    private ImageButton applyButton;
    public final String tag = "StickerEditFragment";
    /**
     * Passes item gestures to the presenter after the base listener's own handling. It is added in
     * initItemView and removed in onDestroyView, so it is live only while this fragment has a
     * view.
     */
    private final ItemViewListener itemViewListener = new ItemViewListener() {
        @Override
        public void onItemChanged(View view, GraphicItem graphicItem) {
            super.onItemChanged(view, graphicItem);
            StickerEditFragment.this.presenter.handleItemChanged(graphicItem);
        }

        @Override
        public void onItemSelected(View view, GraphicItem graphicItem) {
            super.onItemSelected(view, graphicItem);
            StickerEditFragment.this.presenter.handleItemSelected(graphicItem);
        }

        @Override
        public void onItemDoubleTapped(View view, GraphicItem graphicItem) {
            super.onItemDoubleTapped(view, graphicItem);
            StickerEditFragment.this.presenter.handleItemDoubleTapped(graphicItem);
        }

        @Override
        public void onItemClicked(View view, GraphicItem graphicItem) {
            super.onItemClicked(view, graphicItem);
            // Clicks are dropped unless the fragment is both added and resumed, so a click
            // arriving while paused never reaches the presenter.
            if (StickerEditFragment.this.isFragmentReady()) {
                StickerEditFragment.this.presenter.handleItemClicked(graphicItem);
            }
        }
    };

    @Override
    public void requestRender() {
        ItemView itemView = this.itemView;
        if (itemView != null) {
            // postInvalidateOnAnimation may be called off the UI thread; the redraw happens on the
            // next animation frame.
            itemView.postInvalidateOnAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_sticker_edit;
    }

    private boolean isFragmentReady() {
        return isAdded() && isResumed();
    }

    private void bindViews(View view) {
        this.applyButton = (ImageButton) view.findViewById(ViewIds.btn_apply);
        this.confirmButton = (ImageButton) view.findViewById(ViewIds.btn_confirm);
        this.tabLayout = (TabLayout) view.findViewById(ViewIds.tab_layout);
        this.viewPager = (NoScrollViewPager) view.findViewById(ViewIds.view_pager);
    }

    private int getTabPosition() {
        // Defaults to 1 when there are no arguments or no such key. The value goes to every pager
        // page and to the panel opened by showVideoAnimationFragment.
        return getArguments() != null ? getArguments().getInt("Key.Tab.Position", 1) : 1;
    }

    private long getCurrentPosition() {
        // Returns -1 when absent; the value is passed unchanged to each page as the player
        // position.
        return getArguments() != null ? getArguments().getLong("Key.Player.Current.Position", -1) : -1;
    }

    /**
     * Reports this fragment's root view as the footer, the borrowed header layout as the header
     * and the shared item view as the dragged view, and ignores lock changes; onDestroyView
     * detaches it.
     */
    private DragFrameLayout.DragCallback createDragCallback() {
        return new DraggedItemCallback(this.mContext) {
            @Override
            public View getFooterView() {
                return StickerEditFragment.this.getView();
            }

            @Override
            public View getHeaderView() {
                return StickerEditFragment.this.headerLayout;
            }

            @Override
            public ItemView getDraggedView() {
                return StickerEditFragment.this.itemView;
            }

            @Override
            public void onLockedItemChanged(boolean isLocked) {
            }
        };
    }

    private View createTabView(int position) {
        // Position 0 gets the first-tab layout and every other position the second-tab layout; the
        // tab layout is the parent only for layout params, with attach false.
        return (position != 0 ? LayoutInflater.from(this.mContext).inflate(LayoutIds.item_tab_second, this.tabLayout, false) : LayoutInflater.from(this.mContext).inflate(LayoutIds.item_tab_first, this.tabLayout, false));
    }

    private void setOverlayVisible(boolean isVisible) {
        ViewClickUtils.setVisible(this.mActivity.findViewById(ViewIds.overlay_layout), isVisible);
    }

    private void initItemView() {
        // These views are found through the activity rather than this fragment's view, so they
        // remain after this view goes away and must be reset by hand.
        this.headerLayout = (ViewGroup) this.mActivity.findViewById(ViewIds.header_layout);
        this.dragFrameLayout = (DragFrameLayout) this.mActivity.findViewById(ViewIds.drag_frame_layout);
        this.dragFrameLayout.setDragCallback(createDragCallback());
        this.itemView = (ItemView) this.mActivity.findViewById(ViewIds.item_view);
        this.itemView.addListener(this.itemViewListener);
        // Items are unlocked for editing while selection is locked, so the user cannot switch to
        // another item. onDestroyView reverses both settings.
        this.itemView.setLock(false);
        this.itemView.setLockSelection(true);
    }

    private void setupTabs() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                boolean overlayVisible = false;
                // State 0 is idle: once the pager settles, the overlay shows only if the presenter
                // enables it, and in every other scroll state it stays hidden.
                if (state == 0) {
                    StickerEditFragment stickerEditFragment = StickerEditFragment.this;
                    if (stickerEditFragment.presenter.isOverlayEnabled()) {
                        overlayVisible = true;
                    }
                    stickerEditFragment.setOverlayVisible(overlayVisible);
                    return;
                }
                StickerEditFragment.this.setOverlayVisible(false);
            }

            @Override
            public void onPageScrolled(int position, float rate, int posOffset) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Swiping between pages is off, so pages change only through tab clicks.
        this.viewPager.setEnableScroll(false);
        // Tabs are created from the pager's adapter, so addTabAnimations has to run after the
        // adapter is set.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Registers this fragment for tab events. onTabSelected marks the selected tab's icon.
        this.tabLayout.addOnTabSelectedListener(this);
    }

    private void setupClickListeners() {
        // throttleFirst passes the first click and drops further ones within one second, so a
        // double tap calls apply once; the apply button below behaves the same way.
        RxViews.clicks(this.confirmButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action<Void>() {
            @Override
            public void call(Void v) {
                StickerEditFragment.this.presenter.apply();
            }
        });
        RxViews.clicks(this.applyButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action<Void>() {
            @Override
            public void call(Void v) {
                StickerEditFragment.this.presenter.apply();
            }
        });
    }

    private void addTabAnimations() {
        // getAdapter() must not be null here; initViewPager sets the adapter just before calling
        // this method.
        for (int i = 0; i < this.viewPager.getAdapter().getCount(); i++) {
            View view = createTabView(i);
            // When no tab exists at this position, the page keeps its default tab content and no
            // icon listener is added.
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab != null) {
                ImageView icon = (ImageView) view.findViewById(ViewIds.tab_icon);
                if (icon != null) {
                    // Starts an animated icon when it is attached to a window and stops it on
                    // detach, so no frames run while it is off screen; non-animated drawables are
                    // left alone.
                    icon.addOnAttachStateChangeListener(new ViewAttachListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            super.onViewAttachedToWindow(v);
                            if (icon.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) icon.getDrawable()).start();
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            super.onViewDetachedFromWindow(v);
                            if (icon.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) icon.getDrawable()).stop();
                            }
                        }
                    });
                }
                // The custom view replaces the default tab content, and onTabSelected later finds
                // tab_icon inside it.
                tab.setCustomView(view);
            }
        }
    }

    private void hideViews() {
        // Either button may be missing from the activity layout, so each is hidden only when
        // found.
        View oldStickerBtn = this.mActivity.findViewById(ViewIds.old_sticker_button);
        View oldTextBtn = this.mActivity.findViewById(ViewIds.old_text_button);
        if (oldStickerBtn != null) {
            // GONE: the hidden buttons also take no space.
            oldStickerBtn.setVisibility(View.GONE);
        }
        if (oldTextBtn != null) {
            oldTextBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setControlsEnabled(true);
        // Hides the activity overlay, which the page listener may have left shown.
        setOverlayVisible(false);
        if (this.dragFrameLayout != null) {
            this.dragFrameLayout.setDragCallback(null);
        }
        ItemView itemView = this.itemView;
        if (itemView != null) {
            // Removing the listener pairs with addListener in initItemView, so gestures stop
            // reaching the presenter once the view is gone.
            itemView.setLock(true);
            this.itemView.setLockSelection(false);
            this.itemView.removeListener(this.itemViewListener);
        }
    }

    @Override
    protected StickerEditPresenter createPresenter(IStickerEditView persistView) {
        return new StickerEditPresenter(persistView);
    }

    public void setControlsEnabled(boolean enable) {
        getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindViews sets the pager, tab and button fields that setupTabs and
        // setupClickListeners use, and initItemView must run before anything touches the item
        // view.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initItemView();
        hideViews();
        setupTabs();
        setupClickListeners();
    }

    @Override
    public boolean onBackPressed() {
        // Back acts as apply, and returning true reports the press as handled.
        this.presenter.apply();
        return true;
    }

    @Override
    public void initViewPager() {
        // The adapter uses the child fragment manager, so the pages are nested in this fragment.
        this.viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            // Page order decides the tab order: animation is at 0 and opacity at 1.
            private List<Class<?>> fragmentClasses = Arrays.asList(VideoAnimationFragment.class, OpacityFragment.class);

            @Override
            public Fragment getItem(int position) {
                // Arguments are read only when a page is first created. FragmentPagerAdapter
                // reuses a page fragment already in its manager, so later presenter changes to the
                // index or opacity do not reach that page through these arguments.
                BundleBuilder builder = BundleBuilder.create().putInt("Key.Tab.Position", StickerEditFragment.this.getTabPosition()).putInt("Key.Selected.Item.Index", StickerEditFragment.this.presenter.getSelectedItemIndex()).putLong("Key.Player.Current.Position", StickerEditFragment.this.getCurrentPosition()).putFloat("Key.Sticker.Opacity", StickerEditFragment.this.presenter.getStickerOpacity());
                StickerEditFragment stickerEditFragment = StickerEditFragment.this;
                // The page class is chosen by position from fragmentClasses; the from-sticker flag
                // is copied from this fragment's own arguments and is false when absent.
                return Fragment.instantiate(StickerEditFragment.this.mContext, this.fragmentClasses.get(position).getName(), builder.putBoolean("Key.Is.From.StickerFragment", stickerEditFragment.isFromStickerFragment(stickerEditFragment.getArguments())).build());
            }

            @Override
            public int getCount() {
                return this.fragmentClasses.size();
            }
        });
        // Must follow setAdapter, since it walks the adapter's pages and the tabs built from them.
        addTabAnimations();
    }

    @Override
    public void showEditFragment(boolean allowExecuteFadeIn) {
        try {
            // Only the fade-in flag depends on the caller; the other five flags are fixed.
            Bundle b = BundleBuilder.create().putBoolean("Key.Show.Edit", true).putBoolean("Key.Lock.Item.View", false).putBoolean("Key.Lock.Selection", false).putBoolean("Key.Show.Tools.Menu", true).putBoolean("Key.Show.Timeline", true).putBoolean("Key.Allow.Execute.Fade.In.Animation", allowExecuteFadeIn).build();
            // Adds the fragment to timeline_container, using the class name as both tag and
            // back-stack name. commitAllowingStateLoss lets the commit proceed even after state is
            // saved, in which case the commit can be lost on restore.
            this.mActivity.getSupportFragmentManager().beginTransaction().add(ViewIds.timeline_container, Fragment.instantiate(this.mContext, VideoTimelineFragment.class.getName(), b), VideoTimelineFragment.class.getName()).addToBackStack(VideoTimelineFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no signal.
            e.printStackTrace();
        }
    }

    public boolean isFromStickerFragment(Bundle args) {
        return args != null && args.getBoolean("Key.Is.From.StickerFragment", false);
    }

    @Override
    public void showVideoAnimationFragment() {
        // Adds the panel to full_screen_container, with the Key.Is.From.VideoAnimationFragment
        // flag set and the current tab position.
        try {
            // Reopens the sticker panel (VideoStickerFragment; a StickerFragment is only a page of
            // it) on the same tab position. Failures are printed and logged.
            this.mActivity.getSupportFragmentManager().beginTransaction().add(ViewIds.full_screen_container, Fragment.instantiate(this.mContext, VideoStickerFragment.class.getName(), BundleBuilder.create().putBoolean("Key.Is.From.VideoAnimationFragment", true).putInt("Key.Tab.Position", getTabPosition()).build()), VideoStickerFragment.class.getName()).addToBackStack(VideoStickerFragment.class.getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.error("StickerEditFragment", "showStickerFragment occur exception", e);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        // Tabs without a custom view are skipped; marking the icon selected lets state-aware
        // drawables switch their look.
        if (view != null) {
            view.findViewById(ViewIds.tab_icon).setSelected(true);
        }
    }

    /**
     * The event bus calls this for each posted OpacityChangedEvent while this object is
     * registered, and the new opacity goes straight to the presenter.
     */
    @Subscribe
    public void onEvent(OpacityChangedEvent event) {
        this.presenter.updateSticker(event.opacity);
    }
}
