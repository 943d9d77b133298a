/*
 * Converts between file paths and content Uris for media on Android, and picks the app's storage
 * folders. Path-to-Uri lookups query MediaStore by the _data column. Uris found that way go into a
 * shared synchronized map keyed by path, so later lookups and the reverse search in getFilePath
 * can skip the query. Whether the content-resolver routes or the plain File routes run depends on
 * isScopedStorageEnabled, which returns false here, so openInputStream, decodeBitmap,
 * getOrCreateUri and the Uri getters take their File branches. getRealPath turns document-provider
 * Uris into paths by their authority, and folder helpers fall back from a stored save root to
 * external app storage when it is mounted, else internal storage.
 */
package com.jalralin.baseutils.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.CollectionUtils;
import unnamed.FileLogger;
import unnamed.VersionCompat;
import unnamed.UriUtils;

public class PathUtils {
  /**
   * Prefix of the photos content provider; Uris starting with it can carry an encoded media or
   * file Uri inside them, which trimPhotosProviderPath extracts.
   */
  private static final String GOOGLE_PHOTOS_CONTENT = "content://com.google.android.apps.photos.contentprovider";

  /**
   * Maps a path to the Uri found for it. TreeMap rejects null keys under natural ordering, and the
   * synchronized wrapper lets threads share it, but iterating it still needs the map's own lock.
   */
  private static final Map<String, Uri> uriCache = Collections.synchronizedMap(new TreeMap<>());

