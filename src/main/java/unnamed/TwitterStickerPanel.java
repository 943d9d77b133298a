/*
 * MVP panel that lists stickers in a RecyclerView with a quick-search category bar beside it.
 * onViewCreated sets up the views, registers the panel with the sticker-group manager and the
 * sticker storage, and connects the scroll and quick-search listeners. The adapter is created only
 * when the first sticker list arrives through onStickerListLoaded. A tap on a sticker resolves its
 * image either from a bundled drawable or from stored files, records it as recent and applies it.
 * Scrolling moves the bar's selection, and picking a category scrolls the list to it.
 * onDestroyView releases the adapter and unregisters the panel.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalralin.instashot.widget.VerticalQuickSearchView;

import java.util.List;

public class TwitterStickerPanel extends BaseMvpPanel<TwitterStickerView, TwitterStickerPresenter> implements TwitterStickerView,
        VerticalQuickSearchView.OnQuickSearchListener, StickerGroupManager.StickerGroupListener, StickerStorageUtils.StickerListListener {

    private RecyclerView recyclerView;
    /**
     * Used both as the log tag and as the panel name returned by getPanelName.
     */
    private final String tag = "TwitterStickerPanel";
    private VirtualLayoutManager layoutManager;
    private VerticalQuickSearchView quickSearchView;
    /**
     * Stays null until onStickerListLoaded runs while an activity is attached;
     * onStickerGroupLoaded, onStickerListLoaded and onDestroyView all check for null before using
     * it.
     */
    private TwitterStickerAdapter adapter;

    @Override
    protected TwitterStickerPresenter createPresenter(TwitterStickerView view) {
        return new TwitterStickerPresenter(view);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.twitter_sticker_panel;
    }

    @Override
    protected String getPanelName() {
        return tag;
    }

    @Override
    public void onStickerGroupsStart() {
    }

    @Override
    public void onStickerGroupLoading(String groupName) {
        FileLogger.debug(tag, "onStartLoadStickerGroup, groupName=" + groupName);
    }

    @Override
    public void onStickerGroupsError(Throwable throwable) {

    }

    @Override
    public void onStickerGroupError(String groupName, Throwable throwable) {
        FileLogger.error(tag, "onLoadStickerGroupError, groupName=" + groupName, throwable);
    }

    /**
     * Redraws every row once any group finishes loading; before the first sticker list arrives
     * there is no adapter, and only the log line runs.
     */
    @Override
    public void onStickerGroupLoaded(String groupName) {
        FileLogger.debug(tag, "onFinishLoadStickerGroup, groupName=" + groupName);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected EmojiCategory getPageCategory(int position) {
        return null;
    }

    @Override
    protected String getPageTitle(int position) {
        return "";
    }

    @Override
    public void onQuickSearchSelected(int item) {
        scrollToSearchPosition(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls super first, then releases the adapter and saves the recent stickers. It then clears
     * the group manager and sets the storage listener to null, so this panel is no longer the
     * storage's callback target.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
        EmojiStickerHelper.getInstance().saveRecent();
        StickerGroupManager.getInstance().clear();
        StickerStorageUtils.getInstance().setListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group manager is refreshed here and again each time a sticker list is loaded.
        StickerGroupManager.getInstance().refresh();
        quickSearchView = view.findViewById(IdRes.quick_search_view);
        recyclerView = view.findViewById(IdRes.recycler_view);
        layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        StickerGroupManager.getInstance().addListener(this);
        // Registers the panel as the sticker-list listener; the RecyclerView still has no adapter
        // at this point, so the list stays empty until onStickerListLoaded runs.
        StickerStorageUtils.register(context, this);

        recyclerView.U(createScrollListener());
        quickSearchView.setOnQuickSearchListener(this);
        quickSearchView.setQuickSearchAdapter(new QuickSearchAdapter());

        // The anonymous gesture listener is not kept in a field; its constructor receives the
        // RecyclerView it works on.
        new RecyclerGestureListener(recyclerView) {
            @Override
            public void onItemClick(MotionEvent event, RecyclerView.ViewHolder viewHolder, int position) {
                // -1 is RecyclerView's value for no adapter position, so a tap that hits no bound
                // row is ignored.
                if (viewHolder == null || position == -1) {
                    return;
                }
                StickerUnit unit = EmojiStickerHelper.getInstance().getStickerUnit(position);
                if (unit == null) {
                    return;
                }
                String name = unit.getName();
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                // A resource id of 0 or less means no bundled drawable has that name, and the
                // fallback below is used.
                int resId = AppUtils.getDrawableId(context, name);
                Uri imageUri = AppUtils.getResourceUri(context, resId);
                // Fall back to the stored sticker when there is no bundled drawable for it
                if (resId <= 0 || imageUri == null) {
                    imageUri = StickerStorageUtils.getStickerUri(context, name);
                }
                // When neither source gives a Uri the tap does nothing, and the sticker is not
                // added to the recent list.
                if (imageUri == null) {
                    return;
                }

                // The sticker is added to the recent list only after an image Uri has been found;
                // the category passed on comes from the sticker name, not from the section that
                // was tapped.
                EmojiStickerHelper.getInstance().addRecent(unit);
                String category = EmojiStickerHelper.getOriginalCategory(name);
                applySticker(category, imageUri, 1.0);
            }
        };

    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager == null || quickSearchView == null) {
                    return;
                }
                // Converts the first visible adapter position into a quick-search index through
                // the helper, so the bar's selection follows the list as it scrolls.
                int firstVisiblePosition = layoutManager.v2();
                int searchPosition = EmojiStickerHelper.getInstance().getItemViewType(firstVisiblePosition);
                quickSearchView.setSelectedPosition(searchPosition);
            }
        };
    }

    @Override
    public void onStickerListLoaded(boolean showEmojiSearch, List<StickerUnit> units) {
        // The adapter is built only once, on the first call that finds an activity; if the
        // activity is missing, a later call builds it instead.
        if (adapter == null && getActivity() != null) {
            adapter = new TwitterStickerAdapter(context, getActivity(), layoutManager, units, this);
            recyclerView.setAdapter(adapter);
        }
        StickerGroupManager.getInstance().refresh();
        // Emoji layout helpers are used only when emoji search is shown, and the quick-search bar
        // is made visible under the same flag.
        layoutManager.a4(showEmojiSearch ? EmojiStickerHelper.getInstance().buildEmojiLayoutHelpers() : EmojiStickerHelper.getInstance().buildLayoutHelpers());
        if (adapter != null) {
            adapter.setStickerUnits(units);
        }
        ViewClickUtils.setViewVisible(quickSearchView, showEmojiSearch);
    }

    @Override
    public void onStickerGroupsLoaded() {

    }

    /**
     * Both quick-search callbacks end here. The selector picks a category entry, and a null entry
     * stops without scrolling.
     */
    private void scrollToSearchPosition(int selector) {
        EmojiCategoryItem item = EmojiStickerHelper.getCategories().get(selector);
        if (item == null) {
            return;
        }
        int searchPosition = item.getSearchPosition();
        // The category's search position is mapped to an adapter position by the helper before the
        // layout manager scrolls to it with a zero offset.
        int dstScrollPosition = EmojiStickerHelper.getInstance().mapPosition(searchPosition);
        FileLogger.debug(tag, "searchPosition=" + searchPosition + ", dstScrollPosition=" + dstScrollPosition);
        layoutManager.Z2(dstScrollPosition, 0);
    }

    @Override
    public void onQuickSearchSelectedAt(int selector) {
        scrollToSearchPosition(selector);
    }
}
