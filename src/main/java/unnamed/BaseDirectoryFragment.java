/*
 * Shows the media items of one chosen directory in a three-column grid and lets the user pick
 * them. onAttach looks up the view controller, image loader and selection listener among the
 * parent fragments or the activity. onViewCreated then builds the directory adapter and the grid.
 * Directory updates select a directory by path, mark the items already chosen, fill the grid and
 * keep a copy that search filters. A touch listener handles taps on cells and on each cell's
 * preview button. selectedList is handed in through setSelectedList and edited in place by taps,
 * and pruned when an item reports it was deselected.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.appwall.DirectoryListLayout;
import com.jalralin.appwall.adapter.DirectoryWallAdapter;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class BaseDirectoryFragment<V extends IBaseWallView, P extends BaseWallPresenter<V>>
        extends BaseMenuHidingFragment<V, P>
        implements IBaseWallView<P>, DirectoryListener {

    AppCompatTextView emptyTextView;
    AppCompatImageView emptyImageView;
    RecyclerView recyclerView;
    VideoGridAdapter wallAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Copy of the items of the directory on show. search filters this copy and restores it when
     * the query is empty.
     */
    private List<GalleryItem> currentDirectoryList;
    DirectoryPickerView viewController;
    DirectoryListLayout directoryLayout;
    XBaseAdapter<DirectoryInfo<GalleryItem>> directoryAdapter;
    ImageLoader<GalleryItem> wallProvider;
    SelectionListener selectionListener;
     /**
      * Set from outside through setSelectedList and then changed in place, so the caller and this
      * fragment work on the same list object.
      */
     List<GalleryItem> selectedList;

    /**
     * Set in onViewCreated and cleared only by resetSelectionAsync, so only the first non-empty
     * directory load after the view is created takes the Observable path.
     */
    private boolean isLoadingAsync;

    /**
     * Moves onItemChanged calls onto the main thread; any posts still queued are dropped in
     * onDestroyView.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    BaseDirectoryFragment.AdapterSetupTask pendingAdapterTask;
    private Runnable pendingCallback;


    /**
     * Set once by tryMarkLoaded, the first time the fragment is both user-visible and past
     * onActivityCreated; it is never reset here.
     */
    boolean hasLoaded = false;
    boolean isCreated = false;


    public VideoGridAdapter getWallAdapter() {
        return wallAdapter;
    }

    /**
     * The directory adapter receives the new list first and pendingCallback runs once. The grid is
     * then refilled for the path the view controller currently reports.
     */
    @Override
    public void onDataChanged(List<DirectoryInfo<GalleryItem>> items) {
        directoryAdapter.setNewData(items);
        runPendingCallback();

        String query = viewController.getPath();
        updateDirectoryList(items, query);
    }

    /**
     * Reuses the directory list that directoryAdapter already holds; before onViewCreated has
     * built that adapter, the call does nothing.
     */
    @Override
    public void onDirectoryChanged(String query) {
        if (directoryAdapter != null) {
            List<DirectoryInfo<GalleryItem>> data = directoryAdapter.getData();
            updateDirectoryList(data, query);
        }
    }

    /**
     * When no directory matches, both the copy and the grid are cleared. The empty text depends on
     * getItemCount, not on the size of the item list.
     */
    private void updateDirectoryList(List<DirectoryInfo<GalleryItem>> items,String query) {
        DirectoryInfo<GalleryItem> directory = presenter.findDirectory(items, query);
        viewController.showMessage(presenter.getDisplayName(query));

        if (directory != null) {
            List<GalleryItem> list = directory.getItems();
            if (list != null && !list.isEmpty()) {
                // Items are matched against selectedList with contains, that is by equals, so
                // equal items loaded again get their earlier selection back.
                if (selectedList != null && !selectedList.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        GalleryItem videoItem = list.get(i);
                        if (selectedList.contains(videoItem)) {
                            videoItem.setSelected(true);
                        }
                    }
                }
                // The copy keeps later search filtering from touching the directory's own list.
                currentDirectoryList = new ArrayList<>(list);
            } else {
                currentDirectoryList = new ArrayList<>();
            }
        } else {
            currentDirectoryList = new ArrayList<>();
        }

        if (directory != null) {
            List<GalleryItem> original = directory.getItems();
            // The async path is taken only for a non-empty list while isLoadingAsync is set. It
            // clears the selection of items not in selectedList on the main thread, then sets
            // the data on the main thread.
            if (original == null || original.isEmpty() || !isLoadingAsync) {
                setDirectoryData(original);
            } else {
                final List<GalleryItem> directoryList = original;

                // Both subscribeOn and observeOn use the main thread, so the reset also runs
                // there. doFinally hands the list to the grid whether the callable completes or
                // fails.
                Observable.fromCallable(() -> resetSelectionAsync(directoryList))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> applyDirectoryList(directoryList))
                        .subscribe();
            }
        } else {
            setDirectoryData(null);
        }

        // The empty text shows when no directory matched or its item count is zero or less.
        setEmptyVisible(isEmptyResult(directory));
    }

    /**
     * Clears the selected flag of each non-null item that selectedList does not contain, or of
     * every non-null item when selectedList is null. It then clears isLoadingAsync so later loads
     * set the data directly.
     */
    private Boolean resetSelectionAsync(List<GalleryItem> directoryList) {
        for (GalleryItem item : directoryList) {
            if (item != null && (selectedList == null || !selectedList.contains(item))) {
                item.setSelected(false);
            }
        }
        isLoadingAsync = false;
        return true;
    }

    private void applyDirectoryList(List<GalleryItem> directoryList) {
        setDirectoryData(directoryList);
    }

    /**
     * Once selectedList is non-null, later calls are ignored even when they pass a different list;
     * a null argument leaves the field open for the next call.
     */
    public void setSelectedList(List<GalleryItem> selectedList) {
        if (this.selectedList == null) {
            this.selectedList = selectedList;
        }
    }

    /**
     * Stops listening to directoryLayout and drops queued notifyItemChangedSafe posts. It also
     * clears the selected flag of each item in selectedList, but leaves the list's entries in
     * place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (directoryLayout != null) {
            directoryLayout.removeDirectoryListener(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
        clearSelectedItems();
    }

    /**
     * tryMarkLoaded runs on every call, visible or not, so a visible hint arriving after
     * onActivityCreated sets hasLoaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryMarkLoaded();
        if (isVisibleToUser) {
            // If isAdded() is false, the task is stored and run from onViewCreated once the directory
            // layout and adapter exist.
            if (isAdded()) {
                new  AdapterSetupTask().run();
            } else {
                pendingAdapterTask = new  AdapterSetupTask();
            }
        }
    }

    /**
     * viewController must have been found in onAttach, because getDirectoryListLayout is called on
     * it without a check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the next non-empty directory load through the Observable path in
        // updateDirectoryList.
        isLoadingAsync = true;
        directoryAdapter = new DirectoryWallAdapter(mContext,wallProvider);
        // directoryLayout and directoryAdapter must both be assigned before a deferred
        // AdapterSetupTask runs, because that task uses both.
        directoryLayout = viewController.getDirectoryListLayout();
        directoryLayout.addDirectoryListener(this);

        if (pendingAdapterTask != null) {
            pendingAdapterTask.run();
            pendingAdapterTask = null;
        }


        emptyTextView = view.findViewById(IdRes.emptyText);
        recyclerView = view.findViewById(IdRes.wallRecyclerView);
        emptyImageView = view.findViewById(IdRes.emptyImage);
        wallAdapter = createAdapter(wallProvider);

        // Cells are spaced by 4 dp converted to pixels. The spacing decoration and the layout
        // manager must be given the same span count of 3.
        int space = PanelViewUtils.dpToPx(mContext, 4.0f);
        int spanCount = 3;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(space, spanCount));
        layoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wallAdapter);
        recyclerView.addOnItemTouchListener(touchListener);
        // The cast requires the RecyclerView's item animator to be a SimpleItemAnimator. Turning
        // change animations off means notifyItemChanged redraws a cell without the cross-fade.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Calls from the main looper update at once; calls from other threads are posted to
     * mainHandler, so they run later and are dropped if the view is destroyed first.
     */
    @Override
    public void onItemChanged(int position, boolean isSelected) {
        if (Looper.myLooper() == Looper.getMainLooper()) {

            notifyItemChangedSafe(position, isSelected);
        } else {
            mainHandler.post(() -> notifyItemChangedSafe(position, isSelected));
        }
    }

    /**
     * Redraws one cell. When the change is a selection, selectedList is also pruned of items whose
     * selected flag is now false.
     */
    private void notifyItemChangedSafe(int position, boolean isSelected) {
        wallAdapter.notifyItemChanged(position);
        if (isSelected) {
            removeUnselectedItems();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isCreated = true;
        tryMarkLoaded();
    }

    private void tryMarkLoaded() {
        if (getUserVisibleHint() && this.isCreated && !this.hasLoaded) {
            this.hasLoaded = true;
        }
    }

    /**
     * Holds the adapter position captured when the click handler was subscribed; accept looks up
     * whatever item sits at that position when the click arrives.
     */
    abstract static class PositionClickListener  implements ClickCallback<Void> {
        int position;

        PositionClickListener(int position) {
            this.position = position;
        }
    }

    /**
     * Run by the touch listener when a gesture ends. It hides the loading state and turns
     * selection mode back on after a cell press turned it off.
     */
    class ShowPageTask implements Runnable {
        @Override
        public void run() {
            if (viewController != null) {
                viewController.dismissLoading();
                viewController.setSelectionMode(true);
            }
        }
    }

    /**
     * VISIBLE for an empty result and GONE otherwise; it has no effect until onViewCreated has
     * found the text view.
     */
    private void setEmptyVisible(boolean isEmpty) {
        int visibility = isEmpty ? View.VISIBLE : View.GONE;
        if (emptyTextView != null) {
            emptyTextView.setVisibility(visibility);
        }
    }


    class AdapterSetupTask implements Runnable {
        @Override
        public void run() {
            directoryLayout.setAdapter(directoryAdapter);
            directoryLayout.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * Switches the grid to the tapped directory, shows its path as the title and saves that path
     * through AppPreferences.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            DirectoryInfo<GalleryItem> item = directoryAdapter.getItem(position);
            if (item != null) {
                List<GalleryItem> list = item.getItems();
                // A directory whose item list is null is ignored entirely, without refreshList; a
                // null directory entry still reaches refreshList.
                if (list == null) {
                    return;
                }
                wallAdapter.setItems(list);
                // search works from this copy, so any query typed earlier is not reapplied to the
                // new directory.
                currentDirectoryList = new ArrayList<>(list);
                viewController.setTitle(item.getPath());

                viewController.showMessage(presenter.getItemDisplayName(item));
                AppPreferences.setSelectedDirectory(mContext, item.getPath());
            }
            viewController.refreshList();
        }
    };

    /**
     * Does nothing when the adapter is missing or the current directory is empty. An empty query
     * restores the full copy; any other query keeps items whose name contains it.
     */
    public void search(String query) {
        if (wallAdapter != null && currentDirectoryList != null && !currentDirectoryList.isEmpty()) {
            if (TextUtils.isEmpty(query)) {
                wallAdapter.setItems(currentDirectoryList);
                Trace.log("CommonFragment", "search currentSelectDirectoryList:" + currentDirectoryList.size());
            } else {
                ArrayList<GalleryItem> list = new ArrayList<>(currentDirectoryList);
                if (!list.isEmpty()) {
                    Trace.log("CommonFragment", "search currentList:" + list.size());
                    // Both sides are lowercased with Locale.ENGLISH, so the match ignores case
                    // without locale-specific rules. For example, the query Clip becomes clip and
                    // matches a name that lowercases to myclip.mp4.
                    query = query.toLowerCase(Locale.ENGLISH);
                    List<GalleryItem> tmpList = new ArrayList<>();
                    for (GalleryItem item : list) {
                        String name = TimeFormat.getFileName(item.getPath());
                        name = name.toLowerCase(Locale.ENGLISH);
                        if (name.contains(query)) {
                            tmpList.add(item);
                        }
                    }
                    Trace.log("CommonFragment", "search tmpList:" + tmpList.size());
                    wallAdapter.setItems(tmpList);
                }
            }
            // Runs after either branch, so the grid redraws for a restored list as well as for a
            // filtered one.
            wallAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A cell press stores pendingRunnable. While it is non-null the listener intercepts the rest
     * of the gesture, and on UP or CANCEL it runs ShowPageTask once and clears it. DOWN discards
     * any leftover task.
     */
    RecyclerItemListener touchListener = new RecyclerItemListener() {
        private final String logTag = "BaseWallFragment";
        private Runnable pendingRunnable;

        // Items whose path Assert.isInvalidPath rejects are skipped without setting
        // pendingRunnable. Other items are removed through the view controller when the presenter
        // reports them selected, and added otherwise, with selection mode off until ShowPageTask
        // runs.
        @Override
        public void onViewRecycled(RecyclerView.Adapter holder, View view, int position) {
            super.onViewRecycled(holder, view, position);
            GalleryItem videoItem = wallAdapter.getItemAt(position);
            if (videoItem != null && viewController != null) {
                if (Assert.isInvalidPath(videoItem.getPath())) {
                    return;
                }

                pendingRunnable = new ShowPageTask();

                viewController.setSelectionMode(false);
                if (presenter.isItemSelected(videoItem)) {
                    viewController.removeItem(videoItem);
                } else {
                    viewController.addItem(videoItem);
                }
            }
        }

        // On DOWN or UP inside the visible preview button the method returns false at once and
        // leaves the touch to the button. On UP this also skips running pendingRunnable.
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_DOWN) {
                    pendingRunnable = null;
                }
                if (hitTestButton(rv, e, e.getX(), e.getY())) return false;
            }

            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                runAndClearPending("onInterceptTouchEvent");
            }

            // Returning true while a task is pending keeps the rest of the gesture with this
            // listener.
            return pendingRunnable != null || super.onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            super.onTouchEvent(rv, e);

            int action = e.getAction();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                runAndClearPending("onTouchEvent");
            }
        }

        // Each call also subscribes a click handler on the cell's preview button, throttled to one
        // click per second. When the item's file exists, that handler passes the file's Uri to the
        // view controller.
        private boolean hitTestButton(RecyclerView recyclerView, MotionEvent event, float x, float y) {
            if (wallAdapter == null) {
                return false;
            }
            View selectedChild = recyclerView.findChildViewUnder(event.getX(), event.getY());
            View deleteView = null;
            if (selectedChild != null) {
                deleteView = selectedChild.findViewById(IdRes.itemPreviewButton);
            }
            if (selectedChild == null || deleteView == null) {
                return false;
            }
            // Touch coordinates become cell-relative by subtracting the cell's left and top. For
            // example, a touch at x 150 in a cell whose left is 120 gives 30, which lies inside a
            // button spanning 10 to 60.
            final float offsetX = x - selectedChild.getLeft();
            float offsetTop = y - selectedChild.getTop();
            final int position = recyclerView.getChildAdapterPosition(selectedChild);
            ClickUtils.throttleClicks(deleteView, 1L, TimeUnit.SECONDS).subscribe(new PositionClickListener(position) {
                        @Override
                        public void accept(Void item) {
                            if (wallAdapter == null) {
                                return;
                            }
                            GalleryItem videoItem = wallAdapter.getItemAt(position);
                            if (videoItem == null) {
                                return;
                            }
                            if (FileUtils.isFileExist(videoItem.getPath())) {
                                viewController.onImageSelected(PathUtils.getFileUri(mContext, videoItem.getPath()), -1, false);
                            }
                        }
                    });

            // The button's bounds are relative to its own parent, so the test matches
            // cell-relative offsets when the button sits directly in the cell view.
            return deleteView.getVisibility() == View.VISIBLE &&
                    offsetX >= deleteView.getLeft() &&
                    offsetX <= deleteView.getRight() &&
                    offsetTop >= deleteView.getTop() &&
                    offsetTop <= deleteView.getBottom();
        }

        // Runs the stored task at most once per gesture and clears it.
        private void runAndClearPending(String tag) {
            if (pendingRunnable != null) {
                Runnable runnable = pendingRunnable;
                runnable.run();
                pendingRunnable = null;
            }
        }

        // Handles a tap on a cell. The selection listener always hears the click first, and
        // selectedList is then edited only if it exists.
        @Override
        public void bindView(RecyclerView.Adapter holder, View view, int position) {
            if (wallAdapter == null) {
                return;
            }
            GalleryItem item = wallAdapter.getItemAt(position);
            if(item != null && selectionListener != null){
                selectionListener.onItemClicked(item);
                if (selectedList == null) return;
                // no more than 99 items can be added to the selection
                if(selectedList.size() >= 99 && !item.isSelected()){
                    // At the cap, an item not marked selected is taken out of the list and no
                    // change is reported.
                    selectedList.remove(item);
                    return;
                }
                // An item already in the list is removed only if it is marked selected. An item
                // not in the list is added only if it is not marked selected, so a listed but
                // unmarked item stays.
                if (!selectedList.isEmpty() && selectedList.contains(item)) {
                    if (selectedList.contains(item) && item.isSelected()) {
                        selectedList.remove(item);
                    }
                } else if(!item.isSelected()){
                    selectedList.add(item);
                }
                // Every edit that reaches this point is reported with the whole list and followed
                // by a full grid redraw.
                selectionListener.onSelectionChanged(item, selectedList);
                wallAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Only flags are cleared; the entries stay in selectedList.
     */
    private void clearSelectedItems() {
        if (selectedList != null && !selectedList.isEmpty()) {
            for (GalleryItem item : selectedList) {
                item.setSelected(false);
            }
        }
    }

    private void removeUnselectedItems() {
        if (selectedList == null || selectedList.isEmpty()) return;

        // Iterator.remove allows entries to be deleted while the list is being walked, without a
        // ConcurrentModificationException.
        Iterator<GalleryItem> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        // The host fragment is told to refresh only when it is a DirectoryPickerView.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DirectoryPickerView) {
            ((DirectoryPickerView) fragment).refreshList();
        }
    }

    /**
     * Null counts as empty, and so does any item count of zero or less.
     */
    private boolean isEmptyResult(DirectoryInfo<GalleryItem> data) {
        return data == null || data.getItemCount() <= 0;
    }

    /**
     * A null list is passed to setItems unchanged; before createAdapter has run, the call is
     * ignored.
     */
    private void setDirectoryData(List<GalleryItem> items) {
        if (wallAdapter != null) {
            wallAdapter.setItems(items);
        }
    }

    /**
     * Runs the stored callback at most once, then clears it.
     */
    private void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    /**
     * Subclasses supply the grid adapter. It is called once, from onViewCreated, with the
     * ImageLoader found in onAttach, which may be null.
     */
    abstract VideoGridAdapter createAdapter(ImageLoader<GalleryItem> wallProvider);

    /** The nearest parent fragment, else the activity, that is a T; null when there is none. */
    private <T> T getListener(Class<T> type) {
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return type.isInstance(getActivity()) ? type.cast(getActivity()) : null;
    }

    /**
     * Each of the three lookups may yield null when neither a parent fragment nor the activity
     * implements the type; onViewCreated needs viewController to be found.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewController = getListener(DirectoryPickerView.class);
        wallProvider = getListener(ImageLoader.class);
        selectionListener = getListener(SelectionListener.class);
    }
}
