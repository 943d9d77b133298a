/*
 * Reads MediaStore cursors on an RxJava io thread, files each row's item under its parent folder,
 * and hands the sorted folder lists to a callback on the Android main thread. Each load rewinds
 * the cursor, builds one item per row and merges it into a DirectoryInfo matched by equality.
 * loadAll, loadImages and loadVideos also add aggregate folders named allLabel that hold every
 * item. The two comparators are shared by all loads: items are ordered newest first, and folders
 * are ordered with preferredPath first.
 */
package unnamed;

import android.util.SparseArray;
import androidx.core.util.Consumer;
import java.util.function.Predicate;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

class LoaderHelper {

    /**
     * Folder path that pathComparator sorts ahead of other folder paths; if it is null no folder
     * is singled out, because String.equals(null) is false.
     */
    private final String preferredPath;
    /**
     * Storage root used by loadVideos: a folder whose path ends with rootDir plus "/ScreenCapture"
     * is moved to the second slot of the video result.
     */
    private final String rootDir;

    LoaderHelper(String preferredPath, String rootDir) {
        this.preferredPath = preferredPath;
        this.rootDir = rootDir;
    }

    /**
     * Newest first: Long.compare with the arguments swapped sorts larger dateModified values
     * earlier, e.g. items dated 200 and 100 come out as 200, 100. It is used within each folder
     * and on the aggregates.
     */
    private final Comparator<GalleryItem> descendingComparator = new Comparator<GalleryItem>() {
        @Override
        public int compare(GalleryItem o1, GalleryItem o2) {
            return Long.compare(o2.getDateModified(), o1.getDateModified());
        }
    };

