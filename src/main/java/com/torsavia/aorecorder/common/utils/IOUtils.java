/*
 * File-name, hashing and storage-space helpers shared by the other utilities. Space queries use
 * StatFs on either the primary external storage or a second volume found by getStorageVolumePath.
 * The isRate flag, or the rate-dialog flag in AppConfig, picks which one. Failed measurements
 * return a fixed fallback number of bytes instead of throwing.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.base.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class IOUtils {

    /**
     * Masking with 0xFF stops sign extension: byte -1 becomes "ff", not "ffffffff". Single digits
     * are zero-padded, so byte 10 gives "0a" and every byte gives exactly two characters.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder result = new StringBuilder();
        for (byte value : b) {
            String str = Integer.toHexString(value & 0xFF);
            if (str.length() == 1) {
                result.append('0');
            }
            result.append(str);
        }
        return result.toString();
    }

    public static String sanitizeFileName(String url) {
        url = url.replaceAll(":", "_");
        url = url.replaceAll("//", "_");
        url = url.replaceAll("/", "_");
        url = url.replaceAll("=", "_");
        url = url.replaceAll(",", "_");

        url = url.replaceAll("&", "_");
        url = url.replaceAll("\\?", "_");
        if (url.length() > 200) {
            url = url.substring(url.length() - 200);
        }
        return url;
    }

    /**
     * True only if the path exists and its directory status matches the flag; a null name gives
     * false.
     */
    public static boolean isFileOfType(String fileName, boolean isDirectory) {
        if (fileName == null) {
            return false;
        }

        File file = new File(fileName);
        return file.exists() && (isDirectory == file.isDirectory());
    }

    public static void closeQuietly(Closeable is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * Returns 0 when no second volume path is found. Before JELLY_BEAN_MR2 the block size is cast
     * to long so the product does not overflow int.
     */
    public static long getAvailableSpace(Context context) {
        String volumePath = getStorageVolumePath(context);
        if (TextUtils.isEmpty(volumePath)) {
            return 0;
        }
        try {
            File path = new File(volumePath);
            StatFs statFs = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } else {
                return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 104857600L;
    }

    public static long getAvailableSpaceOrExternal(boolean isRate) {
        if (isRate) {
            return getExternalAvailableSpace();
        }
        return getAvailableSpace(Common.getContext());
    }

    /**
     * Same choice as getAvailableSpaceOrExternal, with AppConfig's rate-dialog flag as the switch.
     */
    public static long getRecordAvailableSpace() {
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.isRateDialogShown()) {
            return getExternalAvailableSpace();
        }
        return getAvailableSpace(Common.getContext());
    }

    /**
     * First asks StorageManager's getVolumePaths by reflection and takes index 1. A list with
     * fewer than two entries throws, the catch-all logs it, and the result stays "". The fallback
     * is the first StorageUtil directory not under the primary external storage path; "" comes
     * back when none qualifies.
     */
    private static String getStorageVolumePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String volumePath = "";
        try {
            volumePath = ((String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm))[1];
        } catch (NoSuchMethodException e0) {
            e0.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        if (!TextUtils.isEmpty(volumePath)) {
            return volumePath;
        }
        ArrayList<String> filePathList = StorageUtil.getAvailableStorageDirs(context);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < filePathList.size(); i++) {
            String temp = filePathList.get(i);
            if (!TextUtils.isEmpty(temp) && !temp.startsWith(filePath)) {
                return temp;
            }
        }
        return volumePath;
    }

    private static float getTotalSpace(Context context) {
        String volumePath = getStorageVolumePath(context);
        if (TextUtils.isEmpty(volumePath)) {
            return 0;
        }
        try {
            File path = new File(volumePath);
            StatFs statFs = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            } else {
                return statFs.getBlockCount() * (long) statFs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1.048576E08F;
    }

    /**
     * MD5 yields 16 bytes, which is 32 hex characters; only characters 8 to 23, 16 in all, are
     * kept. If MD5 is unavailable, the sanitized input is used instead. Null or empty input gives
     * null.
     */
    public static String md5Hash(final String url) {
        String hashStr = null;
        if (url != null && url.length() != 0) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(url.getBytes());
                byte[] b = md.digest();
                hashStr = bytesToHex(b).substring(8, 24);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hashStr = sanitizeFileName(url);
            }
        }
        return hashStr;
    }

    /**
     * "/x/y.mp4" gives "y.mp4"; a name without a slash is returned whole.
     */
    public static String getFileName(final String fileName) {
        if (fileName == null) {
            return null;
        }
        int sep = fileName.lastIndexOf('/');
        if (sep < 0) {
            sep = 0;
        } else {
            sep++;
        }
        return fileName.substring(sep);
    }

    /**
     * "/a/b.mp4" gives "b". A dot before the last slash, as in "/a.b/c", or a trailing dot, as in
     * "name.", is not an extension, so the whole last segment is kept.
     */
    public static String getFileNameWithoutExtension(final String fileName) {
        if (fileName == null) {
            return null;
        }
        int sep = fileName.lastIndexOf('/');
        int ext = fileName.lastIndexOf('.');
        if (sep < 0) {
            sep = 0;
        } else {
            sep++;
        }
        if (ext < sep || ext + 1 >= fileName.length()) {
            ext = fileName.length();
        }
        return fileName.substring(sep, ext);
    }

    public static String getParentPath(final String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        return file.getParent();
    }

    private static long getExternalAvailableSpace() {
        try {
            File externalFolder = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalFolder.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long aLong = statFs.getAvailableBlocksLong();
            return aLong * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 104857600L;
        }
    }

    /**
     * Falls back to the data directory when external storage is absent. The block count is cast to
     * long before multiplying.
     */
    public static float getExternalTotalSpace() {
        try {
            File externalFolder = Environment.getExternalStorageDirectory();
            if (externalFolder == null || !externalFolder.exists()) {
                externalFolder = Environment.getDataDirectory();
            }
            StatFs statFs = new StatFs(externalFolder.getPath());
            int blockSize = statFs.getBlockSize();
            int blockCount = statFs.getBlockCount();
            return (long) blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 1.048576E08F;
        }
    }

    public static float getTotalSpaceOrExternal(boolean isRate) {
        if (isRate) {
            return getExternalTotalSpace();
        }
        return getTotalSpace(Common.getContext());
    }

}
