/*
 * Static helpers for a media recorder and editor. They build and create app folders, turn picked
 * content URIs into file paths or cached copies, classify media and audio formats, convert screen
 * units and send feedback mail with device details and log attachments. The image, video and audio
 * path resolvers share one shape: unwrap a photos-provider URI, take local paths directly, branch
 * on the document authority, and otherwise read the DATA column through a private query helper.
 * getFilePath falls back to copyCloudFile, which streams the content into a temp file under
 * getDiskCacheDir. sendEmail and sendErrorEmail take their body from buildDeviceInfo and their
 * attachments from getLogUris.
 */
package unnamed;

import com.torsavia.aorecorder.common.provider.ShareProvider;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * All members are static, and the only fields are static final format lists and a set, so callers
 * never create or configure an instance.
 */
public class AppUtils {

    /**
     * Both lists are fixed-size views from Arrays.asList and they overlap: mp3, m4a, wav, aac,
     * 3gp, ogg and mp4 appear in each, so an extension from that overlap does not by itself tell
     * audio from video.
     */
    public static final List<String> audioExtensions = Arrays.asList("mp3", "m4a", "wav", "aac", "3gpp", "3gp", "ogg", "mp4");
    public static final List<String> videoExtensions = Arrays.asList("mp3", "mov", "mp4", "m4a", "3gp", "3g2", "aac", "mj2", "wav", "ogg");

    /**
     * Mode 0 selects the music subfolder and every other value selects the effect subfolder, both
     * under .audioExtract in the base directory; the folder is created only when it does not exist
     * yet.
     */
    public static String getAudioExtractDir(Context context, int mode) {
        String subdir = mode == 0?"music":"effect";
        String base = getBaseDir(context);
        String result = base + File.separator + ".audioExtract" + File.separator + subdir;
        if(!FileUtils.isFileExist(result)) {
            FileUtils.createDir(result);
        }
        return result;
    }

    /**
     * Returns true as soon as one entry is a prefix of the device model or device code, and an
     * empty set gives false.
     */
    public static boolean anyDeviceName(Set<String> deviceNameList) {
        for (String deviceName : deviceNameList) {
            if(isDeviceName(deviceName)) return true;
        }
        return false;
    }

