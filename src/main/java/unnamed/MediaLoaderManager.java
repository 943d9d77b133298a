/*
 * Singleton that runs androidx LoaderManager queries by integer id (0 images, 1 videos, 2 audio, 3
 * and 5 files, 4 a merged pre-cache). Each cursor goes to a LoaderHelper, which groups rows into
 * directory lists. The lists are cached per id and pushed to registered DispatchListeners. Every
 * result goes through dispatchLoadFinished, which refills the cached list for its id. loadImages
 * and loadVideos first replay any cached list through dispatchCacheData, so listeners get earlier
 * data before the loader reports. Selection state lives in a SelectionStore shared with the
 * helper. selectPath and clearSelections keep per-item flags in the cached lists in step with it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class MediaLoaderManager {

    /**
     * Ids whose per-id GalleryItem settings get the select-all flag; they are the same three keys
     * that initLoaders fills.
     */
    private final int[] loaderIds;
    private final LoaderManager loaderManager;
    private final String logTag = "LoaderManager";
    /**
     * Turns finished cursors into directory lists and hands them back through a Consumer; it is
     * built with the recent-directory name.
     */
    private LoaderHelper cacheRepository;
    /**
     * Per-id GalleryItem settings (mime type, time, selected flag) for ids 1, 0 and 4; in this
     * class only applySelectionToLoaders reads them.
     */
    private SparseArray<GalleryItem> loaders = new SparseArray<>();
    /**
     * Latest directory list per loader id 0 to 5. Each list is created once in initDirectories and
     * then changed in place, never replaced.
     */
    private SparseArray<List<DirectoryInfo<GalleryItem>>> cachedDirectories = new SparseArray<>();
    private SelectionStore selectionStore;
    private List<Consumer<Uri>> uriListeners = new ArrayList<>();
    /**
     * Receive every directory list by id. They are iterated from last to first, so the most
     * recently added listener is called first.
     */
    private List<DispatchListener> dispatchListeners = new ArrayList<>();

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * manager.
     */
    private static volatile MediaLoaderManager instance;

    private MediaLoaderManager(String workerCmd)
    {
        // The caches are filled before anything can dispatch. The LoaderManager is obtained for a
        // LoaderOwner, not for an activity, so a single LoaderManager serves every load call.
        loaderIds = new int[]{1, 0, 4};
        initLoaders();
        initDirectories();
        this.selectionStore = new SelectionStore();
        this.cacheRepository = new LoaderHelper(getRecentName(), workerCmd);
        this.loaderManager = LoaderManager.getInstance(new LoaderOwner());
        LoaderManager.enableDebugLogging(false);
    }

    /**
     * Replays the cached list for loaderId without touching the loader. When the list is missing
     * or empty, as before the first result for that id, it does nothing, and TraceLog.end is
     * skipped too.
     */
    private void dispatchCacheData(int loaderId) {
        List<DirectoryInfo<GalleryItem>> directories = this.cachedDirectories.get(loaderId);

        if(directories != null && !directories.isEmpty())
        {
            // Walking backwards by index lets a listener remove itself during its own callback
            // without breaking the loop.
            for (int i = this.dispatchListeners.size() - 1; i >= 0; i--) {
                DispatchListener listener = this.dispatchListeners.get(i);
                if(listener != null)
                {
                    listener.onImagesLoaded(loaderId, directories);
                }
            }

            TraceLog.end("dispatchCacheData", loaderId);
        }
    }

    /**
     * Refills the existing cached list rather than replacing it, so a listener still holding that
     * list from dispatchCacheData sees the new contents. Listeners are then given the passed list
     * itself. Only ids 0 to 5 have lists; any other id throws NullPointerException.
     */
    private void dispatchLoadFinished(int loaderId, List<DirectoryInfo<GalleryItem>> directories) {
        List<DirectoryInfo<GalleryItem>> dirs = this.cachedDirectories.get(loaderId);
        if(dirs == null)
        {
            throw new NullPointerException("dispatchLoadFinished, directories == null");
        }

        dirs.clear();
        dirs.addAll(directories);

        for (int i = this.dispatchListeners.size() - 1; i >= 0; i--) {
            DispatchListener listener = this.dispatchListeners.get(i);
            if(listener != null)
            {
                listener.onImagesLoaded(loaderId, directories);
            }
        }

        TraceLog.end("dispatchLoadFinished", loaderId);
    }

    /**
     * Double-checked locking. Only the call that creates the instance uses workerCmd; later calls
     * ignore their argument.
     */
    public static MediaLoaderManager getInstance(String workerCmd)
    {
        if(instance == null)
        {
            synchronized (MediaLoaderManager.class) {
                if(instance == null)
                {
                    instance = new MediaLoaderManager(workerCmd);
                    FileLogger.log("LoaderManager", "getInstance");
                }
            }
        }

        return instance;
    }

    /**
     * Video and cache settings share SelectionStore.startTime as their time; image settings get no
     * time. The keys 1, 0 and 4 match loaderIds.
     */
    private void initLoaders()
    {
        // loaders
        MediaStoreVideoItem videoLoader = new MediaStoreVideoItem();
        long currTimestamp = SelectionStore.startTime;
        videoLoader.setTime(currTimestamp);
        videoLoader.setMimeType("video/");

        GalleryItem imageLoader = new MediaStoreImageItem();
        imageLoader.setMimeType("image/");

        Descriptor cacheLoader = new Descriptor();
        cacheLoader.setTime(currTimestamp);
        cacheLoader.setMimeType("image/");

        loaders.put(1, videoLoader);
        loaders.put(0, imageLoader);
        loaders.put(4, cacheLoader);
    }

    /**
     * One list per id 0 to 5. dispatchLoadFinished needs these to exist, and selectPath depends on
     * the keys running 0..size-1 with no gaps.
     */
    private void initDirectories()
    {
        cachedDirectories.put(0, new ArrayList<>());
        cachedDirectories.put(1, new ArrayList<>());
        cachedDirectories.put(2, new ArrayList<>());
        cachedDirectories.put(3, new ArrayList<>());
        cachedDirectories.put(4, new ArrayList<>());
        cachedDirectories.put(5, new ArrayList<>());
    }

    /**
     * Sets the same selected flag on the settings for ids 1, 0 and 4, skipping any id with no
     * entry.
     */
    private void applySelectionToLoaders(boolean isSelected)
    {
        for (int loaderId : loaderIds) {
            GalleryItem loader = this.loaders.get(loaderId);

            if(loader != null)
            {
                loader.setSelected(isSelected);
            }
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        if(listener != null)
        {
            this.selectionStore.addListener(listener);
        }
    }

    public void addDispatchListener(DispatchListener listener) {
        if(listener != null)
        {
            this.dispatchListeners.add(listener);
        }
    }

    /**
     * Item flags are reset only when the store reports a selection, and only in the lists for ids
     * 4, 1 and 0; items under ids 2, 3 and 5 keep their flags. The store itself is cleared in
     * every case.
     */
    public void clearSelections()
    {
        if(selectionStore.hasSelection()) {
            for (int i = cachedDirectories.size() - 1; i >= 0; i--) {
                int key = cachedDirectories.keyAt(i);

                switch (key) {
                    case 4:
                    case 1:
                    case 0:
                        List<DirectoryInfo<GalleryItem>> directories = cachedDirectories.get(key);

                        if(directories != null) {
                            for (DirectoryInfo<GalleryItem> directory : directories) {
                                for (GalleryItem mediaItem : directory.getItems()) {
                                    mediaItem.setSelected(false);
                                }
                            }
                        }
                }
            }
        }

        selectionStore.clear();
    }

    /**
     * Reset loaders.
     **/
    public void destroyLoaders()
    {
         // Destroy loaders
        try {
            loaderManager.destroyLoader(4);
            loaderManager.destroyLoader(0);
            loaderManager.destroyLoader(1);
            loaderManager.destroyLoader(2);
            loaderManager.destroyLoader(3);
            loaderManager.destroyLoader(5);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * Name of the aggregate directory. It is passed to every helper load, and selectPath also
     * matches directories with this name.
     */
    public String getRecentName() {
        return "Recent";
    }

    public void loadImages(FragmentActivity activity, Bundle args)
    {
        TraceLog.begin("loadImage", 0);
        dispatchCacheData(0);
        // If id 0 already has a loader, initLoader reuses it and redelivers its last cursor, so
        // args only matter when the loader is first created. Callbacks get a null projection.
        loaderManager.initLoader(0, args, new CursorLoaderCallbacks(activity, null));
    }

    public void loadVideos(FragmentActivity activity, Bundle args)
    {
        // Paired with the TraceLog.end calls in dispatchCacheData and onLoadFinished for the same
        // id.
        TraceLog.begin("loadVideo", 1);
        dispatchCacheData(1);
        loaderManager.initLoader(1, args, new CursorLoaderCallbacks(activity, null));
    }

    /**
     * Loads nothing while the id 4 list exists and is not empty. That holds once directories have
     * been dispatched for id 4.
     */
    public void preCacheDirectories(Context context, Bundle args)
    {
        List<DirectoryInfo<GalleryItem>> directories = cachedDirectories.get(4);

        if(directories != null && !directories.isEmpty())
        {
            return;
        }

        TraceLog.begin("preCache", 4);

        // The id 4 loader yields a MergeCursor. loadAll returns a SparseArray keyed by loader id,
        // and each entry is dispatched as if that id had finished, so one merged load can fill
        // several ids' lists.
        loaderManager.initLoader(4, args, new LoaderManager.LoaderCallbacks<MergeCursor>() {
            @Override
            public Loader<MergeCursor> onCreateLoader(int id, Bundle args) {
                return new MergedCursorLoader(context);
            }

            @Override
            public void onLoadFinished(Loader<MergeCursor> loader, MergeCursor data) {
                TraceLog.end("onLoadFinished", loader.getId());

                String recentName = getRecentName();

                Consumer<SparseArray<List<DirectoryInfo<GalleryItem>>>> callback = new Consumer<SparseArray<List<DirectoryInfo<GalleryItem>>>>() {
                    @Override
                    public void accept(SparseArray<List<DirectoryInfo<GalleryItem>>> directories) {
                        // A null result dispatches nothing, but the trace still ends. A key
                        // outside 0 to 5 makes dispatchLoadFinished throw.
                        if(directories != null) {
                            for (int i = 0; i < directories.size(); i++) {
                                int key = directories.keyAt(i);
                                List<DirectoryInfo<GalleryItem>> value = directories.get(key);
                                dispatchLoadFinished(key, value);
                            }
                        }
                        // Second end mark for this id, taken after every list is dispatched; the
                        // first one marked the cursor's arrival.
                        TraceLog.end("onLoadFinished", loader.getId());
                    }
                };

                cacheRepository.loadAll(recentName, data, callback, selectionStore);
            }

            @Override
            public void onLoaderReset(Loader<MergeCursor> loader) {

            }
        });
    }

    public void removeSelectionListener(SelectionListener listener) {
        this.selectionStore.removeListener(listener);
    }

    public void removeDispatchListener(DispatchListener listener) {
        this.dispatchListeners.remove(listener);
    }

    /**
     * Set paths as selected.
     **/
    public void setSelectedPaths(List<String> paths)
    {
        this.selectionStore.setSelectedPaths(paths);
    }

    public void notifyUriListeners(Uri uri)
    {
        // Backwards by index, as with dispatch listeners; null entries are skipped.
        for (int i = this.uriListeners.size() - 1; i >= 0; i--) {
            Consumer<Uri> listener = this.uriListeners.get(i);

            if(listener != null) {
                listener.accept(uri);
            }
        }
    }

    /**
     * Select/deselect item by path.
     **/
    public void selectPath(String path)
    {
        if(path == null)
        {
            throw new NullPointerException("select, path == null");
        }

        // toggle returns the path's new state. directoryName is the folder name of the path's
        // parent, as StorageUtils derives it.
        boolean isSelected = selectionStore.toggle(path);
        String directoryName = StorageUtils.getFolderName(StorageUtils.getParentPath(path));
        FileLogger.log(logTag, "select, path=" + path + ", isSelected=" + isSelected);

        // Check if it's select all
        if(path.contains("blank_16_9.png"))
        {
            // This path acts as a select-all marker. Only the per-id settings flags and the store
            // change; no item flag in the cached lists is touched.
            applySelectionToLoaders(isSelected);
            selectionStore.setAllSelected(path, 0, isSelected);
            return;
        }

        // i serves as both position and loader id. SparseArray.get looks up by key, which matches
        // only because initDirectories makes the keys exactly 0 to 5.
        for(int i = 0; i < cachedDirectories.size(); i++)
        {
            List<DirectoryInfo<GalleryItem>> directories = cachedDirectories.get(i);

            if(directories == null)
            {
                continue;
            }

            for (DirectoryInfo<GalleryItem> directory : directories) {

                // Check is directory selected one
                if(TextUtils.equals(directory.getName(), directoryName) || TextUtils.equals(directory.getName(), getRecentName())) {

                    List<GalleryItem> images = directory.getItems();

                    int index = 0;
                    for (GalleryItem image : images) {
                        // Check is image selected
                        if (TextUtils.equals(image.getPath(), path)) {
                            image.setSelected(isSelected);
                            if(isSelected) {
                                selectionStore.select(i, path, index);
                            }
                            else {
                                selectionStore.deselect(i, path, index);
                            }
                        }
                        // Counts every item, matched or not, so index stays equal to the item's
                        // position in the directory list.
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Shared callbacks for the cursor-based ids. context is used only to build loaders, and
     * projection only reaches loadFiles for ids 3 and 5.
     */
    private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final Context context;
        private final String[] projection;

        CursorLoaderCallbacks(Context context, String[] projection) {
            this.context = context;
            this.projection = projection;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Id 4 is absent because preCacheDirectories uses its own MergeCursor callbacks, so
            // asking these callbacks for id 4 throws.
            switch (id) {
                case 0:
                    return new ImageCursorLoader(context);
                case 1:
                    return new VideoCursorLoader(context);
                case 2:
                    return new AudioCursorLoader(context);
                case 3:
                    return new FileCursorLoader(context);
                case 5:
                    return new ExtraFileCursorLoader(context);
                default:
                    throw new IllegalArgumentException("Id parameter is invalid, id " + id);
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            TraceLog.end("onLoadFinished", loader.getId());

            String recentName = getRecentName();

            // Each id is routed to the helper method for its media kind, and the result is
            // dispatched under the same id. Any other id dispatches nothing.
            switch (loader.getId()) {
                case 0:
                    cacheRepository.loadImages(recentName, data, new Consumer<List<DirectoryInfo<GalleryItem>>>() {
                        @Override
                        public void accept(List<DirectoryInfo<GalleryItem>> directories) {
                            dispatchLoadFinished(0, directories);
                        }
                    }, selectionStore);
                    break;
                case 1:
                    cacheRepository.loadVideos(recentName, data, new Consumer<List<DirectoryInfo<GalleryItem>>>() {
                        @Override
                        public void accept(List<DirectoryInfo<GalleryItem>> directories) {
                            dispatchLoadFinished(1, directories);
                        }
                    }, selectionStore);
                    break;
                case 2:
                    cacheRepository.loadAudio(recentName, data, new Consumer<List<DirectoryInfo<GalleryItem>>>() {
                        @Override
                        public void accept(List<DirectoryInfo<GalleryItem>> directories) {
                            dispatchLoadFinished(2, directories);
                        }
                    }, selectionStore);
                    break;
                case 3:
                    cacheRepository.loadFiles(projection, data, new Consumer<List<DirectoryInfo<GalleryItem>>>() {
                        @Override
                        public void accept(List<DirectoryInfo<GalleryItem>> directories) {
                            dispatchLoadFinished(3, directories);
                        }
                    }, selectionStore);
                    break;
                case 5:
                    // Ids 3 and 5 both go through loadFiles with the same projection; only the id
                    // they dispatch under differs.
                    cacheRepository.loadFiles(projection, data, new Consumer<List<DirectoryInfo<GalleryItem>>>() {
                        @Override
                        public void accept(List<DirectoryInfo<GalleryItem>> directories) {
                            dispatchLoadFinished(5, directories);
                        }
                    }, selectionStore);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }
}
