/*
 * Sticker panel fragment that stages settings hiding the editor's timeline, track and play
 * controls while it is open, and restores them when its view is destroyed. On view creation it
 * takes the host activity's shared item view, drag layout and progress bar, builds one tab per
 * sticker source and restores the last tab position kept on VideoEditActivity; on destruction it
 * writes that position back. Gestures on stickers in the shared item view reach the presenter
 * through itemClickListener, which is attached in onViewCreated and removed in onDestroyView.
 * Picker, opacity, animation and timeline screens are pushed as back-stack fragments on the
 * activity's manager.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.fragment.video.StickerPickerFragment;
import com.jalralin.videoglitch.edit.addsticker.StickerServerData;
import com.jalralin.videoglitch.edit.loaddata.DataLoader;
import com.jalralin.videoglitch.edit.loaddata.StickerLoadClient;
import com.jalralin.videoglitch.edit.widget.HorizontalTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker panel over the editor. It shows two built-in tabs and the material server's packs, and
 * it carries the selected tab across openings through VideoEditActivity.
 */
public class VideoStickerFragment extends BaseMaterialFragment<StickerView, StickerPresenter> implements StickerView,
        HorizontalTabPageIndicator.OnTabReselectedListener {
    private final String tag = "VideoStickerFragment";
    /**
     * Selected tab index: read from VideoEditActivity in onViewCreated, applied by refreshTabs,
     * and taken back from the pager in onDestroyView.
     */
    public int currentTabPosition;

    private ImageButton closeButton;
    private ViewPager stickerPager;
    private HorizontalTabPageIndicator tabIndicator;
    private ViewGroup previewContainer;
    private ItemView itemView;
    private DragFrameLayout dragLayout;
    private ViewGroup dragContainer;
    private ProgressBar progressBar;
    /**
     * Entry i here is the data behind page i of fragmentList; refreshTabs rebuilds both lists
     * together so the indexes stay matched.
     */
    private List<StickerServerData> stickerList;
    private List<Fragment> fragmentList;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Registered on the activity's fragment manager in onViewCreated and unregistered in
     * onDestroyView; its one override defers to the base callback.
     */
    private final FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
        }
    };
    /**
     * Attached to the activity's shared ItemView only while this panel's view exists, and passes
     * touches, changes, mirroring and re-edits on stickers to the presenter.
     */
    private final ItemEditListener itemClickListener = new ItemEditListener() {
        @Override
        public void onItemTouched(View view, GraphicItem item) {
            super.onItemTouched(view, item);
            presenter.playItemFeedback(item);
        }

        /** The delete corner; ending a drag (onItemDeleted) deletes nothing here. */
        @Override
        public void onDrawEnd(View view, GraphicItem item) {
            presenter.deleteItem(item);
        }

        @Override
        public void onItemReedit(View view, GraphicItem item) {
            super.onItemReedit(view, item);
            presenter.reeditSticker(item);
        }

        @Override
        public void onItemSelectionChanged(View view, GraphicItem clickItem, GraphicItem releaseItem) {
            super.onItemSelectionChanged(view, clickItem, releaseItem);
        }

        @Override
        public void onItemModified(View view, GraphicItem deleteItem) {
            super.onItemModified(view, deleteItem);
            presenter.onItemChanged(deleteItem);
        }

        @Override
        public void onItemMirror(View view, GraphicItem removeItem) {
            super.onItemMirror(view, removeItem);
            presenter.mirrorSticker(removeItem);
        }

        @Override
        public void onItemMirrorDone(View view, GraphicItem removeItem) {
            super.onItemMirrorDone(view, removeItem);
            presenter.onMirrorFeedback(removeItem);
        }
    };

    public VideoStickerFragment() {
    }

    /** In the photo editor (no timeline) the panel closes as its Back does, with its back-stack entry. */
    private void dismissFragment() {
        if (isVideoEditActivity()) {
            presenter.openEditor();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pip_sticker_layout;
    }

    @Override
    protected StickerPresenter createPresenter(StickerView view) {
        return new StickerPresenter(view);
    }

    private void findViews(View root) {
        closeButton = root.findViewById(R.id.btn_close);
        stickerPager = root.findViewById(R.id.sticker_viewPager);
        tabIndicator = root.findViewById(R.id.tabs);
        previewContainer = root.findViewById(R.id.preview_layout);
    }

    /**
     * The getters read the fields on each call, so the callback sees the container and item view
     * set in initItemViews rather than values captured when it was created.
     */
    private DragFrameLayout.DragCallback createDragCallback() {
        return new ItemDragCallback(context) {
            @Override
            public View getFragmentView() {
                return VideoStickerFragment.this.getView();
            }

            @Override
            public View getContainerView() {
                return dragContainer;
            }

            @Override
            public ItemView getItemView() {
                return itemView;
            }
        };
    }

    private void onCloseClick(View v) {
        dismissFragment();
    }

    /**
     * These views are looked up on the host activity, not on this fragment's layout, so they
     * belong to the editor screen and stay after this panel's view is gone.
     */
    private void initItemViews() {
        itemView = activity.findViewById(R.id.item_view);
        dragLayout = activity.findViewById(R.id.glitch_drag_layout);
        dragLayout.setDragCallback(createDragCallback());
        dragContainer = activity.findViewById(R.id.stickers_container);
        progressBar = activity.findViewById(R.id.progressbar);
    }

    private void configureBehavior() {
        // Hides the timeline, track, play controls and both video layouts and makes items
        // editable; the chain ends without apply().
        viewModel.setTimelineVisible(false)
                .setTrackVisible(false)
                .setItemEditable(true)
                .setPlayControlsVisible(false)
                .setViewVisible(R.id.video_control_layout, false)
                .setViewVisible(R.id.video_menu_layout, false);
    }

    /**
     * Rebuilds the tabs: the two free ones, "pick" then "emoji", then each pack of the catalogue
     * DataLoader has loaded from the material server. fragmentList is filled one-to-one from
     * stickerList, because the adapter reads counts and pages from fragmentList and the pro flag
     * from stickerList by the same index.
     */
    private void refreshTabs() {
        // Cleared first so a repeated call does not append duplicate tabs.
        stickerList.clear();
        StickerServerData pickData = new StickerServerData();
        pickData.setItemType("pick");
        pickData.setIsPro(0);
        stickerList.add(pickData);
        StickerServerData emojiData = new StickerServerData();
        emojiData.setItemType("emoji");
        emojiData.setIsPro(0);
        stickerList.add(emojiData);
        StickerLoadClient packs = DataLoader.getInstance().stickerClient;
        // Each link is checked, so with no catalogue loaded the panel still shows the two built-in
        // tabs; with five packs loaded there are seven tabs, pick at 0, emoji at 1 and packs at 2
        // to 6.
        if (packs != null && packs.getModel() != null && packs.getModel().items != null) {
            stickerList.addAll(packs.getModel().items);
        }
        fragmentList.clear();
        for (StickerServerData itemData : stickerList) {
            StickerFragment fragment = StickerFragment.newInstance(itemData.getSticker(), itemData.getItemType(), itemData.getIsPro());
            fragmentList.add(fragment);
        }
        // The adapter is notified before the indicator refreshes, so the indicator reads the new
        // page count; the stored tab is then selected again.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.refresh();
        tabIndicator.setCurrentItem(currentTabPosition);
    }

    /**
     * Restores the chrome on closing: timeline, track and play controls return only inside
     * VideoEditActivity, item editing follows isItemSelectable(), both video layouts are shown,
     * and the chain ends with apply().
     */
    private void configureBackStack() {
        viewModel.setTimelineVisible(isVideoEditActivity())
                .setTrackVisible(isVideoEditActivity())
                .setItemEditable(isItemSelectable())
                .setPlayControlsVisible(isVideoEditActivity())
                .setViewVisible(R.id.video_control_layout, true)
                .setViewVisible(R.id.video_menu_layout, true)
                .apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated and configureBehavior changed: the chrome comes back and the
        // toolbar is shown again.
        configureBackStack();
        ViewUtils.setVisible(activity.findViewById(R.id.toolbar), true);
        // Cleared so the activity's drag layout no longer holds the anonymous callback, which
        // refers to this fragment and its fields.
        dragLayout.setDragCallback(null);
        // The @Subscribe handlers below receive no more events after this.
        EventHub.getInstance().unregister(this);
        if (activity != null && isVideoEditActivity()) {
            if (itemView != null) {
                // Locks the item view and clears its selection so stickers cannot be edited once
                // the panel is closed.
                itemView.setLock(true);
                itemView.setSelectionState(false, false);
            }
            // The pager's page is stored on the activity, and the next onViewCreated reads it back
            // to open on the same tab.
            currentTabPosition = stickerPager.getCurrentItem();
            ((VideoEditActivity) activity).setStickerTabPosition(currentTabPosition);
        }
                ImageCache.clear();
        if (itemView != null) {
            // Removed because the item view belongs to the activity; the next onViewCreated adds
            // it again.
            itemView.removeListener(itemClickListener);
        }
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(backStackListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** Applies the editor chrome settings staged by configureBehavior. */
    public void onDismiss() {
        viewModel.apply();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initItemViews();
        configureBehavior();
        // The lists exist before the adapter is created, since its getCount and getItem read
        // fragmentList.
        stickerList = new ArrayList<>();
        fragmentList = new ArrayList<>(this.stickerList.size());
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        tabIndicator.setOnTabReselectedListener(this);
        stickerPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(stickerPager);
        stickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Only the first tab, which refreshTabs always fills with the pick entry, posts
                // TabSelectEvent(1); every selection also moves the indicator.
                if (position == 0) {
                    EventHub.getInstance().post(new TabSelectEvent(1));
                }
                tabIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Outside VideoEditActivity the position keeps its current value, which is 0 on a new
        // fragment.
        if (activity instanceof VideoEditActivity) {
            VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
            currentTabPosition = videoEditActivity.getStickerTabPosition();
        }
        // Runs after currentTabPosition is restored so the rebuilt tabs can select it.
        refreshTabs();
        itemView.addListener(itemClickListener);
        closeButton.setOnClickListener(this::onCloseClick);
        if (previewContainer != null) {
            ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
            // 300 dp converted to pixels for the activity's display; the null check lets layouts
            // without a preview pass.
            params.height = ScreenUtils.dp2px(activity, 300F);
        }
        // The toolbar stays hidden while the panel is open; onDestroyView shows it again.
        ViewUtils.setVisible(activity.findViewById(R.id.toolbar), false);
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(backStackListener, false);
    }

    @Override
    public void updateEditor() {
        ((VideoEditActivity) activity).refreshEditor();
    }

    @Override
    protected String getFragmentTag() {
        return "VideoStickerFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and closes the panel the same way the close button does.
        dismissFragment();
        return true;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Null before initItemViews runs or when the activity has no view with that id.
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showStickerFragment(Bundle args) {
        try {
            // The picker goes over the full-screen container with a back-stack entry named after
            // its class, so Back pops it; commitAllowingStateLoss lets it commit after state is
            // saved, and any exception is only printed.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.full_screen_layout, Fragment.instantiate(context, StickerPickerFragment.class.getName(), args), StickerPickerFragment.class.getName())
                    .addToBackStack(StickerPickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOpacityFragment(int itemIndex) {
        try {
            // The source key names this class, and the current tab and item index go with it so
            // the opacity screen can refer back to them.
            Bundle args = BundleBuilder.obtain()
                    .putString("Key.Sticker.Opacity_From", VideoStickerFragment.class.getName())
                    .putInt("Key.Tab.Position", stickerPager.getCurrentItem())
                    .putInt("Key.Selected.Item.Index", itemIndex)
                    .build();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottom_layout, Fragment.instantiate(context, StickerOpacityFragment.class.getName(), args), StickerOpacityFragment.class.getName())
                    .addToBackStack(StickerOpacityFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.e(tag, "showStickerOpacityAdjustFragment occur exception", e);
        }
    }

    @Override
    public void showVideoAdjustFragment(long playerCurrentPosition, int itemIndex) {
        try {
            // The flag marks the sticker panel as the origin for the animation screen, which also
            // gets the player position, item index and current tab.
            Bundle args = BundleBuilder.obtain()
                    .putLong("Key.Player.Current.Position", playerCurrentPosition)
                    .putInt("Key.Selected.Item.Index", itemIndex)
                    .putInt("Key.Tab.Position", stickerPager.getCurrentItem())
                    .putBoolean("Key.Is.From.StickerFragment", true)
                    .build();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottom_layout, Fragment.instantiate(context, VideoAnimationFragment.class.getName(), args), VideoAnimationFragment.class.getName())
                    .addToBackStack(VideoAnimationFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.e(tag, "showVideoAdjustTextFragment occur exception", e);
        }
    }

    @Override
    protected MaterialItem createItemData(int itemType) {
        return null;
    }

    @Subscribe
    public void onEvent(StickerSelectEvent event) {
        // Cancelled picks and picks without a URI are ignored; others go to the base class with
        // their name and duration.
        if (!event.cancelled && event.uri != null) {
            addClipFromUri(event.name, event.uri, event.duration);
        }
    }

    @Subscribe
    public void onEvent(ImageUriEvent event) {
        if (event.uri != null) {
            presenter.applyImageSticker(event.uri);
        }
    }

    @Override
    protected com.jalralin.graphicproc.graphicsitems.StickerItem addClipFromUri(String name, Uri uri, double duration) {
        return super.addClipFromUri(name, uri, duration);
    }

    @Override
    protected String getItemTitle(int itemType) {
        // The same title for every item type.
        return "RecentSticker";
    }

    @Override
    public void onTabSelected(int position) { }

    @Override
    public void onTabReselected(int position) { }

    @Override
    public void showTimelineFragment(Bundle args) {
        try {
            // Same pattern as the other screens: added to the bottom container with a back-stack
            // entry named after the class; failures are only logged.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottom_layout, Fragment.instantiate(context,
                            com.jalralin.instashot.fragment.video.VideoTimelineFragment.class.getName(), args),
                            com.jalralin.instashot.fragment.video.VideoTimelineFragment.class.getName())
                    .addToBackStack(com.jalralin.instashot.fragment.video.VideoTimelineFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            FileLogger.e(tag, "showTimelineFragment occur exception", e);
        }
    }

    /** The editor shows its main menu again once this panel is gone; nothing more is needed. */
    @Override
    public void showMainMenu() {
    }

    @Override
    public void performItemFeedback() {
        // Nothing happens once the view is gone, as after onDestroyView.
        View root = getView();
        if (root != null) {
            root.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is logged; the checks below run for every request code.
        if (requestCode == 12) {
            FileLogger.d(tag, "requestCode=" + requestCode);
        }
        // Each failed check logs and returns early, so only an OK result whose intent carries a
        // URI becomes an image sticker, the same path an ImageUriEvent takes.
        if (resultCode != Activity.RESULT_OK) {
            FileLogger.d(tag, "selectCustomStickerImage failed: resultCode != Activity.RESULT_OK");
            return;
        }
        if (data == null) {
            FileLogger.d(tag, "selectCustomStickerImage failed: data == null");
            return;
        }
        if (data.getData() == null) {
            FileLogger.d(tag, "selectCustomStickerImage failed: uri == null");
            return;
        }
        presenter.applyImageSticker(data.getData());
    }

    /**
     * Pages come from fragmentList and per-tab data from stickerList by the same index, so the two
     * lists must stay the same length.
     */
    class StickerPagerAdapter extends FragmentAdapterBase implements TabPageProvider {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public boolean isProItem(int position) {
            // A tab is pro only when its flag is exactly 1; both built-in tabs set 0.
            return stickerList.get(position).getIsPro() == 1;
        }

        @Override
        public boolean isFreeItem(int position) {
            // No tab is reported as free, whether pro or not.
            return false;
        }

        // Built-in tabs use a drawable; other tabs load their icon from a region-specific server
        @Override
        public Object getTabIcon(int position) {
            // A null entry falls back to the pick icon; pick, emoji and history get drawables, and
            // any other type gets a base address chosen by the China region setting, followed by
            // its icon path.
            StickerServerData currentData = stickerList.get(position);
            if (currentData == null) {
                return DefaultIcons.PICK;
            }
            boolean isChineseUser = AppPreferences.isChinaRegion(context);
            if ("pick".equals(currentData.getItemType())) {
                return DefaultIcons.PICK;
            }
            if ("emoji".equals(currentData.getItemType())) {
                return DefaultIcons.EMOJI;
            }
            if ("history".equals(currentData.getItemType())) {
                return DefaultIcons.HISTORY;
            }
            return (isChineseUser ? "https://cdn-cn.example/material/" :
                    UrlHelper.resolve("https://cdn.example/material/")) + currentData.getIconURL();
        }

        /** The built-in tabs' titles, shown under their icons; a pack's tab shows its icon alone. */
        @Override
        public CharSequence getPageTitle(int position) {
            // A null entry gets a null title, the same as a pack.
            String type = stickerList.get(position) != null ? stickerList.get(position).getItemType() : null;
            return "pick".equals(type) ? getString(R.string.artboard_sticker_mine)
                    : "emoji".equals(type) ? getString(R.string.artboard_sticker_emoji) : null;
        }

        @Override
        public int getCount() {
            // There are no pages until refreshTabs fills fragmentList.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