    /**
     * Reads the DATA column of the first row for the given table and selection. An empty cursor
     * makes the read throw; the catch turns that, a missing column or any query failure into null.
     */
    private static String queryDataColumn(Context context, Uri selectedUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(selectedUri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing sits outside the try so it runs on both the success path and the
        // caught-exception path.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same loop as the Set overload, over an array.
     */
    public static boolean anyDeviceName(String[] deviceNameList) {
        for (String deviceName : deviceNameList) {
            if(isDeviceName(deviceName)) return true;
        }
        return false;
    }

    /**
     * Returns the base directory plus .cache and calls createDir on every request;
     * getCacheDirectory builds the same path in the same way.
     */
    public static String getCacheDir(Context context) {
        String base = getBaseDir(context);
        String result = base + File.separator + ".cache";
        FileUtils.createDir(result);
        return result;
    }

    /**
     * Prefix match, so a shorter entry matches every model or device string that starts with it;
     * the comparison is case-sensitive.
     */
    public static boolean isDeviceName(String deviceName) {
        return Build.MODEL.startsWith(deviceName) || Build.DEVICE.startsWith(deviceName);
    }

    /**
     * The context is not used: the path is the public DCIM folder plus a Camera subfolder, and
     * nothing is created.
     */
    public static String getCameraDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
    }

    /**
     * Gives false only on API 24 and 25 when the stored GPU model string starts with the fixed GPU
     * family prefix; every other version or GPU gives true.
     */
    public static boolean isGpuCompatible(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            if(AppPreferences.getGpuModel(context).startsWith("Adreno")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads only the int versionCode field and returns 0 if the package lookup fails;
     * getVersionCodeCompat reads the long code on newer platforms.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Finds the last occurrence of the numeric version code inside the version name and gives
     * false only when the character right after it is a letter. Example: name 2.1.120b with code
     * 120 finds index 4, and the next character b is a letter, so the result is false. Name
     * 2.1.120 has nothing after the match, so the else branch gives true. Names of length 0 or 1,
     * and names that do not contain the code, also give true.
     */
    public static boolean isVersionNameValid(Context context) {
        String versionName = AppUtils.getVersionName(context);
        String versionCode = String.valueOf(AppUtils.getVersionCodeCompat(context));
        if(versionName != null && versionName.length() > 1) {
            int index = versionName.lastIndexOf(versionCode);
            if(index>=0 && versionName.length() - 1 >= index + versionCode.length()) {
                char ch = versionName.charAt(index + versionCode.length());
                return !Character.isLetter(ch);
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same path and the same creation as getCacheDir.
     */
    public static String getCacheDirectory(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".cache";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * True only for a non-null URI whose full string starts with the fixed content-provider
     * prefix; the comparison is case-sensitive.
     */
    public static boolean isSnapchatUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String str = uri.toString();
        if (str.startsWith("content://com.snapchat")) {
            return true;
        }
        return false;
    }

    public static String getCrashDir(Context context) {
        String base = getBaseDir(context);
        String result = base + File.separator + ".crash";
        FileUtils.createDir(result);
        return result;
    }

    /**
     * Checks whether str contains any list item as a substring and stops at the first hit. An
     * empty item matches every str, an empty list gives false, and a null str throws once the list
     * has at least one item.
     */
    public static boolean containsAny(List<String> list, String str) {
        for (String item : list) {
            if (str.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the feedback body. It starts with the optional caller text and five line breaks, then
     * an app name and version line, then one run of device fields. Display values come from the
     * given context's resources, while the saving-space figure is read through AppContext's
     * context and divided by 1024 twice before the M suffix.
     */
    public static StringBuffer buildDeviceInfo(Context context, String extraInfo) {
        StringBuffer buffer = new StringBuffer();
        if(!TextUtils.isEmpty(extraInfo)) {
            buffer.append(extraInfo);
            buffer.append("\n\n\n\n\n");
        }
        buffer.append("AXRecorder ").append(String.format(Locale.ENGLISH,"  V%s", AppUtils.getVersionName(context))).append("_"+ AppUtils.getVersionCodeCompat(context) + "\n\n");
        buffer.append("Model:").append(Build.MODEL);
        buffer.append("GPUModel:").append(AppPreferences.getGpuModel(context));
        buffer.append(",OS:v").append(Build.VERSION.RELEASE);
        buffer.append(",CPU:").append(Build.CPU_ABI);
        buffer.append(",ScreenSize:").append(context.getResources().getDisplayMetrics().widthPixels).append("x").append(context.getResources().getDisplayMetrics().heightPixels);
        buffer.append(",Screen density:").append(context.getResources().getDisplayMetrics().densityDpi);
        buffer.append(",Total Internal Space:").append(StorageInfo.getTotalInternalSpace()+"M");
        buffer.append(",Total External Space:").append(StorageInfo.getTotalExternalSpace()+"M");
        buffer.append(",Free Internal Space:").append(StorageInfo.getFreeInternalSpace()+"M");
        buffer.append(",Free External Space:").append(StorageInfo.getFreeExternalSpace()+"M");
        buffer.append(",Free Space For Saving:").append(StorageInfo.getFreeSpaceForSaving(AppContext.getContext())/1024f/1024f+"M");
        buffer.append(",Total Memory:").append(ErrorReporter.getTotalMemory());
        buffer.append(",Free Memory:").append(ErrorReporter.getFreeMemory()).append("M");
        // Appends the default time zone's short display name for standard time, ignoring daylight
        // saving.
        buffer.append(",").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        return buffer;
    }

    /**
     * A predicate that ignores its argument and accepts everything; acceptAllNames behaves the
     * same way.
     */
    public static boolean acceptAll(String s) {
        return true;
    }

    /**
     * Holds the temp copies that copyCloudFile makes of content it cannot resolve to a path.
     */
    public static String getDiskCacheDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".diskCache";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    public static boolean acceptAllNames(String s) {
        return true;
    }

    /**
     * Fills metrics from the default display of the window service; getMinScreenSize and
     * getMaxScreenSize read their width and height from this.
     */
    public static DisplayMetrics getDefaultDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Logs brand and manufacturer, then leaves the decision to DeviceInfo.matchesDevice with a
     * fixed lowercase brand key; setForceDark acts only when this returns true.
     */
    public static boolean isXiaomiDevice() {
        String brand = DeviceInfo.getBrand();
        String manufacturer = DeviceInfo.getManufacturer();
        FileLogger.log("Utils", "brand=" + brand + ", manufacturer=" + manufacturer);
        return DeviceInfo.matchesDevice(brand, manufacturer, "xiaomi");
    }

    public static String getEffectsDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/effects";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING asks the view to give feedback even when the system haptic
     * setting is off; any exception from the view is printed and swallowed.
     */
    public static void performHapticFeedback(View view) {
        try {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This folder name has no leading dot, unlike the hidden dotted folders that most other
     * getters create.
     */
    public static String getFacebookDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + "Facebook";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Classifies by the shorter screen side: 1440 or more gives 2K, 1088 or more gives 1080P, and
     * anything smaller gives 720P. A 1080x2340 screen therefore yields 720P, because 1080 is below
     * 1088.
     */
    public static String getVideoQualityLabel(Context context) {
        CellSize cellSize = ScreenInfo.getScreenInfo(context);
        int maxLength = Math.min(cellSize.getWidth(), cellSize.getHeight());
        if(maxLength >= 1440) {
            return "2K";
        }else if(maxLength >= 1088)
        {
            return "1080P";
        }else {
            return "720P";
        }
    }

    /**
     * Resolves an image URI to a path that exists on disk, or to null. The photos-provider wrapper
     * is unwrapped first. Local paths go straight to PathUtils and return without the final
     * existence check, and unresolved photos URIs give null. Document URIs branch on their
     * authority, other content URIs read the DATA column, and the result is dropped at the end
     * unless FileUtils finds it on disk.
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        String result = null;
        uri = Uri.parse(normalizeGooglePhotosUri(uri.toString()));
        if(isLocalPath(uri.toString())) {
            return PathUtils.getPathFromUri(context, uri);
        }
        if(isUnresolvedPhotosUri(uri)) {
            return result;
        }
        if(UriUtils.isDocumentUri(context, uri)) {
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = UriUtils.getDocumentId(uri);
                // Media document IDs have the form type:id, for example image:42, so split[1] is
                // the row id used in the images table query.
                final String[] split = docId.split(":");
                final String id = split[1];
                result = queryDataPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                final String id = UriUtils.getDocumentId(uri);
                // The downloads document ID is parsed as a number and appended to the public
                // downloads URI; a non-numeric ID makes Long.parseLong throw out of this method,
                // and getFilePath catches that.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                result = queryDataPath(context, contentUri, null, null);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External storage IDs look like volume:relative/path. The primary volume maps to
                // the external storage root, so primary:DCIM/a.jpg becomes the root plus
                // /DCIM/a.jpg.
                final String docId = UriUtils.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                final String subDir = split[1];
                if ("primary".equalsIgnoreCase(type)) {
                    result = Environment.getExternalStorageDirectory() + "/" + subDir;
                }else {
                    // For other volumes, each entry under /storage is probed, and the first one
                    // that contains the relative path wins; if none matches, result stays null.
                    File dir = new File("/storage");
                    File[] fileList = dir.listFiles();
                    if (fileList != null) {
                        for (int i = 0; i < fileList.length; i += 1) {
                            if (new File(fileList[i].getAbsolutePath(), subDir).exists()) {
                                result = fileList[i].getAbsolutePath() + "/" + subDir;
                                break;
                            }
                        }
                    }
                }
            } else {
                // For any other document authority, the raw document ID is taken as the path, and
                // the final existence check keeps it only if it names a real file.
                try {
                    String id = UriUtils.getDocumentId(uri);
                    result = id;
                } catch (Exception e) {
                    // no path available
                }
            }
        }else {
            try {
                // Non-document URIs are queried directly for the DATA column; the column index is
                // range-checked, so a provider without that column leaves result null instead of
                // throwing.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if(column_index >= 0 && column_index < cursor.getColumnCount()) {
                            result = cursor.getString(column_index);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // no path available
            }
        }
        // Every non-local branch ends here, so a path that a provider reports but that is absent
        // from disk becomes null.
        if(!FileUtils.isFileExist(result)) {
            result = null;
        }
        return result;
    }

    /**
     * Sets ValueAnimator's static sDurationScale field to 1 through reflection, so animators run
     * at normal speed whatever the system animation scale was; if the field is missing or
     * inaccessible, the failure is only logged.
     */
    public static void restoreAnimatorDurationScale() {
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            field.setFloat(null, 1F);
        } catch (Exception e) {
            FileLogger.log("Android", "getDeclaredField sDurationScale null");
        }
    }

    /**
     * Follows the same steps as getImagePathFromUri but uses the video table, with these
     * differences. The unresolved check runs on the raw URI before unwrapping. A raw: downloads ID
     * returns the rest of the ID. External-storage matches return at once. No final existence
     * check is made, and any Throwable gives null.
     */
    public static String getVideoPathFromUri(Context context, Uri uri) {
        if(isUnresolvedPhotosUri(uri)) {
            return null;
        }else {
            try {
                String result = null;
                uri = Uri.parse(normalizeGooglePhotosUri(uri.toString()));
                if(isLocalPath(uri.toString())) {
                    return PathUtils.getPathFromUri(context, uri);
                }else {
                    if(UriUtils.isDocumentUri(context, uri)) {
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            final String docId = UriUtils.getDocumentId(uri);
                            final String[] split = docId.split(":");
                            final String id = split[1];
                            result = queryMediaPath(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            final String id1 = UriUtils.getDocumentId(uri);
                            try {
                                // Downloads IDs with a raw: prefix already carry a file path, so
                                // removing the first raw: yields it; for example,
                                // raw:/storage/x.mp4 becomes /storage/x.mp4.
                                if(id1.startsWith("raw:")) {
                                    return id1.replaceFirst("raw:", "");
                                }
                                Uri contentUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(id1));
                                result = queryMediaPath(context, contentUri, null, null);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                            final String docId = UriUtils.getDocumentId(uri);
                            final String[] split = docId.split(":");
                            final String type = split[0];
                            final String subDir = split[1];
                            if ("primary".equalsIgnoreCase(type)) {
                                return Environment.getExternalStorageDirectory() + "/" + subDir;
                            }else {
                                File dir = new File("/storage");
                                File[] fileList = dir.listFiles();
                                if (fileList != null) {
                                    for (int i = 0; i < fileList.length; i += 1) {
                                        if (new File(fileList[i].getAbsolutePath(), subDir).exists()) {
                                            return fileList[i].getAbsolutePath() + "/" + subDir;
                                        }
                                    }
                                }
                            }
                        } else {
                            try {
                                String id = UriUtils.getDocumentId(uri);
                                result = id;
                            } catch (Exception e) {
                                // no path available
                            }
                        }
                    }else {
                        try {
                            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                                    if(column_index >= 0 && column_index < cursor.getColumnCount()) {
                                        result = cursor.getString(column_index);
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            // no path available
                        }
                    }
                }
                return result;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs a one-shot 500 ms linear float animation from 1.0 up to 1.1 and back to 1.0, and the
     * listener receives each value. The animator is not returned, so callers cannot cancel it.
     */
    public static void startPulseAnimation(ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(500L);
        valueAnimator.start();
    }

    public static String getFontsDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/fonts";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Wraps the message in a new Exception that is never thrown, so it goes through LogReporter's
     * crash store with the application context.
     */
    public static void reportError(Context context, String message) {
        LogReporter.saveCrash(context.getApplicationContext(), new Exception(message), false, null, false);
    }

    /**
     * subDir is appended as given, so a nested subDir creates nested folders; the folder is
     * created only when it does not exist yet.
     */
    public static String getGiphyDir(Context context, String subDir) {
        String result = getBaseDir(context) + File.separator + ".giphy" + File.separator + subDir;
        if(!FileUtils.isFileExist(result)) {
            FileUtils.createDir(result);
        }
        return result;
    }

    /**
     * Builds a multi-attachment send intent: the body from buildDeviceInfo, the subject from the
     * title plus the version name, and the attachments from the log files plus any caller URIs.
     * When Gmail is enabled, the intent is pinned to its package and setFlags replaces all flags
     * with NEW_TASK. Either way, the intent is wrapped in a chooser titled with the subject.
     */
    public static void sendEmail(Activity context, List<Uri> uriList, String message, String title) {
        StringBuffer buffer = buildDeviceInfo(context, message);
        String subject = String.format(Locale.ENGLISH,"%s  V%s", title, getVersionName(context));
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        FileLogger.log(context.getClass().getSimpleName(), "BasicInfo=" + buffer.toString());
        // getLogUris builds a new list on each call, so adding the caller URIs here does not
        // affect later calls.
        ArrayList<Uri> uris = getLogUris(context);
        if(uriList != null) {
            uris.addAll(uriList);
        }
        // EXTRA_STREAM is set only when there is at least one log or caller URI to attach.
        if(!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if(isGmailInstalled(context)) {
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(Intent.createChooser(emailIntent, subject));
    }

    /**
     * Upper-cases the first character and lower-cases the rest in the default locale, so hELLO
     * becomes Hello. Null becomes an empty string, and a single character is returned unchanged,
     * so a stays a.
     */
    public static String capitalize(String str) {
        if (str == null) {
            return "";
        }
        if(str.length() <= 1) return str;
        try {
            str = str.substring(0, 1).toUpperCase() + str.substring(1, str.length()).toLowerCase();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same flow as sendEmail, except that errorMsg:code:info is appended to the body after the
     * device fields.
     */
    public static void sendErrorEmail(Activity context, List<Uri> uriList, String message, String title, String errorInfo, int errorCode) {
        StringBuffer buffer = buildDeviceInfo(context, message);
        buffer.append(",errorMsg:" + errorCode + ":" + errorInfo);
        String subject = String.format(Locale.ENGLISH,"%s  V%s", title, getVersionName(context));
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        FileLogger.log(context.getClass().getSimpleName(), "BasicInfo=" + buffer.toString());
        ArrayList<Uri> uris = getLogUris(context);
        if(uriList != null) {
            uris.addAll(uriList);
        }
        if(!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if(isGmailInstalled(context)) {
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(Intent.createChooser(emailIntent, subject));
    }

    public static String getImageDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".image";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Any Throwable, including a missing content view, is printed and ignored, so the call does
     * not fail the activity.
     */
    public static void setForceDark(Activity activity, boolean allow) {
        try{
            // Only applied on Xiaomi devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(AppUtils.isXiaomiDevice()) {
                    ViewGroup rootView = activity.findViewById(android.R.id.content);
                    rootView.setForceDarkAllowed(allow);
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query pattern as queryDataColumn, used by getImagePathFromUri; the Images DATA constant
     * names the same column as MediaColumns.DATA.
     */
    private static String queryDataPath(Context context, Uri selectedUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(selectedUri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Appends a fixed > 0.1s suffix to the localized too-short message.
     */
    public static void showTimeToast(Context context) {
        ToastUtils.show(context, context.getResources().getString(R.string.duration_too_short) + " > 0.1s", Toast.LENGTH_SHORT);
    }

    /**
     * Every folder getter except the camera, profile-cover, screen-capture, video-glitch and
     * audio-cache ones builds on this base from PathUtils.
     */
    public static String getBaseDir(Context context) {
        return PathUtils.getRecorderDir(context);
    }

    /**
     * Fills the format string with the localized storage target name and shows an error dialog on
     * the UI thread that carries the code; ensureDir passes 2, 3 or 4 depending on the step that
     * failed.
     */
    public static void showPermissionError(Activity act, int code) {
        String appName = act.getResources().getString(R.string.storage_error_target);
        DialogUtils.showErrorDialogOnUiThread(act, false,
                String.format(act.getString(R.string.storage_error_format), appName), code);
    }

    public static String getInstagramDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + "Instagram";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Applies the same casing rule as capitalize to the view's text. Unlike capitalize, a single
     * character is upper-cased here, because substring(1, 1) is empty. The context is only checked
     * for null.
     */
    public static void capitalizeText(TextView textView, Context context) {
        if(textView == null || context == null) return;
        if (textView.getText() == null) return;
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) return;
        try {
            text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
        }catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(text);
    }

    /**
     * Tries the image resolver first. If it throws, returns null or returns a path that is missing
     * on disk, the content is copied into the disk cache and the copy's path is returned; a failed
     * copy leaves null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        try {
            filePath = AppUtils.getImagePathFromUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filePath == null || !FileUtils.isFileExist(filePath)) {
            try {
                filePath = copyCloudFile(context, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Upper-cases with the locale from the resources' configuration, so locale-specific case
     * mappings follow the app language rather than the JVM default.
     */
    public static void toUpperCaseText(TextView textView, Context context) {
        if(textView == null || context == null) return;
        if(TextUtils.isEmpty(textView.getText())) return;
        textView.setText(textView.getText().toString().toUpperCase(context.getResources().getConfiguration().locale));
    }

    /**
     * Maps a position in a language list to a Locale, and any index outside 0 to 30 keeps the
     * system configuration locale. The context is not used. The codes in and iw are Java's legacy
     * tags for Indonesian and Hebrew, and only the Thai entry also carries a country. The mapping
     * is positional, so inserting a case shifts every later index.
     */
    public static Locale getLocaleByIndex(Context context, int index) {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        switch (index) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.GERMANY;
                break;
            case 2:
                locale = new Locale("es");
                break;
            case 3:
                locale = Locale.FRENCH;
                break;
            case 4:
                locale = new Locale("in");
                break;
            case 5:
                locale = new Locale("pt");
                break;
            case 6:
                locale = new Locale("ru");
                break;
            case 7:
                locale = new Locale("ar");
                break;
            case 8:
                locale = new Locale("cs");
                break;
            case 9:
                locale = new Locale("it");
                break;
            case 10:
                locale = Locale.JAPANESE;
                break;
            case 11:
                locale = Locale.KOREAN;
                break;
            case 12:
                locale = new Locale("pl");
                break;
            case 13:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 14:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 15:
                locale = new Locale("el");
                break;
            case 16:
                locale = new Locale("hi");
                break;
            case 17:
                locale = new Locale("hu");
                break;
            case 18:
                locale = new Locale("nl");
                break;
            case 19:
                locale = new Locale("th", "TH");
                break;
            case 20:
                locale = new Locale("tr");
                break;
            case 21:
                locale = new Locale("uk");
                break;
            case 22:
                locale = new Locale("sv");
                break;
            case 23:
                locale = new Locale("ms");
                break;
            case 24:
                locale = new Locale("vi");
                break;
            case 25:
                locale = new Locale("da");
                break;
            case 26:
                locale = new Locale("ro");
                break;
            case 27:
                locale = new Locale("sk");
                break;
            case 28:
                locale = new Locale("iw");
                break;
            case 29:
                locale = new Locale("ur");
                break;
            case 30:
                locale = new Locale("fa");
                break;
        }
        return locale;
    }

    public static String getLogDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".log";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Lists the .xlog files in the log folder as paths joined with a slash; when the folder cannot
     * be listed, list returns null and the result is an empty list.
     */
    public static List<String> getLogFiles(Context context) {
        String dirPath = AppUtils.getLogDir(context);
        File file = new File(dirPath);
        String[] children = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".xlog");
            }
        });
        List<String> result = new ArrayList<>();
        if(children != null) {
            for (String child : children) {
                String path = dirPath + "/" + child;
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Turns each log file into a share URI through ShareProvider so that the receiving mail app
     * can read it.
     */
    public static ArrayList<Uri> getLogUris(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String logFile : getLogFiles(context)) {
            Uri uri = ShareProvider.getShareUri(new File(logFile));
            uris.add(uri);
        }
        return uris;
    }

    // Extracts the media or file URI embedded in a Google Photos content URI
    public static String normalizeGooglePhotosUri(String uri) {
        String returnUri = uri;
        if(uri.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            String decodedUri = Uri.decode(uri);
            int index = decodedUri.lastIndexOf("content://media");
            if(index < 0 || index > decodedUri.length()) {
                index = decodedUri.lastIndexOf("file:///");
            }
            if(index >= 0 && index < decodedUri.length()) {
                String embeddedUri = decodedUri.substring(index);
                String[] tokens = new String[] {"/ACTUAL", "/NO_TRANSFORM", "/ORIGINAL"};
                int idx = -1;
                for (String token : tokens) {
                    idx = embeddedUri.lastIndexOf(token);
                    if(idx > 0 && idx < embeddedUri.length()) {
                        break;
                    }
                }
                // If no marker is found, idx ends at -1 and the original, still-encoded string is
                // returned rather than the embedded part.
                if(idx != -1) {
                    returnUri = embeddedUri.substring(0, idx);
                }
            }
        }
        return returnUri;
    }

    public static String getLookupFiltersDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/lookupFilters";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Resolves an audio URI to a path or null, routing the same way as the image resolver but
     * querying the audio table. Two fixed cloud-document authorities return null up front, and any
     * Throwable anywhere gives null. No existence check is made, so a returned path need not exist
     * on disk.
     */
    public static String resolveFilePath(Context context, Uri selectedUri) {
        try {
            if (TextUtils.isEmpty(selectedUri.toString())) {
                return null;
            }

            if (selectedUri.getAuthority() != null) {
                if ("com.google.android.apps.docs.storage".equals(selectedUri.getAuthority())) {
                    return null;
                }

                if ("com.google.android.apps.docs.files".equals(selectedUri.getAuthority())) {
                    return null;
                }
            }

            String filePath = null;

            if(isLocalPath(selectedUri.toString())) {
                filePath = PathUtils.getPathFromUri(context, selectedUri);
            }else {
                if (UriUtils.isDocumentUri(context, selectedUri)) {
                    if ("com.android.providers.media.documents".equals(selectedUri.getAuthority())) {
                        final String docId = UriUtils.getDocumentId(selectedUri);
                        final String[] split = docId.split(":");
                        final String id = split[1];
                        filePath = queryDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
                    } else if ("com.android.providers.downloads.documents".equals(selectedUri.getAuthority())) {
                        final String docId = UriUtils.getDocumentId(selectedUri);
                        try {
                            if(docId.startsWith("raw:")) {
                                return docId.replaceFirst("raw:", "");
                            }
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                            filePath = queryDataColumn(context, contentUri, null, null);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("com.android.externalstorage.documents".equals(selectedUri.getAuthority())) {
                        final String docId = UriUtils.getDocumentId(selectedUri);
                        final String[] split = docId.split(":");
                        final String type = split[0];
                        final String subDir = split[1];
                        if ("primary".equalsIgnoreCase(type)) {
                            filePath = Environment.getExternalStorageDirectory() + "/" + subDir;
                        } else {
                            File dir = new File("/storage");
                            File[] fileList = dir.listFiles();
                            if (fileList != null) {
                                for (int i = 0; i < fileList.length; i += 1) {
                                    if (new File(fileList[i].getAbsolutePath(), subDir).exists()) {
                                        filePath = fileList[i].getAbsolutePath() + "/" + subDir;
                                        break;
                                    }
                                }
                            } else {
                                // When /storage cannot be listed, the method returns null at once;
                                // when it is listed but nothing matches, filePath stays null and
                                // the tail returns null.
                                return null;
                            }
                        }
                    } else {
                        try {
                            final String docId = UriUtils.getDocumentId(selectedUri);
                            filePath = docId;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                } else {
                    filePath = queryDataColumn(context, selectedUri, null, null);
                }
            }
            if (filePath != null) {
                int slashIndex = filePath.lastIndexOf("/");
                String fileName = filePath.substring(slashIndex + 1);
                if (fileName == null) {
                    return null;
                }
                return filePath;
            } else {
                return null;
            }
        }catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns 0 for image, 1 for video and -1 otherwise. The resolver's MIME type is used first.
     * Without one, the extension from the encoded path is looked up through MimeTypeMap, with
     * FileUtils as a fallback. A fixed list of container extensions that MimeTypeMap does not know
     * is forced to video, and any exception is printed and leaves -1.
     */
    public static int getMediaType(Context context, Uri path) {
        FileLogger.log("Utils", "uri=" + path);
        int mediaType = -1;
        try {
            String mimeTypeType = context.getContentResolver().getType(path);
            if(mimeTypeType == null) {
                // getFileExtensionFromUrl returns an empty string for names it cannot parse, which
                // is why FileUtils is tried next.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path.getEncodedPath());
                if(TextUtils.isEmpty(extension)) {
                    extension = FileUtils.getFileExtension(path.getEncodedPath());
                }
                if(extension != null) {
                    mimeTypeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if(mimeTypeType == null) {
                        if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mkv") ||
                                extension.equalsIgnoreCase("webm") || extension.equalsIgnoreCase("avi") ||
                                extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("rmvb") ||
                                extension.equalsIgnoreCase("flv")||extension.equalsIgnoreCase("mov")) {
                            // A bare video prefix is enough here, because only the startsWith
                            // checks below read this value.
                            mimeTypeType = "video";
                        }
                    }
                }
            }
            if(mimeTypeType != null) {
                if(mimeTypeType.startsWith("image")) {
                    mediaType = 0;
                }else if(mimeTypeType.startsWith("video")) {
                    mediaType = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }

    /**
     * Writes two lowercase hex digits per byte: & 255 removes sign extension, and a single-digit
     * result is zero-padded, so byte 0x0A gives 0a and byte -1 gives ff.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if(hex.length() == 1) {
                buffer.append('0');
            }

            buffer.append(hex);
        }

        return buffer.toString();
    }

    public static String getMusicsDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/musics";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Widens or heightens the image box to the view's aspect ratio, scales it up so its short side
     * is at least 60, and rounds both sides to even numbers. Example: 1000x500 with ratio 1.0 has
     * rate 2, so h becomes 1000 and the result is 1000x1000. 30x40 with ratio 1.0 becomes 40x40,
     * then r is 1.5, giving 60x60.
     */
    public static CellSize computeImageSize(int imgWidth, int imgHeight, float viewRatio) {
        float w = imgWidth;
        float h = imgHeight;
        float rate = w / h;
        if (rate > viewRatio) {
            h = w / viewRatio;
        } else {
            w = h * viewRatio;
        }
        float imageSize = 60f;
        if(Math.min(w, h) < imageSize) {
            float r = imageSize / Math.min(w, h);
            w *= r;
            h *= r;
        }
        return new CellSize(AppUtils.roundToEven(w), AppUtils.roundToEven(h));
    }

    /**
     * Returns the VideoGlitch folder under the external storage root whether or not it exists, and
     * nothing is created.
     */
    public static String getVideoGlitchDir(Context context) {
        String extraDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/VideoGlitch";
        if(FileUtils.isFileExist(extraDir)) {
            return extraDir;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/VideoGlitch";
    }

    /**
     * Rounds up to a multiple of 16 by adding 15 before the integer division: 17 gives 32, 16
     * stays 16, and 1 gives 16. The cast drops any fraction before the division.
     */
    public static int roundTo16(double value) {
        int newValue = ((int) (value + 15.0)) / 16;
        return newValue * 16;
    }

    public static String getPatternDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/pattern";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Rounds to the nearest integer, then moves odd results one step away from zero: 7.4 rounds to
     * 7 and returns 8, 6.6 also returns 8, and -3 gives -4 because -3 % 2 is -1.
     */
    public static int roundToEven(double size) {
        int n = (int) Math.round(size);
        return n + n%2;
    }

    public static String getPrecodeDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".precode";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Non-photos URIs pass through unchanged. A photos-provider URI becomes its embedded URI, or
     * null when isUnresolvedPhotosUri finds nothing to recover.
     */
    public static Uri normalizeUri(Uri uri) {
        Uri returnUri = uri;
        if(uri.toString().startsWith("content://com.google.android.apps.photos.contentprovider")) {
            if(!isUnresolvedPhotosUri(uri)) {
                returnUri = Uri.parse(normalizeGooglePhotosUri(uri.toString()));
                return returnUri;
            }else {
                return null;
            }
        }
        return returnUri;
    }

    /**
     * Built on PathUtils' external recorder folder rather than on getBaseDir.
     */
    public static String getProfileCoverDir(Context context) {
        String base = PathUtils.getExternalRecorderDir(context);
        String resultDir = base + File.separator + ".ProfileCover";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Returns false after showing the storage error dialog when the base folder cannot be created
     * or written.
     */
    public static boolean ensureBaseDir(Activity activity) {
        return ensureDir(activity, AppUtils.getBaseDir(activity));
    }

    /**
     * Created only when it does not exist yet, as in getAudioExtractDir and getGiphyDir.
     */
    public static String getRecordDir(Context context) {
        String base = getBaseDir(context);
        String result = base + File.separator + ".record";
        if(!FileUtils.isFileExist(result)) {
            FileUtils.createDir(result);
        }
        return result;
    }

    /**
     * Creates the folder if needed, then checks that it is writable, in that order. The codes sent
     * to showPermissionError tell the steps apart: 2 when mkdirs returns false, 3 when creation
     * throws, and 4 when the folder exists but FileUtils reports it as not writable.
     */
    public static boolean ensureDir(Activity activity, String dirPath) {
        try {
            File dir = new File(dirPath);
            if(!dir.exists()) {
                if(!dir.mkdirs()) {
                    AppUtils.showPermissionError(activity, 2);
                    return false;
                }
            }
        } catch (Exception e) {
            AppUtils.showPermissionError(activity, 3);
            e.printStackTrace();
            return false;
        }
        if (!FileUtils.canWriteToDir(dirPath)) {
            AppUtils.showPermissionError(activity, 4);
            return false;
        }
        return true;
    }

    /**
     * Builds an android.resource URI of the form package/type/entry from a resource id; an unknown
     * id throws inside Resources, and the catch returns null.
     */
    public static Uri getResourceUri(Context context, int id) {
        Resources res = context.getResources();
        Uri result = null;
        try {
            String packageName = res.getResourcePackageName(id);
            result = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+ packageName + '/' + res.getResourceTypeName(id) + '/' + res.getResourceEntryName(id) );
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null or empty lists give false. A list type that throws on contains(null) is reported as
     * holding a null.
     */
    public static boolean hasNullElement(List list) {
        if(list == null || list.isEmpty()) {
            return false;
        }else {
            try {
                return list.contains(null);
            }catch (Throwable e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    public static String getReverseDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".reverse";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Truncates rather than rounds, so 10 dp at density 2.625 is 26.25 px and returns 26.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Rooted at StorageRoots.getRootPath rather than at getBaseDir.
     */
    public static String getScreenCaptureDir(Context context) {
        String base = StorageRoots.getRootPath(context);
        String resultDir = base + File.separator + ".screenCapture";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Rounds to the nearest value by adding 0.5 before the cast, so 27 px at density 2.625 is
     * about 10.29 and gives 10.
     */
    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes the long side of the display and raises it to ScreenLimits.minLongSide when the
     * display is smaller.
     */
    public static int getMaxScreenSize(Context context) {
        DisplayMetrics dm = getDefaultDisplayMetrics(context);
        int result = Math.max(dm.widthPixels, dm.heightPixels);
        int minSize = ScreenLimits.minLongSide;
        if(minSize > result) return minSize;
        return result;
    }

    /**
     * Uses the scaled density, so the user's font size setting changes the result; the fraction is
     * truncated.
     */
    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Takes the short side of the default display's metrics, with no floor.
     */
    public static int getMinScreenSize(Context context) {
        DisplayMetrics dm = getDefaultDisplayMetrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Streams the URI's content into targetFile in 4096-byte chunks and returns TRUE once the
     * output is flushed. A failure returns FALSE after the shared ErrorState code is set for its
     * kind. All three streams are closed in finally, each in its own try.
     */
    public static Boolean copyUriToFile(Context context, Uri uri, String targetFile) {
        File file = new File(targetFile);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            InputStream cloudInputStream = context.getContentResolver().openInputStream(uri);
            in = new BufferedInputStream(cloudInputStream);
            fileOutputStream = new FileOutputStream(file);
            out = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[4096];
            int nbBytes = 0;
            while ((nbBytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, nbBytes);
            }
            out.flush();
            return true;
        }
        // each failure kind records its own error code
        catch (FileNotFoundException e) {
            ErrorState.errorCode.set(774);
            e.printStackTrace();
        } catch (IOException e) {
            ErrorState.errorCode.set(775);
            e.printStackTrace();
        } catch (Throwable e) {
            ErrorState.errorCode.set(776);
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static String getSoundDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".sound";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Copies the content into a new temp file in the disk cache folder. Its name is the MD5 of the
     * URI string plus random digits and a cloud suffix, so repeated calls for the same URI create
     * separate files. Returns the copy's path, or null when copyUriToFile fails, while
     * createTempFile errors propagate as IOException.
     */
    public static String copyCloudFile(Context context, Uri selectedUri) throws IOException {
        File cache = new File(getDiskCacheDir(context));
        File outFile = File.createTempFile(md5(selectedUri.toString()), "cloud", cache);
        boolean success = copyUriToFile(context, selectedUri, outFile.getAbsolutePath());
        if(success) {
            return outFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Captures the full printed stack trace, including any causes, as one string.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * dir is concatenated without a separator and ext is appended as given, so dir must end with a
     * separator and ext should include its dot. The timestamp has one-second resolution, so two
     * calls within the same second return the same name.
     */
    @SuppressLint("SimpleDateFormat")
    public static String buildEditedFileName(String dir, String ext) {
        String filename = "AXRecorder_Edited_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        filename = dir + filename+ext;
        return filename;
    }

    public static String getStickersDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".res/stickers";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * Same naming as buildEditedFileName, with the caller's prefix in place of the fixed one.
     */
    @SuppressLint("SimpleDateFormat")
    public static String buildFileName(String dir, String ext, String prefix) {
        String filename = prefix + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        filename = dir + filename+ext;
        return filename;
    }

    /**
     * Buckets a length in seconds into report labels. 14 gives 0~14s, exactly 15 gives 15s, 30
     * gives 16~30s, 31 gives 30s~1m, 300 gives 1~5m, 7200 gives 1~2h and 7201 gives >2h. Negative
     * values fall into the first bucket.
     */
    public static String getDurationRange(int v) {
        if(v < 15) {
            return "0~14s";
        }else if(v == 15) {
            return "15s";
        }else if(v <= 30) {
            return "16~30s";
        }else if(v <= 60) {
            return "30s~1m";
        }else if(v <= 5*60) {
            return "1~5m";
        }else if(v <= 10*60) {
            return "5~10m";
        }else if(v <= 30*60) {
            return "10~30m";
        }else if(v <= 60*60) {
            return "30m~1h";
        }else if(v <= 60*60*2) {
            return "1~2h";
        }else {
            return ">2h";
        }
    }

    /**
     * Multiplies seconds by 1000 to get epoch milliseconds, which SimpleDateFormat accepts as a
     * Number. The English locale fixes month and day names, while the time zone stays the default
     * one.
     */
    public static String formatDate(String pattern, long timeSeconds) {
        Format formatterTime = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return formatterTime.format(timeSeconds * 1000L);
    }

    /**
     * Same pattern as queryDataColumn, used by getVideoPathFromUri for the video table.
     */
    private static String queryMediaPath(Context context, Uri selectedUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(selectedUri, new String[]{MediaStore.Video.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Decodes URL-safe Base64 without line wraps, where - and _ stand for + and /, and turns the
     * bytes into a String in the platform default charset. Malformed input makes Base64.decode
     * throw IllegalArgumentException.
     */
    public static String base64Decode(String input) {
        byte[] decodeValue = Base64.decode(input, Base64.URL_SAFE
                | Base64.NO_WRAP);
        return new String(decodeValue);
    }

    public static String getVideoProfileDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".VideoProfile";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    /**
     * getIdentifier returns 0 when no drawable with that name exists in the app package.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Checks only the enabled state, and a package that is not installed makes isPackageEnabled
     * return false.
     */
    public static boolean isGmailInstalled(Context context) {
        String GMAIL_PKG = "com.google.android.gm";
        return AppUtils.isPackageEnabled(context, GMAIL_PKG);
    }

    /**
     * Builds an android.resource URI from the name without checking that the drawable exists.
     */
    public static Uri getDrawableUri(Context context, String name) {
        return (new Uri.Builder()).scheme("android.resource").authority(context.getPackageName()).appendPath("drawable").appendPath(name).build();
    }

    /**
     * Returns the hex MD5 of the string's default-charset bytes, which is 32 lowercase characters.
     * If MD5 is unavailable, the decimal hashCode is returned instead, and it can be negative.
     */
    public static String md5(String value) {
        String valueMD5;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            byte[] bytes = md.digest();
            valueMD5 = toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            valueMD5 = String.valueOf(value.hashCode());
        }
        return valueMD5;
    }

    /**
     * Encodes the default-charset bytes with URL-safe Base64 and no line wraps, the inverse of
     * base64Decode.
     */
    public static String base64Encode(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * True only for the default and explicitly enabled states, so disabled states give false. An
     * unknown package makes getApplicationEnabledSetting throw IllegalArgumentException, which is
     * caught and gives false.
     */
    public static boolean isPackageEnabled(Context context, String pkgName) {
        boolean ret = false;
        try {
            if (context == null || pkgName == null) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            int setting = pm.getApplicationEnabledSetting(pkgName);
            ret = setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isLocalPath(String path) {
        if(path != null) {
            if(path.startsWith("file://") || path.startsWith("/")) {
                return true;
            }
        }
        return false;
    }

    public static String getAppConfigDir(Context context) {
        String base = getBaseDir(context);
        String resultDir = base + File.separator + ".appConfig";
        FileUtils.createDir(resultDir);
        return resultDir;
    }

    public static boolean isUnresolvedPhotosUri(Uri uri) {
        String uriString = uri.toString();
        if(uriString.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            String decodedUri = Uri.decode(uriString);
            int index = decodedUri.lastIndexOf("/content://media");
            if(index < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where long version codes are supported, the long value is cast to int, which drops the upper
     * 32 bits that carry the major part; older platforms read versionCode. Any failure gives 0.
     */
    public static int getVersionCodeCompat(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = VersionCompat.supportsLongVersionCode() ? (int)pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String str = uri.toString();
        if (str.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string, never null, when the name is missing or the lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if(versionName == null || versionName.length() == 0) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same loop as the Set overload, over a List.
     */
    public static boolean anyDeviceNameList(List<String> deviceNameList) {
        for (String deviceName : deviceNameList) {
            if(isDeviceName(deviceName)) return true;
        }
        return false;
    }


    public static int dp2px(android.content.Context context, float dp) {
        // Delegates to DensityUtils, separate from the local dpToPx.
        return DensityUtils.dp2px(context, dp);
    }

    // ---- Helpers the main editor (VideoEditPresenter) calls. ----

    public static void logEvent(android.content.Context context, String event) {
        // The event name is passed as both arguments to AnalyticsUtils.logEvent, and the context
        // is not used.
        com.torsavia.aorecorder.common.analytics.AnalyticsUtils.logEvent(event, event);
    }

    /** The folder the editor keeps converted music in. */
    public static String getAudioCacheDir(android.content.Context context) {
        // Lives in the app's private cache directory, not under getBaseDir. mkdirs runs on every
        // call, and its result is ignored because it also returns false for a folder that already
        // exists.
        java.io.File dir = new java.io.File(context.getCacheDir(), "audio");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where the converted copy of a picked music Uri is kept (one name per Uri). */
    public static String getCachedAudioPath(android.content.Context context, android.net.Uri uri) {
        // The file name is the hex hashCode of the URI string plus .m4a, so the same URI always
        // maps to the same path. A null URI uses the empty string, whose hash 0 gives 0.m4a.
        String key = uri == null ? "" : uri.toString();
        return getAudioCacheDir(context) + java.io.File.separator + Integer.toHexString(key.hashCode()) + ".m4a";
    }

    /**
     * Mixes bare extensions and MIME types in one set, so a single lookup serves either kind of
     * input.
     */
    private static final java.util.Set<String> AUDIO_FORMATS = new java.util.HashSet<>(java.util.Arrays.asList(
            "mp3", "aac", "m4a", "mp4", "wav", "ogg", "flac", "amr", "3gp", "opus", "audio/mpeg", "audio/mp4a-latm",
            "audio/raw", "audio/vorbis", "audio/flac", "audio/opus", "audio/3gpp", "audio/amr-wb"));

    /** Whether the player decodes this audio format (a codec name, mime type or extension). */
    public static boolean isSupportedAudioFormat(String format) {
        // Lower-cases with Locale.US so that case mapping does not depend on the device language;
        // MP3 and audio/MPEG both match.
        return format != null && AUDIO_FORMATS.contains(format.toLowerCase(java.util.Locale.US));
    }

    /** Whether a picked file's name is one of the audio kinds the editor imports. */
    public static boolean isValidAudioFile(String name) {
        if (name == null) return false;
        // Uses the text after the last dot, so song.FLAC gives flac and passes, while a name with
        // no dot or ending in a dot fails.
        int dot = name.lastIndexOf('.');
        return dot >= 0 && isSupportedAudioFormat(name.substring(dot + 1));
    }

    /** The resolution class of a short side: 0 up to 480, 1 up to 720, 2 up to 1080, 3 up to 1440, 4 above. */
    public static int getResolutionLevel(int shortSide) {
        // Example: 720 gives 1, 721 gives 2 and 1440 gives 3.
        if (shortSide <= 480) return 0;
        if (shortSide <= 720) return 1;
        if (shortSide <= 1080) return 2;
        if (shortSide <= 1440) return 3;
        return 4;
    }

    /** A device with less than 3 GB memory or fewer than 4 cores saves with the lighter settings. */
    public static boolean isLowPerformanceDevice(android.content.Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        if (am != null) am.getMemoryInfo(info);
        // && binds tighter than ||, so the test is (memory known and below 3 GiB) or fewer than 4
        // cores. When the activity service is missing, totalMem stays 0 and only the core count
        // decides.
        return info.totalMem > 0 && info.totalMem < 3L * 1024 * 1024 * 1024
                || Runtime.getRuntime().availableProcessors() < 4;
    }

    /** A save's length as m:ss for the save report. */
    public static String formatSaveDuration(int seconds) {
        // Example: 125 seconds gives 2:05. Minutes are not wrapped into hours, so 3725 gives
        // 62:05.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Draws the view again on the next frame. */
    public static void refreshView(android.view.View view) {
        // A null view is ignored, and postInvalidateOnAnimation may be called from a thread other
        // than the UI thread.
        if (view != null) {
            view.postInvalidateOnAnimation();
        }
    }

    /** The window's width in pixels. */
    public static int getWindowWidth(android.content.Context context) {
        // Reads the resources' display metrics rather than the window-service metrics used by
        // getDefaultDisplayMetrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
