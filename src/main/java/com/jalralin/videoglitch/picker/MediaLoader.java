/*
 * Scans the MediaStore for videos, pictures or audio on a background thread, keeps entries whose
 * path passes extension, size and duration checks, and groups them by parent folder. loadMedia
 * runs queryMedia then groupByFolder for the requested type and hands the folders to a
 * CallbackDispatcher, then does the same for pictures when asked, so results reach the main thread
 * in that order. Type codes are 1 for video, 2 for pictures and 3 for audio. createMediaFileInfo
 * builds a single entry straight from a file path.
 */
package com.jalralin.videoglitch.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppContext;
import unnamed.GlobalContext;
import unnamed.FileSizeUtils;
import unnamed.MediaFolder;
import unnamed.R;
import unnamed.StorageUtils;
import unnamed.TimeFormat;

public class MediaLoader {
    /**
     * Column order matters: queryMedia reads the path at 0, width at 1, height at 2 and duration
     * at 3.
     */
    private static final String[] VIDEO_PROJECTION = {
            VideoColumns.DATA,
            VideoColumns.WIDTH,
            VideoColumns.HEIGHT,
            VideoColumns.DURATION};

    private static final String[] IMAGE_PROJECTION = {
            ImageColumns.DATA,
            ImageColumns.WIDTH,
            ImageColumns.HEIGHT};

    /**
     * Duration sits at index 1 here, which is why the audio branch reads cursor column 1.
     */
    private static final String[] AUDIO_PROJECTION = {
            AudioColumns.DATA,
            AudioColumns.DURATION,
    };

    public interface MediaLoadCallback {
        void onMediaLoaded(List<MediaFolder> result);

        void onImagesLoaded(List<MediaFolder> result);
    }

    /**
     * Accepts any extension of at most five characters except mid, in any case: "song.MID" is
     * rejected, "track.mp3" accepted, and a null extension rejected.
     */
    private static boolean isSupportedAudio(String filePath) {
        String suffix = StorageUtils.getExtension(filePath);
        if (suffix != null && suffix.length() <= 5) {
            suffix = suffix.toLowerCase(Locale.ENGLISH);
            return !suffix.equals("mid");
        }
        return false;
    }

    /**
     * Same five-character limit: anything but gif passes, so video and other extensions are
     * accepted too, not only pictures.
     */
    private static boolean isNotGifImage(String filePath) {
        String suffix = StorageUtils.getExtension(filePath);
        if (suffix != null && suffix.length() <= 5) {
            suffix = suffix.toLowerCase(Locale.ENGLISH);
            return !suffix.equals("gif");
        }
        return false;
    }