    /**
     * Folder order shared by all loads: preferredPath first, then paths without a slash, then by
     * last path segment ignoring case. When two segments differ only in case, the case decides,
     * and exact ties are broken by the parent path.
     */
    private final Comparator<DirectoryInfo<GalleryItem>> pathComparator = new Comparator<DirectoryInfo<GalleryItem>>() {
        @Override
        public int compare(DirectoryInfo<GalleryItem> o1, DirectoryInfo<GalleryItem> o2) {
            if (o1 == null || o2 == null) {
                return -1;
            } else {
                String path1 = o1.getPath();
                String path2 = o2.getPath();

                if (path1 == null) {
                    return -1;
                } else if (path2 == null) {
                    return 1;
                } else {
                    // These three checks put a folder whose path equals preferredPath before any
                    // other, and treat two such folders as equal.
                    if (path1.equals(preferredPath) && !path2.equals(preferredPath)) {
                        return -1;
                    } else if (path2.equals(preferredPath) && !path1.equals(preferredPath)) {
                        return 1;
                    } else if (path1.equals(preferredPath) && path2.equals(preferredPath)) {
                        return 0;
                    } else if (path1.lastIndexOf("/") < 0) {
                        return -1;
                    } else if (path2.lastIndexOf("/") < 0) {
                        return 1;
                    } else {
                        // Each suffix keeps its leading slash, so "/DCIM/Camera" compares as
                        // "/Camera".
                        String subPath1 = path1.substring(path1.lastIndexOf("/"));
                        String subPath2 = path2.substring(path2.lastIndexOf("/"));
                        // When the suffixes differ only in case, the one that compares greater
                        // goes first. E.g. "/Camera" against "/camera" gives a negative compareTo
                        // since C sorts before c, so the method returns 1 and "/camera" comes
                        // first.
                        if (subPath1.toLowerCase().equals(subPath2.toLowerCase())) {
                            int result = subPath1.compareTo(subPath2);
                            if (result > 0) {
                                return -1;
                            } else if (result == 0) {
                                // The suffix is exactly the same, so the parent paths decide, e.g.
                                // "/a/DCIM" before "/b/DCIM".
                                String parentPath1 = path1.substring(0, path1.lastIndexOf("/"));
                                String parentPath2 = path2.substring(0, path2.lastIndexOf("/"));
                                return parentPath1.compareTo(parentPath2);
                            } else {
                                return 1;
                            }
                        } else {
                            // Different names use plain case-insensitive order of the suffixes,
                            // e.g. "/Alpha" before "/beta".
                            return subPath1.compareToIgnoreCase(subPath2);
                        }
                    }
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    public void loadAll(final String allLabel,
                        final Cursor cursor,
                        final Consumer<SparseArray<List<DirectoryInfo<GalleryItem>>>> callback,
                        final Predicate<String> pathFilter) {
        // fromCallable runs the whole scan on Schedulers.io(); observeOn moves the success, error
        // and completion handlers onto the main thread.
        Observable.fromCallable(new Callable<SparseArray<List<DirectoryInfo<GalleryItem>>>>() {
            @Override
            public SparseArray<List<DirectoryInfo<GalleryItem>>> call() {
                SparseArray<List<DirectoryInfo<GalleryItem>>> loadResult = new SparseArray<>();
                List<DirectoryInfo<GalleryItem>> dirs = new ArrayList<>();
                List<DirectoryInfo<GalleryItem>> imagesDirs = new ArrayList<>();
                List<DirectoryInfo<GalleryItem>> videoDirs = new ArrayList<>();
                // Rewinds to before the first row, so that moveToNext starts at row 0 even when
                // the cursor was read earlier, e.g. by a previous load.
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    Descriptor item = new Descriptor();
                    // 文件id
                    int columnId = cursor.getColumnIndex(MediaColumns._ID);
                    // Every column here is looked up with getColumnIndex and checked for null. A
                    // missing or null column leaves the field unset instead of throwing, as the
                    // other loads' getColumnIndexOrThrow would.
                    if (columnId >= 0 && !cursor.isNull(columnId)) {
                        item.setId(cursor.getLong(columnId));
                    }
                    // 文件path
                    int columnPath = cursor.getColumnIndex(MediaColumns.DATA);
                    if (columnPath >= 0 && !cursor.isNull(columnPath)) {
                        item.setPath(cursor.getString(columnPath));
                    }
                    // 播放时间
                    int columnDuration = cursor.getColumnIndex(MediaColumns.DURATION);
                    if (columnDuration >= 0 && !cursor.isNull(columnDuration)) {
                        item.setDuration(cursor.getLong(columnDuration));
                    }
                    // 文件类型
                    String mimeType = "image/";
                    int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                    // Without a usable MIME column, the type falls back to "video/" when
                    // StorageUtils.isVideoFile accepts the path and to "image/" otherwise. A value
                    // present in the column is used as is, so mimeType is never null.
                    if (mimeTypeColumn < 0 || cursor.isNull(mimeTypeColumn)) {
                        if (StorageUtils.isVideoFile(item.getPath())) {
                            mimeType = "video/";
                        }
                    } else {
                        mimeType = cursor.getString(mimeTypeColumn);
                    }
                    item.setMimeType(mimeType);

                    // 文件夹id
                    int columnBucketId = cursor.getColumnIndex(MediaColumns.BUCKET_ID);
                    if (columnBucketId >= 0 && !cursor.isNull(columnBucketId)) {
                        item.setBucketId(cursor.getString(columnBucketId));
                    }
                    // 文件夹名称
                    int columnBucket = cursor.getColumnIndex(MediaColumns.BUCKET_DISPLAY_NAME);
                    if (columnBucket >= 0 && !cursor.isNull(columnBucket)) {
                        item.setBucketName(cursor.getString(columnBucket));
                    }

                    // 媒体文件的宽
                    int width = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
                    if (width >= 0 && !cursor.isNull(width)) {
                        item.setWidth(cursor.getInt(width));
                    }

                    // 媒体文件的高
                    int height = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
                    if (height >= 0 && !cursor.isNull(height)) {
                        item.setHeight(cursor.getInt(height));
                    }

                    // 媒体文件的更新时间
                    int columnDataModifiedId = cursor.getColumnIndex(MediaColumns.DATE_MODIFIED);
                    if (columnDataModifiedId >= 0 && !cursor.isNull(columnDataModifiedId)) {
                        item.setDateModified(cursor.getLong(columnDataModifiedId));
                    }

                    // Rows whose parent path is empty are dropped here, so they never reach any
                    // folder, including the aggregates built from dirs.
                    String path = StorageUtils.getParentPath(item.getPath());
                    if (!TextUtils.isEmpty(path)) {
                        DirectoryInfo<GalleryItem> dir = new DirectoryInfo<>();
                        dir.setBucketId(item.getBucketId());
                        dir.setBucketName(item.getBucketName());
                        dir.setPath(path);
                        // contains and indexOf use DirectoryInfo's equality, so a row joins an
                        // already listed folder equal to this new one. The first folder created
                        // keeps its bucket fields, and each row costs a linear scan over the
                        // folders.
                        if (!dirs.contains(dir)) {
                            dir.addItem(item);
                            dirs.add(dir);
                        } else {
                            dirs.get(dirs.indexOf(dir)).addItem(item);
                        }
                        // The favorite flag is the filter's verdict on the item's full path; a
                        // null filter marks nothing.
                        item.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));
                    }
                }

                // The combined, video and image aggregates all take allLabel as both name and
                // path, so pathComparator orders them like any folder with that path.
                DirectoryInfo<GalleryItem> allMediaDir = new DirectoryInfo<>();
                allMediaDir.setBucketName(allLabel);
                allMediaDir.setPath(allLabel);

                DirectoryInfo<GalleryItem> videosDir = new DirectoryInfo<>();
                videosDir.setBucketName(allLabel);
                videosDir.setPath(allLabel);

                DirectoryInfo<GalleryItem> imagesDir = new DirectoryInfo<>();
                imagesDir.setBucketName(allLabel);
                imagesDir.setPath(allLabel);

                // Each folder is sorted newest first before its items are copied into the combined
                // aggregate and split by MIME prefix into the per-type folders.
                for (DirectoryInfo<GalleryItem> dir : dirs) {
                    Collections.sort(dir.getItems(), descendingComparator);
                    allMediaDir.addItems(dir.getItems());
                    for (GalleryItem item : dir.getItems()) {
                        // Items whose type starts with neither prefix stay only in dirs and in the
                        // combined aggregate.
                        if (item.getMimeType().startsWith("video/")) {
                            // The per-type lists hold a new MediaStoreVideoItem or
                            // MediaStoreImageItem built from the item rather than the item itself,
                            // and the favorite flag is set again on it.
                            GalleryItem item2 = new MediaStoreVideoItem(item);
                            // The lookup passes the source folder while the list holds a copy with
                            // the same bucket id, name and path. A match therefore depends on
                            // DirectoryInfo equality treating folders with those fields as equal.
                            if (!videoDirs.contains(dir)) {
                                DirectoryInfo<GalleryItem> videoDir = new DirectoryInfo<>();
                                videoDir.setBucketId(dir.getBucketId());
                                videoDir.setBucketName(dir.getBucketName());
                                videoDir.setPath(dir.getPath());
                                videoDir.addItem(item2);
                                videoDirs.add(videoDir);
                            } else {
                                videoDirs.get(videoDirs.indexOf(dir)).addItem(item2);
                            }
                            item2.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));
                            videosDir.addItem(item2);
                        } else if (item.getMimeType().startsWith("image/")) {
                            GalleryItem item2 = new MediaStoreImageItem(item);
                            if (!imagesDirs.contains(dir)) {
                                DirectoryInfo<GalleryItem> imageDir = new DirectoryInfo<>();
                                imageDir.setBucketId(dir.getBucketId());
                                imageDir.setBucketName(dir.getBucketName());
                                imageDir.setPath(dir.getPath());
                                imageDir.addItem(item2);
                                imagesDirs.add(imageDir);
                            } else {
                                imagesDirs.get(imagesDirs.indexOf(dir)).addItem(item2);
                            }
                            item2.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));
                            imagesDir.addItem(item2);
                        }
                    }
                }

                // The per-folder lists are sorted, but their concatenation is not: folders [300,
                // 100] and [200] join as [300, 100, 200], which this sort turns into [300, 200,
                // 100].
                Collections.sort(allMediaDir.getItems(), descendingComparator);
                Collections.sort(videosDir.getItems(), descendingComparator);
                Collections.sort(imagesDir.getItems(), descendingComparator);
                // An aggregate is added only when it holds items, so an empty cursor yields three
                // empty lists.
                if (allMediaDir.size() > 0) {
                    dirs.add(allMediaDir);
                }
                if (videosDir.size() > 0) {
                    videoDirs.add(videosDir);
                }
                if (imagesDirs.size() > 0) {
                    imagesDirs.add(imagesDir);
                }

                // Sorting comes after the aggregates are added, so they are placed by the same
                // rule as real folders.
                Collections.sort(dirs, pathComparator);
                Collections.sort(videoDirs, pathComparator);
                Collections.sort(imagesDirs, pathComparator);
                // Key 4 holds every folder plus the combined aggregate, key 1 the video folders
                // and key 0 the image folders.
                loadResult.put(4, dirs);
                loadResult.put(1, videoDirs);
                loadResult.put(0, imagesDirs);
                return loadResult;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SparseArray<List<DirectoryInfo<GalleryItem>>>>() {
                    @Override
                    public void accept(SparseArray<List<DirectoryInfo<GalleryItem>>> result) {
                        // With a null callback the scan still runs, and its result is dropped
                        // without the success log.
                        if (callback != null) {
                            callback.accept(result);
                            Logger.info("LoaderHelper", "loadAllResult success:");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the callback receives null instead of a result, unlike the
                        // audio, file, image and video loads, which hand on no folders.
                        if (callback != null) {
                            callback.accept(null);
                        }
                        Logger.error("LoaderHelper", "loadAllResult occur exception", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs after the success handler once the single result is emitted; it is
                        // not reached after an error.
                        Logger.info("LoaderHelper", "loadAllResult finished");
                    }
                });
    }

    /**
     * Groups audio rows by parent folder and delivers the sorted list. No aggregate folder is
     * added and allLabel is unused, so items keep cursor order inside each folder.
     */
    @SuppressLint("CheckResult")
    void loadAudio(final String allLabel,
                   final Cursor cursor,
                   final Consumer<List<DirectoryInfo<GalleryItem>>> callback,
                   final Predicate<String> pathFilter) {
        Observable.fromCallable(new Callable<List<DirectoryInfo<GalleryItem>>>() {
            @Override
            public List<DirectoryInfo<GalleryItem>> call() {
                List<DirectoryInfo<GalleryItem>> dirs = new ArrayList<>();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    AudioItem item = new AudioItem();
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing, which aborts the whole scan and sends an empty list to the callback
                    // through the error handler.
                    item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns._ID)));
                    item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA)));
                    // dateModified is stored on the item, but this load never sorts by it.
                    item.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.DATE_MODIFIED)));

                    item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    item.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                    item.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                    item.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    item.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                    // The favorite flag is set before the parent check, so it is also computed for
                    // rows that are later dropped.
                    item.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));

                    String path = StorageUtils.getParentPath(item.getPath());
                    if (!TextUtils.isEmpty(path)) {
                        DirectoryInfo<GalleryItem> dir = new DirectoryInfo<>();
                        // The folder name comes from the path via StorageUtils.getFolderName
                        // rather than from a bucket column, and no bucket id is set.
                        dir.setBucketName(StorageUtils.getFolderName(path));
                        dir.setPath(path);
                        if (!dirs.contains(dir)) {
                            dir.addItem(item);
                            dirs.add(dir);
                        } else {
                            dirs.get(dirs.indexOf(dir)).addItem(item);
                        }
                    }
                }

                // Only the folders are sorted; a failure anywhere above reaches the callback as an
                // empty list.
                Collections.sort(dirs, pathComparator);
                return dirs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<DirectoryInfo<GalleryItem>>>() {
                    @Override
                    public void accept(List<DirectoryInfo<GalleryItem>> directoryInfos) {
                        if (callback != null) {
                            callback.accept(directoryInfos);
                            Logger.info("LoaderHelper", "loadAudioResult success:");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null) {
                            callback.accept(new ArrayList<>());
                        }
                        Logger.error("LoaderHelper", "loadAudioResult occur exception", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        Logger.info("LoaderHelper", "loadAudioResult finished");
                    }
                });
    }

    /**
     * Groups the rows whose path passes StorageUtils.containsAny against includePath into folders,
     * reading only id, path and MIME type. No aggregate folder is built, and items stay in cursor
     * order.
     */
    @SuppressLint("CheckResult")
    void loadFiles(final String[] includePath,
                   final Cursor cursor,
                   final Consumer<List<DirectoryInfo<GalleryItem>>> callback,
                   final Predicate<String> pathFilter) {
        Observable.fromCallable(new Callable<List<DirectoryInfo<GalleryItem>>>() {
            @Override
            public List<DirectoryInfo<GalleryItem>> call() {
                List<DirectoryInfo<GalleryItem>> dirs = new ArrayList<>();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                    String data = cursor.getString(dataIndex);
                    // Rows with a null path, or one rejected by containsAny, are skipped before
                    // any other column is read.
                    if (data != null && StorageUtils.containsAny(includePath, data)) {
                        GalleryItem item = new Descriptor();
                        item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns._ID)));
                        item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA)));
                        // The MIME type is taken as stored, with no fallback, unlike in loadAll.
                        item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
                        item.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));

                        String path = StorageUtils.getParentPath(item.getPath());
                        if (!TextUtils.isEmpty(path)) {
                            DirectoryInfo<GalleryItem> dir = new DirectoryInfo<>();
                            dir.setBucketName(StorageUtils.getFolderName(path));
                            dir.setPath(path);
                            if (!dirs.contains(dir)) {
                                dir.addItem(item);
                                dirs.add(dir);
                            } else {
                                dirs.get(dirs.indexOf(dir)).addItem(item);
                            }
                        }
                    }
                }

                // Folders are ordered by pathComparator; a missing column anywhere above ends in
                // the error handler's empty list.
                Collections.sort(dirs, pathComparator);
                return dirs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<DirectoryInfo<GalleryItem>>>() {
                    @Override
                    public void accept(List<DirectoryInfo<GalleryItem>> directoryInfos) {
                        if (callback != null) {
                            callback.accept(directoryInfos);
                            Logger.info("LoaderHelper", "loadFileResult success:");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null) {
                            callback.accept(new ArrayList<>());
                        }
                        Logger.error("LoaderHelper", "loadFileResult occur exception", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        Logger.info("LoaderHelper", "loadFileResult finished");
                    }
                });
    }

    /**
     * Builds image folders from the cursor plus one aggregate under allLabel that holds every
     * image, with each list newest first, then sorts the folders by pathComparator. Every column
     * is required, so a missing one ends in the error handler.
     */
    @SuppressLint("CheckResult")
    void loadImages(final String allLabel,
                    final Cursor cursor,
                    final Consumer<List<DirectoryInfo<GalleryItem>>> callback,
                    final Predicate<String> pathFilter) {
        Observable.fromCallable(new Callable<List<DirectoryInfo<GalleryItem>>>() {
            @Override
            public List<DirectoryInfo<GalleryItem>> call() {
                List<DirectoryInfo<GalleryItem>> dirs = new ArrayList<>();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                while (cursor.moveToNext()) {
                    // Each row becomes a MediaStoreImageItem directly, and no MIME type is set on
                    // it here.
                    GalleryItem item = new MediaStoreImageItem();
                    item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns._ID)));
                    item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA)));
                    item.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.BUCKET_ID)));
                    item.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.BUCKET_DISPLAY_NAME)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.DATE_MODIFIED)));

                    // The content URI comes from PathUtils.getUriWithId, given the path, the
                    // external images table and the row id.
                    item.setUri(PathUtils.getUriWithId(item.getPath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId()));

                    String path = StorageUtils.getParentPath(item.getPath());
                    if (!TextUtils.isEmpty(path)) {
                        DirectoryInfo<GalleryItem> dir = new DirectoryInfo<>();
                        dir.setBucketId(item.getBucketId());
                        dir.setBucketName(item.getBucketName());
                        dir.setPath(path);
                        if (!dirs.contains(dir)) {
                            dir.addItem(item);
                            dirs.add(dir);
                        } else {
                            dirs.get(dirs.indexOf(dir)).addItem(item);
                        }
                        // Favorites are marked only for rows that found a parent folder.
                        item.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));
                    }
                }

                DirectoryInfo<GalleryItem> allMediaDir = new DirectoryInfo<>();
                allMediaDir.setBucketName(allLabel);
                allMediaDir.setPath(allLabel);
                // Same order as in loadAll: sort each folder, append it, then re-sort the
                // aggregate, since the concatenation mixes dates across folders.
                for (DirectoryInfo<GalleryItem> dir : dirs) {
                    Collections.sort(dir.getItems(), descendingComparator);
                    allMediaDir.addItems(dir.getItems());
                }

                Collections.sort(allMediaDir.getItems(), descendingComparator);
                if (allMediaDir.size() > 0) {
                    dirs.add(allMediaDir);
                }
                Collections.sort(dirs, pathComparator);
                return dirs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<DirectoryInfo<GalleryItem>>>() {
                    @Override
                    public void accept(List<DirectoryInfo<GalleryItem>> directoryInfos) {
                        if (callback != null) {
                            callback.accept(directoryInfos);
                            Logger.info("LoaderHelper", "loadImageResult success:");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // No folders rather than null: the picker's dispatch (MediaLoaderManager)
                        // and its folder list take the list as is.
                        if (callback != null) {
                            callback.accept(new ArrayList<>());
                        }
                        Logger.error("LoaderHelper", "loadImageResult occur exception", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        Logger.info("LoaderHelper", "loadImageResult finished");
                    }
                });
    }

    /**
     * Builds video folders from the rows whose path StorageUtils.isVideoFile accepts, adds an
     * aggregate under allLabel and sorts. It then moves the screen-capture folder under rootDir to
     * the second slot.
     */
    @SuppressLint("CheckResult")
    void loadVideos(final String allLabel,
                    final Cursor cursor,
                    final Consumer<List<DirectoryInfo<GalleryItem>>> callback,
                    final Predicate<String> pathFilter) {
        Observable.fromCallable(new Callable<List<DirectoryInfo<GalleryItem>>>() {
            @Override
            public List<DirectoryInfo<GalleryItem>> call() {
                List<DirectoryInfo<GalleryItem>> dirs = new ArrayList<>();
                if (cursor.getPosition() != -1) {
                    cursor.moveToPosition(-1);
                }
                DirectoryInfo<GalleryItem> insertDir = null;
                while (cursor.moveToNext()) {
                    MediaStoreVideoItem item = new MediaStoreVideoItem();
                    // The MIME type is fixed to "video/" for every row rather than read from the
                    // cursor.
                    item.setMimeType("video/");
                    // All nine columns are read with getColumnIndexOrThrow, so a cursor that lacks
                    // size, width, height or duration fails the whole load into an empty list.
                    item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns._ID)));
                    item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA)));
                    item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.SIZE)));
                    item.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.BUCKET_ID)));
                    item.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.BUCKET_DISPLAY_NAME)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.DATE_MODIFIED)));
                    item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.DURATION)));
                    item.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
                    item.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));

                    item.setUri(PathUtils.getUriWithId(item.getPath(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId()));

                    String path = StorageUtils.getParentPath(item.getPath());
                    if (!TextUtils.isEmpty(path)) {
                        DirectoryInfo<GalleryItem> dir = new DirectoryInfo<>();
                        dir.setBucketId(item.getBucketId());
                        dir.setBucketName(item.getBucketName());
                        dir.setPath(path);
                        // The folder object is built before this check, but a row whose path is
                        // rejected adds nothing and gets no favorite flag.
                        if (StorageUtils.isVideoFile(item.getPath())) {
                            if (!dirs.contains(dir)) {
                                dir.addItem(item);
                                dirs.add(dir);
                                // This is checked only when a folder is first created. Each new
                                // folder whose path ends with rootDir plus "/ScreenCapture"
                                // replaces insertDir, so the last such folder seen wins.
                                String dirPath = rootDir + "/ScreenCapture";
                                if (!TextUtils.isEmpty(path) && path.endsWith(dirPath)) {
                                    insertDir = dir;
                                }
                            } else {
                                dirs.get(dirs.indexOf(dir)).addItem(item);
                            }
                            item.setFavorite(pathFilter != null && pathFilter.test(item.getPath()));
                        }
                    }
                }

                DirectoryInfo<GalleryItem> allMediaDir = new DirectoryInfo<>();
                allMediaDir.setBucketName(allLabel);
                allMediaDir.setPath(allLabel);
                for (DirectoryInfo<GalleryItem> dir : dirs) {
                    Collections.sort(dir.getItems(), descendingComparator);
                    allMediaDir.addItems(dir.getItems());
                }

                Collections.sort(allMediaDir.getItems(), descendingComparator);
                if (allMediaDir.size() > 0) {
                    dirs.add(allMediaDir);
                }
                Collections.sort(dirs, pathComparator);
                // insertDir holds at least one item, so the aggregate was added too and the list
                // has two or more entries, which makes index 1 valid. E.g. [All, A, ScreenCapture]
                // becomes [All, ScreenCapture, A] when All sorts first.
                if (insertDir != null) {
                    dirs.remove(insertDir);
                    dirs.add(1, insertDir);
                }
                return dirs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<DirectoryInfo<GalleryItem>>>() {
                    @Override
                    public void accept(List<DirectoryInfo<GalleryItem>> directoryInfos) {
                        if (callback != null) {
                            callback.accept(directoryInfos);
                            Logger.info("LoaderHelper", "loadVideoResult success:");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null) {
                            callback.accept(new ArrayList<>());
                        }
                        Logger.error("LoaderHelper", "loadVideoResult occur exception", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        Logger.info("LoaderHelper", "loadVideoResult finished");
                    }
                });
    }
}
