/*
 * Resolves where recordings and captures are stored and registers them with the media store. Each
 * public location is a standard external-storage folder plus one record subfolder. A user-chosen
 * path, kept in shared preferences through getCustomSavePath and saveCustomSavePath, replaces it
 * only while isUsableDir finds that path present and mounted. The file extension picks both the
 * MediaStore collection and the base folder, the same way in insertMediaFile and queryMediaUri.
 * Secondary-storage listings come from StorageUtil, and getConfigPath maps each media file to a
 * hidden config file under the Documents record folder.
 */
package com.torsavia.aorecorder.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.torsavia.aorecorder.common.BuildConfig;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Subfolder appended to every public directory and to the storage root; test builds get a
     * separate folder so their files stay apart from normal ones. It starts with a slash so it can
     * be concatenated directly onto an absolute path.
     */
    private final static String recordDirName = BuildConfig.IS_TEST ? "/AXRecords0Test" : "/AXRecords0";

    /**
     * Side effect: a zero-length file is deleted before false is returned, so calling this also
     * cleans up empty leftovers. An empty path, a missing file or any exception also yields false.
     */
    public static boolean isExistingNonEmptyFile(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
            if (file.length() == 0) {
                file.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fills the middle of the name with the current time in the given SimpleDateFormat pattern.
     * Locale.US keeps the digits ASCII whatever the device locale is, so the names stay the same
     * across devices.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestampFileName(String namePre, String namePost, String dateTimePlaceholder) {
        GregorianCalendar calendar = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePlaceholder, Locale.US);
        String currentDateTime = dateFormat.format(calendar.getTime());
        return namePre + currentDateTime + namePost;
    }

    /**
     * Registers a new entry for a scoped-storage write and returns its content URI, or whatever
     * the resolver's insert returns. Videos (mp4/mkv) go to the video collection under Movies,
     * images to the image collection under Pictures, and all else to the generic files collection
     * under Documents. For a video the relative path is "Movies" plus the record subfolder.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static Uri insertMediaFile(Context context, @NonNull String filePath, String mimeType) {
        String fileName = IOUtils.getFileName(filePath);
        String basePath = Environment.DIRECTORY_DOCUMENTS;
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        if (MediaUtils.isMp4OrMkvFile(filePath)) {
            externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            basePath = Environment.DIRECTORY_MOVIES;
        } else if (MediaUtils.isImageFile(filePath)) {
            externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            basePath = Environment.DIRECTORY_PICTURES;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        String relativePath = basePath + recordDirName;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }
        return resolver.insert(externalContentUri, values);
    }

    /**
     * Returns true when the file is gone afterwards, whether it never existed or the delete
     * succeeded. Exceptions are logged and give false.
     */
    public static boolean deleteFile(String filePathToDelete) {
        try {
            File file = new File(filePathToDelete);
            return !file.exists() || file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Plain prefix test against the storage-root record folder and the record subfolders of DCIM,
     * Movies and Pictures. An empty or null path counts as inside.
     */
    public static boolean isInRecordDirs(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return true;
        }
        final String recordDirPath = getRootRecordDir();
        final String dcimDirPath = getPublicDirPath(Environment.DIRECTORY_DCIM);
        final String moviesDirPath = getPublicDirPath(Environment.DIRECTORY_MOVIES);
        final String picturesDirPath = getPublicDirPath(Environment.DIRECTORY_PICTURES);
        return videoPath.startsWith(recordDirPath) || videoPath.startsWith(dcimDirPath) || videoPath.startsWith(moviesDirPath) || videoPath.startsWith(picturesDirPath);
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path, in the collection chosen by
     * extension as in insertMediaFile. It returns that row's content URI. Null comes back for an
     * empty path, no match or a failed query; the cursor is closed in every case.
     */
    public static Uri queryMediaUri(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        if (MediaUtils.isMp4OrMkvFile(path)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (MediaUtils.isImageFile(path)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor cursor = null;
        long id = -1;
        try {
            cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            if (id != -1) {
                return ContentUris.withAppendedId(uri, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Prefers the user-chosen directory; otherwise falls back to the Movies record folder.
     */
    public static String getRecordSavePath() {
        String filePath = getCustomSavePath();
        if (!isUsableDir(filePath)) {
            filePath = getPublicDirPath(Environment.DIRECTORY_MOVIES);
        }
        return filePath;
    }

    private static String getRootRecordDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + recordDirName;
    }

    /**
     * Null when no path has ever been saved; this must use the same preference file and key as
     * saveCustomSavePath.
     */
    public static String getCustomSavePath() {
        return SPUtils.getString("ao_recorder_app", "1QAdlgyh", null);
    }

    /**
     * Returns "" when StorageUtil reports at most one storage directory; otherwise it returns the
     * second entry of that list.
     */
    private static String getSecondaryStoragePath() {
        ArrayList<String> list = StorageUtil.getAvailableStorageDirs(Common.getContext());
        if (list.size() <= 1) {
            return "";
        }
        String savePath = getCustomSavePath();
        for (int i = 1, len = list.size(); i < len; i++) {
            list.get(i).equals(savePath);
        }
        return list.get(1);
    }

    public static String getPicturesDir() {
        return getCaptureDir("", Environment.DIRECTORY_PICTURES);
    }

    private static String getPublicDirPath(String dirName) {
        return Environment.getExternalStoragePublicDirectory(dirName).getAbsolutePath() + recordDirName;
    }

    public static String getDocumentsDir() {
        return getPublicDirPath(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * With a usable custom path, the subDir argument is ignored. It is replaced by
     * "/ScreenCapture" for a Movies parent and "/ImageCapture" for any other, e.g. custom
     * "/storage/X" with Movies gives "/storage/X/ScreenCapture". Without a usable custom path, the
     * result is the public parent's record folder plus subDir, which the callers pass as "".
     */
    private static String getCaptureDir(String subDir, String parentDir) {
        String filePath = getCustomSavePath();
        if (!isUsableDir(filePath)) {
            filePath = getPublicDirPath(parentDir);
        } else {
            if (Environment.DIRECTORY_MOVIES.equals(parentDir)) {
                subDir = "/ScreenCapture";
            } else {
                subDir = "/ImageCapture";
            }
        }
        return filePath + subDir;
    }

    /**
     * The public Movies record folder is always the last element. Secondary-storage ScreenCapture
     * folders come first only if a secondary path exists and is usable; an empty secondary path
     * fails isUsableDir.
     */
    public static List<String> getScreenCaptureDirs() {
        List<String> filePathList = new ArrayList<>();
        String filePath = getSecondaryStoragePath();
        if (isUsableDir(filePath)) {
            filePath += "/ScreenCapture";
            filePathList.add(filePath);
            List<String> list = StorageUtil.findFilesInOtherStorage(Common.getContext(), "/ScreenCapture", filePath);
            filePathList.addAll(list);
        }
        filePath = getPublicDirPath(Environment.DIRECTORY_MOVIES);
        filePathList.add(filePath);
        return filePathList;
    }

    /**
     * For "/a/b/clip.mp4" the result is the Documents record folder plus "/.config/clip.mp4.cfg".
     * A path with no slash simply gets ".cfg" appended and stays where it is.
     */
    public static String getConfigPath(String videoOrMp3FilePath) {
        String doc = getDocumentsDir();
        int sp = videoOrMp3FilePath.lastIndexOf("/");
        if (sp >= 0) {
            String videoName = videoOrMp3FilePath.substring(sp + 1);
            videoName += ".cfg";
            return doc + "/.config/" + videoName;
        }
        return videoOrMp3FilePath + ".cfg";
    }

    public static String getMoviesDir() {
        return getCaptureDir("", Environment.DIRECTORY_MOVIES);
    }

    /**
     * Same layout as getScreenCaptureDirs, but with ImageCapture folders and the Pictures record
     * folder last.
     */
    public static List<String> getImageCaptureDirs() {
        List<String> filePathList = new ArrayList<>();
        String filePath = getSecondaryStoragePath();
        if (isUsableDir(filePath)) {
            filePath += "/ImageCapture";
            filePathList.add(filePath);
            List<String> list = StorageUtil.findFilesInOtherStorage(Common.getContext(), "/ImageCapture", filePath);
            filePathList.addAll(list);
        }
        filePath = getPublicDirPath(Environment.DIRECTORY_PICTURES);
        filePathList.add(filePath);
        return filePathList;
    }

    /**
     * From Android Q on, a MediaStore entry is inserted instead of touching the file. Earlier
     * versions create an empty file if it is missing, only logging a failure, and wrap it with
     * FileProvider. The authority is package name plus ".provider", which must match the provider
     * declared in the manifest.
     */
    public static Uri createFileUri(Context context, String filePath, String imageType) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = insertMediaFile(context, filePath, imageType);
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String packageName = Common.getContext().getPackageName();
            uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        }
        return uri;
    }

    /**
     * A directory counts as usable only when it exists and, from Lollipop on, its storage volume
     * reports the "mounted" state.
     */
    private static boolean isUsableDir(String filePath) {
        if (!fileExists(filePath)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String status = Environment.getExternalStorageState(new File(filePath));
            if (!"mounted".equals(status)) {
                return false;
            }
        }
        return true;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * True when StorageUtil's reset reports false, or when no custom save path is stored yet.
     */
    public static boolean needsStorageSetup() {
        if (!StorageUtil.resetSavePathIfSingleStorage(Common.getContext())) {
            return true;
        }
        return getCustomSavePath() == null;
    }

    public static void saveCustomSavePath(String filePath) {
        SPUtils.putString("ao_recorder_app", "1QAdlgyh", filePath);
    }
}