  /**
   * A file or scheme-less Uri yields its path directly. A content Uri first searches the cache by
   * value, then reads the DATA column from its provider. Null input, other schemes or a failed
   * query give null.
   */
  public static String getFilePath(Context context, Uri uri) {
    if (context == null || uri == null) {
      return null;
    }
    String path = null;
    String scheme = uri.getScheme();
    if (scheme == null || "file".equals(scheme)) {
      path = uri.getPath();
    } else if ("content".equals(scheme)) {
      // The reverse cache search returns an empty string on a miss, which isEmpty treats the same
      // as null.
      path = findCachedPathByUri(uri);
      if (TextUtils.isEmpty(path)) {
        try {
          String[] projection = {MediaStore.Images.Media.DATA,
              MediaStore.Images.Media._ID,
              MediaStore.Images.ImageColumns.TITLE,
              MediaStore.Images.ImageColumns.DISPLAY_NAME};
          ContentResolver resolver = context.getContentResolver();
          // The query goes to the Uri's own provider; a provider without a DATA column makes
          // getColumnIndexOrThrow throw, and the catch below leaves path null.
          Cursor cursor = resolver.query(uri, projection, null, null, null);
          if (cursor != null) {
            try {
              int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
              // The moveToFirst result is not checked; on an empty cursor getString throws and the
              // catch leaves path null.
              cursor.moveToFirst();
              path = cursor.getString(columnIndex);
            } finally {
              cursor.close();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return path;
  }

  // Scoped storage handling is switched off; plain file paths are used.
  private static boolean isScopedStorage() {
    // The constant false sends every caller through its plain-file branch.
    return false;
  }

  public static boolean isScopedStorageEnabled(Context context) {
    return isScopedStorage();
  }

  public static String getSaveRootPath(Context context) {
    return getAppPreferences(context).getString("saveRootPath", null);
  }

  /**
   * Uses the external app files dir only when it exists and the storage state is MEDIA_MOUNTED,
   * otherwise internal filesDir; same choice as getFilesPath with forceInternal false.
   */
  private static String getStorageRoot(Context context) {
    String state = Environment.getExternalStorageState();
    File filesDir = context.getFilesDir();
    File extFilesDir = context.getExternalFilesDir("");
    String path;
    if (extFilesDir == null || !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
      path = filesDir.getAbsolutePath();
    } else {
      path = extFilesDir.getAbsolutePath();
    }
    return path;
  }

  /**
   * forceInternal true always gives internal filesDir; false follows the same mount rule as
   * getStorageRoot.
   */
  public static String getFilesPath(Context context, boolean forceInternal) {
    String state = Environment.getExternalStorageState();
    File filesDir = context.getFilesDir();
    File extFilesDir = context.getExternalFilesDir("");
    String path;
    if (!forceInternal && extFilesDir != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
      path = extFilesDir.getAbsolutePath();
    } else {
      path = filesDir.getAbsolutePath();
    }
    return path;
  }

  /**
   * A non-empty stored save root replaces the storage root, so "/sdcard/Rec" gives
   * "/sdcard/Rec/AXRecorder". The folder is created if needed on every call.
   */
  public static String getSaveFolderPath(Context context) {
    String saveRootPath = getSaveRootPath(context);
    String folder = (TextUtils.isEmpty(saveRootPath) ? getStorageRoot(context) : saveRootPath)
        + File.separator + "AXRecorder";
    CollectionUtils.ensureDirectory(folder);
    return folder;
  }

  /** The app's own working folder (drafts, caches): the internal AXRecorder folder. */
  public static String getRecorderDir(Context context) {
    return getInternalFolderPath(context);
  }

  /** The AXRecorder folder on external app storage when mounted, else the internal one. */
  public static String getExternalRecorderDir(Context context) {
    String folder = getFilesPath(context, false) + File.separator + "AXRecorder";
    CollectionUtils.ensureDirectory(folder);
    return folder;
  }

  public static String getInternalFolderPath(Context context) {
    String folder = getFilesPath(context, true) + File.separator + "AXRecorder";
    CollectionUtils.ensureDirectory(folder);
    return folder;
  }

  /**
   * If the given context throws, the application context is tried; when both fail the result is
   * null.
   */
  private static SharedPreferences getAppPreferences(Context context) {
    SharedPreferences sp = null;
    try {
      sp = context.getSharedPreferences("AXRecorder", Context.MODE_PRIVATE);
    } catch (Exception e) {
      e.printStackTrace();
      Context mAppContext = context.getApplicationContext();
      try {
        sp = mAppContext.getSharedPreferences("AXRecorder", Context.MODE_PRIVATE);
      } catch (Exception retryError) {
        retryError.printStackTrace();
      }
    }
    return sp;
  }

  /**
   * Gives a Uri only for paths inside the app's files dirs, and through getFileUri that Uri is a
   * file Uri of the path; any other path gets null.
   */
  private static Uri getAppFileUri(Context context, String path) {
    return isInAppFilesDir(context, path) ? getFileUri(context, path) : null;
  }

  /**
   * Matches the path against _data in the external video table and builds a content Uri from the
   * row id. The app-file fallback runs only when the query returned a cursor, so a null cursor
   * gives null.
   */
  private static Uri findVideoUriByPath(Context context, String path) {
    ContentResolver resolver = context.getContentResolver();
    String[] queryColumns = {MediaStore.Video.Media._ID};
    String selection = "_data=? ";
    String[] selectionArgs = (new String[]{path});

    Cursor cursor = resolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        queryColumns,
        selection,
        selectionArgs,
        null
    );
    Uri uri = null;
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
          if (idColumnIndex >= 0) {
            int id = cursor.getInt(idColumnIndex);
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
          }
          // cacheUri skips null, so a row without an _ID column is not cached.
          cacheUri(path, uri);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
      if (uri == null) {
        uri = getAppFileUri(context, path);
      }
    }
    return uri;
  }

  /**
   * Same lookup against the images table, with no fallback: no match gives null.
   */
  private static Uri queryImageUri(Context context, String path) {
    ContentResolver resolver = context.getContentResolver();
    String[] queryColumns = {MediaStore.Images.Media._ID};
    String selection = "_data=? ";
    String[] selectionArgs = {path};

    Cursor cursor = resolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        queryColumns,
        selection,
        selectionArgs,
        null
    );
    Uri uri = null;
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
          if (idColumnIndex >= 0) {
            int id = cursor.getInt(idColumnIndex);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
            cacheUri(path, uri);
          }
        }
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }
    return uri;
  }

