/*
 * Scans capture folders for recorded videos or images, or on Android Q and later takes them from
 * RecorderLoaderManager, and turns them into folder groups for a picker. scanMediaFiles builds
 * newest-first MediaFileInfo entries. It uses database poll records to clear the unseen flag and
 * drops videos with no readable duration unless a repaired copy exists. For images, addDateHeaders
 * inserts header rows; for other types buildDateLabels maps list positions to day labels instead.
 * groupByFolder then splits the list by parent folder, and both load methods call the listener on
 * a worker thread and post the first item as a HomeRecentMediaEvent.
 */
package com.torsavia.aorecorder.home.picker;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.beans.MediaFileInfo;
import com.torsavia.aorecorder.common.beans.MetadataInfo;
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent;
import com.torsavia.aorecorder.common.utils.BaseUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import unnamed.HomepageCache;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.recorder.repair.RepairUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PickerDataLoader {

    /**
     * The arguments are passed as (o2, o1), so with an ascending compare a larger lastModified
     * sorts earlier, e.g. 2000 before 1000.
     */
    public static final Comparator<MediaFileInfo> dateComparator = new Comparator<MediaFileInfo>() {
        @Override
        public int compare(MediaFileInfo o1, MediaFileInfo o2) {
            return BaseUtils.compare(o2.getLastModified(),o1.getLastModified());
        }
    };

    private static final String[] imageProjection = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DURATION
    };

    private static final String[] videoDurationProjection = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Audio.AudioColumns.DURATION
    };

    private static final String[] imageSizeProjection = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    /**
     * 检查图片是否已被轮询
     * @param videoList 数据库中的记录列表
     * @param mediaFileInfo 当前扫描到的图片信息
     * @param curTime 当前系统时间戳（毫秒数）
     */
    public static void checkImageRecord(List<Item> videoList, MediaFileInfo mediaFileInfo, long curTime) {

        // Finds the first database record whose name equals the file name without its extension. A
        // record with status 1 is deleted and leaves the file unseen. Otherwise a record less than
        // 24 hours old marks the file as seen, and an older one is deleted. Each item is cast to
        // NewImgBean, so the list must hold image records. A null list or no match leaves the file
        // unchanged.
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                NewImgBean newImgBean = (NewImgBean) videoList.get(i);
                if (newImgBean.getName().equals(IOUtils.getFileNameWithoutExtension(mediaFileInfo.getName()))) {
                    boolean isInFilter = (newImgBean.getStatus() == 1);

                    if (isInFilter) {
                        DataBaseImpl.getInstance().delete(newImgBean);
                    } else {
                        // Stays 0 if the stored time does not parse, so curTime minus 0 exceeds a
                        // day and the record is deleted as expired.
                        long polledTimeMillis = 0;

                        try {
                            polledTimeMillis = Long.parseLong(newImgBean.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 保留24小时轮询记录
                        if (curTime - polledTimeMillis < 86400000L) {
                            // Example: curTime 100000000 and a stored time of 50000000 differ by
                            // 50000000 ms, under the 86400000 ms day, so the file counts as seen.
                            mediaFileInfo.setUnseen(false);
                        } else {
                            DataBaseImpl.getInstance().delete(newImgBean);
                        }
                    }

                    // Only the first matching record is used; later records with the same name are
                    // neither checked nor deleted.
                    break;

                }
            }
        }
    }


    /**
     * 检查视频是否已被轮询
     * @param videoList 数据库中的记录列表
     * @param mediaFileInfo 当前扫描到的视频信息
     * @param curTime 当前系统时间戳（毫秒数）
     */
    public static void checkVideoRecord(List<Item> videoList, MediaFileInfo mediaFileInfo, long curTime) {
        // Same rules as checkImageRecord, but each item is cast to NewVideoBean, so the list must
        // hold video records.
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                NewVideoBean newVideoBean = (NewVideoBean) videoList.get(i);
                if (newVideoBean.getName().equals(IOUtils.getFileNameWithoutExtension(mediaFileInfo.getName()))) {
                    boolean isInFilter = (newVideoBean.getStatus() == 1);

                    if (isInFilter) {
                        DataBaseImpl.getInstance().delete(newVideoBean);
                    } else {
                        long polledTimeMillis = 0;

                        try {
                            polledTimeMillis = Long.parseLong(newVideoBean.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 保留24小时轮询记录
                        if (curTime - polledTimeMillis < 86400000L) {
                            mediaFileInfo.setUnseen(false);
                        } else {
                            DataBaseImpl.getInstance().delete(newVideoBean);
                        }
                    }

                    break;

                }
            }
        }
    }


    /**
     * Returns a new list with a header entry before the first item of each run of equal formatted
     * dates. The input must already be sorted by date, or a day that reappears later gets a second
     * header. Headers read "today" or "yesterday" when the date matches those computed once at the
     * start; otherwise they show the formatted date itself. An empty input gives an empty list.
     */
    public static ArrayList<MediaFileInfo> addDateHeaders(List<MediaFileInfo> mediaFileInfoList) {
        ArrayList<MediaFileInfo> list = new ArrayList<>();

        String today = Utils.formatDate(System.currentTimeMillis());
        String yesterday = Utils.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);

        String currentDate = "";

        //按照日期来分割
        for (int i = 0; i < mediaFileInfoList.size(); i++) {
            MediaFileInfo mediaFileInfo = mediaFileInfoList.get(i);

            // The empty starting currentDate makes the first item always open a new section.
            if (TextUtils.isEmpty(currentDate) || !currentDate.equals(Utils.formatDate(mediaFileInfo.getLastModified()))) {
                currentDate = Utils.formatDate(mediaFileInfo.getLastModified());
                String label = currentDate;
                //判断当前的日期是今天，昨天还是就的数据
                if (currentDate.equals(today)) {
                    label = Common.getContext().getResources().getString(R.string.today);
                } else if (currentDate.equals(yesterday)) {
                    label = Common.getContext().getResources().getString(R.string.yesterday);
                }
                MediaFileInfo header = new MediaFileInfo();
                header.setHeaderTitle(label);
                // The header takes the path of the day's first file, so groupByFolder, which
                // groups by parent path, places it in that file's folder group.
                header.setPath(mediaFileInfo.getPath());
                list.add(header);
            }

            list.add(mediaFileInfo);
        }

        return list;
    }

    /**
     * Builds the picker tabs in a fixed order. First comes an "all" entry holding the whole input
     * list. Next comes the default capture folder (movies for type 1, pictures otherwise) if it
     * holds files, then the other folders sorted by name. A null list yields only the "all" entry
     * with null files, while an empty list yields no entries at all. Files inside each folder keep
     * their input order.
     */
    @NonNull
    private static List<PickerData> groupByFolder(ArrayList<MediaFileInfo> mediaFileInfoList, int mediaType) {
        PickerData allData = new PickerData();
        allData.title = Common.getContext().getString(R.string.all);
        allData.mediaFiles = mediaFileInfoList;
        if (mediaFileInfoList == null) {
            return Collections.singletonList(allData);
        }

        Map<String, List<MediaFileInfo>> folderMap = new HashMap<>();

        for (MediaFileInfo mediaFileInfo : mediaFileInfoList) {
            String folderPath = IOUtils.getParentPath(mediaFileInfo.getPath());
            List<MediaFileInfo> files = folderMap.get(folderPath);
            if (files == null) {
                files = new ArrayList<>();
                folderMap.put(folderPath, files);
            }

            files.add(mediaFileInfo);
        }
        if (folderMap.isEmpty()) {
            return Collections.emptyList();
        }

        // 1 为视频，其他为图片
        String defaultFolderPath = (mediaType == 1) ? FileUtils.getMoviesDir() :
                FileUtils.getPicturesDir();
        PickerData defaultRecordData = null;
        // HashMap iteration order is arbitrary, hence the sort below.
        List<PickerData> groupList = new ArrayList<>(folderMap.size() + 1);

        for (Map.Entry<String, List<MediaFileInfo>> entry : folderMap.entrySet()) {
            PickerData pickerData = new PickerData();
            String folderPath = entry.getKey();
            pickerData.title = IOUtils.getFileName(folderPath);
            pickerData.mediaFiles = entry.getValue();

            if (TextUtils.equals(defaultFolderPath, folderPath)) {
                defaultRecordData = pickerData;
            } else {
                groupList.add(pickerData);
            }
        }

        Collections.sort(groupList, new Comparator<PickerData>() {
            @Override
            public int compare(PickerData d1, PickerData d2) {
                // String.compareTo is case-sensitive, so for example "Zoo" sorts before "alpha".
                return d1.title.compareTo(d2.title);
            }
        });

        if (defaultRecordData != null) {
            groupList.add(0, defaultRecordData);
        }
        // Inserting "all" at index 0 after the default folder pushes that folder to index 1.
        groupList.add(0, allData);
        return groupList;
    }

    /**
     * Receives the grouped folders and, for non-image types, a map from position in the ungrouped
     * list to date label. The map is null for images, which carry header rows instead.
     */
    public interface PickerLoadResultListener {
        void onResult(@NonNull List<PickerData> pickerDataList, SparseArray<String> dateSparseArray);
    }

    /**
     * Scans the file system on a new thread and calls the listener from that thread, so receivers
     * must switch to the main thread themselves before touching views.
     */
    public static void loadPickerData(final Context context, final int type, PickerLoadResultListener pickerLoadResultListener) {
        final PickerLoadResultListener resultListener = new WeakReferenceLoadListener(pickerLoadResultListener);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<MediaFileInfo> list = PickerDataLoader.scanMediaFiles(context, type);
                // 2 为图片，按日期插入分组头
                if (type == 2) {
                    final List<PickerData> pickerDataList = groupByFolder(PickerDataLoader.addDateHeaders(list), type);
                    resultListener.onResult(pickerDataList, null);
                } else {
                    final List<PickerData> pickerDataList = groupByFolder(list, type);
                    resultListener.onResult(pickerDataList, PickerDataLoader.buildDateLabels(list));
                }
                // The scanned list has no header rows and is sorted newest first, so index 0 is
                // the most recent real file, announced through the event bus.
                if (list.size() > 0) {
                    MediaFileInfo mediaFileInfo = list.get(0);
                    EventBus.getDefault().post(new HomeRecentMediaEvent(mediaFileInfo.getMediaType(),
                            mediaFileInfo.getPath(),
                            mediaFileInfo.getLastModified(),
                            mediaFileInfo.getName(),
                            mediaFileInfo.isUnseen()));
                }
            }
        }.start();
    }

    /**
     * Before Android Q this falls back to loadPickerData. From Q on, RecorderLoaderManager
     * supplies the list and a new thread groups it and calls the listener, again off the main
     * thread. Type 2 loads images; any other type loads videos.
     */
    public static void loadPickerDataAsync(final Context context, final int type, PickerLoadResultListener pickerLoadResultListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            loadPickerData(context, type, pickerLoadResultListener);
            return;
        }
        final PickerLoadResultListener resultListener = new WeakReferenceLoadListener(pickerLoadResultListener);

        RecorderLoaderManager manager = new RecorderLoaderManager(context, type);
        manager.setLoaderCallback(new RecorderLoaderManager.OnLoaderCallback() {
            @Override
            public void onLoaded(int type, final List<MediaFileInfo> list) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // This type is the onLoaded parameter, which shadows the outer one.
                        if (type == 2) {
                            final List<PickerData> pickerDataList = groupByFolder(PickerDataLoader.addDateHeaders(list), type);
                            resultListener.onResult(pickerDataList, null);
                        } else {
                            // The cast requires the loader to pass an ArrayList; any other List
                            // type throws ClassCastException here.
                            final List<PickerData> pickerDataList = groupByFolder((ArrayList)list, type);
                            resultListener.onResult(pickerDataList, PickerDataLoader.buildDateLabels(list));
                        }
                        // Posts the loader's first item, so which file is announced depends on the
                        // order the loader returns.
                        if (list.size() > 0) {
                            MediaFileInfo mediaFileInfo = list.get(0);
                            EventBus.getDefault().post(new HomeRecentMediaEvent(mediaFileInfo.getMediaType(),
                                    mediaFileInfo.getPath(),
                                    mediaFileInfo.getLastModified(),
                                    mediaFileInfo.getName(),
                                    mediaFileInfo.isUnseen()));
                        }
                    }
                }.start();
            }
        });

        if (type == 2) {
            manager.loadImages(context, null);
        } else {
            manager.loadVideos(context, null);
        }
    }

    /**
     * 获取全部视频或图片
     *
     * @return 按时间倒序排列的视频或图片列表
     */
    public static ArrayList<MediaFileInfo> scanMediaFiles(Context context, int type) {
        // Type 1 scans video folders; any other type scans image folders. An exception that
        // escapes a file's handling stops the scan. The finally block still sorts what was
        // collected and releases the retriever, so a partial list is returned rather than an
        // error.
        ArrayList<MediaFileInfo> mediaFileInfoList = new ArrayList<>();

        List<File> mirrorRecordFolderStorageFiles = new ArrayList<>();

        // 1 为视频，其他为图片
        boolean isVideoPath = type == 1;
        // getItems gets true for videos and false otherwise. The check methods cast every item to
        // the matching bean class, so this flag and the type must agree.
        boolean isNotifyPolled = type == 1;

        List<Item> videoList = DataBaseImpl.getInstance().getItems(isNotifyPolled);
        // One timestamp is used for every file, so all records are aged against the same instant.
        long currentTime = System.currentTimeMillis();

        // One retriever is reused for every video and released once in the finally block.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        if (isVideoPath) {
            List<String> screenCaptureDirs = FileUtils.getScreenCaptureDirs();
            if (screenCaptureDirs != null) {
                for (int i = 0; i < screenCaptureDirs.size(); ++i) {
                    String folder = screenCaptureDirs.get(i);
                    mirrorRecordFolderStorageFiles.add(new File(folder));
                }
            }
        } else {
            List<String> imageCaptureDirs = FileUtils.getImageCaptureDirs();
            if (imageCaptureDirs != null) {
                for (int i = 0; i < imageCaptureDirs.size(); ++i) {
                    String folder = imageCaptureDirs.get(i);
                    mirrorRecordFolderStorageFiles.add(new File(folder));
                }
            }

        }

        try {
            for (int folderIndex = 0; folderIndex < mirrorRecordFolderStorageFiles.size(); folderIndex++) {

                if (mirrorRecordFolderStorageFiles.get(folderIndex).exists()) {

                    File[] mediaFiles = mirrorRecordFolderStorageFiles.get(folderIndex).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // Keeps regular files only. For videos these are MP4 or MKV names
                            // whose full path differs from the AppConfig display name; for other
                            // types, image names.
                            return pathname != null
                                    && pathname.isFile()
                                    && ((isVideoPath && MediaUtils.isMp4OrMkvFile(pathname.getName()) && !pathname.toString().equals(AppConfig.getInstance().getDisplayName()))
                                    || (!isVideoPath && MediaUtils.isImageFile(pathname.getName())));
                        }
                    });
                    // listFiles returns null when the folder cannot be listed, so that folder is
                    // skipped.
                    if (mediaFiles == null) continue;

                    if (mediaFiles.length > 0) {
                        for (File mediaFile : mediaFiles) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setLastModified(mediaFile.lastModified());
                            mediaFileInfo.setPath(mediaFile.toString());

                            mediaFileInfo.size = mediaFile.length();
                            mediaFileInfo.setMediaType(type);
                            // Every file starts unseen; the record check below may clear the flag.
                            mediaFileInfo.setUnseen(true);

                            mediaFileInfo.setSelected(false);

                            //删除过期的轮询记录
                            if (isVideoPath) {
                                checkVideoRecord(videoList, mediaFileInfo, currentTime);
                            } else {
                                checkImageRecord(videoList, mediaFileInfo, currentTime);
                            }


                            // Images are added as found; videos need a positive duration or a
                            // repaired copy.
                            if (type == 1) {
                                // 获取视频时长为0的视频视为坏视频
                                try {
                                    long duration = 0;
                                    boolean isRead = false;
                                    // Cached metadata, when present, spares opening the file, and
                                    // its duration decides validity just like a freshly read one.
                                    MetadataInfo metadataInfo = HomepageCache.Companion.getInstance().getMetadata(mediaFile.getPath());
                                    if (metadataInfo != null) {
                                        int width = metadataInfo.getWidth();
                                        int height = metadataInfo.getHeight();
                                        long miniSize = metadataInfo.getDuration();
                                        mediaFileInfo.setMetadata(new MetadataInfo(width, height, miniSize));
                                        duration = metadataInfo.getDuration();
                                        isRead = true;
                                    }
                                    if (!isRead) {
                                        //获取视频时长、宽度和高度
                                        retriever.setDataSource(mediaFile.getPath());
                                        String stringDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        String stringWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                        String stringHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                                        // A missing duration becomes 0, which treats the video as
                                        // broken below.
                                        if (TextUtils.isEmpty(stringDuration)) {
                                            duration = 0;
                                        } else {
                                            duration = Long.parseLong(stringDuration);
                                        }

                                        int width = !TextUtils.isEmpty(stringWidth) ? Integer.parseInt(stringWidth) : 0;
                                        int height = !TextUtils.isEmpty(stringHeight) ? Integer.parseInt(stringHeight) : 0;
                                        mediaFileInfo.setMetadata(new MetadataInfo(width, height, duration));
                                        // Saved under the same path key that getMetadata is asked
                                        // with above, even when the duration is 0.
                                        HomepageCache.Companion.getInstance().saveMetadata(mediaFile.getPath(), MetadataInfo.serialize(mediaFileInfo.getMetadata()));
                                    }

                                    //如果该视频的时长大于0,则有效
                                    if (duration > 0) {
                                        //如果该视频是修复过的,则删除
                                        String fixPath = RepairUtil.buildOutputPath(mediaFile.toString());
                                        // A readable video has its repaired copy deleted. The
                                        // media store is refreshed for that path only when the
                                        // deletion succeeded.
                                        if (FileUtils.fileExists(fixPath)) {
                                            if (FileUtils.deleteFile(fixPath)) {
                                                MediaUtils.refreshMediaFile(Common.getContext(), fixPath);
                                            }
                                        }

                                        if (!mediaFileInfo.isInRecordList()){
                                            mediaFileInfo.setStatus("0");
                                            mediaFileInfo.setInRecordList(false);
                                        }

                                        mediaFileInfoList.add(mediaFileInfo);
                                        // continue skips the repaired-copy check below, which
                                        // applies only to videos with no positive duration or a
                                        // failed read.
                                        continue;
                                    }
                                } catch (Exception e) {
                                    // Failures here, such as a file setDataSource cannot open or a
                                    // non-numeric duration, fall through to the repaired-copy
                                    // check instead of ending the scan.
                                    e.printStackTrace();
                                }

                                //如果时长为0或读取失败的视频存在修复成功的文件,则加入
                                String fixPath = RepairUtil.buildOutputPath(mediaFile.getPath());
                                File fixFile = new File(fixPath);
                                // A video without a positive duration is kept only if a repaired
                                // copy exists, and is then flagged as broken with a repaired file.
                                // Otherwise it is left out of the list.
                                if (fixFile.exists()) {
                                    mediaFileInfo.setHasRepairedFile(true);
                                    mediaFileInfo.setBroken(true);
                                    mediaFileInfoList.add(mediaFileInfo);
                                }
                            } else {
                                mediaFileInfoList.add(mediaFileInfo);
                            }
                        }
                    }


                }
            }
        } catch (Exception e) {
            // Aborts the remaining folders; entries already collected are still returned.
            e.printStackTrace();
        } finally {
            //排序
            Collections.sort(mediaFileInfoList, dateComparator);
            // release() declares IOException, so the catch is required; failures there are
            // ignored.
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return mediaFileInfoList;
    }


    /**
     * Maps the position of the first item of each new date to "today", "yesterday" or the
     * formatted date, giving labels without inserting header rows. When such an item belongs to a
     * group of more than one, it is skipped unless its groupIndex equals groupSize. currentDate is
     * not updated while skipping, so the label lands on the first item that passes. Example: a day
     * starting with three items of groupSize 3 and groupIndex 1, 2, 3 at positions 0 to 2 gets its
     * label at position 2. An empty list returns an empty array.
     */
    public static SparseArray<String> buildDateLabels(List<MediaFileInfo> recordBeanList) {
        String today = Utils.formatDate(System.currentTimeMillis());
        String yesterday = Utils.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        SparseArray<String> indexLabels = new SparseArray<>();
        String currentDate = "";
        //按照日期来分割
        for (int i = 0; i < recordBeanList.size(); i++) {
            MediaFileInfo mediaFileInfo = recordBeanList.get(i);
            if (TextUtils.isEmpty(currentDate) || !currentDate.equals(Utils.formatDate(mediaFileInfo.getLastModified()))) {
                if (mediaFileInfo.isGroupItem() && mediaFileInfo.getGroupSize() > 1 && mediaFileInfo.getGroupIndex() != mediaFileInfo.getGroupSize()) {
                    continue;
                }

                currentDate = Utils.formatDate(mediaFileInfo.getLastModified());
                String label = currentDate;
                //判断当前的日期是今天，昨天还是就的数据
                if (currentDate.equals(today)) {
                    label = Common.getContext().getResources().getString(R.string.today);
                } else if (currentDate.equals(yesterday)) {
                    label = Common.getContext().getResources().getString(R.string.yesterday);
                }

                indexLabels.put(i, label);
            }
        }


        return indexLabels;
    }
}
