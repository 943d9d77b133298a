/*
 * Classifies file paths by extension and asks the system media store to index new files. The
 * extension checks use fixed sets filled once in the static block; isVideo and isMp4OrMkvFile
 * compare the lower-cased text after the last dot, while isImageFile matches lowercase suffixes
 * only. refreshMediaFile takes the full path: it broadcasts a scan request, on Android 10 and
 * later clears the pending flag of the matching content URI, and then calls scanMediaFile, which
 * falls back to sendScanBroadcast if the scanner call throws.
 */
package com.torsavia.aorecorder.common.utils.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.torsavia.aorecorder.common.utils.ContentHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MediaUtils {

    private static Set<String> videoExtensions;
    private static Set<String> audioExtensions;
    /**
     * These are the only two containers isMp4OrMkvFile accepts; the set is kept apart from
     * videoExtensions, which also holds both.
     */
    private static Set<String> mp4MkvExtensions;

    static {
        videoExtensions = new HashSet<>();
        videoExtensions.add("mp4");
        videoExtensions.add("mov");
        videoExtensions.add("qt");
        videoExtensions.add("rmvb");
        videoExtensions.add("rm");
        videoExtensions.add("asf");
        videoExtensions.add("wmv");
        videoExtensions.add("avi");
        videoExtensions.add("swf");
        videoExtensions.add("flv");
        videoExtensions.add("mkv");
        videoExtensions.add("3gp");
        videoExtensions.add("ts");
        videoExtensions.add("mpg");
        videoExtensions.add("mpeg");
        videoExtensions.add("m4v");
        videoExtensions.add("m2v");
        videoExtensions.add("f4v");
        videoExtensions.add("vob");
        videoExtensions.add("ogv");
        videoExtensions.add("3g2");
        videoExtensions.add("h264");
        videoExtensions.add("webm");

        audioExtensions = new HashSet<>();
        mp4MkvExtensions = new HashSet<>();
        audioExtensions.add("mp3");
        audioExtensions.add("m4a");
        audioExtensions.add("wav");
        audioExtensions.add("wma");

        mp4MkvExtensions.add("mp4");
        mp4MkvExtensions.add("mkv");
    }

    public static boolean isImageFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        // The match is case-sensitive: "a.jpg" is an image but "A.JPG" is not, and a path without
        // one of these suffixes returns false.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {
            return true;
        }
        return false;
    }

    /**
     * True when the extension (any case) is one of the video extensions.
     */
    public static boolean isVideo(String filePath) {
        if (filePath == null) {
            return false;
        }
        // Taking the last dot turns "clip.final.MKV" into "MKV", which is lowered to "mkv" and
        // found; a path with no dot gives -1 and returns false.
        int p = filePath.lastIndexOf('.');
        return p >= 0 && videoExtensions.contains(filePath.substring(p + 1).toLowerCase(Locale.ENGLISH));
    }

    /**
     * 1 for a video, 0 for anything else, the type that the media lists and database use.
     */
    public static int getMediaType(String filePath) {
        return isVideo(filePath) ? 1 : 0;
    }

    /**
     * 判断是否是MP4和MKV格式(只支持这两种格式)
     */
    public static boolean isMp4OrMkvFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        // A path without a dot returns false, as does one with an extension such as "avi" that is
        // a video but is not mp4 or mkv.
        int p = filePath.lastIndexOf('.');
        if (p >= 0) {
            String extension = filePath.substring(p + 1);
            String lowerExtension = extension.toLowerCase(Locale.ENGLISH);
            if (!mp4MkvExtensions.contains(lowerExtension)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 扫描媒体库文件
     */
    public static void scanMediaFile(Context context, String path) {
        try {
            // Every non-image path, audio included, is declared as video/mp4, and every image, jpg
            // included, as image/png.
            String mediaType = isImageFile(path) ? "image/png" : "video/mp4";
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mediaType}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The legacy broadcast is used only when scanFile throws synchronously; the empty
            // completion listener means nothing here waits for the scan to finish.
            sendScanBroadcast(context, path);
        }
    }

    public static void sendScanBroadcast(Context context, String path) {
        try {
            Uri uri = Uri.parse("file://" + path);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新媒体库(扫描媒体文件)
     *
     * @param path 需要扫描的文件路径
     */
    public static void refreshMediaFile(Context context, String path) {
        // A null context, or a null or empty path, does nothing.
        if (context == null || TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Android 10 and later, a media store item with is_pending set to 1 stays hidden from
        // other apps, and setting it to 0 publishes it. Only content URIs are updated, and a
        // failed update is ignored so the scan below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = ContentHelper.pathToUri(context, file.getPath());
            if (uri != null && URLUtil.isContentUrl(uri.toString())) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("is_pending", 0);
                try {
                    context.getContentResolver().update(uri, contentValues, null, null);
                } catch (Exception ignored) {
                }
            }
        }
        scanMediaFile(context, path);
    }
}