  /**
   * Same lookup against the audio table; the cacheUri call after the if block is harmless on a
   * miss because it skips null Uris.
   */
  private static Uri queryAudioUri(Context context, String path) {
    ContentResolver resolver = context.getContentResolver();
    String[] queryColumns = {MediaStore.Audio.Media._ID};
    String selection = "_data=? ";
    String[] selectionArgs = {path};

    Cursor cursor = resolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        queryColumns,
        selection,
        selectionArgs,
        null
    );
    Uri uri = null;
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
          if (idColumnIndex >= 0) {
            int id = cursor.getInt(idColumnIndex);
            uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
          }
        }
        cacheUri(path, uri);
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }
    return uri;
  }

  /**
   * With scoped storage off, which is what isScopedStorageEnabled returns, the path is opened
   * directly and a missing file yields null. Otherwise it tries the app file Uri, then the cache,
   * then the image query, in that order. The caller owns the stream and must close it.
   */
  public static InputStream openInputStream(Context context, String path) {
    if (context == null) {
      return null;
    }
    InputStream stream = null;
    if (!isScopedStorageEnabled(context)) {
      try {
        stream = new FileInputStream(path);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      return stream;
    }

    ContentResolver resolver = context.getContentResolver();
    try {
      Uri uri = getAppFileUri(context, path);
      if (uri == null) {
        uri = getCachedUri(path);
      }
      if (uri == null) {
        uri = queryImageUri(context, path);
      }
      if (uri != null) {
        stream = resolver.openInputStream(uri);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return stream;
  }

  /**
   * Options pass straight to BitmapFactory, so with inJustDecodeBounds set the result is null and
   * only the sizes in options are filled. Any failure also gives null; a stream opened here is
   * closed here.
   */
  public static Bitmap decodeBitmap(Context context,
                                    String path,
                                    BitmapFactory.Options options) {
    if (context == null) {
      return null;
    }
    InputStream stream = null;
    Bitmap bitmap = null;
    try {
      if (!isScopedStorageEnabled(context)) {
        bitmap = BitmapFactory.decodeFile(path, options);
      } else {
        stream = openInputStream(context, path);
        bitmap = BitmapFactory.decodeStream(stream, null, options);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  /**
   * Builds an id Uri only under scoped storage with a base Uri, e.g. base .../video/media and id
   * 42 give .../video/media/42. With isScopedStorage false, a non-empty path gives its file Uri
   * and anything else null.
   */
  public static Uri getUriWithId(String filePath, Uri uri, long id) {
    if (isScopedStorage() && uri != null) {
      return Uri.withAppendedPath(uri, id + "");
    }
    if (!TextUtils.isEmpty(filePath)) {
      return getUriFromPath(filePath);
    }
    return null;
  }

  /**
   * Under scoped storage it tries the cache, the video query, a new video row and then the app
   * file Uri, in that order. Otherwise it creates missing parent folders and an empty file so the
   * returned file Uri names an existing file; a failed createNewFile is only logged.
   */
  public static Uri getOrCreateUri(Context context, String path) {
    if (isScopedStorageEnabled(context)) {
      Uri uri = getCachedUri(path);
      if (uri == null) {
        uri = findVideoUriByPath(context, path);
      }
      if (uri == null) {
        uri = insertVideoToMediaStore(context, path);
        if (uri == null) {
          uri = getAppFileUri(context, path);
        }
      }
      return uri;
    }

    File file = new File(path);
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      parentFile.mkdirs();
    }
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return getUriFromPath(path);
  }

  /**
   * Creates missing parent folders, and an empty file only when VersionCompat says scoped storage
   * is not enforced. It then inserts a row with name, generic image MIME type and DATA path, plus
   * RELATIVE_PATH Pictures/AXRecorder where supported. Returns the provider's Uri, and insert
   * exceptions reach the caller.
   */
  public static Uri insertImageToMediaStore(Context context, String path) {
    if (context == null || TextUtils.isEmpty(path)) {
      return null;
    }
    File file = new File(path);
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      parentFile.mkdirs();
    }
    if (!VersionCompat.isScopedStorageEnforced() && !file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, file.getName());
    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
    values.put(MediaStore.Images.Media.DATA, path);
    if (VersionCompat.supportsRelativePath()) {
      values.put(MediaStore.Images.Media.RELATIVE_PATH,
          Environment.DIRECTORY_PICTURES
              + File.separator
              + "AXRecorder");
    }
    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * Video twin of insertImageToMediaStore, placing rows under Movies/AXRecorder; getOrCreateUri
   * calls it before its app-file fallback.
   */
  public static Uri insertVideoToMediaStore(Context context, String path) {
    if (context == null || TextUtils.isEmpty(path)) {
      return null;
    }
    File file = new File(path);
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      parentFile.mkdirs();
    }
    if (!VersionCompat.isScopedStorageEnforced() && !file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.TITLE, file.getName());
    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
    values.put(MediaStore.Video.Media.DATA, path);
    if (VersionCompat.supportsRelativePath()) {
      values.put(MediaStore.Video.Media.RELATIVE_PATH,
          Environment.DIRECTORY_MOVIES + File.separator + "AXRecorder");
    }
    return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * Null context or Uri, or a provider that cannot open the Uri, give null; the caller must close
   * the stream.
   */
  public static OutputStream openOutputStream(Context context, Uri uri) {
    if (context == null || uri == null) {
      return null;
    }
    ContentResolver contentResolver = context.getContentResolver();
    OutputStream stream = null;
    try {
      stream = contentResolver.openOutputStream(uri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return stream;
  }

  /**
   * detachFd hands the raw descriptor to the caller, who must close it; the ParcelFileDescriptor
   * no longer owns it. Null input or an open failure gives -1.
   */
  public static int getFileDescriptor(Context context, Uri uri, String opt) {
    if (context == null || uri == null) {
      return -1;
    }
    ContentResolver contentResolver = context.getContentResolver();
    try {
      ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, opt);
      if (pfd == null) {
        return -1;
      }
      return pfd.detachFd();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Keep
  public static int getVideoFileDescriptor(Context context, String path, String mode) {
    if (context == null || TextUtils.isEmpty(path)) {
      return -1;
    }
    // A null or empty mode defaults to read-only "r".
    String modeStr = mode;
    if (TextUtils.isEmpty(modeStr)) {
      modeStr = "r";
    }
    // openMode serves only the File branch: "r" gives MODE_READ_ONLY, "w" gives MODE_READ_WRITE
    // with MODE_CREATE, and "rw" ORs all three.
    int openMode = 0;
    if (modeStr.contains("r")) {
      openMode = ParcelFileDescriptor.MODE_READ_ONLY;
    }
    if (modeStr.contains("w")) {
      openMode |= (ParcelFileDescriptor.MODE_READ_WRITE
          | ParcelFileDescriptor.MODE_CREATE);
    }
    ParcelFileDescriptor pfd = null;
    try {
      // With scoped storage off, getOrCreateUri creates the file and returns a file Uri, so the
      // File branch below runs.
      Uri uri = getOrCreateUri(context, path);
      if (uri == null) {
        uri = getAudioUriForPath(context, path);
      }
      // Content Uris open through the resolver with the raw mode string; file Uris, or no Uri at
      // all, open the path directly with openMode.
      if (uri != null && (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase("file"))) {
        ContentResolver contentResolver = context.getContentResolver();
        pfd = contentResolver.openFileDescriptor(uri, modeStr);
      } else {
        File file = new File(path);
        pfd = ParcelFileDescriptor.open(file, openMode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (pfd != null) {
      return pfd.detachFd();
    }
    return -1;
  }

  /** A content or file Uri given as text becomes the file's path; a plain path stays as it is. */
  public static String resolvePath(Context context, String path) {
    if (path != null && (path.startsWith("content://") || path.startsWith("file://"))) {
      String filePath = getFilePath(context, Uri.parse(path));
      // If the Uri text resolves to no path, the input string is returned unchanged.
      return filePath != null ? filePath : path;
    }
    return path;
  }

  /**
   * Paths inside the app's files dirs become file Uris at once. Others go through resolveUri:
   * image lookup, then getOrCreateUri, then audio lookup, stopping at the first non-null result.
   */
  public static Uri getFileUri(Context context, String path) {
    return isInAppFilesDir(context, path) ? getUriFromPath(path) : resolveUri(context, path);
  }

  private static Uri resolveUri(Context context, String path) {
    Uri uri = getUriForPath(context, path);
    if (uri != null) {
      return uri;
    }
    uri = getOrCreateUri(context, path);
    if (uri != null) {
      return uri;
    }
    return getAudioUriForPath(context, path);
  }

  /**
   * A plain string-prefix test against both absolute dir paths; the external dir is checked first
   * because it can be null.
   */
  public static boolean isInAppFilesDir(Context context, String path) {
    File filesDir = context.getFilesDir();
    File extFilesDir = context.getExternalFilesDir("");
    if (extFilesDir != null && path.startsWith(extFilesDir.getAbsolutePath())) {
      return true;
    }
    return filesDir != null && path.startsWith(filesDir.getAbsolutePath());
  }

  public static Uri toUri(File file) {
    return Uri.fromFile(file);
  }

  public static Uri getUriFromPath(String path) {
    return toUri(new File(path));
  }

  public static String getPathFromUri(Context context, Uri uri) {
    return getFilePath(context, uri);
  }

  /**
   * A null Uri gives an empty string, but a Uri with another scheme such as content gives null.
   */
  public static String getUriPath(Uri uri) {
    if (uri == null) {
      return "";
    }
    String scheme = uri.getScheme();
    String path = null;
    if (scheme == null || "file".equals(scheme)) {
      path = uri.getPath();
    }
    return path;
  }

  public static String getPathFromString(String path) {
    if (TextUtils.isEmpty(path)) {
      return "";
    }
    Uri uri = Uri.parse(path);
    return getUriPath(uri);
  }

  public static String getRealPathFromString(Context context, String path) {
    if (TextUtils.isEmpty(path)) {
      return "";
    }
    Uri uri = Uri.parse(path);
    return getRealPath(context, uri);
  }

  /**
   * Scans for a value whose text matches the Uri ignoring case. The TreeMap iterates keys in
   * sorted order, so when several paths share a Uri the lowest path wins. The synchronized block
   * is required for iterating a synchronized map.
   */
  private static String findCachedPathByUri(Uri uri) {
    if (uri == null) {
      return "";
    }
    synchronized (uriCache) {
      Set<Map.Entry<String, Uri>> cache = uriCache.entrySet();
      for (Map.Entry<String, Uri> entry : cache) {
        if (entry.getValue().toString().equalsIgnoreCase(uri.toString())) {
          return entry.getKey();
        }
      }
    }
    return "";
  }

  /**
   * The empty check also keeps a null key away from TreeMap.get, which would throw.
   */
  private static Uri getCachedUri(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    return uriCache.get(path);
  }

  private static void cacheUri(String path, Uri uri) {
    if (!TextUtils.isEmpty(path) && uri != null) {
      uriCache.put(path, uri);
    }
  }

  /**
   * Under scoped storage it tries the cache, then the audio query, then the app file Uri;
   * otherwise it returns the path's file Uri.
   */
  public static Uri getAudioUriForPath(Context context, String path) {
    if (isScopedStorageEnabled(context)) {
      Uri uri = getCachedUri(path);
      if (uri == null) {
        uri = queryAudioUri(context, path);
      }
      return uri == null ? getAppFileUri(context, path) : uri;
    }
    return getUriFromPath(path);
  }

  /**
   * Image counterpart of getAudioUriForPath, using the images table.
   */
  public static Uri getUriForPath(Context context, String path) {
    if (isScopedStorageEnabled(context)) {
      Uri uri = getCachedUri(path);
      if (uri == null) {
        uri = queryImageUri(context, path);
      }
      return uri == null ? getAppFileUri(context, path) : uri;
    }
    return getUriFromPath(path);
  }

  private static boolean isExternalStorageDocument(Uri uri) {
    return "com.android.externalstorage.documents".equals(uri.getAuthority());
  }

  private static boolean isDownloadsDocument(Uri uri) {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  private static boolean isMediaDocument(Uri uri) {
    return "com.android.providers.media.documents".equals(uri.getAuthority());
  }

  public static boolean isGooglePhotosUri(Uri uri) {
    String uriString = uri.toString();
    if (uriString.startsWith(GOOGLE_PHOTOS_CONTENT) && Uri.decode(uriString).lastIndexOf(
        "/content://media") < 0) {
      return true;
    }
    return false;
  }

  private static boolean isGooglePhotosProviderUri(Uri uri) {
    if (uri == null) {
      return false;
    }
    final String uriString = uri.toString();
    if (uriString.startsWith(GOOGLE_PHOTOS_CONTENT)) {
      return true;
    }
    return false;
  }

  /**
   * Other Uris come back unchanged; a provider Uri with no embedded media Uri gives null, and
   * otherwise the embedded Uri is extracted.
   */
  public static Uri getPhotosProviderRealUri(Uri uri) {
    if (uri.toString().startsWith(GOOGLE_PHOTOS_CONTENT)) {
      if (isGooglePhotosUri(uri)) {
        return null;
      }
      return Uri.parse(trimPhotosProviderPath(uri.toString()));
    }
    return uri;
  }

  public static String trimPhotosProviderPath(String path) {
    if (path.startsWith(GOOGLE_PHOTOS_CONTENT)) {
      String fullPath = Uri.decode(path);
      int startIndex = fullPath.lastIndexOf("content://media");
      if (startIndex < 0 || startIndex > fullPath.length()) {
        startIndex = fullPath.lastIndexOf("file:///");
      }
      if (startIndex < 0 || startIndex >= fullPath.length()) {
        return path;
      }
      String startPath = fullPath.substring(startIndex);
      String[] endPaths = (new String[]{"/ACTUAL", "/NO_TRANSFORM", "/ORIGINAL", "/REQUIRE_ORIGINAL"});
      int endIndex = -1;
      // List order sets precedence; when no marker is found endIndex ends at -1 and the input path
      // is returned.
      for (int i = 0; i < endPaths.length; i++) {
        endIndex = startPath.lastIndexOf(endPaths[i]);
        if (endIndex > 0 && endIndex < startPath.length()) {
          break;
        }
      }
      if (endIndex != -1) {
        return startPath.substring(0, endIndex);
      }
      return path;
    }
    return path;
  }

  /**
   * Document Uris are dispatched by authority, and other document Uris fall back to their document
   * id as the path. Non-document Uris are handled by their leading text, and anything unmatched
   * gives an empty string.
   */
  public static String getRealPath(Context context, Uri uri) {
    if (uri == null) {
      return "";
    }
    String uriString = uri.toString();
    String filePath = "";
    if (UriUtils.isDocumentUri(context, uri)) {
      if (isMediaDocument(uri)) {
        String docId = "";
        if (UriUtils.isDocumentUri(context, uri)) {
          docId = UriUtils.getDocumentId(uri);
        }

        if (TextUtils.isEmpty(docId)) {
          return "";
        }

        // A media document id such as "image:57" splits into type "image" and id "57"; an id
        // without a colon gives an empty string.
        String[] split = docId.split(":");
        if (split.length < 2) {
          return "";
        }
        String type = split[0];
        String id = split[1];

        Uri contentUri = null;
        if (type.equalsIgnoreCase("video")) {
          contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type.equalsIgnoreCase("image")) {
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.equalsIgnoreCase("audio")) {
          contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // An unrecognised type leaves contentUri null, and queryDataColumn then returns an empty
        // string. The _ID column name is shared by all three tables.
        filePath = queryDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{id});
      } else if (isGooglePhotosProviderUri(uri)) {
        Uri realUri = getPhotosProviderRealUri(uri);
        // Recurses on the unwrapped Uri; a null from getPhotosProviderRealUri ends in an empty
        // string at the top of the call.
        return getRealPath(context, realUri);
      } else if (isDownloadsDocument(uri)) {
        String id = "";
        if (UriUtils.isDocumentUri(context, uri)) {
          id = UriUtils.getDocumentId(uri);
        }

        // A non-numeric id fails to parse and keeps -1, so the method returns an empty string.
        long longId = -1L;
        try {
          longId = Long.valueOf(id);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        if (longId < 0) {
          return "";
        }
        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), longId);
        filePath = queryDataColumn(context, contentUri, null, null);
      } else if (isExternalStorageDocument(uri)) {
        String docId = "";
        if (UriUtils.isDocumentUri(context, uri)) {
          docId = UriUtils.getDocumentId(uri);
        }

        // "primary:Movies/a.mp4" gives the external storage dir plus "/Movies/a.mp4"; an empty
        // docId splits into one part and gives an empty string.
        String[] split = docId.split(":");
        if (split.length < 2) {
          return "";
        }
        String type = split[0];
        String path = split[1];

        if ("primary".equalsIgnoreCase(type)) {
          filePath = Environment.getExternalStorageDirectory() + "/" + path;
        } else {
          // For other volumes the volume name is ignored: each entry under /storage is tried, and
          // the first one holding the relative path wins.
          File file = new File("/storage");
          File[] files = file.listFiles();
          if (files != null) {
            for (int i = 0; i < files.length; i++) {
              File tmpFile = new File(files[i].getAbsolutePath(), path);
              if (tmpFile.exists()) {
                filePath = files[i].getAbsolutePath() + "/" + path;
                break;
              }
            }
          }
        }
      } else {
        try {
          filePath = UriUtils.getDocumentId(uri);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // A Uri parsed from a bare path has no scheme, so its text is already the path.
      if (uriString.startsWith("/")) {
        return uri.toString();
      }
      if (uriString.startsWith("file://")) {
        // Decoding turns escapes such as %20 back into the real characters of the file name.
        return Uri.decode(uri.getEncodedPath());
      }
      if (uriString.startsWith("content://")) {
        filePath = queryDataColumn(context, uri, null, null);
      }
    }
    return filePath;
  }

  /**
   * Only the first row's DATA value is read. Null inputs, an empty cursor, a missing column or any
   * throwable give an empty string, but a null DATA value comes back as null.
   */
  public static String queryDataColumn(Context context, Uri imageUri, String selection, String[] selectionArgs) {
    if (context == null || imageUri == null) {
      return "";
    }

    String path = "";
    try {
      final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
      Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, selection, selectionArgs, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0) {
              path = cursor.getString(columnIndex);
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        } finally {
          cursor.close();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return path;
  }

  /**
   * Each entry is resolved through getRealPathFromString and kept, in input order and with
   * duplicates, only when CollectionUtils.isFileExists accepts it. A null list gives null.
   */
  public static ArrayList<String> filterValidImagePaths(Context context,
                                                       ArrayList<String> inputPathList) {
    if (inputPathList == null) {
      return null;
    }

    ArrayList<String> pathList = new ArrayList<>();
    for (String inputPath : inputPathList) {
      String path = getRealPathFromString(context, inputPath);
      if (CollectionUtils.isFileExists(path)) {
        pathList.add(path);
      }
    }
    FileLogger.log("PathUtils", "checkImagePaths size:" + pathList.size());
    return pathList;
  }
}
