/*
 * Process-wide manager that loads photo paths into the shared container item, reloads sticker
 * bitmaps, and renders and saves the finished grid. A load runs as a LoadImageTask: onPreExecute
 * drops missing files and lays out the container, doInBackground fills the images, and
 * onPostExecute reports to the listener. A save first logs which editing features are in use. A
 * SaveImageTask then tries candidate sizes until one renders and writes. Both tasks share one
 * single-thread executor, so they never overlap. They also share the container, the saved path and
 * the cancel flag, which cancelTasks resets.
 */
package unnamed;

import android.os.AsyncTask;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.core.util.Consumer;
import io.reactivex.disposables.Disposable;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

import com.jalralin.baseutils.cache.TurboJpegEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhotoGridManager {

    private final static String TAG = "PhotoGridManager";

    /**
     * One worker thread runs tasks in submission order, so a save queued during a load waits for
     * that load to finish.
     */
    private ExecutorService mExecutor;

    private LoadImageTask mLoadImageTask;

    /**
     * Set when a load starts; cleared by onPostExecute or by cancelTasks.
     */
    private boolean mLoadingFlag;

    private Context mAppContext;

    private static PhotoGridManager sInstance;

    /**
     * A load reports in this order: onLoadStart, then onPathsChecked only when missing paths were
     * dropped, then onLayoutReady, and finally onStickerLoaded with the result.
     */
    public interface PhotoGridListener {
        void onLoadStart();
        void onLayoutReady();
        void onPathsChecked(List<String> paths);
        void onStickerLoaded(boolean success);
    }
    private GraphicsManager mContainerManager;

    private SaveImageTask mSaveImageTask;

    /**
     * Volatile because cancelTasks writes it on the caller's thread while the save reads it on the
     * worker. It still reports the cancel after mSaveImageTask has been set to null.
     */
    private volatile boolean mSaveCancelled;

    /**
     * Kept across saves: savePhotoGrid only builds a new path while this is empty, so later saves
     * reuse it unless setSavedImagePath replaces it.
     */
    private String mSavedImagePath;

    public interface PhotoGridSaveInfo {
        String getIgPhotoId();
        String getFbPhotoId();
        String getOutputPath();
        String getSaveDirectory();
    }

    /**
     * onSaveFinished receives 0 on success or a code from 256 to 261, plus the target path. It is
     * only called for saves that were not cancelled.
     */
    public interface SaveResultCallback {
        void onSaveStart();
        void onSaveFinished(int code, String savedPath);
    }

    /**
     * One load request. The constructor sets the inputs, onPreExecute fills mNeedReload and
     * mPrevPaths, and doInBackground reads them again.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Boolean> {

        private boolean mNeedReload;
        /**
         * Always null when built by loadImage, so applyLayout decides which points to use.
         */
        private PointF[][] mLayoutPoints;
        private String mPathTag;
        private PhotoGridListener mListener;
        private List<String> mPaths;
        private List<String> mPrevPaths;

        LoadImageTask(List<String> paths, String pathTag, PointF[][] layoutPoints, PhotoGridListener listener) {
            this.mPaths = paths;
            this.mLayoutPoints = layoutPoints;
            this.mPathTag = pathTag;
            this.mListener = listener;
        }

        /* Judge the photo path is reload */
        private boolean hasSamePaths() {
            // True only when both lists are non-empty and hold the same paths in any order. The
            // comparison runs on sorted copies, so neither list is reordered. For example, prev
            // [b,a] and new [a,b] give true, while [a] and [a,a] fail the size check.
            boolean reload = false;
            if (mPrevPaths != null && mPrevPaths.size() > 0
                    && mPaths != null && mPaths.size() > 0) {
                List<String> prevPaths = new ArrayList<>(mPrevPaths);
                List<String> paths = new ArrayList<>(mPaths);
                Collections.sort(prevPaths);
                Collections.sort(paths);
                if (paths.size() != prevPaths.size()) {
                    return false;
                }
                // 对比排序的路径是否一样
                if (prevPaths.equals(paths)) {
                    reload = true;
                }
            }
            return reload;
        }

        private void applyLayout(ContainerItem container) {
            // A full reset happens when the path set changed or missing files were dropped; for
            // the same paths the container keeps its current state.
            if (!hasSamePaths() || mNeedReload) {
                container.resetContainer();
                container.setLayoutLocked(false);
                container.setSelected(false);
                container.resetContainer();
                container.resetSkewedDegree();
                container.resetLayoutState();
                container.resetItems();
            }

            if (mPaths != null) {
                // The container's current points are reused only for an unchanged path set with
                // nothing dropped. Otherwise a fresh layout is built for the path count, so 3
                // paths ask the factory for 3 cells.
                if ((mLayoutPoints == null && !mNeedReload && hasSamePaths())) {
                    mLayoutPoints = container.getLayoutPoints();
                } else {
                    mLayoutPoints = LayoutPointsFactory.create(mPaths.size());
                }
                container.setLayoutInfo(mPaths, mPathTag, mLayoutPoints, mNeedReload);
                FileLogger.info(TAG, "setLayoutInfo, Photo paths size= " +
                        mPaths.size() + ", layoutPoints.length=" + mLayoutPoints.length);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs inside executeOnExecutor on the calling thread, before the worker starts, so
            // path filtering and layout are finished before any image loads.
            FileLogger.debug(TAG, "onPreExecute, Start execute loadImageTask");
            final ContainerItem container = mContainerManager.getContainerItem();
            if (container == null) {
                return;
            }

            // Removes missing files from mPaths in place. True means at least one path was dropped
            // and the layout has to be rebuilt.
            mNeedReload = resolveAndFilterPaths(mPaths, container);

            if (mNeedReload) {
                //通知路径有变化
                if (mListener != null) {
                    mListener.onPathsChecked(mPaths);
                }
            }
            // An empty or fully missing list skips both the layout step and onLayoutReady.
            if (mPaths != null && mPaths.size() > 0) {
                // Snapshot of the container's paths, taken before applyLayout installs the new
                // ones. hasSamePaths compares against it here and again in doInBackground.
                mPrevPaths = new ArrayList<>(container.getPathList());
                applyLayout(container);
                if (mListener != null) {
                    mListener.onLayoutReady();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FileLogger.debug(TAG, "doInBackground, Start execute loadImageTask");
            ContainerItem container = mContainerManager.getContainerItem();
            if (!ItemUtils.isEffectItem(container)) {
                FileLogger.debug(TAG, "loadImageTask failed: containerItem == null");
                return false;
            }
            if (isCancelled()) {
                FileLogger.debug(TAG, "loadImageTask cancelled");
                return false;
            }

            // Reloads sticker bitmaps into the cache first; this task ignores the success value.
            collectImagePaths(null);

            boolean result = false;
            try {
                // Same decision as applyLayout: a full init when paths changed or were dropped,
                // otherwise a reload into the kept layout.
                if (mNeedReload || !hasSamePaths()) {
                    result = container.initImage();
                    FileLogger.debug(TAG, "GridContainerItem.init result: " + result);
                } else {
                    result = container.reloadImage();
                    FileLogger.debug(TAG, "GridContainerItem.reloadImage result: " + result);
                }
            } catch (OutOfMemoryError error) {
                // After an OutOfMemoryError the task frees layout state, requests GC and tries the
                // load once more, choosing by hasSamePaths alone. A second OOM leaves
                // doInBackground.
                container.refreshLayout();
                System.gc();
                FileLogger.debug(TAG, android.util.Log.getStackTraceString(error));
                if (!result) {
                    if (hasSamePaths()) {
                        result = container.reloadImage();
                    } else {
                        result = container.initImage();
                    }
                }
                FileLogger.debug(TAG, "occur OOM but again load, initResult:" + result);
            }
            // The outcome is recorded on the container before the result goes back to the main
            // thread.
            if (result) {
                container.markLoaded();
            } else {
                container.markFailed();
            }
            FileLogger.debug(TAG, "Finished execute loadImageTask");
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            FileLogger.debug(TAG, "execute result, initResult: " + result);
            // Not reached for a cancelled task; in that case cancelTasks clears the flag instead.
            mLoadingFlag = false;
            if (result != null && mListener != null) {
                mListener.onStickerLoaded(result);
            }
        }

        /**
         * cancelTasks sets this to null so the old listener gets no later callback from this task.
         */
        void setListener(PhotoGridListener listener) {
            mListener = listener;
        }
    }

    /* Save image process */
    private class SaveImageTask extends AsyncTask<Void, Void, Integer> {

        private PhotoGridSaveInfo mContainerItem;
        private SaveResultCallback mCallback;

        SaveImageTask(PhotoGridSaveInfo containerItem, SaveResultCallback callback) {
            this.mContainerItem = containerItem;
            this.mCallback = callback;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The info's output path is only used for the free-space check; the bitmap is written
            // to mSavedImagePath.
            int finishCode = saveImageWithFallback(mContainerItem.getOutputPath(), mSavedImagePath);
            if (isCancelled()) {
                Analytics.logEvent(mAppContext, "photo_save_cancel");
            }
            if (finishCode == 0) {
                // Only saves that returned 0 raise the saved count.
                AppSettings.setSavedCount(mAppContext, AppSettings.getSavedCount(mAppContext) + 1);
            }
            Analytics.logEvent(mAppContext, finishCode != 0 ? "photo_save_error" : "photo_save_success");
            // A cancelled save skips the release here because cancelTasks already released the
            // container under the class lock.
            if (!isCancelled()) {
                releaseContainer();
            }
            return finishCode;
        }

        @Override
        protected void onPostExecute(Integer finishCode) {
            if (!isCancelled()) {
                if (mCallback != null) {
                    mCallback.onSaveFinished(finishCode, mSavedImagePath);
                }
            }
        }
    }

    private PhotoGridManager(Context appContext) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        mAppContext = appContext.getApplicationContext();
        mContainerManager = GraphicsManager.getInstance(appContext.getApplicationContext());
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static PhotoGridManager getInstance(Context appContext) {
        // Created lazily. The context argument is used on the first call only and ignored
        // afterwards.
        if (sInstance == null) {
            sInstance = new PhotoGridManager(appContext);
        }
        return sInstance;
    }

    public void setContainerSize(int width, int height) {
        ContainerItem container = mContainerManager.getContainerItem();
        // The first sizing creates and registers the container, so later loads find one.
        if (container == null) {
            container = new ContainerItem(mAppContext);
            mContainerManager.setContainerItem(container);
        }
        container.setLayoutWidth(width);
        container.setLayoutHeight(height);
        // Keeps the shared clip rect equal to the container bounds; for example, 1080x1080 gives
        // (0,0)-(1080,1080).
        sClipRect.set(0, 0, width, height);
    }

    public void loadImage(final List<String> paths, final String pathTag, final PhotoGridListener listener) {
        FileLogger.debug(TAG, "loadImageTask");

        // Any earlier load is cancelled with interruption before the new one starts, and its
        // results are dropped.
        if (mLoadImageTask != null && !mLoadImageTask.isCancelled()) {
            FileLogger.debug(TAG, "Cancel thread, thread status:" + mLoadImageTask.getStatus());
            mLoadImageTask.cancel(true);
            mLoadImageTask = null;
        }
        mLoadingFlag = true;
        if (listener != null) {
            listener.onLoadStart();
        }
        // Null layout points let the task decide in applyLayout whether to reuse or rebuild them.
        mLoadImageTask = new LoadImageTask(paths, pathTag, null, listener);
        mLoadImageTask.executeOnExecutor(mExecutor);
    }

    // rx job
    public void loadStickers(final Consumer<List<String>> stickerConsumer, final PhotoGridListener listener) {
        // The listener is required because every stage of the chain below calls it.
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        listener.onLoadStart();
        // Listener order: onLoadStart right away, onLayoutReady when the chain subscribes, then
        // onStickerLoaded on the main thread. It receives the io-thread result, or false if
        // loading throws.
        Observable.fromCallable(() -> loadPhotosAsync(stickerConsumer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onLoadCompleted(listener, disposable))
                .subscribe(isSuccessed -> notifyStickerAccepted(listener, isSuccessed),
                        throwable -> notifyStickerFailed(listener, throwable),
                        () -> notifyStickerFinished());
    }

    private Boolean loadPhotosAsync(Consumer<List<String>> stickerConsumer) {
        return collectImagePaths(stickerConsumer);
    }

    /**
     * Hooked to doOnSubscribe, so it fires at subscription time, before any sticker is loaded.
     */
    private static void onLoadCompleted(PhotoGridListener listener, Disposable ignored) {
        listener.onLayoutReady();
    }

    private static void notifyStickerAccepted(PhotoGridListener listener, Boolean isSuccessed) {
        listener.onStickerLoaded(isSuccessed);
        FileLogger.debug(TAG, "loadStickerTask, accept " + isSuccessed);
    }

    private static void notifyStickerFailed(PhotoGridListener listener, Throwable throwable) {
        listener.onStickerLoaded(false);
        FileLogger.error(TAG, "loadStickerTask failed", throwable);
    }

    private static void notifyStickerFinished() {
        FileLogger.debug(TAG, "loadStickerTask finished");
    }

    private boolean collectImagePaths(Consumer<List<String>> stickerConsumer) {
        boolean isSuccessed = true;
        // Once one sticker bitmap fails, && skips loading the rest. For example, if sticker A
        // fails and B comes next, B's bitmap is never requested. Emoji items only reach the
        // consumer. With no items the result is true.
        for (GraphicItem item : mContainerManager.getItems()) {
            if (item instanceof StickerItem) {
                isSuccessed = isSuccessed && (null != StickerBitmapCache.loadBitmap(
                        mAppContext, Uri.parse(((StickerItem) item).getPath())));
            } else if (stickerConsumer != null && item instanceof EmojiItem) {
                stickerConsumer.accept(((EmojiItem) item).getPaths());
            }
        }
        return isSuccessed;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Save Image
    ///////////////////////////////////////////////////////////////////////////
    public void savePhotoGrid(PhotoGridSaveInfo containerDesc, SaveResultCallback callback) {
        // Without save info nothing happens and the callback is not told.
        if (containerDesc == null) {
            FileLogger.debug(TAG, "savePhotoGridTask failed: callback == null");
            return;
        }
        if (TextUtils.isEmpty(mSavedImagePath)) {
            mSavedImagePath = PhotoGridHelper.buildSavePath(
                    containerDesc.getOutputPath(),
                    containerDesc.getSaveDirectory(),
                    false);
        }
        FileLogger.debug(TAG, "mSavedImagePath:" + mSavedImagePath);
        // onSaveStart fires on the caller's thread before the analytics and before the task is
        // queued.
        if (callback != null) {
            callback.onSaveStart();
        }

        mContainerManager.clearSelection();
        if (PhotoGridFeatures.isFlipped(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "flip");
        }

        if (PhotoGridFeatures.isRotated90(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "rotate90");
        }

        if (PhotoGridFeatures.isRotatedAngles(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "rotate_angles");
        }

        if (PhotoGridFeatures.hasBackground(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "background");
        }

        if (PhotoGridFeatures.hasBgPattern(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "bg_pattern");
        }

        if (PhotoGridFeatures.hasBlurBg(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "blur_bg");
        }

        if (AppSettings.isZoomIn(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "zoom_in");
        }

        if (AppSettings.isPositionMoved(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "position");
        }

        // Fetched once; the filter, effect and filter_property events below all need it to be
        // non-null.
        final FilterItem filterInfo = PhotoGridFeatures.getFilter(mAppContext);

        if (PhotoGridFeatures.hasFilter(mAppContext) && filterInfo != null) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "filter");
            Analytics.logEventWithValue(mAppContext, "save_filter_name", String.valueOf(filterInfo.getId()));
        }

        if (PhotoGridFeatures.hasEffect(mAppContext) && filterInfo != null) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "effect");
        }

        if (mContainerManager.getTextCount() != 0) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "text");
        }

        if (mContainerManager.getStickerCount() != 0) {
            reportEmojiFeature();
        }

        if (PhotoGridFeatures.hasCrop(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "crop");
        }

        if (PhotoGridFeatures.hasFrame(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "frame");
        }

        if (PhotoGridFeatures.hasDoodle(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "doodle");
        }
        if (ItemUtils.isDebugMode()) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "adjust_drag_grid");
        }

        if (!ItemUtils.isFullScreenMode(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "collage");
        }

        if (PhotoGridFeatures.isRound(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "round");
        }

        if (PhotoGridFeatures.isOriginal(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "original");
        }

        if (PhotoGridFeatures.isFit(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "fit");
        }

        if (filterInfo != null) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "filter_property");
        }

        // Each online photo source logs one event when its count, taken from the ids in the save
        // info, is above zero.
        int igCount = PhotoGridFeatures.countIgPhotos(containerDesc.getIgPhotoId());
        int fbCount = PhotoGridFeatures.countFbPhotos(containerDesc.getFbPhotoId());
        if (igCount > 0) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "ig_online_photo");
        }

        if (fbCount > 0) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "fb_online_photo");
        }

        if (PhotoGridFeatures.isOriginal(mAppContext)) {
            Analytics.logEventWithValue(mAppContext, "photo_save_feature", "ratio");
        }
        Analytics.logEvent(mAppContext, "photo_save_start");
        // Cleared before queuing so that cancelling an earlier save does not stop this one.
        mSaveCancelled = false;
        mSaveImageTask = new SaveImageTask(containerDesc, callback);
        // Queued behind any load still running on the single worker.
        mSaveImageTask.executeOnExecutor(mExecutor);
    }

    private void saveHotStickers(List<String> stringList) {
        if (stringList != null && stringList.size() > 0) {
            for (String path : stringList) {
                Analytics.logEventWithValue(mAppContext, "Save_hot_stickers", path);
            }
        }
    }


    private void reportEmojiFeature() {
        // Both consumers are handed to the feature loader. Lists given to the first are logged as
        // save_sticker_name, lists given to the second as Save_hot_stickers.
        Consumer<List<String>> emojiConsumer = new Consumer<List<String>>(){
            @Override
            public void accept(List<String> stringList) {
                saveStickerNames(stringList);
            }
        };
        Consumer<List<String>> hotConsumer = new Consumer<List<String>>() {
            @Override
            public void accept(List<String> stringList) {
                saveHotStickers(stringList);
            }
        };

        Analytics.logEventWithValue(mAppContext, "photo_save_feature", "emoji");

        //report feature
        PhotoGridFeatures.loadEmojiStickers(mAppContext, emojiConsumer, hotConsumer);
    }

    private void saveStickerNames(List<String> paths) {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        for (String path : paths) {
            Analytics.logEventWithValue(mAppContext, "save_sticker_name", path);
        }
    }

    private int saveImageWithFallback(String outputPath, String savePath) {

        try {
            if (!StorageInfo.isSdCardMounted()) {
                FileLogger.debug(TAG, "保存图片时发现SD卡未挂载");
                // Each early failure has its own code: 256 when storage is not mounted, 257 when
                // outputPath lacks space.
                return 256;
            }
            if (!StorageInfo.hasEnoughSpace(outputPath, 10L)) {
                FileLogger.debug(TAG, "保存图片时发现没有充分的磁盘空间");
                return 257;
            }

            // Items are refreshed before candidate sizes are computed from the container.
            mContainerManager.setCurrentIndex(mContainerManager.getCurrentIndex());
            mContainerManager.refreshItems();
            List<Integer> arrayList = PhotoGridHelper.computeCandidateSizes(mAppContext,
                    mContainerManager.getContainerItem());
            int i = 0;
            // Sizes are tried in list order until one saves. A nonzero code moves to the next
            // size, as does any Throwable, including OutOfMemoryError and the
            // InvalidParameterException for a null size. FileNotFoundException returns 258 at once
            // and any other IOException returns 259.
            while (i < arrayList.size()) {
                try {
                    if (saveImageWithSize(arrayList.get(i), savePath) == 0) {
                        FileLogger.debug(TAG, "成功：保存图片");
                        return 0;
                    }
                    i += 1;
                } catch (FileNotFoundException ignored) {
                    return 258;
                } catch (IOException ignored) {
                    return 259;
                } catch (Throwable ignored) {
                    i += 1;
                }
            }
            // Every size failed, or the list was empty: 261.
            if (i == arrayList.size()) {
                FileLogger.debug(TAG, "失败：保存图片时降级到最小也发生OOM");
                return 261;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(mAppContext, e, "/Edit/Save");
        }
        FileLogger.debug(TAG, "失败：保存图片时发生其他异常");
        return 260;
    }

    /**
     * Runs the same two storage checks as saveImageWithFallback, without starting a save; 0 means
     * both passed.
     */
    public static int checkSaveEnvironment(String savePath) {
        if (!StorageInfo.isSdCardMounted()) {
            FileLogger.debug(TAG, "保存图片时发现SD卡未挂载");
            return 256;
        }
        if (!StorageInfo.hasEnoughSpace(savePath, 10L)) {
            FileLogger.debug(TAG, "保存图片时发现没有充分的磁盘空间");
            return 257;
        }
        return 0;
    }

    private int saveImageWithSize(int outputSize, String outputPath) throws IOException {
        boolean success = false;
        FileLogger.debug(TAG, "SaveImageWithSize=" + outputSize);
        FileLogger.debug(TAG, "保存图片-期望大小：" + outputSize);
        Bitmap outputBitmap;
        CellSize actualSize = PhotoGridHelper.computeOutputSize(
                mContainerManager.getContainerItem(), outputSize);
        // The throw lands in saveImageWithFallback's Throwable catch, which moves on to the next
        // size.
        if (actualSize == null) {
            throw new InvalidParameterException("outputSize is null");
        }
        FileLogger.debug(TAG, "保存图片-结果大小：" + actualSize);
        // A cancel returns 0 here and in the item loop, and the caller then stops trying sizes.
        if (isSaveCancelled()) {
            return 0;
        }
        // ARGB_8888 takes 4 bytes per pixel, so 3000x3000 needs about 36 MB.
        outputBitmap = Bitmap.createBitmap(actualSize.getWidth(),
                actualSize.getHeight(), Bitmap.Config.ARGB_8888);
        if (outputBitmap == null) {
            throw new OutOfMemoryError("createbitmap == null");
        }
        try {
            List<GraphicItem> records = mContainerManager.getSaveItems();
            for (GraphicItem record : records) {
                try {
                    if (isSaveCancelled()) {
                        return 0;
                    }
                    // Drawing holds the class lock that cancelTasks takes around releaseContainer,
                    // so the container is not refreshed while an item is being drawn.
                    synchronized (PhotoGridManager.class) {
                        record.applyBitmap(outputBitmap);
                    }
                } catch (Throwable e) {
                    // Any failure while drawing an item frees the bitmap and returns 261, and the
                    // caller tries the next size.
                    BitmapUtils.recycle(outputBitmap);
                    return 261;
                }
            }
        } catch (OutOfMemoryError error) {
            // An OOM outside the per-item catch, such as one from getSaveItems, frees the bitmap
            // and is rethrown, so the caller tries the next size.
            BitmapUtils.recycle(outputBitmap);
            throw error;
        }
        try {
            success = TurboJpegEngine.saveBitmap(mAppContext, outputBitmap, outputPath, 100, true);
            FileLogger.debug(TAG, "save image result:" + success + ",iscacle:" + isSaveCancelled());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(mAppContext, e, "/ImageEdit/SaveImage/Failed");
            BitmapUtils.recycle(outputBitmap);
            return 260;
        }
        // A false write result, like an exception from the write, frees the bitmap and gives 260,
        // after which the caller tries the next size.
        if (!success) {
            BitmapUtils.recycle(outputBitmap);
            return 260;
        }
        outputBitmap.recycle();
        return 0;
    }

    private boolean isSaveCancelled() {
        // The flag is checked first because cancelTasks sets mSaveImageTask to null, after which
        // the task's own cancelled state can no longer be read here.
        if (mSaveCancelled) {
            return true;
        }
        if (mSaveImageTask != null) {
            return mSaveImageTask.isCancelled();
        }
        return false;
    }

    public void setSavedImagePath(String path){
        mSavedImagePath = path;
    }

    public void cancelTasks() {
        mLoadingFlag = false;
        // Each part runs only when its task exists, so a call with nothing running only clears
        // mLoadingFlag.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
            mLoadImageTask.setListener(null);
            mLoadImageTask = null;
            FileLogger.debug(TAG, "cancel PhotoGridTask");
        }
        if (mSaveImageTask != null) {
            // The flag is set before the task is dropped, so the running save still sees the
            // cancel through isSaveCancelled.
            mSaveCancelled = true;
            mSaveImageTask.cancel(true);
            mSaveImageTask = null;
            FileLogger.debug(TAG, "cancel SaveImageTask");
            // Takes the same lock as item drawing, so the release waits until the current item
            // finishes.
            synchronized (PhotoGridManager.class) {
                releaseContainer();
            }
        }
    }

    private void releaseContainer() {
        ContainerItem containerItem = mContainerManager.getContainerItem();
        if (containerItem != null) {
            containerItem.refreshLayout();
        }
    }

    /**
     * One rectangle shared by every caller. getClipRect hands out this instance itself, so a
     * caller that changes it changes it for everyone.
     */
    private static final Rect sClipRect = new Rect();

    public static void setClipRect(int width, int height) {
        sClipRect.set(0, 0, width, height);
    }

    public static Rect getClipRect() {
        return sClipRect;
    }

    /**
     * Drops container items whose file is missing, then removes failing entries from paths in
     * place. Returns true only if a paths entry was removed; dropped items alone do not force a
     * reload.
     */
    private boolean resolveAndFilterPaths(List<String> paths, ContainerItem container) {
        // 验证路径可用性
        resolveItemPaths(container.mItemList);
        // 移除无效路径
        return removeInvalidPaths(paths);
    }

    /**
     * Edits the caller's list in place, so that list must be mutable. For example, [a, missing, b]
     * becomes [a, b] and the method returns true.
     */
    private boolean removeInvalidPaths(List<String> paths) {
        boolean hasInvalidPath = false;
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            String p = it.next();
            if (!FileUtils.isFileExist(p)) {
                it.remove();
                hasInvalidPath = true;
            }
        }
        return hasInvalidPath;
    }

    /**
     * Edits the container's own item list. Items whose resolved file is missing get refreshLayout
     * and are removed; the others keep the resolved path.
     */
    private void resolveItemPaths(List<ControlledGraphicItem> items) {
        for (Iterator<ControlledGraphicItem> it = items.iterator(); it.hasNext(); ) {
            final ControlledGraphicItem item = it.next();
            String path = PathUtils.resolvePath(mAppContext, item.getSourcePath());
            if (!FileUtils.isFileExist(path)) {
                item.refreshLayout();
                it.remove();
            } else {
                item.setSourcePath(path);
            }
        }
    }

}