    /**
     * Only mp4, webm, 3gp and mkv, compared in lower case, count as video.
     */
    private static boolean isVideoFile(String filePath) {
        String suffix = StorageUtils.getExtension(filePath);
        if (suffix != null && suffix.length() <= 5) {
            suffix = suffix.toLowerCase(Locale.ENGLISH);
            switch (suffix) {
                case "mp4":
                case "webm":
                case "3gp":
                case "mkv":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /** Whether the picker lists the file: an audio file (audio), else a video or non-GIF picture. */
    static boolean isSupportedPath(String filePath, boolean audio) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // With audio false, "clip.gif" fails both the video test and the GIF test and is excluded,
        // while "photo.jpg" passes.
        return audio ? isSupportedAudio(filePath) : isVideoFile(filePath) || isNotGifImage(filePath);
    }

    /**
     * A picker entry for a file picked outside the loaded folders (a picture for isImage, else a
     * video); null when the file is missing or empty.
     */
    static MediaFileInfo createMediaFileInfo(String path, boolean isImage) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile() || file.length() <= 0) {
            return null;
        }
        MediaFileInfo item = new MediaFileInfo();
        item.setModifiedTime(file.lastModified());
        item.setFilePath(path);
        item.fileSize = file.length();
        // Type codes match queryMedia: 2 for a picture, 1 for a video.
        item.setType(isImage ? 2 : 1);
        if (!isImage) {
            // Only videos get the size text and metadata; a picture keeps null metadata, so its
            // duration reads 0.
            item.setFormat(FileSizeUtils.formatSize(item.fileSize));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // Missing or non-numeric metadata becomes 0 through parseInt; any runtime failure
                // while reading the file drops the entry.
                item.setMetadata(new MetadataInfo(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                        parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Released on every path, including the early return, and errors from release are
                // ignored.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return item;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds the folder list: an all-media group holding the whole list first, then the default
     * folder's group if present, then the other folders sorted by name. For example, files in
     * folders A, C and B with C as the default folder give all, C, A, B. A null list yields only
     * the all-media group with null files; an empty list yields an empty result.
     */
    private static List<MediaFolder> groupByFolder(ArrayList<MediaFileInfo> list, int mediaType) {
        final MediaFolder allGroup = new MediaFolder();
        allGroup.name = GlobalContext.getContext().getString(R.string.all_media);
        allGroup.files = list;
        if (list == null) {
            return Collections.singletonList(allGroup);
        }

        final HashMap<String, List<MediaFileInfo>> albumMap = new HashMap<>();

        for (MediaFileInfo item : list) {
            // Files are keyed by the parent path string, so each folder group keeps the query's
            // newest-first order.
            String path = StorageUtils.getParentPath(item.getFilePath());
            List<MediaFileInfo> child = albumMap.get(path);
            if (child == null) {
                child = new ArrayList<>();
                albumMap.put(path, child);
            }
            child.add(item);
        }
        if (albumMap.isEmpty()) {
            return Collections.emptyList();
        }
        final MediaFolder defaultGroup = new MediaFolder();
        final List<MediaFolder> resultList = new ArrayList<>(albumMap.size() + 1);

        for (Map.Entry<String, List<MediaFileInfo>> entry : albumMap.entrySet()) {
            MediaFolder group = new MediaFolder();
            String key = entry.getKey();
            group.name = StorageUtils.getFolderName(key);
            if (TextUtils.isEmpty(group.name)) {
                group.name = "";
            }
            group.files = entry.getValue();
            // Compared against the full parent path; the match is pulled out so it can go ahead of
            // the sorted folders.
            if (AppContext.getDefaultFolder().equals(key)) {
                defaultGroup.name = group.name;
                defaultGroup.files = group.files;
            } else {
                resultList.add(group);
            }
        }
        // A failing comparison leaves the list unsorted rather than failing the load.
        try {
            Collections.sort(resultList, new Comparator<MediaFolder>() {
                @Override
                public int compare(MediaFolder o1, MediaFolder o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        } catch (Throwable ignore) {
        }
        // A default folder whose name came out empty is left out of the result.
        if (!TextUtils.isEmpty(defaultGroup.name)) {
            resultList.add(0, defaultGroup);
        }
        resultList.add(0, allGroup);
        return resultList;
    }

    public static void loadMedia(final Context context, final int mediaType, MediaLoadCallback callback, final boolean loadImages) {
        // Results go through the dispatcher so they reach the callback on the main thread without
        // holding the callback alive.
        final CallbackDispatcher dispatcher = new CallbackDispatcher(callback);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<MediaFileInfo> media = queryMedia(context, mediaType);
                final List<MediaFolder> folders = groupByFolder(media, mediaType);
                // Delivered before the picture scan starts, so the requested type shows up without
                // waiting for pictures.
                dispatcher.onMediaLoaded(folders);

                if (loadImages) {
                    // 2 = images
                    final ArrayList<MediaFileInfo> images = queryMedia(context, 2);
                    final List<MediaFolder> imgFolders = groupByFolder(images, 2);
                    dispatcher.onImagesLoaded(imgFolders);
                }
            }
        }.start();
    }

    /**
     * Returns entries newest first by date_modified, or null for an unknown type, a null cursor,
     * or an exception before the list exists; an exception mid-scan keeps the entries gathered so
     * far.
     */
    private static ArrayList<MediaFileInfo> queryMedia(Context context, int mediaType) {
        final ContentResolver resolver = context.getContentResolver();
        Uri uri;
        String[] projection;
        // video and audio entries must point to an existing, non-empty file
        boolean ensureFile = false;
        // 1 = video, 2 = images, 3 = audio
        switch (mediaType) {
            case 1:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = VIDEO_PROJECTION;
                ensureFile = true;
                break;
            case 3:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = AUDIO_PROJECTION;
                ensureFile = true;
                break;
            case 2:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = IMAGE_PROJECTION;
                break;
            default:
                return null;
        }
        Cursor cursor = null;
        ArrayList<MediaFileInfo> result = null;
        try {
            cursor = resolver.query(uri, projection, null, null, "date_modified DESC");
            if (cursor != null) {
                result = new ArrayList<MediaFileInfo>(cursor.getCount());
                File file;
                long modified;
                MediaFileInfo item;
                String path;

                while (cursor.moveToNext()) {
                    path = cursor.getString(0);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    file = new File(path);
                    // Pictures skip the disk check and are kept even if the file is gone; video
                    // and audio must be a non-empty regular file.
                    if (!ensureFile || (file.exists() && !file.isDirectory() && file.length() > 0)) {
                        // Modification time comes from the file system, not the MediaStore; for a
                        // missing picture File.lastModified gives 0.
                        modified = file.lastModified();
                        item = new MediaFileInfo();
                        item.setModifiedTime(modified);
                        item.setFilePath(path);
                        if (ensureFile) {
                            item.fileSize = file.length();
                        }
                        item.setType(mediaType);

                        if (mediaType == 3) {
                            item.setMetadata(new MetadataInfo(cursor.getLong(1)));
                            // Tested on the file name; MediaStore durations are in milliseconds,
                            // so a 2.5 second clip (2500) is skipped.
                            if (!isSupportedAudio(item.getFileName()) || item.getDuration() < 3000) {
                                continue;
                            }
                        } else {
                            int width = cursor.getInt(1);
                            int height = cursor.getInt(2);
                            if (mediaType == 1) {
                                if (!isVideoFile(path)) {
                                    continue;
                                }
                                // Size text is the formatted file size.
                                item.setFormat(FileSizeUtils.formatSize(item.fileSize));
                                long duration = cursor.getLong(3);
                                item.setMetadata(new MetadataInfo(width, height, duration));
                            } else {
                                if (!isNotGifImage(path)) {
                                    continue;
                                }
                                item.setMetadata(new MetadataInfo(width, height));
                            }
                        }
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TimeFormat.closeQuietly(cursor);
        }
        return result;
    }
}
